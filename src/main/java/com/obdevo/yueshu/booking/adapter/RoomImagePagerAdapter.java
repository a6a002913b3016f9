/*
 * Supplies a ViewPager with one image page per position, loading each image's large picture
 * through Glide. Positions wrap modulo the list size, so a list of three repeats its pictures
 * across an effectively unlimited page count. A null list yields no pages.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevo.yueshu.booking.model.HotelImage;

import java.util.List;

public class RoomImagePagerAdapter extends PagerAdapter {
    private List<HotelImage> images;
    private Context context;

    public RoomImagePagerAdapter(List<HotelImage> list, Context context) {
        images = list;
        this.context = context;
    }

    // Effectively endless paging; positions wrap around the image list
    @Override
    public int getCount() {
        return images == null ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // With 3 images, position 7 loads the image at index 1.
        String url = images.get(position % images.size()).getBigPicUrl();
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.bumptech.glide.Glide.with(context).load(url).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }
}
