/*
 * Draws a speech-bubble background behind its children: a rounded rectangle inset by the arrow
 * width, plus a triangular arrow placed on one edge. The constructor reads the styled attributes
 * and prepares two paints. fillPaint is the shadow-coloured fill with a drop shadow, and
 * gradientPaint is a white copy. It also builds the arrow triangle once and pads the layout so
 * children sit inside the bubble. onDraw rebuilds the bubble path on every frame and paints it
 * with the shadow fill. It then shrinks the canvas slightly and paints the same path in white,
 * which leaves a thin coloured rim.
 */
package com.obdevo.nortavel.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdevo.nortavel.R;

public class BubbleRelativeLayout extends RelativeLayout {

    private int mArrowWidth = 30;
    private int mArrowHeight = 30;
    private float mStrokeWidth = 2f;
    private float mCornerRadius = 8;

    /**
     * Minimum distance of the arrow from either end of its edge; with the defaults it is 30 + 30 =
     * 60.
     */
    private float mArrowMargin = mArrowWidth + mArrowHeight;
    private Paint gradientPaint = null;

    private final Path bubblePath = new Path(), arrowPath = new Path();
    private final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
    /**
     * Read in onDraw as pixels, so any value below mArrowMargin is raised to mArrowMargin.
     */
    private float mArrowPosition = 0.75f;
    private ArrowDirection mArrowPointAt = ArrowDirection.TOP;
    private int mShadowColor = Color.argb(100, 0, 0, 0);

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.bubble);
            try {
                // Attributes are read by index into R.styleable.bubble; the current field values
                // serve as defaults.
                mArrowWidth = a.getDimensionPixelSize(3, mArrowWidth);
                mShadowColor = a.getInt(1, mShadowColor);
                mArrowHeight = a.getDimensionPixelSize(2, mArrowHeight);
                // Recomputed because the field initializer used the default width and height; for
                // example, 40 and 20 give a margin of 60.
                mArrowMargin = mArrowWidth + mArrowHeight;
                mStrokeWidth = a.getFloat(4, mStrokeWidth);
                // Read as a plain float, not converted as a dimension, so the value is used
                // directly in pixels.
                mCornerRadius = a.getFloat(0,
                        mCornerRadius);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
        fillPaint.setColor(mShadowColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(mStrokeWidth);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        fillPaint.setPathEffect(new CornerPathEffect(mCornerRadius));
        if (Build.VERSION.SDK_INT >= 11) {
            // A software layer is used so that the shadow layer set on fillPaint below is
            // rendered.
            setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
        }

        // Copied before setShadowLayer is called, so the white paint has no shadow.
        gradientPaint = new Paint(fillPaint);
        gradientPaint.setColor(Color.WHITE);
        gradientPaint.setShader(new LinearGradient(100, 0, 100, 200,
                Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));
        if (Build.VERSION.SDK_INT >= 11) {
            // Calling again with the same layer type replaces the layer paint with gradientPaint.
            setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
        }

        fillPaint.setShadowLayer(2, 2, 5, mShadowColor);
        // make triangle
        arrowPath.moveTo(0, 0);
        // Tip at the origin and base at x = 1.5 × width. With width 30 the base runs from (45,
        // −20) to (45, 20), so rotating about the tip keeps the point at the translation target.
        arrowPath.lineTo(mArrowWidth * 1.5f, -mArrowWidth / 1.5f);
        arrowPath.lineTo(mArrowWidth * 1.5f, mArrowWidth / 1.5f);
        arrowPath.close();
        // Padding equals the arrow width on all sides, matching the inset of the rounded rectangle
        // in onDraw.
        this.setPadding(mArrowWidth, mArrowWidth, mArrowWidth, mArrowWidth);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = canvas.getWidth(), h = canvas.getHeight();
        bubblePath.rewind();
        bubblePath.addRoundRect(new RectF(mArrowWidth, mArrowWidth, w - mArrowWidth, h - mArrowWidth), mCornerRadius, mCornerRadius, Path.Direction.CW);

        final Path arrow = this.arrowPath;

        float x = 0;
        float y = 0;
        // Example: with the defaults, pos is max(0.75, 60) = 60, so on a 400-wide TOP bubble the
        // arrow tip sits at x = 60; the min() calls keep it at least 60 from the far end.
        final float pos = Math.max(this.mArrowPosition, mArrowMargin);

        final Matrix matrix = new Matrix();
        switch (mArrowPointAt) {
            case BOTTOM:
                x = Math.min(pos, w - mArrowMargin);
                y = h;
                matrix.postRotate(270);
                break;
            // Any direction other than BOTTOM, RIGHT or TOP puts the arrow on the left edge,
            // pointing left without rotation.
            default:
                x = 0;
                y = Math.min(pos, h - mArrowMargin);
                break;
            case RIGHT:
                x = w;
                y = Math.min(pos, h - mArrowMargin);
                matrix.postRotate(180);
                break;
            case TOP:
                x = Math.min(pos, w - mArrowMargin);
                y = 0;
                matrix.postRotate(90);
                break;
        }
        // Rotation comes first and happens about the tip at the origin; the translation then moves
        // the tip onto the edge point.
        matrix.postTranslate(x, y);

        bubblePath.addPath(arrow, matrix);

        canvas.drawPath(bubblePath, fillPaint);
        // Scales about the centre by (w − stroke)/w. With w = 400 and stroke 2 this is 0.995, so
        // the white shape is 1 px smaller on each side and the fill shows as a rim.
        canvas.scale((w - mStrokeWidth) / w, (h - mStrokeWidth) / h, w / 2, h / 2);
        canvas.drawPath(bubblePath, gradientPaint);
    }
}
