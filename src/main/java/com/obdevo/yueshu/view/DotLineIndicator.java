/*
 * Extends LinePagerIndicator to draw a faint rounded dot under every tab plus a rounded line that
 * slides and changes colour between tabs as the pager scrolls. onPositionDataProvide stores the
 * tab geometry. onPageScrolled recomputes the line and dot rectangles from it and invalidates, and
 * onDraw paints the dots first, so the line is drawn over them. Until geometry is provided,
 * onPageScrolled does nothing, and onDraw draws only the line at its initial zero-size rectangle.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public final class DotLineIndicator extends LinePagerIndicator {


    /**
     * Null until onPositionDataProvide; both the scroll update and dot drawing are skipped while
     * it is null.
     */
    private List<PositionData> dataPositions;

    /**
     * Cleared and refilled on every onPageScrolled, one rectangle per tab.
     */
    private final ArrayList<RectF> dotRects = new ArrayList();//小圆点列表
    private final RectF lineRect = new RectF();//横线坐标
    private final Paint dotPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * Height and width only take effect when onPageScrolled next rebuilds the dot rects; the
     * radius is read at draw time.
     */
    private float dotHeight = 3;//小圆点的高
    private float dotWidth = 3;//小圆点的宽
    private float dotRadius = 3;//小圆点的半径
    /**
     * Applied to dotPaint on each onPageScrolled.
     */
    private int dotColor = Color.parseColor("#17000000");

    public final void setDotHeight(float dotHeight) {
        this.dotHeight = dotHeight;
    }

    public DotLineIndicator(Context context) {
        super(context);
    }

    public final void setDotWidth(float dotWidth) {
        this.dotWidth = dotWidth;
    }

    public final void setDotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (dataPositions != null) {
            Iterable dots = dotRects;
            Iterator iterator = dots.iterator();

            while (iterator.hasNext()) {
                RectF rect = (RectF) iterator.next();
                canvas.drawRoundRect(rect, dotRadius, dotRadius, dotPaint);
            }
        }
        canvas.drawRoundRect(lineRect, getRoundRadius(), getRoundRadius(), linePaint);

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (dataPositions != null) {
            List positions = dataPositions;

            if (!positions.isEmpty()) {
                if (getColors() != null && getColors().size() > 0) {
                    List<Integer> colors = getColors();
                    // Colours cycle by index. For example, 3 colours at position 4 blend index 1
                    // into index 2, and an offset of 0.5 gives the midpoint.
                    Integer currentColor = colors.get(Math.abs(position) % colors.size());
                    Integer nextColor = colors.get(Math.abs(position + 1) % colors.size());
                    int startColor = currentColor;
                    int endColor = nextColor;
                    int color = ArgbEvaluatorHolder.eval(positionOffset, startColor, endColor);

                    linePaint.setColor(color);
                }

                // Both lookups use the library helper rather than get, since position + 1 is past
                // the list on the last tab.
                PositionData current = FragmentContainerHelper.getImitativePositionData(positions, position);
                PositionData next = FragmentContainerHelper.getImitativePositionData(positions, position + 1);
                float left;
                float nextLeft;
                float right;
                float nextRight;

                // Mode 0 uses mLeft and mRight of each entry and mode 1 uses mContentLeft and
                // mContentRight, both pulled inward by the X offset. Any other mode centers a line
                // of lineWidth on each entry.
                switch (getMode()) {
                    case MODE_MATCH_EDGE:
                        left = current.mLeft + getXOffset();
                        nextLeft = next.mLeft + getXOffset();
                        right = current.mRight - getXOffset();
                        nextRight = next.mRight - getXOffset();
                        break;
                    case MODE_WRAP_CONTENT:
                        left = current.mContentLeft + getXOffset();
                        nextLeft = next.mContentLeft + getXOffset();
                        right = current.mContentRight - getXOffset();
                        nextRight = next.mContentRight - getXOffset();
                        break;
                    default:
                        // Example: mLeft = 100, width() = 60 and lineWidth = 20 give left 120 and right
                        // 140.
                        left = current.mLeft + (current.width() - getLineWidth()) / 2.0F;
                        nextLeft = next.mLeft + (next.width() - getLineWidth()) / 2.0F;
                        right = current.mLeft + (current.width() + getLineWidth()) / 2.0F;
                        nextRight = next.mLeft + (next.width() + getLineWidth()) / 2.0F;
                        break;
                }

                // Separate start and end interpolators let the two edges move at different rates.
                // With linear interpolation, offset 0.5, left 120 and nextLeft 220, the left edge
                // is 170.
                this.lineRect.left = left + (nextLeft - left) * getStartInterpolator().getInterpolation(positionOffset);
                this.lineRect.right = right + (nextRight - right) * getEndInterpolator().getInterpolation(positionOffset);
                // The line is lineHeight tall and sits yOffset above the bottom. Height 50,
                // lineHeight 3 and yOffset 0 give top 47 and bottom 50.
                this.lineRect.top = (float) this.getHeight() - getLineHeight() - getYOffset();
                this.lineRect.bottom = (float) this.getHeight() - getYOffset();
                if (this.lineRect.left < 0f) {
                    this.lineRect.left = 0f;
                }

                if (this.lineRect.top < 0f) {
                    this.lineRect.top = 0f;
                }

                // A right edge past width plus lineWidth is shifted back by the width. For
                // example, width 1080, lineWidth 20, right 1150 and left 1120 become 70 and 40.
                if (this.lineRect.right > (float) this.getWidth() + getLineWidth()) {
                    this.lineRect.right -= (float) this.getWidth();
                    this.lineRect.left = this.lineRect.left > (float) this.getWidth() ? this.lineRect.left - (float) this.getWidth() : 0f;
                }

                dotPaint.setColor(dotColor);
                // Cleared before the rebuild so the dot count always equals the tab count.
                dotRects.clear();

                Iterable items = dataPositions;
                Collection destination = (Collection) dotRects;
                Iterator iterator = items.iterator();

                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    PositionData dataPosition = (PositionData) item;
                    RectF dotRect = new RectF();
                    // Each dot is dotWidth wide and centered like the default-mode line. For
                    // example, mLeft = 100, width() = 60 and dotWidth = 3 give 128.5 to 131.5.
                    dotRect.left = (float) dataPosition.mLeft + ((float) dataPosition.width() - dotWidth) / (float) 2;
                    dotRect.right = (float) dataPosition.mLeft + ((float) dataPosition.width() + dotWidth) / (float) 2;
                    // Dots sit flush with the bottom edge; unlike the line, they ignore the Y
                    // offset.
                    dotRect.top = (float) this.getHeight() - dotHeight;
                    dotRect.bottom = (float) this.getHeight();
                    destination.add(dotRect);
                }

                invalidate();
            }
        }


    }


    @Override
    public final void onPositionDataProvide(List<PositionData> dataList) {
        // super is called first so the base class gets the list too; dots only appear after the
        // next onPageScrolled.
        super.onPositionDataProvide(dataList);
        dataPositions = dataList;
    }
}
