/*
 * Draws a vertical strip of index letters and reports which letter the user touches or drags over.
 * setDataList fills the letters, from the cities or from A to Z when the list is empty; onDraw
 * splits the view height into equal slots, and onTouchEvent maps a touch's y position back to a
 * slot index. selectedIndex is shared by drawing and touch handling: it marks the highlighted
 * letter and is -1 when none is selected. An optional hint TextView shows the selected letter
 * while a finger is down.
 */
package com.obdevo.yueshu.booking.view;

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

import com.nortavel.dao.city.City;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择
 * 字母View
 */
public class CityLetterView extends View {
    /**
     * Screen density, used to scale the letter text size.
     */
    private final float density;

    private OnLetterSelectedListener slidingListener;

    private Paint paint;
    private String[] letters;
    /**
     * -1 means no letter is highlighted; touches set it and ACTION_UP resets it.
     */
    private int selectedIndex;

    private TextView hintView;

    public CityLetterView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;

        paint = new Paint();

        selectedIndex = -1;
    }

    public CityLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;

        paint = new Paint();
        selectedIndex = -1;
    }

    public CityLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;

        paint = new Paint();
        selectedIndex = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (letters != null && letters.length > 0) {
            // The height is divided as a float. For example, 500 px with 26 letters gives 19.23
            // per slot.
            float singleHeight = (float) getHeight() / letters.length;
            int width = getWidth();

            // 真正绘制
            for (int i = 0; i < letters.length; i++) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.colorGray));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                // Text size grows with density: at density 2 it is 8 + 18 = 26 px.
                paint.setTextSize((int) (8 + 9 * density));

                String mName = letters[i];
                // 选中部分
                if (i == selectedIndex) {
                    paint.setColor(Color.parseColor("#99C60000"));
                    paint.setFakeBoldText(true);
                }
                // Centers each letter horizontally; width / 2 is integer division before the float
                // subtraction.
                float xPos = width / 2 - paint.measureText(mName) / 2;
                // The baseline sits at the bottom of slot i, so with 19.23 px slots the first
                // letter's baseline is at 19.23 and the third at 57.69.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(mName, xPos, yPos, paint);
                // Reset clears color, typeface and bold so the highlight does not carry to the
                // next letter; the loop sets them again on each pass.
                paint.reset();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();

        if (null != letters) {
            final float y = event.getY();
            // Slot index from the y position: y 100 in a 500 px view with 26 letters gives (int)
            // 5.2 = 5, the sixth letter. The cast truncates toward zero, so a touch slightly above
            // the view still maps to 0; larger out-of-range values are filtered below.
            final int index = (int) (y / getHeight() * letters.length);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 已选中，return
                    if (selectedIndex == index) {
                        // Touching the letter that is already selected does nothing more.
                        return true;
                    }
                    // 滑动-回调
                    if (null != slidingListener) {
                        // The callback fires only for an in-range index; with no listener the
                        // selection and hint are left unchanged.
                        if (0 <= index && index < letters.length) {
                            slidingListener.onLetterSelected(letters[index]);
                            selectedIndex = index;

                            if (null != hintView) {
                                hintView.setVisibility(VISIBLE);
                                // 文本为当前选中
                                hintView.setText(letters[index]);
                            }
                        }
                    } else {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger clears the background, the selection and the hint.
                    setBackgroundDrawable(new ColorDrawable(0x00000000));
                    selectedIndex = -1;
                    if (null != hintView) {
                        hintView.setVisibility(GONE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 当前已为选中项
                    if (selectedIndex == index) {
                        return true;
                    }
                    // 滑动-回调
                    if (null != slidingListener) {
                        if (0 <= index && index < letters.length) {
                            slidingListener.onLetterSelected(letters[index]);
                            selectedIndex = index;

                            if (null != hintView) {
                                hintView.setVisibility(VISIBLE);
                                // 文本为当前选中
                                hintView.setText(letters[index]);
                            }
                        }
                    } else {
                        return true;
                    }
                    break;
                default:
                    // Any other action, such as a cancel, sets the sidebar background and selects
                    // the in-range letter, calling the listener only if one is set.
                    setBackgroundResource(R.drawable.bg_sidebar_background);
                    if (selectedIndex == index || index < 0) {
                        return true;
                    }
                    if (index >= letters.length) {
                        return true;
                    }
                    if (null != slidingListener) {
                        slidingListener.onLetterSelected(letters[index]);
                    }
                    selectedIndex = index;

                    if (null != hintView) {
                        hintView.setVisibility(VISIBLE);
                        // 文本为当前选中
                        hintView.setText(letters[index]);
                    }
                    selectedIndex = index;
                    break;
            }

            // Redraws after each action that reaches this point, so the highlight follows
            // selectedIndex.
            invalidate();
        }

        // Always consumes the event, so the view keeps getting MOVE and UP for the gesture.
        return true;
    }

    public void setDataList(List<City> cities) {
        // cities must be non-null: a non-empty list takes its letters from HanziToPinyin.sortList,
        // and an empty one falls back to the 26 letters A to Z.
        if (cities.size() > 0) {
            // 直接获得首字母
            ArrayList<String> list = HanziToPinyin.getInstance().sortList(cities);

            letters = new String[list.size()];

            list.toArray(letters);
        } else {
            String[] defaultLetters = new String[]{
                    "A",
                    "B",
                    "C",
                    "D",
                    "E",
                    "F",
                    "G",
                    "H",
                    "I",
                    "J",
                    "K",
                    "L",
                    "M",
                    "N",
                    "O",
                    "P",
                    "Q",
                    "R",
                    "S",
                    "T",
                    "U",
                    "V",
                    "W",
                    "X",
                    "Y",
                    "Z",
            };
            letters = new String[defaultLetters.length];
            System.arraycopy(defaultLetters, 0, letters, 0, 26);
        }

        // 重新绘制
        invalidate();
    }

    /**
     * 设置字母选中的回调
     */
    public void setOnSlidingListener(OnLetterSelectedListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    /**
     * This view is shown with the selected letter while a finger is down and hidden on ACTION_UP.
     */
    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(final String targetLetter);
    }
}
