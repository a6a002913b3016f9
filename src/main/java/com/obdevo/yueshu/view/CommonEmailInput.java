/*
 * An auto-complete email field. It suggests completions from EmailSuggestAdapter after one typed
 * character, drops newline input, and asks for an email keyboard. On touch-up it tests whether the
 * tap falls near the right compound drawable and, if so, calls clearListener. Subclasses or
 * callers set that listener through the public field or setListener.
 */
package com.obdevo.yueshu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CommonEmailInput extends AppCompatAutoCompleteTextView {
    public OnOptionClickListener clearListener;

    public CommonEmailInput(Context context) {
        this(context, null);
    }

    public CommonEmailInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Suggestions appear from the first typed character.
        setThreshold(1);
        setAdapter(new EmailSuggestAdapter(this, context));
        setDropDownBackgroundDrawable(null);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Drops the input only when the inserted text is exactly one of these sequences;
                // returning null keeps the source unchanged, so pasted text with a newline among
                // other characters passes through.
                if ("\n".equals(source.toString())
                        || "\r".equals(source.toString())
                        || "\n\r".equals(source.toString())) {
                    return "";
                }
                return null;
            }
        };
        setFilters(new InputFilter[]{filter});
        setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @SuppressLint({"ClickableViewAccessibility", "SdCardPath"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right drawable; without one, taps are only
            // passed to the superclass.
            if (getCompoundDrawables()[2] != null) {
                // 计算右侧图标附近的点击区域，四边各放宽30像素
                Rect bounds = getCompoundDrawables()[2].getBounds();
                Rect mClearBound = new Rect();
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                int top = getPaddingTop();
                int right = getPaddingRight();

                int bw = bounds.left;
                int bh = bounds.top;
                int bwh = bounds.right;
                int bhh = bounds.bottom;

                // Example: width 600, right padding 20 and bounds (0, 0, 48, 48) give left 600 −
                // 20 − 48 − 30 = 502 and right 600 − 20 − 0 + 30 = 610. With height 100 and top
                // padding 10, top and bottom are 12 and 120.
                mClearBound.left = width - right - bwh - 30;
                mClearBound.top = height - top - bhh - 30;
                mClearBound.right = width - right - bw + 30;
                mClearBound.bottom = height - top - bh + 30;

                // 如果点上X了
                if (mClearBound.contains((int) event.getX(), (int) event.getY())) {
                    if (clearListener != null) {
                        clearListener.onOptionClick();
                    }
                }
            }
        }
        // Always delegated, so the same tap is also handled normally whether or not the icon was
        // hit.
        return super.onTouchEvent(event);
    }

    /**
     * Replaces any earlier listener; null stops the icon tap from notifying anyone.
     */
    public void setListener(OnOptionClickListener listener) {
        clearListener = listener;
    }

    public interface OnOptionClickListener {
        void onOptionClick();
    }
}
