package com.obdevo.nortavel.booking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.booking.adapter.ItemAdapter;
import com.obdevo.nortavel.booking.adapter.TextItemAdapter;

import java.util.List;

/**
 * Three cascading single-choice lists. A tap in the first list fills the second through
 * SecondLevelProvider, and a tap in the second fills the third through ThirdLevelProvider. A tap
 * in the third reports the first, second and third items together to OnThreeSelectListener.
 */
public class ThreeListView<FIRSTD, SECONDD, THIRDD> extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;
    private ItemAdapter<FIRSTD> firstAdapter;
    private ItemAdapter<SECONDD> secondAdapter;
    private ItemAdapter<THIRDD> thirdAdapter;
    private SecondLevelProvider<FIRSTD, SECONDD, THIRDD> secondLevelProvider;
    private ThirdLevelProvider<FIRSTD, SECONDD, THIRDD> thirdLevelProvider;
    private OnThreeSelectListener<FIRSTD, SECONDD, THIRDD> selectionListener;
    /**
     * The clicked indices track the latest tap in each list. The selected indices record which
     * first and second rows the current lower list was built from.
     */
    private int firstClickedIndex;
    private int secondClickedIndex;
    private int thirdClickedIndex;

    private int firstSelectedIndex;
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

        // Single choice mode lets setItemChecked mark one row per list.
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

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setFirstAdapter(TextItemAdapter<FIRSTD> adapter) {
        firstAdapter = adapter;
        firstListView.setAdapter(adapter);
        return this;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setSecondLevelProvider(SecondLevelProvider<FIRSTD, SECONDD, THIRDD> provider) {
        this.secondLevelProvider = provider;
        return this;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setThirdLevelProvider(ThirdLevelProvider<FIRSTD, SECONDD, THIRDD> provider) {
        this.thirdLevelProvider = provider;
        return this;
    }


    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setSelectionListener(OnThreeSelectListener<FIRSTD, SECONDD, THIRDD> listener) {
        this.selectionListener = listener;
        return this;
    }

    public final void setFirstItems(List<FIRSTD> items, int checkedIndex) {
        firstAdapter.setData(items);
    }

    public final ListView getSecondListView() {
        return secondListView;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setSecondAdapter(TextItemAdapter<SECONDD> adapter) {
        secondAdapter = adapter;
        secondListView.setAdapter(adapter);
        return this;
    }

    public final void setSecondItems(List<SECONDD> items, int checkedIndex) {
        secondAdapter.setData(items);
    }

    public final ListView getThirdListView() {
        return thirdListView;
    }

    public final ThreeListView<FIRSTD, SECONDD, THIRDD> setThirdAdapter(TextItemAdapter<THIRDD> adapter) {
        this.thirdAdapter = adapter;
        thirdListView.setAdapter(adapter);
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (anetwork.channel.f.b.q()) {
           return;
        }

        // All three adapters must be set; until then every click is ignored.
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
                List<SECONDD> items = this.secondLevelProvider.getSecondItems(source, position);
                this.secondAdapter.setData(items);
                // When anetwork.channel.f.b.c(items) returns true, firstSelectedIndex becomes -1.
                // No position then matches it, so the second list's check is cleared below.
                if (anetwork.channel.f.b.c(items)) {
                    this.firstSelectedIndex = -1;
                }
            }
            // The earlier second-level check reappears only under the first row it was chosen in.
            // For example, after picking second row 2 under first row 1, tapping first row 0
            // unchecks it, and tapping row 1 again restores it.
            this.secondListView.setItemChecked(this.secondClickedIndex, this.firstSelectedIndex == position);
        } else if (adapterView == this.secondListView) {
            this.secondClickedIndex = position;
            // Committing a second-level choice also commits the latest first-level tap as its
            // parent.
            this.firstSelectedIndex = this.firstClickedIndex;

            if (this.thirdLevelProvider != null) {
                SECONDD source = this.secondAdapter.getItem(this.secondClickedIndex);
                FIRSTD source2 = this.firstAdapter.getItem(this.firstSelectedIndex);
                List<THIRDD> items = this.thirdLevelProvider.getThirdItems(source2, source, this.secondClickedIndex);
                this.thirdAdapter.setData(items);
            }
            this.thirdListView.setItemChecked(this.thirdClickedIndex, this.secondSelectedIndex == position);
        } else if (adapterView == this.thirdListView) {
            this.thirdClickedIndex = position;
            this.secondSelectedIndex = this.secondClickedIndex;
            THIRDD item = this.thirdAdapter.getItem(this.thirdClickedIndex);
            // The first and second items are read at the committed indices, not the latest taps,
            // so the listener gets the rows the third list was built from.
            FIRSTD select = this.firstAdapter.getItem(this.firstSelectedIndex);
            SECONDD select2 = this.secondAdapter.getItem(this.secondSelectedIndex);
            if (selectionListener != null) {
                this.selectionListener.onSelect(select, select2, item);
            }
        }
    }
}
