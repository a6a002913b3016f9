/*
 * Wraps a focusable PopupWindow that shows below an anchor and closes on an outside touch. If
 * setShowAlphaWindow(true) was called before show, the activity window is dimmed to half opacity
 * while the popup is up. The dismiss listener set in the constructor restores full opacity and
 * then notifies the optional OnPopBaseListener.
 */
package com.obdevo.yueshu.utils.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 依附在控件下方的 PopupWindow，可在显示时调暗窗口背景
 */
public class PopBase {

    private final Activity activity;
    private final PopupWindow popupWindow;
    private boolean showAlphaWindow;

    public PopBase(Activity activity, View contentView, final OnPopBaseListener listener) {
        this.activity = activity;
        // WRAP_CONTENT in both directions, and focusable is true, so the popup takes key events
        // such as Back while it is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A fully transparent background, so only the content view's own drawing shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets alpha on every dismiss, even when the window was never dimmed.
                setWindowAlpha(1f);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setShowAlphaWindow(boolean showAlphaWindow) {
        this.showAlphaWindow = showAlphaWindow;
    }

    public void show(View anchor) {
        if (showAlphaWindow) {
            // 0.5 dims the whole activity window, content included, until the dismiss listener
            // sets it back to 1.
            setWindowAlpha(0.5f);
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // The attributes object is changed in place and then set back, because changes only take
        // effect through setAttributes.
        activity.getWindow().setAttributes(params);
    }

    public interface OnPopBaseListener {
        void onDismiss();
    }
}
