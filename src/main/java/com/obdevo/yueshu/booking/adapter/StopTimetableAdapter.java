/*
 * Binds a train's stops into rows of four columns: station, arrival time, departure time and stay
 * time. A row's place in the list decides which columns hold data. The first row shows only
 * departure, the last row only arrival, and rows in between show all four, with "- - - -" in the
 * empty cells. When a route is given and a stop's station equals the route's from or to station,
 * the station name is drawn in the primary color. The route and the color are fixed at
 * construction.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.booking.model.TrainStop;

import java.util.ArrayList;

public class StopTimetableAdapter extends BaseListAdapter<TrainStop, StopTimetableAdapter
        .StopViewHolder> {

    /**
     * May be null, in which case no station is highlighted.
     */
    private TrainInfo route;

    /**
     * Resolved once from R.color.colorPrimary so that binding does not look it up for each row.
     */
    private int highlightColor;

    public StopTimetableAdapter(Context context, ArrayList<TrainStop> items, TrainInfo route) {
        super(context, items);
        this.route = route;
        this.highlightColor = context.getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_stop_timetable, parent, false);
        return new StopViewHolder(rootView);
    }

    @Override
    protected void onBindItem(StopViewHolder holder, int position, TrainStop item) {
        // The checks run in order, so with a single stop, position 0 is both first and last, and
        // the first-row branch wins: departure is shown, arrival is not.
        CharSequence station, arrival, departure, stay;
        SpannableStringBuilder builder;
        // 首站
        if (position == 0) {
            // A stop is highlighted when its station name equals either end of the route.
            if (route != null && (route.getFromStation().equals(item.getStation()) || route.getToStation().equals(item
                    .getStation()))) {
                // One builder serves all four cells. It is cleared after each setText and
                // refilled, and only the station text gets the color span, which covers its whole
                // length.
                builder = new SpannableStringBuilder();
                station = builder;
                builder.append(item.getStation());
                builder.setSpan(new ForegroundColorSpan(highlightColor), 0, station.length(), Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE);
                holder.stationView.setText(station);
                builder.clear();
                arrival = builder;
                builder.append("- - - -");
                holder.arrivalView.setText(arrival);
                builder.clear();
                departure = builder;
                builder.append(item.getDepartureTime());
                holder.departureView.setText(departure);
                builder.clear();
                stay = builder;
                builder.append("- - - -");
                holder.stayView.setText(stay);
            } else {
                holder.stationView.setText(item.getStation());
                holder.arrivalView.setText("- - - -");
                holder.departureView.setText(item.getDepartureTime());
                holder.stayView.setText("- - - -");
            }
        } else if (getItemCount() - 1 == position) {
            // 末站
            if (route != null && (route.getFromStation().equals(item.getStation()) || route.getToStation().equals(item
                    .getStation()))) {
                // This branch and the plain one below handle the last row, where position equals
                // getItemCount() - 1. In a list of 5 stops that is position 4. Arrival is shown,
                // and departure and stay are dashes.
                builder = new SpannableStringBuilder();
                station = builder;
                builder.append(item.getStation());
                builder.setSpan(new ForegroundColorSpan(highlightColor), 0, station.length(), Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE);
                holder.stationView.setText(station);
                builder.clear();
                arrival = builder;
                builder.append(item.getArrivalTime());
                holder.arrivalView.setText(arrival);
                builder.clear();
                departure = builder;
                builder.append("- - - -");
                holder.departureView.setText(departure);
                builder.clear();
                stay = builder;
                builder.append("- - - -");
                holder.stayView.setText(stay);
            } else {
                holder.stationView.setText(item.getStation());
                holder.arrivalView.setText(item.getArrivalTime());
                holder.departureView.setText("- - - -");
                holder.stayView.setText("- - - -");
            }
        } else {
            if (route != null && (route.getFromStation().equals(item.getStation()) || route.getToStation().equals(item
                    .getStation()))) {
                // Middle rows fill all four columns, taking the stay value from getStayTimeSpan.
                builder = new SpannableStringBuilder();
                station = builder;
                builder.append(item.getStation());
                builder.setSpan(new ForegroundColorSpan(highlightColor), 0, station.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.stationView.setText(station);
                builder.clear();
                arrival = builder;
                builder.append(item.getArrivalTime());
                holder.arrivalView.setText(arrival);
                builder.clear();
                departure = builder;
                builder.append(item.getDepartureTime());
                holder.departureView.setText(departure);
                builder.clear();
                stay = builder;
                builder.append(item.getStayTimeSpan());
                holder.stayView.setText(stay);
            } else {
                // Without a match the same values are set as plain strings, with no color.
                holder.stationView.setText(item.getStation());
                holder.arrivalView.setText(item.getArrivalTime());
                holder.departureView.setText(item.getDepartureTime());
                holder.stayView.setText(item.getStayTimeSpan());
            }
        }

    }

    /**
     * Holds the four column TextViews, looked up once from the item_stop_timetable row.
     */
    static class StopViewHolder extends RecyclerView.ViewHolder {
        public TextView stationView;
        public TextView arrivalView;
        public TextView departureView;
        public TextView stayView;

        public StopViewHolder(View itemView) {
            super(itemView);
            stationView = (TextView) itemView.findViewById(R.id.tv_station);
            arrivalView = (TextView) itemView.findViewById(R.id.tv_arrival);
            departureView = (TextView) itemView.findViewById(R.id.tv_departure);
            stayView = (TextView) itemView.findViewById(R.id.tv_stay);
        }
    }
}
