/*
 * Generic RecyclerView adapter base that hands the framework's create and bind callbacks to the
 * typed abstract createItemViewHolder and bindItemViewHolder, so subclasses work with VH directly.
 * getItemCount returns 0 here; BaseAdapter overrides it with the size of its items list.
 */
package com.obdevo.nortavel.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Abstract adapter class for RecyclerView<br/>
 * <br/>
 * 抽象的RecyclerView适配器类
 */
public abstract class AbsAdapter<M, VH extends BaseViewHolder> extends RecyclerView.Adapter {
    
    public AbsAdapter(Context context) {
        super();
    }
    
    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);
    
    protected abstract void bindItemViewHolder(VH holder, int position);
    
    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
