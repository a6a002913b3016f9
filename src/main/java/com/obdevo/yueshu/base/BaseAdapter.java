package com.obdevo.yueshu.base;

import android.content.Context;

import java.util.List;

/**
 * Base adapter class for RecyclerView<br/>
 * <br/>
 * 基础的RecyclerView适配器类
 */
public abstract class BaseAdapter<M, VH extends BaseViewHolder> extends AbsAdapter<M, VH> {
    /**
     * Null until setItems gets a non-null list.
     */
    protected List<M> items;
    
    public BaseAdapter(Context context) {
        super(context);
    }
    
    /**
     * A method to call {@link #notifyDataSetChanged()} after assigning new dat.<br/>
     * <p/>
     * Note: whatever the parameter passed in, {@link #notifyDataSetChanged()} will be called after assigning data<br/>
     * Do NOT use this method internally in the Adapter, if you need to assign data inside of an Adapter, directly set
     * {@link #items} is even better<br/>
     * <p/>
     * 在指定数据后，调用{@link #notifyDataSetChanged()}方法<br/>
     * </p>
     * <strong>注：</strong>如果提供的参数有效，在指定数据后将会执行{@link #notifyDataSetChanged()}
     * 不要在内部使用此方法，如果需要在RecyclerView内部指定数据，请使用{@link #items}
     */
    public final void setItems(List<M> items) {
        // A null argument keeps the current list, but the adapter is still refreshed.
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        // A missing list counts as an empty one.
        if (items != null) {
            return items.size();
        }
        return 0;
    }
}
