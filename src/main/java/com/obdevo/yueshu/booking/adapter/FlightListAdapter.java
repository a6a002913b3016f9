/*
 * Draws one flight per RecyclerView row through BaseListAdapter. onBindItem reads a Flight and
 * fills a FlightViewHolder: lowest-price tag, take-off time, direct or stop markers, duration with
 * a next-day marker, a styled "￥price起" string, airports with terminals, cabin and seats left, the
 * airline logo loaded by Glide, and a " | "-separated info line. Every branch sets both the shown
 * and hidden state of its views, because recycled holders carry the previous flight's state. Price
 * and date strings are parsed from the model's string fields through DateUtils and
 * Float.parseFloat.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 重写父类关于布局文件操作的方法
 * <p/>
 * ①onCreateViewHolder(ViewGroup parent, int viewType) 中，添加布局文件
 * ②bindItem(FlightViewHolder holder, int position, Flight item) 中，关联视图：赋值
 * ③ViewHolder 中，关联布局文件控件
 */

public class FlightListAdapter extends BaseListAdapter<Flight, FlightListAdapter.FlightViewHolder> {

    public FlightListAdapter(Context context, ArrayList<Flight> itemList) {
        super(context, itemList, true, false);
        new GsonBuilder();
    }

    @Override
    public FlightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //①添加布局文件，②返回 ViewHolder 的实例
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.item_flight_list;
        View item = inflater.inflate(layoutId, parent, false);
        return new FlightViewHolder(item);
    }

    /**
     * The lowest-price tag needs both a non-empty price and the lowest flag; INVISIBLE keeps its
     * space so the row layout does not shift between rows.
     */
    @Override
    protected void onBindItem(FlightViewHolder holder, int position, Flight item) {


        //最低价
        if (!TextUtils.isEmpty(item.getPriceFare()) && item.isLowestPrice()) {
            holder.lowestPriceTag.setVisibility(View.VISIBLE);
        } else {
            holder.lowestPriceTag.setVisibility(View.INVISIBLE);
        }

        //起飞时间
        holder.takeOffTimeView.setText(DateUtils.getPlaneHour(item.getTakeOffTime()));

        //经停
        if (TextUtils.isEmpty(item.getStops()) || "0".equals(item.getStops())) {
            // An empty stops value or "0" counts as direct: only the direct icon shows and both
            // stop views are hidden.
            holder.directIcon.setVisibility(View.VISIBLE);
            holder.stopDescView.setVisibility(View.GONE);
            holder.stopIcon.setVisibility(View.GONE);
        } else {
            holder.directIcon.setVisibility(View.GONE);
            holder.stopDescView.setVisibility(View.VISIBLE);
            holder.stopIcon.setVisibility(View.VISIBLE);
            List<Flight.Stop> stops = item.getStopDesc();
            if(!CommonUtils.INSTANCE.isListEmpty(stops) && stops.size()>0){
                Flight.Stop stop = stops.get(0);
                // A stop name that is empty or the literal text "null" falls back to the bare "经停"
                // label; otherwise the first stop's name follows a middle dot, as in "经停·" plus
                // the name.
                if("null".equals(stop.getName()) || TextUtils.isEmpty(stop.getName()) || stop.getName().length()<=0){
                    holder.stopDescView.setText("经停");
                }else{
                    holder.stopDescView.setText("经停·"+stop.getName());
                }
            }else{
                holder.stopDescView.setText("经停");
            }
        }

        //历时时长
        long takeOffTime = DateUtils.getCustomTime(item.getTakeOffTime(), "yyyy-MM-dd HH:mm");
        // Both times are parsed with the "yyyy-MM-dd HH:mm" pattern so sameDay can compare them as
        // milliseconds.
        long landingTime = DateUtils.getCustomTime(item.getLandingTime(), "yyyy-MM-dd HH:mm");

        // When landing falls on a different day than take-off the next-day marker shows; otherwise
        // it is made INVISIBLE so it keeps its space.
        if (!DateUtils.sameDay(takeOffTime, landingTime)) {
            String hour = DateUtils.getTravelHour(item.getLandingTime());
            SpannableString spannableString = new SpannableString(hour);
            int index = hour.trim().length();
            int length = spannableString.toString().trim().length();
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.durationView.setText(spannableString);
            holder.nextDayView.setVisibility(View.VISIBLE);
        } else {
            holder.durationView.setText(DateUtils.getTravelHour(item.getLandingTime()));
            holder.nextDayView.setVisibility(View.INVISIBLE);
        }

        //¥价格
        SpannableString spannableString = new SpannableString("￥");
        // The currency sign is drawn at 70% size in the primary color.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, spannableString.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int redColor = context.getResources().getColor(R.color.colorPrimary);
        spannableString.setSpan(new ForegroundColorSpan(redColor), 0, spannableString.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The price is parsed as a float and truncated, so "1234.9" shows as 1234; an empty price
        // gives 0 here, but the price view is then left blank.
        int priceFare = TextUtils.isEmpty(item.getPriceFare()) ? 0 : (int) Float.parseFloat(item.getPriceFare());
        SpannableString priceString = new SpannableString(String.format("%d", priceFare));
        priceString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceString.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new ForegroundColorSpan(redColor), 0, priceString.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start = context.getResources().getColor(R.color.flightItemStart);
        SpannableString appendString = new SpannableString("起");
        appendString.setSpan(new ForegroundColorSpan(start), 0, appendString.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        appendString.setSpan(new RelativeSizeSpan(0.7f), 0, appendString.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The three parts join into one styled text: small red "￥", bold red digits, and a small
        // "起" in the item-start color.
        holder.priceView.setText(TextUtils.isEmpty(item.getPriceFare()) ? "" : TextUtils.concat(spannableString, priceString, appendString));


        //机场/航站楼
        if (!TextUtils.isEmpty(item.getTakeOffTerminal()) && !"null".equals(item.getTakeOffTerminal())) {
            // The terminal is appended to the airport name only when it is non-empty and not the
            // literal text "null".
            holder.takeOffAirportView.setText(item.getTakeOffPortname() + item.getTakeOffTerminal());
        } else {
            holder.takeOffAirportView.setText(item.getTakeOffPortname());
        }
        if (!CommonUtils.INSTANCE.isTextEmpty(item.getToTerminal()) && !"null".equals(item.getToTerminal())) {
            holder.landingAirportView.setText(item.getLandingPortName() + item.getToTerminal());
        } else {
            holder.landingAirportView.setText(item.getLandingPortName());
        }


        //舱位
        holder.cabinView.setText(item.getCabinName());
        // Seat counts containing ">9" hide the seat view; any other value shows with "张" appended,
        // so "3" becomes "3张".
        if (!item.getSeating().contains(">9")) {
            holder.seatingView.setVisibility(View.VISIBLE);
            holder.seatingView.setText(item.getSeating() + "张");
        } else {
            holder.seatingView.setVisibility(View.GONE);
        }

        //logo
        DrawableTypeRequest<String> builder = Glide.with(context)

                .load(item.getFlightImg());

        // Glide caches the logo on disk for all forms and skips its memory cache for this request.
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.skipMemoryCache(true);
        builder.into(holder.airlineLogo);

        //其他信息
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Without an airline name the info line starts with the flight number alone; otherwise the
        // name and number are joined with no space.
        String airlineName = TextUtils.isEmpty(item.getAirlineName()) ? item.getFlightNum() : item.getAirlineName() + item.getFlightNum();
        spannableStringBuilder.append(airlineName);
        spannableStringBuilder.append("  |  ");
        spannableStringBuilder.append(item.getPlaneType() + item.getPlaneSize());
        spannableStringBuilder.append("  |  ");
        // Any non-empty meal value is shown as "有餐饮", and an empty one as "无餐饮".
        spannableStringBuilder.append(TextUtils.isEmpty(item.getMeal()) ? "无餐饮" : "有餐饮");
        int infoColor = context.getResources().getColor(R.color.flightItemInfo);

        //是否共享航班
        if (TextUtils.isEmpty(item.getShareFlag()) || !"Y".contains(item.getShareFlag())) {
            // A non-empty share flag counts as shared only when it is "Y"; an unshared flight gets
            // one info-color span over the whole trimmed line.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(infoColor), 0, spannableStringBuilder.toString().trim().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // A shared flight gets a fourth " | " part reading "共享", with spans over the earlier
            // text and the last two characters.
            spannableStringBuilder.append("  |  ");
            spannableStringBuilder.append("共享");
            int length2 = spannableStringBuilder.toString().trim().length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(infoColor), 0, spannableStringBuilder.toString().trim().length() - "    ".length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int shareColor = context.getResources().getColor(R.color.flightItemInfo);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(shareColor), length2 - 2, length2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        holder.flightInfoView.setText(spannableStringBuilder);

    }

    public static class FlightViewHolder extends RecyclerView.ViewHolder {

        //①关联布局文件控件
        private TextView lowestPriceTag;
        private TextView takeOffTimeView;
        private TextView durationView;
        private TextView nextDayView;
        private ImageView directIcon;
        private ImageView stopIcon;
        private TextView stopDescView;
        private TextView priceView;
        private TextView takeOffAirportView;
        private TextView cabinView;
        private TextView seatingView;
        private ImageView airlineLogo;
        private TextView flightInfoView;
        private TextView landingAirportView;
        private View itemContainer;

        /**
         * Looks up every row view once per inflated row so binding does no lookups.
         */
        public FlightViewHolder(View itemView) {
            super(itemView);
            lowestPriceTag = (TextView) itemView.findViewById(R.id.flight_lowest_price);
            takeOffTimeView = (TextView) itemView.findViewById(R.id.flight_take_off_time);
            durationView = (TextView) itemView.findViewById(R.id.flight_duration);
            nextDayView = (TextView) itemView.findViewById(R.id.flight_next_day);
            directIcon = (ImageView) itemView.findViewById(R.id.item_direct_icon);
            stopDescView = (TextView) itemView.findViewById(R.id.item_stop_desc);
            stopIcon = (ImageView) itemView.findViewById(R.id.item_stop_icon);
            priceView = (TextView) itemView.findViewById(R.id.item_price_view);
            takeOffAirportView = (TextView) itemView.findViewById(R.id.flight_take_off_airport);
            landingAirportView = (TextView) itemView.findViewById(R.id.flight_landing_airport);
            cabinView = (TextView) itemView.findViewById(R.id.item_cabin_view);
            seatingView = (TextView) itemView.findViewById(R.id.item_seating_view);
            airlineLogo = (ImageView) itemView.findViewById(R.id.item_airline_logo);
            flightInfoView = (TextView) itemView.findViewById(R.id.item_flight_info);
            // The container is switched to a software layer once, when the holder is created, and
            // the setting stays with the recycled view.
            itemContainer = itemView.findViewById(R.id.item_flight_container);
            //使用软件层绘制
            itemContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
