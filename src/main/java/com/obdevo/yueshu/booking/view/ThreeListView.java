/*
 * Tracks two indices per level: a clicked index for the row last tapped, and a selected index that
 * is committed only when a tap reaches the next level. A second-list tap commits the first list's
 * choice, and a third-list tap commits the second list's choice. When a parent row is tapped
 * again, the child list shows its check only if that parent is the committed one. Leaving a branch
 * and coming back therefore restores the earlier choice. All three adapters must be set before any
 * tap is handled.
 */
package com.obdevo.yueshu.booking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.adapter.FilterListAdapter;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.List;

/**
 * Three cascading single-choice lists. A tap in the first list fills the second through
 * OnFirstItemClickListener, and a tap in the second fills the third through
 * OnSecondItemClickListener. A tap in the third reports the first, second and third items together
 * to OnThirdItemClickListener.
 */
public class ThreeListView<FIRSTD, SECONDD, THIRDD> extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;
    private FilterListAdapter<FIRSTD> firstAdapter;
    private FilterListAdapter<SECONDD> secondAdapter;
    private FilterListAdapter<THIRDD> thirdAdapter;
    private OnFirstItemClickListener<FIRSTD, SECONDD, THIRDD> secondLevelProvider;
    private OnSecondItemClickListener<FIRSTD, SECONDD, THIRDD> thirdLevelProvider;
    private OnThirdItemClickListener<FIRSTD, SECONDD, THIRDD> selectionListener;
    /**
     * The last tapped row in each list, updated on every tap.
     */
    private int firstClickedIndex;
    private int secondClickedIndex;
    private int thirdClickedIndex;

    /**
     * The committed first-level row, copied from firstClickedIndex on a second-list tap.
     */
    private int firstSelectedIndex;
    /**
     * The committed second-level row, copied from secondClickedIndex on a third-list tap.
     */
    private int secondSelectedIndex;


    public ThreeListView(Context context) {
        this(context, null);
    }

    public ThreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ThreeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.layout_three_list, this);
        firstListView = this.findViewById(R.id.lv_first);
        secondListView = this.findViewById(R.id.lv_second);
        thirdListView = this.findViewById(R.id.lv_third);

        // Single choice keeps at most one checked row per list, so checking a row clears any other
        // check in that list.
        firstListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        secondListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        thirdListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        firstListView.setOnItemClickListener(this);
        secondListView.setOnItemClickListener(this);
        thirdListView.setOnItemClickListener(this);
    }


    public final ListView getFirstListView() {
        return firstListView;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setFirstAdapter(FilterListAdapter<FIRSTD> adapter) {
        firstAdapter = adapter;
        firstListView.setAdapter(adapter);
        return this;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setOnFirstItemClickListener(OnFirstItemClickListener<FIRSTD, SECONDD, THIRDD> provider) {
        this.secondLevelProvider = provider;
        return this;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setOnSecondItemClickListener(OnSecondItemClickListener<FIRSTD, SECONDD, THIRDD> provider) {
        this.thirdLevelProvider = provider;
        return this;
    }


    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setOnThirdItemClickListener(OnThirdItemClickListener<FIRSTD, SECONDD, THIRDD> listener) {
        this.selectionListener = listener;
        return this;
    }

    public final void setFirstList(List<FIRSTD> items, int checkedIndex) {
        firstAdapter.setItems(items);
    }

    public final ListView getSecondListView() {
        return secondListView;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setSecondAdapter(FilterListAdapter<SECONDD> adapter) {
        secondAdapter = adapter;
        secondListView.setAdapter(adapter);
        return this;
    }

    public final void setSecondList(List<SECONDD> items, int checkedIndex) {
        secondAdapter.setItems(items);
    }

    public final ListView getThirdListView() {
        return thirdListView;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setThirdAdapter(FilterListAdapter<THIRDD> adapter) {
        this.thirdAdapter = adapter;
        thirdListView.setAdapter(adapter);
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps that RepeatedlyClickUtils flags as too fast are dropped before any index changes.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
           return;
        }

        // Until all three adapters are set, taps in every list are ignored, including first-list
        // taps that would only fill the second list.
        if (this.firstAdapter == null || this.secondAdapter == null) {
           return;
        }
        if (this.thirdAdapter == null) {
           return;
        }

        if (adapterView == this.firstListView) {
            this.firstClickedIndex = position;

            if (this.secondLevelProvider != null) {
                FIRSTD source = this.firstAdapter.getItem(position);
                List<SECONDD> items = this.secondLevelProvider.onFirstItemClick(source, position);
                this.secondAdapter.setItems(items);
                // When CommonUtils.isListEmpty(items) returns true, firstSelectedIndex becomes -1.
                // No position then matches it, so the second list's check is cleared below.
                if (CommonUtils.INSTANCE.isListEmpty(items)) {
                    this.firstSelectedIndex = -1;
                }
            }
            // Example: tap first row 2 and then second row 1, which sets firstSelectedIndex to 2
            // and secondClickedIndex to 1. Tapping first row 0 then unchecks row 1 of the second
            // list. Tapping first row 2 again checks row 1, which restores the choice.
            this.secondListView.setItemChecked(this.secondClickedIndex, this.firstSelectedIndex == position);
        } else if (adapterView == this.secondListView) {
            this.secondClickedIndex = position;
            // A second-list tap commits the first-level choice, so the first item passed to the
            // provider is the one last tapped.
            this.firstSelectedIndex = this.firstClickedIndex;

            if (this.thirdLevelProvider != null) {
                SECONDD secondItem = this.secondAdapter.getItem(this.secondClickedIndex);
                FIRSTD firstItem = this.firstAdapter.getItem(this.firstSelectedIndex);
                List<THIRDD> items = this.thirdLevelProvider.onSecondItemClick(firstItem, secondItem, this.secondClickedIndex);
                this.thirdAdapter.setItems(items);
            }
            // The same rule applies one level down: the third list shows its check again only when
            // this second row is the committed one.
            this.thirdListView.setItemChecked(this.thirdClickedIndex, this.secondSelectedIndex == position);
        } else if (adapterView == this.thirdListView) {
            this.thirdClickedIndex = position;
            // A third-list tap commits the second-level choice. The report uses the committed
            // first and second indices together with the tapped third row.
            this.secondSelectedIndex = this.secondClickedIndex;
            THIRDD item = this.thirdAdapter.getItem(this.thirdClickedIndex);
            FIRSTD firstItem = this.firstAdapter.getItem(this.firstSelectedIndex);
            SECONDD secondItem = this.secondAdapter.getItem(this.secondSelectedIndex);
            if (selectionListener != null) {
                this.selectionListener.onThirdItemClick(firstItem, secondItem, item);
            }
        }
    }

    /**
     * Called on each first-list tap when it is set; its result replaces the second list's items.
     */
    public interface OnFirstItemClickListener<FIRSTD, SECONDD, THIRDD> {
        List<SECONDD> onFirstItemClick(FIRSTD item, int position);
    }

    /**
     * Called on each second-list tap with the committed first item; its result replaces the third
     * list's items.
     */
    public interface OnSecondItemClickListener<FIRSTD, SECONDD, THIRDD> {
        List<THIRDD> onSecondItemClick(FIRSTD first, SECONDD item, int position);
    }

    /**
     * Called on each third-list tap with the committed first and second items and the tapped third
     * item.
     */
    public interface OnThirdItemClickListener<FIRSTD, SECONDD, THIRDD> {
        void onThirdItemClick(FIRSTD first, SECONDD second, THIRDD item);
    }
}
