/*
 * ViewHolder that caches child views by id in a SparseArray, so each found view is looked up with
 * findViewById only once. The second constructor inflates a layout against the parent without
 * attaching it.
 */
package com.obdevo.yueshu.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewArray;

    public BaseViewHolder(View itemView) {
        super(itemView);
        viewArray = new SparseArray<View>();
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    // looks up child views once and caches them by id
    public <T extends View> T getView(@IdRes int viewId) {
        View view = viewArray.get(viewId);
        // A null result is stored as well, and get returns it again as null, so the lookup repeats
        // for ids that are missing.
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewArray.put(viewId, view);
        }

        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller.
        return (T) view;
    }


}
