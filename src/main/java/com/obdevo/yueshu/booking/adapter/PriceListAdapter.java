/*
 * A ListView adapter listing the cabin fares of one flight, cheapest first. The constructor and
 * setItems sort the given list in place by the total of final price plus service amount, then flag
 * every entry whose total equals the first one as lowest. getCount shows at most five rows until
 * setShowAll(true), and getView binds a row through a PriceViewHolder kept in the view's tag. The
 * refund button of each row reports its position to the OnItemClickListener.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PriceListAdapter extends BaseAdapter {
    private List<FlightCabin> items;
    private Context context;
    /**
     * False by default, which caps the visible rows at five.
     */
    private boolean showAll;
    private OnItemClickListener itemClickListener;

    public PriceListAdapter(Context context, List<FlightCabin> items) {
        this.context = context;
        //排序、标记最低价
        sortAndMarkLowest(items);
        // Keeps the caller's list object, so sorting, later clear calls and outside edits all act
        // on the same list.
        this.items = items;
    }

    /**
     * Empty or null lists are left as they are; otherwise the sort and lowest marking run on the
     * list itself.
     */
    private void sortAndMarkLowest(List<FlightCabin> items) {

        if (CommonUtils.INSTANCE.isListEmpty(items)) {
            return;
        } else {
            // Collections.sort is stable, so fares with equal totals keep their incoming order.
            Collections.sort(items, new Comparator<FlightCabin>() {
                @Override
                public int compare(FlightCabin lhs, FlightCabin rhs) {
                    // A fare's total is final price plus service amount, each empty string counted
                    // as 0, so "500" and "30" give 530; a non-numeric string throws
                    // NumberFormatException.
                    float lPrice = (TextUtils.isEmpty(lhs.getFinallyPrice()) ? 0.0f : Float.parseFloat(lhs.getFinallyPrice())) + (TextUtils.isEmpty(lhs.getServiceAmount()) ? 0.0f : Float.parseFloat(lhs.getServiceAmount()));
                    float rPrice = (TextUtils.isEmpty(rhs.getFinallyPrice()) ? 0.0f : Float.parseFloat(rhs.getFinallyPrice())) + (TextUtils.isEmpty(rhs.getServiceAmount()) ? 0.0f : Float.parseFloat(rhs.getServiceAmount()));
                    if (lPrice == rPrice) {
                        return 0;
                    } else {
                        if (lPrice < rPrice) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
            });
            // After the ascending sort, index 0 holds the lowest total.
            FlightCabin lowest = items.get(0);
            float lowestPrice = (TextUtils.isEmpty(lowest.getFinallyPrice()) ? 0.0f : Float.parseFloat(lowest.getFinallyPrice())) + (TextUtils.isEmpty(lowest.getServiceAmount()) ? 0.0f : Float.parseFloat(lowest.getServiceAmount()));
            // Every fare whose total equals that lowest value is flagged, so ties such as two 530
            // fares both show the lowest marks; the flag is only ever set here, never cleared.
            for (FlightCabin item : items) {
                float price = (TextUtils.isEmpty(item.getFinallyPrice()) ? 0.0f : Float.parseFloat(item.getFinallyPrice())) + (TextUtils.isEmpty(item.getServiceAmount()) ? 0.0f : Float.parseFloat(item.getServiceAmount()));
                if (lowestPrice == price) {
                    item.setLowest(true);
                }
            }
        }
    }

    /**
     * Empties the shared list in place rather than replacing it, then asks the ListView to redraw.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public List<FlightCabin> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        if (CommonUtils.INSTANCE.isListEmpty(items)) {
            return 0;
        } else {
            int count = items.size();
            // With seven fares and showAll false this returns 5, so positions 5 and 6 are not
            // drawn.
            if (!showAll && count > 5) {
                return 5;
            } else {
                return count;
            }
        }
    }

    @Override
    public FlightCabin getItem(int position) {
        return items.get(position);
    }

    /**
     * Sorts and marks the new list before storing it, so rows always appear in price order.
     */
    public void setItems(List<FlightCabin> items) {
        //排序、标记最低价
        sortAndMarkLowest(items);
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when the list changes.
        return position;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PriceViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its holder rides in the
        // view's tag and is read back on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_flight_price, parent, false);
            holder = new PriceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PriceViewHolder) convertView.getTag();
        }

        final FlightCabin item = items.get(position);

        //最低价图标
        if (item.isLowest()) {
            holder.lowestIcon.setVisibility(View.VISIBLE);
            holder.lowestBadge.setVisibility(View.VISIBLE);
        } else {
            holder.lowestIcon.setVisibility(View.INVISIBLE);
            holder.lowestBadge.setVisibility(View.GONE);
        }

        // The main price is "￥" plus the truncated final price, so "1234.9" shows as "￥1234"; the
        // sign is half size, the whole text is in the primary color and the digits are bold.
        SpannableStringBuilder ssb = new SpannableStringBuilder("￥");
        ssb.append(String.format("%d", (int) (TextUtils.isEmpty(item.getFinallyPrice()) ? 0.0f : Float.parseFloat(item.getFinallyPrice()))));
        ssb.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int priceColor = context.getResources().getColor(R.color.colorPrimary);
        ssb.setSpan(new ForegroundColorSpan(priceColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A non-empty service amount that is not zero adds a half-size "+" to the price. It
        // also shows a second line with two decimals, so "30" becomes "￥30.00".
        if (!TextUtils.isEmpty(item.getServiceAmount()) && Double.parseDouble(item.getServiceAmount()) != 0) {
            ssb.append("+");
            ssb.setSpan(new RelativeSizeSpan(0.5f), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceView.setText(ssb);
            holder.subPriceView.setVisibility(View.VISIBLE);
            holder.subPriceView.setText("￥" + String.format("%.2f", Double.parseDouble(item.getServiceAmount())));
        } else {
            holder.subPriceView.setVisibility(View.GONE);
            holder.priceView.setText(ssb);
        }

        //供应商
        holder.supplierView.setText(item.getSupplierName());

        //等级/折扣
        int discount = TextUtils.isEmpty(item.getDiscount()) ? 0 : Integer.parseInt(item.getDiscount());
        // Discount is a percentage: 100 reads "全价", 85 becomes 85 / 10.0 = 8.5 and reads "8.5折",
        // and 150 reads "1.5倍"; an empty value is 0 and reads "0.0折".
        if (100 == discount) {
            holder.discountView.setText(item.getCabinGrade() + "全价");
        } else if (100 > discount) {
            holder.discountView.setText(item.getCabinGrade() + discount / 10.0 + "折");
        } else {
            holder.discountView.setText(item.getCabinGrade() + Double.parseDouble(item.getDiscount()) / 100 + "倍");
        }

        // The seat count is hidden only when it is non-empty and contains ">9"; any other value
        // shows with "张" appended.
        if (!TextUtils.isEmpty(item.getSeating()) && item.getSeating().contains(">9")) {
            holder.seatingView.setVisibility(View.GONE);
        } else {
            holder.seatingView.setText(item.getSeating() + "张");
            holder.seatingView.setVisibility(View.VISIBLE);
        }

        //特殊标识
        if (!TextUtils.isEmpty(item.getSpecialFlag())) {
            holder.specialFlagView.setVisibility(View.VISIBLE);
            holder.specialFlagView.setText(item.getSpecialFlag());
        } else {
            holder.specialFlagView.setVisibility(View.GONE);
        }

        //设置按钮文字
        holder.refundButton.setText("退改详情 >");
        // The click handler is attached only when a listener is already set when the row is drawn,
        // and it passes the row position.
        if (itemClickListener != null) {
            holder.refundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Plain holder stored with setTag on each row so getView finds its views once per inflation
     * instead of on every call.
     */
    public static class PriceViewHolder {

        private ImageView lowestIcon;
        private ImageView lowestBadge;
        private TextView priceView;
        private TextView subPriceView;
        private TextView supplierView;

        private TextView discountView;
        private TextView seatingView;
        private TextView refundButton;
        private TextView specialFlagView;

        public PriceViewHolder(View convertView) {
            lowestIcon = (ImageView) convertView.findViewById(R.id.price_lowest_icon);
            priceView = (TextView) convertView.findViewById(R.id.price_view);
            subPriceView = (TextView) convertView.findViewById(R.id.price_sub_view);
            lowestBadge = (ImageView) convertView.findViewById(R.id.price_lowest_badge);
            supplierView = (TextView) convertView.findViewById(R.id.flight_supplier);
            TextView cabinView = (TextView) convertView.findViewById(R.id.cabin_name);
            discountView = (TextView) convertView.findViewById(R.id.cabin_discount);
            seatingView = (TextView) convertView.findViewById(R.id.cabin_seating);
            refundButton = (TextView) convertView.findViewById(R.id.refund_button);
            specialFlagView = (TextView) convertView.findViewById(R.id.special_flag);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
