/*
 * Extends EditText to show a clear icon as the right compound drawable while it has focus and
 * holds text, and to empty the text when a tap is released on that icon. initView picks the icon,
 * falling back to a bundled drawable, and registers the view as its own focus and text listener.
 * Those callbacks, together with the hasFocus field, decide when setClearIconVisible shows or
 * hides the icon.
 */
package com.obdevo.yueshu.booking.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obdevo.yueshu.R;

/**
 * 带清除功能的EditText
 */

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Kept from onFocusChange so text changes update the icon only while focused.
     */
    private boolean hasFocus;
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing the platform edit text style keeps the normal EditText look.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Index 2 is the right drawable in left, top, right, bottom order, so one set in XML is
        // reused as the clear icon.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_input_delete);
        }

        // setCompoundDrawables needs explicit bounds, so the icon is sized to its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // Registering itself means a later setOnFocusChangeListener call by a caller would replace
        // this handler.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    private void setClearIconVisible(boolean iconVisible) {

        Drawable rightDrawable;
        if (iconVisible) {
            rightDrawable = clearIcon;
        } else {
            rightDrawable = null;
        }
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                rightDrawable,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;

        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (hasFocus) {
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // The tap's x must fall inside the right padding area that holds the icon,
                // excluding the plain right padding beyond it.
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                        && (x < (getWidth() - getPaddingRight()));

                int height = clearIcon.getBounds().height();
                int y = (int) event.getY();
                // The icon is vertically centered, so in a 100 px tall view with a 40 px icon the
                // tap's y must lie between 30 and 70.
                int distance = (getHeight() - height) / 2;
                boolean isInnerHeight = (y > distance && y < (distance + height));

                if (isInnerWidth && isInnerHeight) {
                    setText("");
                }
            }
        }
        // The event still reaches EditText, so normal cursor and focus handling runs.
        return super.onTouchEvent(event);
    }
}
