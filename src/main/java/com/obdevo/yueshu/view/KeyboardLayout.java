/*
 * Watches global layout passes while attached to a window and infers whether the soft keyboard is
 * showing from how much of the root view lies below the visible window frame. The listener is told
 * only when the shown state or the measured height changes.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出和收起的布局
 */
public class KeyboardLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private KeyboardLayoutListener listener;
    private boolean keyboardActive;
    private int keyboardHeight;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the observer stops calling back into a view that has left
        // the window.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getRootView().getHeight();
        // Example: root 1920 high and visible bottom 1100 gives 820 covered, above 480, so the
        // keyboard counts as shown with height 820.
        int covered = screenHeight - visible.bottom;
        // 遮住屏幕超过四分之一才算键盘弹出，导航栏的高度不算
        boolean active = covered > screenHeight / 4;
        int height = active ? covered : 0;
        // Comparing with the cached state suppresses duplicate callbacks across repeated layout
        // passes.
        if (active != keyboardActive || height != keyboardHeight) {
            keyboardActive = active;
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardStateChanged(active, height);
            }
        }
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
