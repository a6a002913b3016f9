/*
 * Fires a load-more callback when forward scrolling reaches the last adapter item, and paints an
 * empty-state layout or text when the adapter has no items. Firing sets loading, which blocks
 * further callbacks until loadSuccess or loadNomore; noMore blocks them until loadSuccess. The
 * empty state is drawn over the list rather than added as a child.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 滑到底部时请求下一页；列表为空时显示提示文字或空布局
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private onLoadingMoreListener loadingListener;
    private boolean enableLoad = true;
    /**
     * Blocks a second onLoading while the caller is still fetching; the caller must end each
     * request with loadSuccess or loadNomore.
     */
    private boolean loading;
    private boolean noMore;
    private String emptyText;
    private View emptyView;
    private final TextPaint emptyPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        emptyPaint.setColor(0x8a000000);
        emptyPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        emptyPaint.setTextAlign(Paint.Align.CENTER);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only forward scrolling, right or down, checks for more, so scrolling back toward
                // the start never triggers a load.
                if (dx > 0 || dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public interface onLoadingMoreListener {
        void onLoading();
    }

    public void setOnLoadingListener(onLoadingMoreListener listener) {
        loadingListener = listener;
    }

    public void setEnableLoad(boolean enableLoad) {
        this.enableLoad = enableLoad;
    }

    /**
     * 本页加载完成，还可能有下一页
     */
    public void loadSuccess() {
        loading = false;
        noMore = false;
    }

    /**
     * 没有更多数据，不再请求下一页，直到下一次 loadSuccess
     */
    public void loadNomore() {
        loading = false;
        noMore = true;
    }

    public void setEmpty(String text) {
        emptyText = text;
        invalidate();
    }

    public void setEmptyView(int layoutId) {
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        invalidate();
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        LayoutManager manager = getLayoutManager();
        // An empty adapter never triggers loading, so the first page has to be requested by the
        // caller.
        if (!enableLoad || loading || noMore || loadingListener == null || adapter == null || manager == null
                || adapter.getItemCount() == 0) {
            return;
        }
        // Example: with 20 items, loading starts once position 19 is visible.
        if (lastVisiblePosition(manager) >= adapter.getItemCount() - 1) {
            loading = true;
            loadingListener.onLoading();
        }
    }

    private int lastVisiblePosition(LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; the largest is the furthest item
            // shown.
            int last = NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Other layout managers use the adapter position of the last attached child; with no
        // children this is NO_POSITION, which never reaches the threshold.
        View child = manager.getChildAt(manager.getChildCount() - 1);
        return child == null ? NO_POSITION : manager.getPosition(child);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The list is drawn first, so the empty state appears on top only when there is no adapter
        // or it has zero items.
        super.dispatchDraw(canvas);
        Adapter adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (emptyView != null) {
            // The empty view is never attached as a child, so it is measured and laid out to this
            // view's full size by hand on each draw.
            emptyView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            emptyView.layout(0, 0, width, height);
            emptyView.draw(canvas);
        } else if (!TextUtils.isEmpty(emptyText)) {
            // Subtracting the averaged ascent and descent centers the glyphs vertically on the
            // view's midline.
            float y = height / 2f - (emptyPaint.descent() + emptyPaint.ascent()) / 2f;
            canvas.drawText(emptyText, width / 2f, y, emptyPaint);
        }
    }
}
