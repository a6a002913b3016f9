/*
 * Draws a row of rounded columns, one per AccountBean, with each column's height proportional to
 * its money relative to the largest amount, and the day of month and weekday of its creation date
 * along the top. The view keeps three pieces of state in step: the bean list, a per-position
 * selected flag in selectStates, and the last drawn hit box of each column in itemRect.
 * setAccountBeen replaces all three together and requests a redraw. Touches are mapped to
 * positions by cutting the measured width into equal slots. A press in the top 40% selects a
 * position, and a release reports a title or column click to the listener.
 */
package com.obdevo.yueshu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class SimpleColumnChart extends View {

    private int unSelectedColor;
    private int selectedColor;

    public interface OnItemClickListener {
        void onTitleClick(int pos, long creatDate);

        void onColumnClick(int pos, long creatDate);
    }

    private static final int DEFAULT_MONEY_UNSELECTED_COLOR = Color.rgb(86, 171, 228);
    private static final int DEFAULT_MONEY_SELECTED_COLOR = Color.rgb(243, 152, 0);
    private static final int DEFAULT_AXIS_COLOR = Color.argb(38, 0, 0, 0);
    private static final int DEFAULT_TEXT_COLOR = Color.rgb(128, 128, 128);
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so the array runs from Sunday to Saturday.
     */
    private static final String weeks[] = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The left, right and bottom paddings start in dp and are turned into pixels once, in init.
     */
    private float axisPaddingLeft = 19f;
    private float axisPaddingRight = 19f;
    private float axisPaddingBottom = 23f;
    private float axisPaddingTop = 27f;

    private float radius = 4f;
    private TextPaint textPaint;
    private float defaultFontHeight;
    private float columnRadius = 2f;
    private float columnWidth = 5f;
    /**
     * Lower bound for a column's height ratio, so a small non-zero amount still gets at least 10%
     * of the column range.
     */
    private float scale = 0.1f;
    private Paint paint;
    private float density;
    /**
     * Filled in onMeasure and read by both drawing and hit testing.
     */
    private int width, height;
    private ArrayList<AccountBean> accountBeans;
    /**
     * Keyed by position; a missing key reads as not selected.
     */
    private SparseBooleanArray selectStates;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Maps a position to the rectangle drawn for it; it is filled only during onDraw, so it stays
     * empty until the first draw.
     */
    private SparseArray<RectF> itemRect;
    private Calendar calendar;
    @ColorInt
    private int backgroundColor = DEFAULT_AXIS_COLOR;
    @ColorInt
    private int textColor = DEFAULT_TEXT_COLOR;

    public SimpleColumnChart(Context context, ArrayList<AccountBean> accountBeans) {
        super(context);
        init(context);
        this.accountBeans = accountBeans;
    }

    public SimpleColumnChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Hit-tests the band below 0.4 * height against the equal-width slots; returns -1 for an empty
     * list or when nothing matches.
     */
    private int clickOnColumn(float x, float y) {
        if (accountBeans != null && accountBeans.size() > 0) {
            float widthPerItem = width / accountBeans.size();
            for (int i = 0; i < accountBeans.size(); i++) {
                if (i * widthPerItem < x && widthPerItem < (i + 1) * widthPerItem && 0.4 * height < y && y < height) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the position key of the first drawn rectangle that contains the point once the
     * rectangle is grown by 12 pixels on every side, or -1 if none does.
     */
    private int clickOnItem(float x, float y) {
        if (itemRect.size() != 0) {
            for (int i = 0; i < itemRect.size(); i++) {
                RectF rect = itemRect.get(itemRect.keyAt(i));
                if (rect.left - 12f <= x && x <= rect.right + 12f && rect.top - 12f <= y && y <= rect.bottom + 12f) {
                    return itemRect.keyAt(i);
                }
            }
        }
        return -1;
    }

    /**
     * Maps a point in the top 40% to the slot i where i*w < x < (i+1)*w, with w = width / bean
     * count. With width 700 and 7 beans, w = 100: x = 250 gives 2, and x exactly 200 sits on a
     * boundary and gives -1.
     */
    private int clickOnTitle(float x, float y) {
        if (accountBeans != null && accountBeans.size() > 0) {
            float widthPerItem = width / accountBeans.size();
            for (int i = 0; i < accountBeans.size(); i++) {
                if (i * widthPerItem < x && x < (i + 1) * widthPerItem && 0 < y && y < 0.4 * height) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same slot arithmetic as clickOnTitle but checks no y; onTouchEvent splits by y
     * itself.
     */
    private int getItemPosition(float x) {
        if (accountBeans != null && accountBeans.size() > 0) {
            float widthPerItem = width / accountBeans.size();
            for (int i = 0; i < accountBeans.size(); i++) {
                if (i * widthPerItem < x && x < (i + 1) * widthPerItem) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void init(Context context) {
        this.context = context;
        //设置颜色
        unSelectedColor = DEFAULT_MONEY_UNSELECTED_COLOR;
        selectedColor = DEFAULT_MONEY_SELECTED_COLOR;

        //设置默认尺寸

        density = context.getResources().getDisplayMetrics().density;
        columnRadius = columnRadius * density;
        columnWidth = columnWidth * density;
        radius = radius * density;
        axisPaddingLeft = axisPaddingLeft * density;
        axisPaddingRight = axisPaddingRight * density;
        axisPaddingBottom = axisPaddingBottom * density;
        paint = new Paint();

        textPaint = new TextPaint();
        textPaint.setTextSize(density * 10);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Height of one line of the 10dp text, rounded up, used to place the day and weekday rows.
        defaultFontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // Changes the process-wide default time zone as well as this calendar's, so other date
        // code in the app also sees GMT+08.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Both constructors call init before accountBeans is assigned, so it is still null here
        // and this branch always runs: the list starts empty and position 6 starts selected.
        if (accountBeans == null) {
            accountBeans = new ArrayList<>();
            selectStates = new SparseBooleanArray();
            selectStates.put(0, false);
            selectStates.put(1, false);
            selectStates.put(2, false);
            selectStates.put(3, false);
            selectStates.put(4, false);
            selectStates.put(5, false);
            selectStates.put(6, true);
            itemRect = new SparseArray<>();
        } else {
            selectStates = new SparseBooleanArray(accountBeans.size());
            itemRect = new SparseArray<>(accountBeans.size());
        }
    }

    public ArrayList<AccountBean> getAccountBeens() {
        return accountBeans;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        // A 3-pixel axis band spans the full width just above the bottom padding, and it is drawn
        // even when there is no data.
        float lineTop = height - axisPaddingBottom - 3;
        float lineBottom = height - axisPaddingBottom;
        // Columns grow up from lineBottom, and this distance is halved below, so the tallest bar
        // tops out at lineBottom / 2 and the upper half stays free for the date labels.
        float remainingHeight = lineBottom;
        canvas.drawRect(0, lineTop, width, lineBottom, paint);
        if (accountBeans != null && accountBeans.size() > 0) {
            //y轴的总长度
            float yTotalHeight = remainingHeight;
            //x轴每块的间隔
            float spacerX = (width - axisPaddingRight - axisPaddingLeft) / (accountBeans.size() > 1 ? accountBeans.size() - 1 : 1);
            //将高度劈两半，柱子画在下半部分
            remainingHeight = yTotalHeight / 2;

            //计算出最大值
            double max = 0;
            // Leaves max at the largest amount when the amounts are positive.
            for (AccountBean accountBean : accountBeans) {
                if (max == 0 || max <= accountBean.getMoney())
                    max = accountBean.getMoney();
            }
            float startLeft = 0 + axisPaddingLeft;
            for (int i = 0; i < accountBeans.size(); i++) {
                paint.setColor(selectStates.get(i, false) == true ? selectedColor : unSelectedColor);
                // Centres are spread evenly between the two paddings. With width 1080, 57-pixel
                // paddings and 7 beans, spacerX = (1080 - 114) / 6 = 161, so centres fall at 57,
                // 218, and so on up to 1023. A single bean divides by 1 and sits at the left
                // padding.
                float currentX = startLeft + i * spacerX;
                double radio = accountBeans.get(i).getMoney() / max;
                // top = half + half * (1 - ratio). With lineBottom 600, a ratio of 1 puts the top
                // at 300, and the 0.1 floor puts it at 570.
                radio = radio < scale ? scale : radio;
                float left = currentX - columnWidth / 2, top = (float) (remainingHeight + (yTotalHeight - remainingHeight) * (1 - radio)), right = currentX + columnWidth / 2, bottom = lineBottom;
                RectF rectF;
                // A zero amount is drawn as a hollow circle on the axis instead of a bar. Its hit
                // rectangle is a columnWidth-sized box that starts at the circle's centre.
                if (accountBeans.get(i).getMoney() == 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3);
                    canvas.drawCircle(currentX, bottom, radius, paint);
                    rectF = new RectF(currentX, bottom - columnWidth / 2, currentX + columnWidth, bottom + columnWidth / 2);
                    itemRect.put(i, rectF);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    rectF = new RectF(left, top, right, bottom);
                    canvas.drawRoundRect(rectF, columnRadius, columnRadius, paint);
                    itemRect.put(i, rectF);
                }

                calendar.setTimeInMillis(accountBeans.get(i).getCreateDate());
                String day = calendar.get(Calendar.DATE) + "";
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeks
                // directly.
                String week = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                textPaint.setColor(textColor);
                float[] numberWidths = new float[day.length()];
                // The x starts from the column centre (left + columnWidth / 2) and is shifted by
                // half of what getTextWidths returns; with CENTER alignment that x is the text's
                // midpoint. Baselines are measured from the top: one line plus 9dp for the day,
                // and two lines plus 16dp for the weekday, which keeps both in the band that
                // clickOnTitle treats as the title.
                canvas.drawText(day, left - textPaint.getTextWidths(day, numberWidths) / 2 + columnWidth / 2, defaultFontHeight * 1 + density * 9, textPaint);
                textPaint.setColor(textColor);
                float[] weekWidths = new float[week.length()];
                canvas.drawText(week, left - textPaint.getTextWidths(week, weekWidths) / 2 + columnWidth / 2, defaultFontHeight * 2 + density * 9 + density * 7, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize gives the passed size for UNSPECIFIED and the spec size otherwise, and
        // both are the spec size here, so width and height are simply the size the parent offers.
        width = getDefaultSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        height = getDefaultSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // On release the slot comes from x alone, then y picks the callback: the top 40%
                // reports a title click and the rest a column click. A y exactly at 0.4 * height,
                // or outside the view, reports nothing.
                int item = getItemPosition(event.getX());
                if (onItemClickListener != null && item != -1) {
                    if (0 < event.getY() && event.getY() < 0.4 * height) {
                        onItemClickListener.onTitleClick(item, accountBeans.get(item).getCreateDate());
                    } else if (0.4 * height < event.getY() && event.getY() < height)
                        onItemClickListener.onColumnClick(item, accountBeans.get(item).getCreateDate());
                }
                break;
            // Returning true claims the gesture so that the matching ACTION_UP arrives here; the
            // press changes the selection only if it lands in the top 40%.
            case MotionEvent.ACTION_DOWN:
                setSelected(event.getX(), event.getY());
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sorts the caller's list in place, so AccountBean must be Comparable. It starts fresh
     * selection and hit-box maps, leaving nothing selected, and a null list empties the chart.
     * postInvalidate allows calling from a non-UI thread.
     */
    public void setAccountBeen(ArrayList<AccountBean> accountBeens) {
        if (accountBeens != null)
            Collections.sort(accountBeens);
        this.accountBeans = accountBeens;
        selectStates = new SparseBooleanArray(accountBeens == null ? 0 : accountBeens.size());
        itemRect = new SparseArray<>(accountBeens == null ? 0 : accountBeens.size());
        postInvalidate();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Selection made from code is ignored until a listener is set, and for positions past the end
     * of the list.
     */
    public void setSelected(int item) {
        if (onItemClickListener != null)
            if (accountBeans != null && item <= accountBeans.size() - 1) {
                selectItem(item);
            }
    }

    private void setSelected(float x, float y) {
        selectItem(clickOnTitle(x, y));
    }

    /**
     * -1, the no-hit value from the hit tests, leaves the selection as it is; otherwise exactly
     * one stored key ends up true.
     */
    private void selectItem(int item) {
        if (item != -1) {
            if (selectStates.size() != 0) {
                // clear every stored state before marking the new one
                for (int i = 0; i < selectStates.size(); i++) {
                    selectStates.put(selectStates.keyAt(i), false);
                }
            }
            selectStates.put(item, true);
            postInvalidate();
        }
    }
}
