// Stand-in for MagicIndicator's CommonNavigator (library not served): only the members this app calls; a row of title views with the indicator drawn over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final LinearLayout titleContainer;
    private final List<IPagerTitleView> titles = new ArrayList<IPagerTitleView>();
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private int selectedIndex;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The title row cannot scroll, so titles wider than the view are cut off; the library's
        // CommonNavigator puts them in a horizontal scroll view outside adjust mode and scrolls
        // the selected title into view.
        addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter newAdapter) {
        if (adapter == newAdapter) {
            return;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Title and indicator views are built here and on each data change, while the library
        // builds them when attached to a MagicIndicator; onAttachToMagicIndicator below does
        // nothing.
        rebuild();
    }

    private void rebuild() {
        titleContainer.removeAllViews();
        titles.clear();
        if (indicator instanceof View) {
            removeView((View) indicator);
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                titles.add(title);
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        selectedIndex = Math.max(0, Math.min(selectedIndex, titles.size() - 1));
        markSelected();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) {
            return;
        }
        List<PositionData> positions = new ArrayList<PositionData>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            positions.add(positionOf(titleContainer.getChildAt(i)));
        }
        indicator.onPositionDataProvide(positions);
        if (!positions.isEmpty()) {
            indicator.onPageScrolled(selectedIndex, 0f, 0);
        }
    }

    private PositionData positionOf(View view) {
        PositionData data = new PositionData();
        data.mLeft = titleContainer.getLeft() + view.getLeft();
        data.mTop = titleContainer.getTop() + view.getTop();
        data.mRight = titleContainer.getLeft() + view.getRight();
        data.mBottom = titleContainer.getTop() + view.getBottom();
        int contentWidth = data.width();
        int contentHeight = data.mBottom - data.mTop;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Paint.FontMetrics metrics = text.getPaint().getFontMetrics();
            contentWidth = Math.min(contentWidth, (int) text.getPaint().measureText(text.getText().toString()));
            contentHeight = Math.min(contentHeight, (int) (metrics.descent - metrics.ascent));
        }
        int centerX = (data.mLeft + data.mRight) / 2;
        int centerY = (data.mTop + data.mBottom) / 2;
        data.mContentLeft = centerX - contentWidth / 2;
        data.mContentRight = data.mContentLeft + contentWidth;
        data.mContentTop = centerY - contentHeight / 2;
        data.mContentBottom = data.mContentTop + contentHeight;
        return data;
    }

    private void markSelected() {
        for (int i = 0; i < titles.size(); i++) {
            if (i == selectedIndex) {
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        if (position < 0 || position >= count) {
            return;
        }
        int next = Math.min(position + 1, count - 1);
        if (next != position) {
            // leftToRight is always true and only titles position and position + 1 are told,
            // whatever way the pager moves; the library works out the scroll direction and which
            // titles are leaving or entering.
            titles.get(position).onLeave(position, count, positionOffset, true);
            titles.get(next).onEnter(next, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < titles.size()) {
            selectedIndex = position;
            markSelected();
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        rebuild();
    }
}
