package com.obdevo.nortavel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obdevo.nortavel.R;

/**
 * Full-size centered placeholder text that forwards vertical drags to a nested scrolling parent.
 */
public class EmptyView extends AppCompatTextView implements NestedScrollingChild {
    // 实例化一个嵌套滑动辅助类
    private NestedScrollingChildHelper nestedScrollHelper;

    private float downY;
    private int[] offsetInWindow = new int[2];
    private int[] consumed = new int[]{1, 1};
    private float lastY;

    public EmptyView(Context context) {
        super(context);
        // The dimension resource is already in pixels, hence COMPLEX_UNIT_PX. Passing it as sp
        // would scale it a second time.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setText("暂无更多数据");
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.text_light_dark));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ch_default_textSize));
        //初始化NestedScrollingChild
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        // 必须调用此方法来启用嵌套滚动
        nestedScrollHelper.setNestedScrollingEnabled(true);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    /**
     * 派发Fling的消费情况到其parent
     *
     * @param velocityX float X上的速度
     * @param velocityY float Y上的速度
     * @param consumed  boolean parent是否消耗掉Fling，true消耗，false没消耗
     * @return boolean parent是否消耗掉Fling，true消耗，false没消耗
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * 询问其parent是否消耗掉Scroll的前Fling部分，然后将其余部分返回到其parent处理
     *
     * @param velocityX float X上的速度
     * @param velocityY float Y上的速度
     * @return boolean parent是否消耗掉Fling，true消耗，false没消耗
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * 询问其parent是否消耗掉Scroll的前Scroll部分，然后将其余部分返回到其parent处理
     *
     * @param dx             int X轴上的滑动距离
     * @param dy             int Y轴上的滑动距离
     * @param consumed       int[] 本次Scroll被parent消耗掉的距离
     * @param offsetInWindow int[] 本次Scroll结束后，本view在屏幕上的偏移量
     * @return boolean 返回是否消耗了滑动距离
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable @Size(2L) int[] consumed, @Nullable @Size(2L) int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * 询问parent是否消耗掉view产生的Scroll，并将其余部分返回到parent处理
     *
     * @param dxConsumed     int x轴上view被消耗的像素
     * @param dyConsumed     int y轴上view被消耗的像素
     * @param dxUnconsumed   int x轴上未被消耗的像素
     * @param dyUnconsumed   int y轴上未被消耗的像素
     * @param offsetInWindow int[] 本次Scroll结束后，本view在屏幕上的偏移量
     * @return boolean 返回是否消耗了滑动距离
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable @Size(2L) int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super still sees every event, but its result is returned only for actions other than
        // down, move, up and cancel.
        boolean superRet = super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the following move and up events coming to this
                // view.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // startNestedScroll is called again on each move, and it returns at once if a
                // nested scroll is already in progress.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                lastY = event.getY();
                // dy is measured from the previous move (or the down point for the first move), so
                // each move reports only the drag since then. For example, down at 200 and a move
                // at 260 give 60.
                int dy = (int) (lastY - downY);
                downY += dy;
                dispatchNestedPreScroll(0, dy, consumed, offsetInWindow);
                // The drag since the previous move is reported as unconsumed with its sign flipped, so the parent
                // may scroll by it.
                dispatchNestedScroll(0, 0, 0, -dy, offsetInWindow);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                return false;
        }
        return superRet;
    }

    /**
     * 判断是否有支持嵌套子view滑动的parent
     *
     * @return boolean parent是否支持本view的滑动
     */
    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    /**
     * 判断本view的嵌套滑动是否打开
     *
     * @return true为打开，false为关闭
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    /**
     * 设置开关本view的嵌套滑动
     *
     * @param enabled boolean true为打开，false为关闭
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * 开始嵌套滑动，具体事宜由{@link NestedScrollingChildHelper}去做
     *
     * @param axes int 滑动的方向
     * @return boolean 是否有parent支持滑动方向上的滑动
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    /**
     * 停止嵌套滑动
     */
    @Override
    public void stopNestedScroll() {
        // Any exception from the helper is dropped so the up event still returns normally.
        try {
            nestedScrollHelper.stopNestedScroll();
        } catch (Exception e) {
            //ignore it
        }
    }
}
