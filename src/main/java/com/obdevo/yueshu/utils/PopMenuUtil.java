/*
 * Shows popup menus through one static PopupWindow shared by every overload. Each show method
 * creates the window lazily, then sets its content, background, focus, outside-touch dismissal and
 * animation. It wires the listener to the listed child view ids and places it with showAtLocation.
 * While shown, most variants dim the host Activity window to alpha 0.5. Every dismiss listener
 * sets it back to 1 and may call an OnPopMenuDisMissListener. dismissPopMenu closes the window and
 * drops it, so the next show call builds a new one.
 */
package com.obdevo.yueshu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class PopMenuUtil {

    /**
     * Shared mutable state: a second show call while one is visible reuses the same window,
     * swapping its content and dismiss listener. Use only from the UI thread.
     */
    public static PopupWindow popMenu;

    /**
     * 设置背景透明度
     *
     * @param alpha
     */
    public static void setBackgroundAlpha(Context context, float alpha) {
        // Precondition: context must be an Activity, or this cast throws ClassCastException. The
        // show methods pass 0.5 to dim and 1 to restore.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    //显示popmenu
    public static void showPopMenu(Context context, int layoutId, View parent, View.OnClickListener listener, int... vIds) {
        // Default placement is bottom of the parent window, centred horizontally.
        showPopMenu(context, layoutId, parent, listener, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, vIds);
    }

    /**
     * 显示popmenu（位于父控件之上）
     *
     * @param context
     * @param layoutId
     * @param parent
     * @param listener
     * @param vIds
     */
    public static void showPopMenu(final Context context, int layoutId,
                                   View parent, View.OnClickListener listener, int gravity, int... vIds) {
        // Width and height are fixed only when the window is created. If showPopMenuFull built it
        // earlier, it keeps its match-parent height here until dismissPopMenu clears it.
        if (popMenu == null) {
            popMenu = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        //设置布局
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        //设置popMenu的背景 如果没有这个背景 则在popMenu以外的背景点击 不能使popMenu消失
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        //设置popMenu背景透明
        setBackgroundAlpha(context, 0.5f);
        //设置popMenu获得焦点
        popMenu.setFocusable(true);
        //设置popMenu所在点击外是否可关闭
        popMenu.setOutsideTouchable(true);
        //设置View
        popMenu.setContentView(root);

        //指定动画
        popMenu.setAnimationStyle(2131755525);
        //给按钮设置指定监听事件
        for (int vId : vIds) {
            // Every id must exist in the inflated layout, or findViewById returns null and
            // setOnClickListener throws. A null listener here just clears click handling on those
            // views.
            View view = root.findViewById(vId);
            view.setOnClickListener(listener);
        }

        // In this overload the window is shown before its dismiss listener is set; that listener
        // still runs on any later dismissal.
        popMenu.showAtLocation(parent, gravity, 0, 0);

        //设置点黑背景消失监听
        popMenu.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(context, 1f);
                    }
                });
    }

    /**
     * dismiss() fires the current dismiss listener, which restores alpha. Setting the field to
     * null makes the next call create a window with fresh dimensions.
     */
    public static void dismissPopMenu() {
        if (popMenu != null) {
            if (popMenu.isShowing()) {
                popMenu.dismiss();
            }
            popMenu = null;
        }

    }

    /**
     * False both before any show and after dismissPopMenu.
     */
    public static boolean isShowingPopMenu() {
        return popMenu != null && popMenu.isShowing();
    }

    /**
     * 显示popmenu（位于父控件之上）
     *
     * @param root
     * @param parent
     * @param listener
     * @param vIds
     */
    public static void showPopMenu(View root, final View parent,
                                   View.OnClickListener listener, int gravity, int... vIds) {
        // Takes an already inflated root. The context for dimming comes from parent, so parent
        // must sit in an Activity.
        if (popMenu == null) {
            popMenu = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        //设置popMenu背景透明
        setBackgroundAlpha(parent.getContext(), 0.5f);
        //设置popMenu的背景 如果没有这个背景 则在popMenu以外的背景点击 不能使popMenu消失
        popMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置popMenu获得焦点
        popMenu.setFocusable(true);
        //设置popMenu所在点击外是否可关闭
        popMenu.setOutsideTouchable(true);
        //设置View
        popMenu.setContentView(root);

        //指定动画
        popMenu.setAnimationStyle(2131755525);
        //给按钮设置指定监听事件
        if (listener != null) {
            // With a null listener the ids are never looked up, so missing ids are harmless.
            for (int vId : vIds) {
                View view = root.findViewById(vId);
                view.setOnClickListener(listener);
            }
        }

        //设置点黑背景消失监听
        popMenu.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(parent.getContext(), 1f);
                    }
                });
        // Here the dismiss listener is attached before showing, so every dismissal restores the
        // background.
        popMenu.showAtLocation(parent, gravity, 0, 0);
    }


    /**
     * 显示popmenu，消失时回调监听
     *
     * @param root
     * @param parent
     * @param listener
     * @param vIds
     */
    public static void showPopMenu(View root, final View parent,
                                   View.OnClickListener listener, OnPopMenuDisMissListener onPopMenuDisMissListener, int gravity, int... vIds) {
        // Same as the previous overload, but it also notifies the caller when the window closes.
        if (popMenu == null) {
            popMenu = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        //设置popMenu背景透明
        setBackgroundAlpha(parent.getContext(), 0.5f);
        //设置popMenu的背景 如果没有这个背景 则在popMenu以外的背景点击 不能使popMenu消失
        popMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置popMenu获得焦点
        popMenu.setFocusable(true);
        //设置popMenu所在点击外是否可关闭
        popMenu.setOutsideTouchable(true);
        //设置View
        popMenu.setContentView(root);

        //指定动画
        popMenu.setAnimationStyle(2131755525);
        //给按钮设置指定监听事件
        if (listener != null) {
            for (int vId : vIds) {
                View view = root.findViewById(vId);
                view.setOnClickListener(listener);
            }
        }

        //设置点黑背景消失监听
        popMenu.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Alpha is restored before the caller's callback, so the callback sees the
                        // undimmed window.
                        setBackgroundAlpha(parent.getContext(), 1f);
                        if (onPopMenuDisMissListener != null) {
                            onPopMenuDisMissListener.onDisMiss();
                        }
                    }
                });
        popMenu.showAtLocation(parent, gravity, 0, 0);
    }


    public static void showPopMenuFull(Context context, int layoutId,
                                       final View parent, View.OnClickListener listener,
                                       OnPopMenuDisMissListener onPopMenuDisMissListener,
                                       int gravity, int... vIds) {
        // A full-screen variant with a white background. It does not dim the host window, yet its
        // dismiss listener still sets alpha to 1. The size is match-parent in both directions only
        // when this call creates the window.
        if (popMenu == null) {
            popMenu = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }
        //设置布局
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        //设置popMenu获得焦点
        popMenu.setFocusable(true);
        //设置popMenu所在点击外是否可关闭
        popMenu.setOutsideTouchable(true);
        //设置popMenu的背景 如果没有这个背景 则在popMenu以外的背景点击 不能使popMenu消失
        popMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //设置View
        popMenu.setContentView(root);

        //指定动画
        popMenu.setAnimationStyle(2131755525);
        //给按钮设置指定监听事件

        root.setOnClickListener(listener);
        // The root itself also gets the listener, so a tap anywhere on the content fires it. Each
        // id must exist in the layout, and these ids are wired even when the listener is null.
        for (int vId : vIds) {
            root.findViewById(vId).setOnClickListener(listener);
        }

        //设置点黑背景消失监听
        popMenu.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(parent.getContext(), 1f);
                        if (onPopMenuDisMissListener != null) {
                            onPopMenuDisMissListener.onDisMiss();
                        }
                    }
                });
        popMenu.showAtLocation(parent, gravity, 0, 0);
    }

    /**
     * Delegates to the dimmed, wrap-height showPopMenu with NO_GRAVITY, not to the full-screen
     * variant, and takes no dismiss callback.
     */
    public static void showPopMenuFull(Context context, int layoutId,
                                       final View parent, View.OnClickListener listener, int... vIds) {
        showPopMenu(context, layoutId, parent, listener, Gravity.NO_GRAVITY, vIds);
    }

    /**
     * 显示popmenu（位于父控件之上）
     *
     * @param root
     * @param parent
     * @param listener
     * @param vIds
     */
    public static void showPopMenuRelative(View root, final View parent,
                                           View.OnClickListener listener,
                                           OnPopMenuDisMissListener onPopMenuDisMissListener,
                                           int gravity, int x, int y, int... vIds) {
        // Same setup as the root-based overloads, plus x and y offsets applied at showAtLocation.
        if (popMenu == null) {
            popMenu = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        //设置popMenu背景透明
        setBackgroundAlpha(parent.getContext(), 0.5f);
        //设置popMenu的背景 如果没有这个背景 则在popMenu以外的背景点击 不能使popMenu消失
        popMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置popMenu获得焦点
        popMenu.setFocusable(true);
        //设置popMenu所在点击外是否可关闭
        popMenu.setOutsideTouchable(true);
        //设置View
        popMenu.setContentView(root);

        //指定动画
        popMenu.setAnimationStyle(2131755525);
        //给按钮设置指定监听事件
        if (listener != null) {
            for (int vId : vIds) {
                View view = root.findViewById(vId);
                view.setOnClickListener(listener);
            }
        }

        //设置点黑背景消失监听
        popMenu.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(parent.getContext(), 1f);
                        if (onPopMenuDisMissListener != null) {
                            onPopMenuDisMissListener.onDisMiss();
                        }
                    }
                });
        // Offsets are relative to the gravity anchor. For example, gravity TOP with x = 0 and y =
        // 200 places the window 200 pixels below the top of the parent's window.
        popMenu.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Called from the dismiss listeners of the overloads that accept it, after the background
     * alpha is restored.
     */
    public interface OnPopMenuDisMissListener {
        void onDisMiss();
    }


}
