/*
 * Lists travellers, each row showing a name, a type and an ID line, plus a delete button whose
 * visibility follows showActions. setShowActions rebinds every row. A delete click calls
 * OnDeleteListener with the position the row had when it was bound. CommonUtils.INSTANCE turns the
 * type and ID-type values into display text.
 */
package com.obdevo.yueshu.booking.adapter;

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

import java.util.ArrayList;

/**
 * 出行人列表适配器
 */
public class TravellerAdapter extends BaseListAdapter<Traveller, TravellerAdapter.TravellerHolder> {

    /*删除按钮事件*/
    private OnDeleteListener deleteListener;

    /*是否显示操作按钮*/
    private boolean showActions = true;

    public TravellerAdapter(Context context, ArrayList<Traveller> items) {
        super(context, items, true, false);
    }

    @Override
    public TravellerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_traveller, parent, false);
        return new TravellerHolder(rootView);
    }

    @Override
    protected void onBindItem(TravellerHolder holder, final int position, Traveller item) {
        // Visibility is set both ways on every bind, so recycled rows follow the current flag.
        if (!showActions) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        // A click listener is attached only when actions are shown and a listener is already set.
        // A listener set later reaches a row only after that row is rebound, for example through
        // setShowActions.
        if (showActions && null != deleteListener) {
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time, not read again when the click
                    // happens.
                    deleteListener.onDelete(position);
                }
            });
        }
        // Slashes in the name become spaces, so "A/B" is shown as "A B".
        holder.nameView.setText(item.getName().replaceAll("/", " "));
        holder.typeView.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
        // The ID line is the ID type text, a space, then the ID number.
        holder.idView.setText(CommonUtils.INSTANCE.getTravellerIdType(item.getIdType()) + " " + item.getIdNumber());
    }

    /**
     * notifyDataSetChanged makes every row rebind with the new flag.
     */
    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
        notifyDataSetChanged();
    }
    //---------删除事件-----------
    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public static class TravellerHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView idView;
        public View deleteButton;

        public TravellerHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            ImageView typeImageView = (ImageView) itemView.findViewById(R.id.iv_item_traveller);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_traveller_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_item_traveller_type);
            idView = (TextView) itemView.findViewById(R.id.tv_item_traveller_id);
        }
    }
}
