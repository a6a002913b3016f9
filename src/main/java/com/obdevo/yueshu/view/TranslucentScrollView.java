/*
 * Fades a given title view's background from transparent to transColor as the content scrolls,
 * and, when a zoom view is set, stretches that view while the user drags down at the top,
 * animating it back on release. Scroll changes and the setters recompute the alpha and notify the
 * listener; the touch handler owns the zooming state and captures the zoom view's first measured
 * height as its resting height.
 */
package com.obdevo.yueshu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 随滚动改变标题栏背景透明度，在顶部下拉时放大头部视图，松手回弹
 */
public class TranslucentScrollView extends ScrollView {
    private TranslucentChangedListener translucentChangedListener;
    private View transView;
    private int transColor = Color.WHITE;
    private View zoomView;
    private int zoomViewInitHeight;
    private float startY;
    private boolean zooming;

    public TranslucentScrollView(Context context) {
        super(context);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTranslucentChangedListener(TranslucentChangedListener listener) {
        this.translucentChangedListener = listener;
    }

    public void setTransView(View transView) {
        this.transView = transView;
        updateTranslucent();
    }

    public void setTransColor(int transColor) {
        this.transColor = transColor;
        updateTranslucent();
    }

    public void setPullZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateTranslucent();
    }

    /**
     * 头部视图滚出标题栏下方时完全不透明，没有头部视图时按 300dp 计算
     */
    private void updateTranslucent() {
        if (transView == null) {
            return;
        }
        int distance = zoomView != null && zoomView.getHeight() > transView.getHeight()
                ? zoomView.getHeight() - transView.getHeight()
                : (int) (300 * getResources().getDisplayMetrics().density);
        // Example: zoom view 600 high and title 150 give a 450 distance; a 225 scroll gives alpha
        // 127, and any scroll past 450 stays at 255.
        int alpha = Math.min(255, Math.max(0, getScrollY() * 255 / Math.max(1, distance)));
        transView.setBackgroundColor(Color.argb(alpha, Color.red(transColor), Color.green(transColor), Color.blue(transColor)));
        if (translucentChangedListener != null) {
            translucentChangedListener.onTranslucentChanged(alpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (!zooming) {
                        // A drag starts zooming only when the content is at the very top;
                        // otherwise the move scrolls normally.
                        if (getScrollY() != 0) {
                            break;
                        }
                        zooming = true;
                        startY = ev.getY();
                        // The resting height is recorded once, on the first drag, and reused for
                        // all later drags and the release animation.
                        if (zoomViewInitHeight <= 0) {
                            zoomViewInitHeight = zoomView.getHeight();
                        }
                    }
                    // Half the finger travel is applied, so dragging 200px down grows the view by
                    // 100px.
                    int distance = (int) ((ev.getY() - startY) * 0.5f);
                    // Dragging back up past the start point restores the resting height and hands
                    // the events back to normal scrolling.
                    if (distance <= 0) {
                        setZoomHeight(zoomViewInitHeight);
                        zooming = false;
                        break;
                    }
                    setZoomHeight(zoomViewInitHeight + distance);
                    // Consuming the move keeps the ScrollView from scrolling while the header is
                    // stretched.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (zooming) {
                        zooming = false;
                        restoreZoom();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        // Skips relayout when the height is unchanged; a view without layout params is left alone.
        if (params != null && params.height != height) {
            params.height = height;
            zoomView.setLayoutParams(params);
        }
    }

    private void restoreZoom() {
        // Animates from the current stretched height back to the resting height over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(zoomView.getHeight(), zoomViewInitHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public interface TranslucentChangedListener {
        void onTranslucentChanged(int transAlpha);
    }
}
