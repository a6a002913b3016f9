/*
 * Binds a list of MenuItem2 entries to grid cells. Each cell is one TextView showing the item's
 * title with its icon drawn above the text. BaseListAdapter owns the item list and click dispatch,
 * and this class only inflates item_menu and fills the label.
 */
package com.obdevo.yueshu.home.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * Description:功能菜单列表适配器
 */
public class MenuAdapter extends BaseListAdapter<MenuItem2, MenuAdapter.MenuViewHolder> {

    public MenuAdapter(Context context, ArrayList<MenuItem2> items) {
        super(context, items, true, false);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    protected void onBindItem(MenuViewHolder holder, int position, MenuItem2 item) {
        holder.label.setText(item.getTitle());

        // Zero in the left, right and bottom slots means no drawable there, so only the top slot
        // gets the icon, at its intrinsic size.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
    }


    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public MenuViewHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
