/*
 * Pager adapter that shows banner items as an endlessly scrolling row of pages. setItems swaps the
 * list and refreshes the pager, and getCount reports a huge count so instantiateItem wraps
 * positions onto the list. Each page renders as text, image or red order text by the item's type
 * and forwards taps to the click listener.
 */
package com.obdevo.nortavel.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.i;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.model.BannerItem;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Stored as given by setItems and may be null, which getItemCount treats as empty.
     */
    private ArrayList<BannerItem> items;
    OnBannerClickListener listener;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public final void setItems(ArrayList<BannerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    // Endless paging; positions wrap around the item list
    @Override
    public int getCount() {
        return getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position onto the list, e.g. position 7 with 3 items shows item 1; with
        // a null or empty list getCount is 0, so the pager asks for no pages.
        position = position % getItemCount();
        final BannerItem item = items.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setVisibility(View.GONE);
        // The listener is read at tap time, so one set after the page is built still applies; taps
        // with no listener are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(item);
                }
            }
        });
        // Both views start hidden, so an item whose type is not text, image or order shows an
        // empty but still clickable page.
        String type = item.getType();
        if ("text".equals(type)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getContent());
        } else if ("image".equals(type)) {
            // The default avatar is used only when both image and url are empty; if only the image
            // is empty, the empty image string is still used.
            image.setVisibility(View.VISIBLE);
            (TextUtils.isEmpty(item.getImage())
                    && TextUtils.isEmpty(item.getUrl()) ? i.b(context).a(Integer.valueOf(R.mipmap.default_avatar))
                    : i.b(context).a(item.getImage())).a(image);
        } else if ("order".equals(type)) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
            textView.setText(item.getContent());
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
