/*
 * Feeds a ViewPager with banners that can be swiped endlessly by reporting a huge page count and
 * wrapping page positions onto the real list. Each page is inflated fresh and shows text or an
 * image depending on the banner type. Clicks go to an optional listener.
 */
package com.obdevo.yueshu.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.entity.Banner;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    public interface OnBannerClickListener {
        public void onBannerClick(Banner banner);
    }

    private Context context;
    private ArrayList<Banner> items;
    private OnBannerClickListener listener;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public int getRealCount() {
        // A null list from never calling setItems counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged makes the pager ask for
     * the count and pages again.
     */
    public void setItems(ArrayList<Banner> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // An empty list reports 0 pages, so instantiateItem is never reached with a zero divisor;
        // otherwise Integer.MAX_VALUE pages give the endless swipe.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pagerPosition) {
        // Wraps the pager position onto the real list, e.g. 3 banners and page 7 give 7 % 3 = 1.
        int position = pagerPosition % getRealCount();
        final Banner banner = items.get(position);

        View v = LayoutInflater.from(context).inflate(R.layout.element_banner, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.iv_banner_image);
        image.setVisibility(View.GONE);
        TextView text = (TextView) v.findViewById(R.id.tv_banner_text);
        text.setVisibility(View.GONE);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after the page was built
                // still gets the click.
                if (listener != null) {
                    listener.onBannerClick(banner);
                }
            }
        });

        String type = banner.getType();

        // Both views start hidden; a type other than text, image or order leaves the page blank
        // but still clickable.
        if ("text".equals(type)) {
            text.setVisibility(View.VISIBLE);
            text.setText(banner.getContent());
        } else if ("image".equals(type)) {
            image.setVisibility(View.VISIBLE);

            // The local background drawable is used only when both the image and the url are
            // empty; otherwise the image field is loaded.
            int resId = (TextUtils.isEmpty(banner.getImage()) && TextUtils.isEmpty(banner.getUrl())) ?
                    R.drawable.material_banner_bg : -1;
            if (resId != -1) {
                Glide.with(context).load(resId).into(image);
            } else {
                Glide.with(context).load(banner.getImage()).into(image);
            }
        } else if ("order".equals(type)) {
            text.setVisibility(View.VISIBLE);
            // Order banners reuse the text view in a red colour.
            text.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
            text.setText(banner.getContent());
        }

        container.addView(v);

        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity matches a page to
        // its key.
        return view == object;
    }
}
