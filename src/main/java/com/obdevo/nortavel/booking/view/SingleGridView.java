/*
 * A ListView with a white selector and background and 20-pixel padding that forwards each tap to
 * an OnItemSelectListener as the adapter's item plus its position. bindAdapter must come before
 * setItems or any tap, because both use the stored adapter. bindAdapter and
 * setOnItemSelectListener return this for chaining.
 */
package com.obdevo.nortavel.booking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdevo.nortavel.booking.adapter.ItemAdapter;

import java.util.List;

public class SingleGridView<DATA>  extends ListView implements AdapterView.OnItemClickListener {

    private ItemAdapter<DATA> adapter;

    private OnItemSelectListener<DATA> itemSelectListener;

    public SingleGridView(Context context) {
        this(context, null);
    }

    /**
     * Both this constructor and the three-argument one call initView. The one-argument form
     * reaches it through here with null attributes.
     */
    public SingleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SingleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setSelector(new ColorDrawable(Color.WHITE));
        this.setBackgroundColor(Color.WHITE);
        setSmoothScrollbarEnabled(false);
        setPadding(20, 20, 20, 20);
        setOnItemClickListener(this);
    }

    public final SingleGridView<DATA> bindAdapter(ItemAdapter<DATA> adapter) {
        this.adapter =adapter;
        setAdapter(adapter);
        return this;
    }

    public final SingleGridView<DATA> setOnItemSelectListener(OnItemSelectListener<DATA> listener) {
        this.itemSelectListener = listener;
        return this;
    }

    /**
     * Replaces the adapter's data, then marks checkedIndex as checked in the list.
     */
    public final void setItems(List<DATA> items, int checkedIndex) {
        adapter.setData(items);
        this.setItemChecked(checkedIndex, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Whenever this call returns true, the tap is dropped and no item is looked up.
        if (anetwork.channel.f.b.q()) {
           return;
        }
        DATA item = this.adapter.getItem(position);
        if (this.itemSelectListener != null) {
            this.itemSelectListener.onItemSelect(item, position);
        }
    }
}
