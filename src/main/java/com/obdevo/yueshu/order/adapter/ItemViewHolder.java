/*
 * Row holder for list_simple_item. It looks up the title text and the check icon once, when the
 * holder is created.
 */
package com.obdevo.yueshu.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView selectedIcon;

    public ItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        selectedIcon = (ImageView) itemView.findViewById(R.id.iv_check);
    }
}
