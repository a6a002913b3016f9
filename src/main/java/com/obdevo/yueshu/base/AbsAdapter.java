/*
 * Generic RecyclerView adapter base that hands holder creation and binding to two abstract hooks
 * typed to the subclass's holder VH. The base reports zero items, so a subclass overrides
 * getItemCount for any rows to appear.
 */
package com.obdevo.yueshu.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class AbsAdapter<M, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

	protected Context mContext;


	public AbsAdapter(Context context) {
		this.mContext = context;
	}

	protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void bindCustomViewHolder(VH holder, int position);


	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// The unchecked cast holds as long as every holder comes from createItemViewHolder, which
		// returns VH.
		bindCustomViewHolder((VH) holder, position);
	}

	@Override
	public int getItemCount() {
		return 0;
	}
}
