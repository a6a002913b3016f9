/*
 * Binds a list of LocationInfo hotels into RecyclerView rows. Each row shows a rounded photo, a
 * name line in two styles with a star or category label, a review score, the district and business
 * zones, and the lowest price. Rows are appended with addHotels or dropped with clearHotels, and
 * each call notifies RecyclerView. Row clicks pass a fast-click check and then go to the
 * registered OnHotelClickListener with the hotel and its position.
 */
package com.obdevo.yueshu.booking.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.model.LocationInfo;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.CYTextView;
import com.obdevo.yueshu.view.GlideRoundTransform;

import java.util.ArrayList;

public class HotelListAdapter extends RecyclerView.Adapter<HotelListAdapter.HotelViewHolder> {
    private Context context;
    private ArrayList<LocationInfo> hotels;
    public interface OnHotelClickListener {
        void onHotelClick(LocationInfo hotel, int position);
    }

    public OnHotelClickListener hotelClickListener;

    public HotelListAdapter(Context context, ArrayList<LocationInfo> hotels) {
        this.context = context;
        this.hotels = hotels;
    }

    /**
     * Maps "1" through "5" to star-level labels and "0" to the economy label, each with two
     * leading spaces. Any other value gives an empty string, and null throws NullPointerException,
     * as any String switch does.
     */
    public static String getStarLevelText(String starLevel) {
        switch (starLevel) {
            case "1" :
                return "  一星级";
            case "2" :
                return "  二星级";
            case "3" :
                return "  三星级";
            case "4" :
                return "  四星级";
            case "5" :
                return "  五星级";
            case "0" :
                return "  经济型";
        }

        return "";
    }

    @SuppressLint("LongLogTag")
    public void clearHotels() {
        if (hotels != null) {
            this.hotels.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 10 dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onBindViewHolder(HotelViewHolder holder, int position) {
        if (hotels != null) {
            LocationInfo hotel = hotels.get(position);
            // Each bind creates a new transform with 10 dp corners, and the image is loaded as a
            // bitmap that skips Glide's memory cache.
            GlideRoundTransform transform = new GlideRoundTransform(
                    this.context,
                    dpToPx(this.context, 10)
            );
            transform.setExceptCorner(false, false, false, false);
            com.bumptech.glide.BitmapRequestBuilder glide = com.bumptech.glide.Glide.with(this.context)
                    .load(hotel.getBigPicture())
                    .asBitmap();
            glide.skipMemoryCache(true);
            glide.transform(transform);
            glide.into(holder.pictureView);
            SpannableString name=null;
            if(!TextUtils.isEmpty(hotel.getStars())){
                // A star value of "0" falls back to the category. For example, stars "4" gives the
                // hotel name, then two spaces, then "  四星级".
                String news = !hotel.getStars().equals("0") ? hotel.getStars() : hotel.getCategory();
                String starLevelText = getStarLevelText(news);
                name = new SpannableString(hotel.getHotelName() + "  " + starLevelText);
            }else {
                // Without a star value the text still ends in two spaces, so the suffix spans
                // below still cover a range.
                name = new SpannableString(hotel.getHotelName() + "  ");
            }


            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            TextAppearanceSpan smallerSpan = new TextAppearanceSpan(this.context, android.R.style.TextAppearance_Material);
            // The spans split the text at the hotel name's length. The name is bold, black and 1.1
            // times size, and the suffix gets the Material text appearance, gray color and 0.8
            // times size.
            name.setSpan(boldSpan, 0, hotel.getHotelName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            name.setSpan(smallerSpan, hotel.getHotelName().length(), name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            name.setSpan(new RelativeSizeSpan(1.1f), 0, hotel.getHotelName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            name.setSpan(new RelativeSizeSpan(0.8f), hotel.getHotelName().length(), name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, hotel.getHotelName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            name.setSpan(new ForegroundColorSpan(Color.BLACK), 0, hotel.getHotelName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            name.setSpan(new ForegroundColorSpan(Color.GRAY), hotel.getHotelName().length(), name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(name);

            // A score of "0.00%" counts as no reviews, the same as a null score.
            if (hotel.getScore() != null && !hotel.getScore().equals("0.00%")) {
                holder.scoreView.setText(hotel.getScore() + "好评");
            } else {
                holder.scoreView.setText("暂无评价");
            }

            // 复用的 holder 可能之前被隐藏
            holder.zoneView.setVisibility(View.VISIBLE);
            // Shows "district / business" when both exist, either one alone when only one exists,
            // and hides the zone line when neither does.
            if (hotel.getDistrictZoneName() != null && hotel.getBusinessZoneName() != null) {
                holder.zoneView.setText(hotel.getDistrictZoneName() + " / " + hotel.getBusinessZoneName());
            } else if (hotel.getDistrictZoneName() != null) {
                holder.zoneView.setText(hotel.getDistrictZoneName());
            } else if(hotel.getBusinessZoneName() != null) {
                holder.zoneView.setText(hotel.getBusinessZoneName());
            } else {
                holder.zoneView.setVisibility(View.GONE);
            }
            // The price keeps a trailing space and is drawn with fake bold.
            holder.priceView.setText("￥"+hotel.getLowestPrice()+" ");
            holder.priceView.getPaint().setFakeBoldText(true);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are filtered out before they reach the listener.
                    if(RepeatedlyClickUtils.isNotFastClick()) {
                        // Reads the hotel again at the position captured when the row was bound.
                        LocationInfo hotel = hotels.get(position);
                        if (hotelClickListener != null) {
                            hotelClickListener.onHotelClick(hotel, position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public HotelViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        View itemView = mInflater.inflate(R.layout.item_hotel_list, parent, false);
        return new HotelViewHolder(itemView);
    }

    @SuppressLint("LongLogTag")
    public void addHotels(ArrayList<LocationInfo> items) {
        // A null list is created here, so addHotels also works on an adapter built without data.
        if (this.hotels == null) {
            this.hotels = new ArrayList<>();
        }
        // The insert starts at the old size; for example, 20 rows plus 10 new ones notifies an
        // insert of 10 at index 20.
        int length = hotels.size();
        hotels.addAll(items);
        notifyItemRangeInserted(length, items.size());
    }

    @Override
    public int getItemCount() {
        return hotels == null ? 0 : hotels.size();
    }

    public void setOnHotelClickListener(OnHotelClickListener listener) {
        this.hotelClickListener = listener;
    }

    public class HotelViewHolder extends RecyclerView.ViewHolder {
        CYTextView nameView;
        TextView priceView;
        TextView scoreView;
        TextView zoneView;
        ImageView pictureView;
        RelativeLayout container;

        public HotelViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            nameView = (CYTextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            TextView addressView = (TextView) itemView.findViewById(R.id.tv_address);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_image);
            TextView distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            zoneView = (TextView) itemView.findViewById(R.id.tv_zone);
        }
    }
}
