/*
 * Binds train search results to RecyclerView rows: each TrainInfo becomes departure and arrival
 * times, train number, a cross-day badge, stations, run time, a starting price and up to four
 * seat-availability slots. onCreateViewHolder inflates the row, and TrainViewHolder looks up its
 * text views once and blanks them; onBindItem then fills them for each item. Seat text comes from
 * one of three paths: a sale-flag string alone in the first slot, a per-seat listing dispatched by
 * list size to the bindOneSeat to bindFourSeats helpers, or a no-tickets message. Two colors
 * resolved in the constructor are shared by the price and seat formatting.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainListAdapter extends BaseListAdapter<TrainInfo, TrainListAdapter.TrainViewHolder> {
    /**
     * Resolved once in the constructor; colors the price symbol and digits and the count part of a
     * "name:N张" seat line.
     */
    private int colorAvailable;
    /**
     * Resolved once in the constructor; colors a whole "name:无票" seat line.
     */
    private int colorSoldOut;

    public TrainListAdapter(Context context, ArrayList<TrainInfo> data) {
        super(context, data, true, false);
        colorAvailable = context.getResources().getColor(R.color.orange);
        colorSoldOut = context.getResources().getColor(R.color.list_text_seat_area);
    }

    @Override
    public TrainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row pick up RecyclerView layout params
        // while leaving attachment to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_train_item, parent, false);
        return new TrainViewHolder(itemView);
    }

    @Override
    protected void onBindItem(TrainViewHolder holder, int position, TrainInfo item) {
        holder.fromTimeView.setText(item.getFromTime());
        holder.trainNoView.setText(item.getTrainNo());
        holder.toTimeView.setText(item.getToTime());

        // Both timestamps are parsed with the yyyy-MM-dd HH:mm pattern; when they fall on
        // different calendar days the +N天 badge is shown, with N taken from
        // CommonUtils.getTrainOverDays rather than from these parsed values.
        if (!DateUtils.sameDay(DateUtils.getCustomTime(item.getDepartureDate(), "yyyy-MM-dd HH:mm"),
                DateUtils.getCustomTime(item.getArriveDate(), "yyyy-MM-dd HH:mm"))) {
            holder.overDaysView.setVisibility(View.VISIBLE);
            int overDays = CommonUtils.INSTANCE.getTrainOverDays(item);
            holder.overDaysView.setText("+" + overDays + "天");
        } else {
            // Hiding the badge in the same-day case is required because a recycled holder could
            // otherwise still show the previous row's badge.
            holder.overDaysView.setVisibility(View.GONE);
        }
        holder.fromStationView.setText(item.getFromStation());
        holder.toStationView.setText(item.getToStation());
        // The run-time span arrives as a string and is parsed as an int before DateUtils formats
        // it; a non-numeric value throws NumberFormatException here.
        holder.runTimeView.setText(DateUtils.getHumanTime(Integer.parseInt(item.getRunTimeSpan())));
        double originalPrice = findMinPrice(item);
        // The text is "￥" + price + "起", with the price printed by Java double formatting, so
        // whole prices keep a trailing .0 and a row with no positive seat price shows ￥0.0起.
        // Example: 53.5 gives "￥53.5起", length 6. The color span covers indexes 0–4 (symbol and
        // digits, not 起). The symbol is drawn at half size and 起 at 0.6 size, and only the digits
        // at 1–4 are bold.
        SpannableString priceString = new SpannableString("￥" + originalPrice + "起");
        priceString.setSpan(new ForegroundColorSpan(colorAvailable), 0, priceString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new RelativeSizeSpan(0.6f), priceString.length() - 1, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new StyleSpan(Typeface.BOLD), 1, priceString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceView.setText(priceString);

        // A non-null sale-flag string replaces the per-seat listing: it goes alone into the first
        // slot, and the block after this if/else blanks and hides the other three. Its color is
        // picked from the raw saleFlag field: "4" gives orange, "0" the forecast color, and
        // anything else the cannot-buy color.
        String trainSaleFlag = CommonUtils.INSTANCE.getTrainSaleFlag(item);
        //出售标志位
        if (trainSaleFlag != null) {
            if ("4".equalsIgnoreCase(item.getSaleFlag())) {
                holder.firstSeatText.setTextColor(context.getResources().getColor(R.color.orange));
            } else if ("0".equalsIgnoreCase(item.getSaleFlag())) {
                holder.firstSeatText.setTextColor(context.getResources().getColor(R.color.train_forecast));
            } else {
                holder.firstSeatText.setTextColor(context.getResources().getColor(R.color.train_can_not_buy));
            }
            holder.firstSeatText.setText(trainSaleFlag);
        } else {
            // On the per-seat path, slots two to four are made visible first because an earlier
            // bind of this holder may have hidden them. Then the list size picks a helper that
            // fills the used slots and blanks the rest.
            if (!CommonUtils.INSTANCE.isEmptyTrainTicket(item)) {
                holder.secondSeatText.setVisibility(View.VISIBLE);
                holder.thirdSeatText.setVisibility(View.VISIBLE);
                holder.fourthSeatText.setVisibility(View.VISIBLE);
                holder.firstSeatText.setTextColor(context.getResources().getColor(R.color.train_forecast));
                List<TrainInfo.TrainSeat> seats = item.getSeats();
                if (!CommonUtils.INSTANCE.isListEmpty(seats)) {
                    switch (seats.size()) {
                        case 0:
                            clearSeatTexts(holder);
                            break;
                        case 1:
                            bindOneSeat(holder, seats);
                            break;
                        case 2:
                            bindTwoSeats(holder, seats);
                            break;
                        case 3:
                            bindThreeSeats(holder, seats);
                            break;
                        // With four or more seats, only the first four are shown and any further
                        // entries are ignored.
                        default:
                            bindFourSeats(holder, seats);
                            break;
                    }
                }
                // Returning here skips the clear-and-hide block below, which would otherwise hide
                // the slots just filled.
                return;
            } else {
                // With no tickets, the message goes in the first slot and control falls through to
                // blank and hide slots two to four.
                holder.firstSeatText.setTextColor(context.getResources().getColor(R.color.train_forecast));
                holder.firstSeatText.setText("暂无余票");
            }
        }
        // 只显示第一栏时清空并隐藏其余座位信息
        holder.secondSeatText.setText("");
        holder.thirdSeatText.setText("");
        holder.fourthSeatText.setText("");

        // GONE rather than INVISIBLE, so the hidden slots take no layout space next to the single
        // first-slot text; the per-seat path sets them VISIBLE again on a later bind.
        holder.secondSeatText.setVisibility(View.GONE);
        holder.thirdSeatText.setVisibility(View.GONE);
        holder.fourthSeatText.setVisibility(View.GONE);
    }

    /**
     * 查找所有座位中大于0的最低价
     */
    private double findMinPrice(TrainInfo trainInfo) {
        // A null item, an empty seat list and a list with no positive price all yield 0.0, so the
        // result cannot tell these cases apart.
        if (trainInfo == null) {
            return 0.0;
        }
        List<TrainInfo.TrainSeat> seats = trainInfo.getSeats();
        if (CommonUtils.INSTANCE.isListEmpty(seats)) {
            return 0.0;
        }

        // Starts at Integer.MAX_VALUE; when no seat has a positive price the method returns 0.0.
        double minPrice = Integer.MAX_VALUE;
        for (TrainInfo.TrainSeat seat : seats) {
            double firstPrice = seat.getPrice();
            double secondPrice = seat.getLowerPrice();
            // A seat's main price and lower price are both compared. Zero or negative prices
            // never count.
            if (firstPrice > 0 && firstPrice < minPrice) {
                minPrice = firstPrice;
            }
            if (secondPrice > 0 && secondPrice < minPrice) {
                minPrice = secondPrice;
            }
        }
        // Example: seats (price 0, lower 120.5) and (price 200, lower 0) give 120.5. If every
        // price and lower price is zero or negative, minPrice never moves off Integer.MAX_VALUE
        // and this check returns 0.0.
        return minPrice == Integer.MAX_VALUE ? 0.0 : minPrice;
    }

    /**
     * Fills all four slots from seats 0–3; the caller's switch sends only lists of four or more
     * here. Each seat follows the same rule as in the other bind helpers. A count that is empty,
     * contains 未开放预售 or parses to 0 shows "name:无票" wholly in colorSoldOut. A count of 99 or more
     * shows "name:有票" with no span. Any other count shows "name:N张", with N re-printed from the
     * parsed int.
     */
    private void bindFourSeats(TrainViewHolder holder, List<TrainInfo.TrainSeat> seats) {
        TrainInfo.TrainSeat seat1 = seats.get(0);
        // The empty and 未开放预售 checks run before parseInt, so those values never reach it; any
        // other non-numeric count throws NumberFormatException.
        if (!TextUtils.isEmpty(seat1.getSeatNum()) && !seat1.getSeatNum().contains("未开放预售") && Integer.parseInt(seat1.getSeatNum()) != 0) {
            // 99 is the cutoff for showing a bare 有票 instead of a count, so 98 prints "name:98张"
            // while 99 or 150 print "name:有票".
            if (Integer.parseInt(seat1.getSeatNum()) >= 99) {
                holder.firstSeatText.setText(seat1.getSeatName() + ":" + "有票");
            } else {
                SpannableString firstSeat = new SpannableString(seat1.getSeatName() + ":" + Integer.parseInt(seat1.getSeatNum()) + "张");
                // The span starts just after the colon. Example: name 二等座 (length 3) and count
                // "07" give "二等座:7张", since parsing drops the leading zero; the span runs from
                // index 4 to 6 and colors "7张" only.
                firstSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat1.getSeatName().length() + 1, firstSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.firstSeatText.setText(firstSeat);
            }
        } else {
            SpannableString firstSeat = new SpannableString(seat1.getSeatName() + ":" + "无票");
            firstSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, firstSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.firstSeatText.setText(firstSeat);
        }

        TrainInfo.TrainSeat seat2 = seats.get(1);
        if (!TextUtils.isEmpty(seat2.getSeatNum()) && !seat2.getSeatNum().contains("未开放预售") && Integer.parseInt(seat2.getSeatNum()) != 0) {
            if (Integer.parseInt(seat2.getSeatNum()) >= 99) {
                holder.secondSeatText.setText(seat2.getSeatName() + ":" + "有票");
            } else {
                SpannableString secondSeat = new SpannableString(seat2.getSeatName() + ":" + Integer.parseInt(seat2.getSeatNum()) + "张");
                secondSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat2.getSeatName().length() + 1, secondSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.secondSeatText.setText(secondSeat);
            }
        } else {
            SpannableString secondSeat = new SpannableString(seat2.getSeatName() + ":" + "无票");
            secondSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, secondSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.secondSeatText.setText(secondSeat);
        }

        TrainInfo.TrainSeat seat3 = seats.get(2);
        if (!TextUtils.isEmpty(seat3.getSeatNum()) && !seat3.getSeatNum().contains("未开放预售") && Integer.parseInt(seat3.getSeatNum()) != 0) {
            if (Integer.parseInt(seat3.getSeatNum()) >= 99) {
                holder.thirdSeatText.setText(seat3.getSeatName() + ":" + "有票");
            } else {
                SpannableString thirdSeat = new SpannableString(seat3.getSeatName() + ":" + Integer.parseInt(seat3.getSeatNum()) + "张");
                thirdSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat3.getSeatName().length() + 1, thirdSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.thirdSeatText.setText(thirdSeat);
            }
        } else {
            SpannableString thirdSeat = new SpannableString(seat3.getSeatName() + ":" + "无票");
            thirdSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, thirdSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.thirdSeatText.setText(thirdSeat);
        }

        // get(3) needs at least four seats; lists of size 0–3 go to the other switch cases, so
        // this index is always in range.
        TrainInfo.TrainSeat seat4 = seats.get(3);
        if (!TextUtils.isEmpty(seat4.getSeatNum()) && !seat4.getSeatNum().contains("未开放预售") && Integer.parseInt(seat4.getSeatNum()) != 0) {
            if (Integer.parseInt(seat4.getSeatNum()) >= 99) {
                holder.fourthSeatText.setText(seat4.getSeatName() + ":" + "有票");
            } else {
                SpannableString fourthSeat = new SpannableString(seat4.getSeatName() + ":" + Integer.parseInt(seat4.getSeatNum()) + "张");
                fourthSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat4.getSeatName().length() + 1, fourthSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.fourthSeatText.setText(fourthSeat);
            }
        } else {
            SpannableString fourthSeat = new SpannableString(seat4.getSeatName() + ":" + "无票");
            fourthSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, fourthSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.fourthSeatText.setText(fourthSeat);
        }
    }

    /**
     * Applies the bindFourSeats rule to seats 0–2. The fourth slot stays visible but is blanked,
     * so a recycled row does not keep an earlier fourth seat.
     */
    private void bindThreeSeats(TrainViewHolder holder, List<TrainInfo.TrainSeat> seats) {
        TrainInfo.TrainSeat seat1 = seats.get(0);
        if (!TextUtils.isEmpty(seat1.getSeatNum()) && !seat1.getSeatNum().contains("未开放预售") && Integer.parseInt(seat1.getSeatNum()) != 0) {
            if (Integer.parseInt(seat1.getSeatNum()) >= 99) {
                holder.firstSeatText.setText(seat1.getSeatName() + ":" + "有票");
            } else {
                SpannableString firstSeat = new SpannableString(seat1.getSeatName() + ":" + Integer.parseInt(seat1.getSeatNum()) + "张");
                firstSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat1.getSeatName().length() + 1, firstSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.firstSeatText.setText(firstSeat);
            }
        } else {
            SpannableString firstSeat = new SpannableString(seat1.getSeatName() + ":" + "无票");
            firstSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, firstSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.firstSeatText.setText(firstSeat);
        }

        TrainInfo.TrainSeat seat2 = seats.get(1);
        if (!TextUtils.isEmpty(seat2.getSeatNum()) && !seat2.getSeatNum().contains("未开放预售") && Integer.parseInt(seat2.getSeatNum()) != 0) {
            if (Integer.parseInt(seat2.getSeatNum()) >= 99) {
                holder.secondSeatText.setText(seat2.getSeatName() + ":" + "有票");
            } else {
                SpannableString secondSeat = new SpannableString(seat2.getSeatName() + ":" + Integer.parseInt(seat2.getSeatNum()) + "张");
                secondSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat2.getSeatName().length() + 1, secondSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.secondSeatText.setText(secondSeat);
            }
        } else {
            SpannableString secondSeat = new SpannableString(seat2.getSeatName() + ":" + "无票");
            secondSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, secondSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.secondSeatText.setText(secondSeat);
        }

        TrainInfo.TrainSeat seat3 = seats.get(2);
        if (!TextUtils.isEmpty(seat3.getSeatNum()) && !seat3.getSeatNum().contains("未开放预售") && Integer.parseInt(seat3.getSeatNum()) != 0) {
            if (Integer.parseInt(seat3.getSeatNum()) >= 99) {
                holder.thirdSeatText.setText(seat3.getSeatName() + ":" + "有票");
            } else {
                SpannableString thirdSeat = new SpannableString(seat3.getSeatName() + ":" + Integer.parseInt(seat3.getSeatNum()) + "张");
                thirdSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat3.getSeatName().length() + 1, thirdSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.thirdSeatText.setText(thirdSeat);
            }
        } else {
            SpannableString thirdSeat = new SpannableString(seat3.getSeatName() + ":" + "无票");
            thirdSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, thirdSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.thirdSeatText.setText(thirdSeat);
        }

        holder.fourthSeatText.setText("");
    }

    /**
     * Applies the same per-seat rule to seats 0–1. Slots three and four are blanked but left
     * visible.
     */
    private void bindTwoSeats(TrainViewHolder holder, List<TrainInfo.TrainSeat> seats) {
        TrainInfo.TrainSeat seat1 = seats.get(0);
        if (!TextUtils.isEmpty(seat1.getSeatNum()) && !seat1.getSeatNum().contains("未开放预售") && Integer.parseInt(seat1.getSeatNum()) != 0) {
            if (Integer.parseInt(seat1.getSeatNum()) >= 99) {
                holder.firstSeatText.setText(seat1.getSeatName() + ":" + "有票");
            } else {
                SpannableString firstSeat = new SpannableString(seat1.getSeatName() + ":" + Integer.parseInt(seat1.getSeatNum()) + "张");
                firstSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat1.getSeatName().length() + 1, firstSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.firstSeatText.setText(firstSeat);
            }
        } else {
            SpannableString firstSeat = new SpannableString(seat1.getSeatName() + ":" + "无票");
            firstSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, firstSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.firstSeatText.setText(firstSeat);
        }

        TrainInfo.TrainSeat seat2 = seats.get(1);
        if (!TextUtils.isEmpty(seat2.getSeatNum()) && !seat2.getSeatNum().contains("未开放预售") && Integer.parseInt(seat2.getSeatNum()) != 0) {
            if (Integer.parseInt(seat2.getSeatNum()) >= 99) {
                holder.secondSeatText.setText(seat2.getSeatName() + ":" + "有票");
            } else {
                SpannableString secondSeat = new SpannableString(seat2.getSeatName() + ":" + Integer.parseInt(seat2.getSeatNum()) + "张");
                secondSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat2.getSeatName().length() + 1, secondSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.secondSeatText.setText(secondSeat);
            }
        } else {
            SpannableString secondSeat = new SpannableString(seat2.getSeatName() + ":" + "无票");
            secondSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, secondSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.secondSeatText.setText(secondSeat);
        }

        holder.thirdSeatText.setText("");
        holder.fourthSeatText.setText("");
    }

    /**
     * Applies the same per-seat rule to seat 0 only. The other three slots are blanked and stay
     * visible from the earlier setVisibility calls.
     */
    private void bindOneSeat(TrainViewHolder holder, List<TrainInfo.TrainSeat> seats) {
        TrainInfo.TrainSeat seat1 = seats.get(0);
        if (!TextUtils.isEmpty(seat1.getSeatNum()) && !seat1.getSeatNum().contains("未开放预售") && Integer.parseInt(seat1.getSeatNum()) != 0) {
            if (Integer.parseInt(seat1.getSeatNum()) >= 99) {
                holder.firstSeatText.setText(seat1.getSeatName() + ":" + "有票");
            } else {
                SpannableString firstSeat = new SpannableString(seat1.getSeatName() + ":" + Integer.parseInt(seat1.getSeatNum()) + "张");
                firstSeat.setSpan(new ForegroundColorSpan(colorAvailable), seat1.getSeatName().length() + 1, firstSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.firstSeatText.setText(firstSeat);
            }
        } else {
            SpannableString firstSeat = new SpannableString(seat1.getSeatName() + ":" + "无票");
            firstSeat.setSpan(new ForegroundColorSpan(colorSoldOut), 0, firstSeat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.firstSeatText.setText(firstSeat);
        }

        holder.secondSeatText.setText("");
        holder.thirdSeatText.setText("");
        holder.fourthSeatText.setText("");
    }

    /**
     * Holds the row's text views, looked up once by id from layout_train_item so that each bind
     * avoids repeated findViewById calls.
     */
    public static class TrainViewHolder extends RecyclerView.ViewHolder {
        private TextView fromTimeView;
        private TextView trainNoView;
        private TextView toTimeView;

        private TextView overDaysView;

        private TextView priceView;

        private TextView fromStationView;
        private TextView runTimeView;
        private TextView toStationView;

        private TextView firstSeatText;
        private TextView secondSeatText;
        private TextView thirdSeatText;
        private TextView fourthSeatText;

        public TrainViewHolder(View itemView) {
            super(itemView);

            fromTimeView = (TextView) itemView.findViewById(R.id.tv_departure_time);
            trainNoView = (TextView) itemView.findViewById(R.id.tv_train_no);
            toTimeView = (TextView) itemView.findViewById(R.id.tv_arrive_time);

            overDaysView = (TextView) itemView.findViewById(R.id.tv_over_days);

            priceView = (TextView) itemView.findViewById(R.id.tv_price);

            fromStationView = (TextView) itemView.findViewById(R.id.tv_departure_station);
            runTimeView = (TextView) itemView.findViewById(R.id.tv_run_time);
            toStationView = (TextView) itemView.findViewById(R.id.tv_arrive_station);

            firstSeatText = (TextView) itemView.findViewById(R.id.tv_seat_num_first);
            secondSeatText = (TextView) itemView.findViewById(R.id.tv_seat_num_second);
            thirdSeatText = (TextView) itemView.findViewById(R.id.tv_seat_num_third);
            fourthSeatText = (TextView) itemView.findViewById(R.id.tv_seat_num_fourth);

            // Every view except overDaysView starts blank; overDaysView needs no reset here
            // because onBindItem sets its visibility on each bind.
            fromTimeView.setText("");
            trainNoView.setText("");
            toTimeView.setText("");

            priceView.setText("");

            fromStationView.setText("");
            runTimeView.setText("");
            toStationView.setText("");

            firstSeatText.setText("");
            secondSeatText.setText("");
            thirdSeatText.setText("");
            fourthSeatText.setText("");
        }
    }

    /**
     * Reached only for a zero-length seat list; it blanks all four slots without changing their
     * visibility.
     */
    private void clearSeatTexts(TrainViewHolder holder) {
        holder.firstSeatText.setText("");
        holder.secondSeatText.setText("");
        holder.thirdSeatText.setText("");
        holder.fourthSeatText.setText("");
    }
}
