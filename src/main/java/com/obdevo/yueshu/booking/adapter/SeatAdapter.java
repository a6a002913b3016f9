/*
 * Fills a ListView with the seat classes of a train, one row each with the seat name, stock text,
 * price and a book button. Rows reuse their views through a SeatViewHolder kept in the view's tag.
 * The stock text and the enabled state of the button are set from the seat count string on every
 * bind. The price is shown with a "￥" sign drawn at half size.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.List;

/**
 * 座位adapter
 */

public class SeatAdapter extends BaseAdapter {

    private Context context;
    private List<TrainInfo.TrainSeat> seats;
    private int soldOutColor;
    private int availableColor;

    public SeatAdapter(Context context, List<TrainInfo.TrainSeat> seats) {
        this.context = context;
        this.seats = seats;

        // Both colors are read once here; setSeats keeps them.
        soldOutColor = context.getResources().getColor(R.color.red_F2553B);
        availableColor = context.getResources().getColor(R.color.round_blue);

    }

    @Override
    public int getCount() {
        return CommonUtils.INSTANCE.isListEmpty(seats) ? 0 : seats.size();
    }

    @Override
    public TrainInfo.TrainSeat getItem(int i) {

        if (!CommonUtils.INSTANCE.isListEmpty(seats))
            return seats.get(i);

        // Returns null when the helper reports the list as empty.
        return null;
    }

    public void setSeats(List<TrainInfo.TrainSeat> seats) {
        this.seats = seats;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SeatViewHolder viewHolder;

        // Views are looked up once per inflated row; later binds fetch them from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_train_seat, parent, false);
            viewHolder = new SeatViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SeatViewHolder) convertView.getTag();
        }

        TrainInfo.TrainSeat seat = seats.get(position);

        //座位名字
        viewHolder.nameView.setText(seat.getSeatName());

        //判断是否有票
        if (!TextUtils.isEmpty(seat.getSeatNum()) && !seat.getSeatNum().contains("未开放预售") && Integer.parseInt(seat.getSeatNum()) != 0) {
            // For example, "150" shows "有票", "5" shows "仅剩5张" in blue, and "0" shows "无票" in red.
            if (Integer.parseInt(seat.getSeatNum()) >= 99) {//大于等于99,显示有票
                viewHolder.stockView.setText("有票");
            } else {
                //如果有票显示多少张票
                SpannableString spannableString = new SpannableString("仅剩" + Integer.parseInt(seat.getSeatNum()) + "张");
                spannableString.setSpan(new ForegroundColorSpan(availableColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.stockView.setText(spannableString);
            }
            // The enabled state is set in both branches, so a recycled row never carries over the
            // previous seat's state.
            viewHolder.bookView.setEnabled(true);
        } else {
            SpannableString spannableString = new SpannableString("无票");
            spannableString.setSpan(new ForegroundColorSpan(soldOutColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.stockView.setText(spannableString);
            viewHolder.bookView.setEnabled(false);
        }

        SpannableString spannableString = new SpannableString("￥" + seat.getPrice());
        // The span covers only index 0, the "￥" sign, so "￥120" shows a half-size sign followed by
        // a full-size 120.
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.priceView.setText(spannableString);

        return convertView;
    }

    /**
     * viewHolder
     */
    public static class SeatViewHolder {
        //座位名
        public TextView nameView;
        //座位库存
        public TextView stockView;
        //座位价格
        public TextView priceView;
        //预订
        public TextView bookView;

        public SeatViewHolder(View itemView) {

            nameView = (TextView) itemView.findViewById(R.id.seat_name);
            stockView = (TextView) itemView.findViewById(R.id.seat_stock);
            priceView = (TextView) itemView.findViewById(R.id.seat_price);
            bookView = (TextView) itemView.findViewById(R.id.book_btn);

            // The texts are cleared only when the holder is created; every bind sets all three
            // again.
            nameView.setText("");
            stockView.setText("");
            priceView.setText("");
        }
    }
}
