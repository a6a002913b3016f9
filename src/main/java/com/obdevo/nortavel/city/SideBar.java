/*
 * Draws a vertical strip of index letters and turns touches on it into letter picks. setData fills
 * the letters either from the given list through CityIndexHelper or with A to Z plus #. onDraw
 * splits the height into equal slots, and dispatchTouchEvent maps a touch's y to the same slots.
 * When the touched slot changes, it notifies OnLetterSelectedListener and updates an optional hint
 * TextView.
 */
package com.obdevo.nortavel.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.utils.CityIndexHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 字母检索条
 */
public class SideBar extends View {

    /* 所有城市的首字母 */
    private String[] letters;
    /* 触摸到的字母的位置 */
    private int selectedIndex = -1;
    /* 绘画对象 */
    private Paint paint = new Paint();
    /**
     * Shows the touched letter while a finger is down and is hidden again on up or cancel.
     */
    private TextView hintView;

    private final float density = getContext().getResources().getDisplayMetrics().density;
    private OnLetterSelectedListener listener;

    public SideBar(Context context, AttributeSet attrs,
                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context) {
        super(context);
    }

    public final void setHintView(TextView hintView) {
        this.hintView = hintView;
    }

    public final void setOnLetterChangeListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }


    public final void setData(List<Serializable> list) {
        // list must be non-null. An empty list still yields the 27 default letters, so the bar
        // always has something to draw after setData.
        if (list.size() > 0){
            ArrayList<String> listA = CityIndexHelper.getInstance().getLetters(list);

            letters = new String[listA.size()];
            listA.toArray(letters);
        } else {
            String[] letters2 = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
            letters = new String[27];
            System.arraycopy(letters2, 0, letters, 0, 27);
        }
        invalidate();
    }

    /**
     * 实现按下、放开、移动事件的监听。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnLetterSelectedListener listener = this.listener;

        // Every event is consumed even when there are no letters, so touches on the bar never pass
        // through to views behind it.
        if (letters == null || letters.length <= 0) {
            return true;
        }

        // Example: height 540 with 27 letters and y = 100 gives 100 / 540 * 27 = 5, the sixth
        // slot, F in the default set. A c below 0 or at least letters.length is ignored by the
        // default branch.
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }
                break;

            // Down and move land here. The listener and hint fire only when the slot differs from
            // the one already selected, so sliding within one letter reports it once.
            default:
                setBackgroundResource(R.drawable.bd_side_bar_background);
                if (oldSelected != c && c >= 0 && c < letters.length) {
                    if (listener != null) {
                        listener.onLetterSelected(letters[c]);
                    }

                    if (hintView != null) {
                        hintView.setText(letters[c]);
                        hintView.setVisibility(VISIBLE);
                    }

                    selectedIndex = c;
                    invalidate();
                }
                break;
        }

        return true;
    }

    /**
     * 绘画的方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (letters == null || letters.length <= 0){
            return;
        }

        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // Integer division, so the slots can leave a few pixels unused at the bottom; 540 over 27
        // letters gives 20-pixel slots.
        final int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.common_textColor_second_content));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Truncated to whole pixels: density 2 gives 8.5 + 18 = 26.5, which is drawn at 26.
            final float textSize = (int) (8.5F + 9 * this.density);
            paint.setTextSize(textSize);
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#99C60000"));
                paint.setFakeBoldText(true);
            }

            // Each letter is centred horizontally, with its baseline at the bottom of its slot;
            // slot 0 of 20-pixel slots draws at y = 20.
            final float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            final float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting clears the selected colour and fake bold. This is why colour, typeface,
            // anti-aliasing and size are set again at the top of each pass.
            paint.reset();
        }
    }
}
