/*
 * Adapts Traveller entries to rows showing a formatted name and an optional action icon.
 * onBindViewHolder attaches tap handlers to the name and the icon and then runs the base class
 * binding. onBindItem picks the row background from the traveller's source, sets the icon
 * visibility and name padding from showIcon, and fills in the name. Each handler forwards a tap
 * only when RepeatedlyClickUtils.isNotFastClick returns true, and it reports the holder's adapter
 * position as read at the moment of the tap.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.ArrayList;

public class TravellerAdapter extends BaseListAdapter<Traveller, TravellerAdapter.TravellerViewHolder> {

    /**
     * Both listeners are read at bind time, so a listener assigned after rows are bound only
     * reaches rows that are bound again afterwards.
     */
    private TravellerItemClickListener itemClickListener;
    private TravellerIconClickListener iconClickListener;

    private boolean showIcon;//是否显示图标

    public TravellerAdapter(Context context, ArrayList<Traveller> items, boolean showIcon) {
        super(context, items, false, false);
        this.showIcon = showIcon;
    }

    @Override
    public void onBindViewHolder(final TravellerViewHolder holder, int position) {
        //设置每一项的点击事件
        if (itemClickListener != null) {
            // The handler sits on the name view rather than the whole row, so taps elsewhere on
            // the row are not reported.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RepeatedlyClickUtils.isNotFastClick()) {
                        // getAdapterPosition is read when the tap happens rather than capturing
                        // position, so the reported index follows any insertions or removals made
                        // after binding.
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
        }

        //设置图标的点击事件
        if (null != iconClickListener) {
            holder.iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RepeatedlyClickUtils.isNotFastClick()) {
                        iconClickListener.onIconClick(holder.getAdapterPosition());
                    }
                }
            });
        }

        // The listeners are in place before the base class binding runs for this holder.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public TravellerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_applyfor_traveller_item, parent, false);
        return new TravellerViewHolder(view);
    }

    @Override
    protected void onBindItem(final TravellerViewHolder holder, int position, Traveller item) {
        // SOURCE_SELF and SOURCE_STAFF each get their own drawable, and any other value falls back to
        // cell_back.
        int type = item.getSource();
        switch (type) {
            case Traveller.SOURCE_SELF:
                // The background is set on every bind because a holder can be reused for a
                // traveller of a different source.
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_bottom_back));
                break;
            case Traveller.SOURCE_STAFF:
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_corner_back));
                break;
            default:
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_back));
                break;
        }

        // 处理padding，如果图标隐藏，左右均有padding，否则右侧padding为0
        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding);
        if (!showIcon) {
            holder.iconImage.setVisibility(View.GONE);
            holder.nameText.setPadding(padding, 0, padding, 0);
        } else {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.nameText.setPadding(padding, 0, 0, 0);
        }

        // The name goes through CommonUtils formatting rather than being shown as stored.
        holder.nameText.setText(CommonUtils.INSTANCE.getTravellerFormatName(item.getName()));
    }

    public static class TravellerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Public so callers outside the adapter can reach the row views directly.
         */
        public TextView nameText;
        public ImageView iconImage;

        public TravellerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.traveller_item_name);
            iconImage = itemView.findViewById(R.id.traveller_select_action_icon);
        }
    }



    public void setItemClickListener(TravellerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the adapter position of the tapped name, or of the tapped icon for the interface
     * below.
     */
    public interface TravellerItemClickListener {
        void onItemClick(int position);
    }

    public interface TravellerIconClickListener {
        void onIconClick(int position);
    }
}
