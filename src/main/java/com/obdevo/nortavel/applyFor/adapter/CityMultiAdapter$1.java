package com.obdevo.nortavel.applyFor.adapter;

import android.view.View;

final class CityMultiAdapter$1 implements View.OnClickListener {
    private CityMultiAdapter adapter;
    private CityViewHolder holder;

    CityMultiAdapter$1(CityMultiAdapter adapter, CityViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Uses the holder's current position so the right row is reported after earlier rows are
        // removed. The position is -1 when the holder is unbound.
        adapter.listener.onItemDelete(holder.getAdapterPosition());
    }
}
