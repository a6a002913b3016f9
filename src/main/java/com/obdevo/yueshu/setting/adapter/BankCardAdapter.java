/*
 * Displays a list of bank cards in a RecyclerView, followed by one extra trailing row that leads
 * to adding or changing cards. The item count, the view type and the item lookup all treat the
 * last position as that extra row. So onBindItem receives a null card there and switches view
 * visibility by view type. Clicks go back through OnBankCardClickListener: card rows report their
 * position, and the extra row calls onAddClick.
 */
package com.obdevo.yueshu.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.company.BankCard;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;

public class BankCardAdapter extends BaseListAdapter<BankCard, BankCardAdapter.BankCardViewHolder> {
    private OnBankCardClickListener listener;

    public BankCardAdapter(Context context, ArrayList<BankCard> cards, OnBankCardClickListener listener) {
        super(context, cards, true, false);
        this.listener = listener;
    }



    /**
     * Callbacks for the two kinds of row: onItemClick gets the adapter position of a card, and
     * onAddClick fires for the trailing row.
     */
    public interface OnBankCardClickListener {
        void onItemClick(int position);

        void onAddClick();

    }


    @Override
    public int getItemCount() {
        // One more than the base count, to make room for the trailing add row. With two cards this
        // returns 3: positions 0 and 1 are cards and 2 is the add row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks only the last position (the add row) and type 0 every card; onBindItem
        // branches on this value.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public BankCard getItem(int position) {
        //最后一个是添加新的银行卡的，不是银行卡
        return position == getItemCount() - 1 ? null : super.getItem(position);
    }



    public static class BankCardViewHolder extends RecyclerView.ViewHolder {
        public TextView bankName;
        public TextView cardNumber;
        public ImageView bankIcon;
        public ImageView addIcon;
        public View itemContainer;

        public BankCardViewHolder(View itemView) {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.bank_name);
            cardNumber = (TextView) itemView.findViewById(R.id.card_number);
            bankIcon = (ImageView) itemView.findViewById(R.id.bank_icon);
            addIcon = (ImageView) itemView.findViewById(R.id.add_icon);
            itemContainer = itemView.findViewById(R.id.item_container);
        }
    }

    /**
     * 卡类型加卡号后四位，例：卡类型·5454
     */
    private String formatCardLabel(final BankCard card) {
        final StringBuilder builder = new StringBuilder();
        // Type 0 selects the credit-card string resource, and any other type value selects the
        // debit-card one.
        builder.append(card.getType() == 0 ? context.getString(R.string.credit_card) : context.getString(R.string.debit_card));
        builder.append("·");
        // Keeps only the final four characters of the number, so "6222000011115454" gives "5454".
        // A null or empty number leaves the label ending in the separator.
        builder.append(TextUtils.isEmpty(card.getNumber()) ? "" : card.getNumber().substring(card.getNumber().length() - 4));
        return builder.toString();
    }

    @Override
    public BankCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bank_card, parent, false));
    }

    @Override
    protected void onBindItem(BankCardViewHolder holder, final int position, BankCard card) {
        // The card is non-null only on this branch, because getItem returns null for the add row,
        // so card fields are read here alone.
        if (getItemViewType(position) == 0) {//银行卡信息
            holder.addIcon.setVisibility(View.GONE);
            holder.bankIcon.setVisibility(View.VISIBLE);
            holder.bankName.setVisibility(View.VISIBLE);
            holder.itemContainer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(card.getBankName())) {
                holder.bankIcon.setImageDrawable(CommonUtils.INSTANCE.getBankDrawableFromName(card.getBankName(), context));
            }
            holder.bankName.setText(card.getBankName());
            holder.cardNumber.setText(formatCardLabel(card));

            holder.itemContainer.setOnClickListener(new View.OnClickListener() {//对银行卡点击
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        } else {//如何添加、修改银行卡
            // The add row reuses the card layout: it shows the add icon and puts the prompt text
            // into the card-number view.
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.bankIcon.setVisibility(View.GONE);
            holder.bankName.setVisibility(View.GONE);
            holder.itemContainer.setVisibility(View.GONE);

            holder.cardNumber.setText("如何添加、修改银行卡");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
        }


    }
}
