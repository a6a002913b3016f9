/*
 * Shows approval requests in a list whose first row is a summary header counting them, followed by
 * one row per item. The count and item lookups shift every data position by one to make room for
 * that header. Header and item rows share one layout and holder type, so binding the header hides
 * and restyles views that item binding must restore. The holder keeps the sub text's original size
 * for that restore.
 */
package com.obdevo.yueshu.main.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表—适配器
 */
public final class ApprovalAdapter extends BaseListAdapter<Serializable, ApprovalAdapter.ItemViewHolder> {
    public ApprovalAdapter(Context context, ArrayList<Serializable> mItems) {
        super(context, mItems, true, false);
    }

    /**
     * An empty list stays at 0 rows, with no header; otherwise the header is added, so 3 items
     * give 4 rows.
     */
    @Override
    public int getItemCount() {
        //数量+1，第一条为通过批量
        int count = super.getItemCount();
        if (count == 0) {
            return 0;
        } else {
            return count + 1;
        }
    }

    @Override
    public Serializable getItem(int position) {
        // Row 0 is the header and has no data item, so it yields null; other rows map back one
        // place, e.g. row 3 returns stored item 2.
        return getItemCount() == 0 || position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.fragment_item_order, viewGroup, false));
    }

    @Override
    protected void onBindItem(ItemViewHolder viewHolder, int position, Serializable object) {
        // Header row: only the sub text stays visible, showing the item count, e.g. 4 rows give
        // "审批通过(3)".
        if (position == 0) {
            viewHolder.itemView.findViewById(R.id.tv_item_main_title).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.tv_item_main_date).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.tv_item_main_money).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.tv_item_main_type).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.iv_item_main_rejected).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.iv_item_main_type).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.iv_item_type).setVisibility(View.GONE);

            ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_sub)).setText("审批通过(" + (this.getItemCount() - 1) + ")");
            ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_sub)).setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_main_text_dark, null));
            ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_sub)).setTextSize(15);
            // Disabling the header row keeps it from acting like a normal item; item rows
            // re-enable it below.
            viewHolder.itemView.setEnabled(false);
        } else {
            // Holders are recycled, and one may come from the header, which disabled it, hid the
            // type label, title, date and type icon and resized the sub text; these are restored
            // here.
            if(viewHolder != null && viewHolder.itemView != null)
                viewHolder.itemView.setEnabled(true);
            // Money, the rejected icon and the main type icon are not made visible again here, so
            // they follow whatever the ApplyFor branch or the layout sets.
            viewHolder.itemView.findViewById(R.id.tv_item_main_type).setVisibility(View.VISIBLE);
            viewHolder.itemView.findViewById(R.id.tv_item_main_title).setVisibility(View.VISIBLE);
            viewHolder.itemView.findViewById(R.id.tv_item_main_date).setVisibility(View.VISIBLE);
            viewHolder.itemView.findViewById(R.id.iv_item_type).setVisibility(View.VISIBLE);
            ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_sub)).setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.subTextSize);
            // Rows whose item is not an ApplyFor only get the restores above and the sub text
            // colour below, keeping whatever texts the recycled holder had.
            if (object instanceof ApplyFor) {
                ((ImageView) viewHolder.itemView.findViewById(R.id.iv_item_type)).setImageResource(R.drawable.ic_order_waiting);
                ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_type)).setText("申");
                // The "申" label gets its text and a colour below, but it is hidden for every
                // ApplyFor row.
                viewHolder.itemView.findViewById(R.id.tv_item_main_type).setVisibility(View.GONE);
                ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_title)).setText(CommonUtils.INSTANCE.getApprovalStateString(this.context, ((ApplyFor) object).getApprovalState()));
                ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_date)).setText(DateUtils.getCustomDate(DateUtils.getLongTime(((ApplyFor) object).getUpdatedAt()), "yyyy-MM-dd HH:mm:ss"));
                // States 2 and -1 switch the icon to the finished one; every other state keeps the
                // waiting icon set above.
                if (((ApplyFor) object).getApprovalState() == 2 || ((ApplyFor) object).getApprovalState() == -1) {
                    ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_type)).setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.color_sunset, null));
                    ((ImageView) viewHolder.itemView.findViewById(R.id.iv_item_type)).setImageResource(R.drawable.ic_order_finished);
                } else {
                    ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_type)).setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.color_main_blue, null));
                }
                ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_sub)).setText(((ApplyFor) object).getActionType());
                // INVISIBLE keeps the money view's space in the row while showing nothing.
                viewHolder.itemView.findViewById(R.id.tv_item_main_money).setVisibility(View.INVISIBLE);
            }
            ((TextView) viewHolder.itemView.findViewById(R.id.tv_item_main_sub)).setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.color_00cfff, null));
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Pixel size of the sub text as inflated. It is read before any header binding runs, so
         * item rows can restore it with COMPLEX_UNIT_PX after the header's 15-unit size.
         */
        final float subTextSize;

        public ItemViewHolder(View view) {
            super(view);
            subTextSize = ((TextView) view.findViewById(R.id.tv_item_main_sub)).getTextSize();
        }
    }
}
