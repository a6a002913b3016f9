/*
 * Draws a vertical strip of index labels and turns touches on it into label selections. Labels
 * come from setDataList, and each gets an equal share of the view's height. dispatchTouchEvent
 * maps the touch's y to a row the same way onDraw lays rows out, so the row that is hit is the row
 * that is drawn. The selected index in choose is shared between the two: a touch sets it and
 * redraws, onDraw highlights it, and release resets it. An optional TextView shows the current
 * label while pressed and is hidden on release.
 */
package com.obdevo.yueshu.city;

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

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.utils.HanziToPinyin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private String[] data;
    /**
     * -1 means no row is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;
    /**
     * Field initializers run after the View constructor has stored the context, so getContext() is
     * usable here.
     */
    private final float scale = getContext().getResources().getDisplayMetrics().density;
    /**
     * Used only as the base of the label text size in onDraw.
     */
    private static final float GESTURE_THRESHOLD_DIP = 9.0f;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        if (data!=null&&data.length>0){
            // Row index from the y ratio: with height 540 and 27 labels, y=100 gives 100/540*27 =
            // 5, the sixth label. The cast truncates toward zero, so a slightly negative y still
            // maps to 0. A y at or past the bottom gives an index that the range check below
            // rejects.
            final int touchedLineIndex = (int) (y / getHeight() * data.length);
            // Any action other than ACTION_UP or ACTION_CANCEL is handled as a press.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
            } else {
                setBackgroundResource(R.drawable.sidebar_background);
                // Only a change of row notifies, so dragging within one row fires the listener
                // once.
                if (oldChoose != touchedLineIndex) {
                    if (touchedLineIndex >= 0 && touchedLineIndex < data.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(data[touchedLineIndex]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(data[touchedLineIndex]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }
                        choose = touchedLineIndex;
                        invalidate();
                    }
                }
            }
        }
        // Always consumes the event, even with no labels, so the rest of the gesture keeps coming
        // to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data!=null&&data.length>0){
            super.onDraw(canvas);
            int height = getHeight();
            int width = getWidth();
            // Float rows: 545 / 27 = 20.19, so the rows fill the whole height. Each baseline sits
            // on its row's bottom edge.
            float singleHeight = (float) height / data.length;
            for (int i = 0; i < data.length; i++) {
                paint.setColor(ContextCompat.getColor(getContext(),R.color.citylist_slide_normal));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                // Text size in pixels: at density 2, (int)(2*9 + 8.5) = 26.
                float textSize = ((int) (scale * GESTURE_THRESHOLD_DIP + 8.5f));
                paint.setTextSize(textSize);
                if (i == choose) {
                    paint.setColor(Color.parseColor("#99C60000"));
                    paint.setFakeBoldText(true);
                }
                // width / 2 is integer division before the float subtraction. The result centres
                // the label horizontally.
                float xPos = width / 2 - paint.measureText(data[i]) / 2;
                canvas.drawText(data[i], xPos, singleHeight * i + singleHeight, paint);
                // Reset clears the highlight colour and fake-bold flag so they do not carry into
                // the next row, which is why every paint property is set again at the top of the
                // loop.
                paint.reset();
            }
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setTextView(TextView textView) {
        mTextDialog = textView;
    }

    public void setDataList(List<Serializable> dataList){
        // A non-empty list is turned into labels by HanziToPinyin.sortList. An empty list falls
        // back to 27 labels, A to Z followed by "#".
        if (dataList.size()>0){
            ArrayList<String> list = HanziToPinyin.getInstance().sortList(dataList);
            data=new String[list.size()];
            list.toArray(data);
        }else {
            // This local shadows the field and is copied into it on the next line.
            String[] data=new String[]{"A","B","C","D","E","F","G","H","I","J","K","L",
                    "M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
            this.data = data;
        }
        // Redraws with the new labels. choose is left as it is.
        invalidate();
    }
}
