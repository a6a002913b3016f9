/*
 * Supplies the guide pager with one image page per drawable id, followed by one closing page.
 * getCount is the array length plus one, so three images give four pages. Positions 0 to 2 create
 * a GuideImageFragment with the id stored under "Image" in its arguments, and position 3 creates a
 * GuideEndFragment.
 */
package com.obdevo.yueshu.guide.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.yueshu.guide.fragment.GuideEndFragment;
import com.obdevo.yueshu.guide.fragment.GuideImageFragment;

/*
    首页滑动适配器
 */
public class GuidePagerAdapter extends FragmentStatePagerAdapter {
    //页面图片
    private int[] pageImages;


    public GuidePagerAdapter(FragmentManager fm, int[] pageImages) {
        super(fm);
        this.pageImages = pageImages;
    }

    @Override
    public int getCount() {
        //最后一个是进入界面
        return pageImages.length + 1;
    }

    @Override
    public Fragment getItem(int position) {
        if (position < pageImages.length) {
            GuideImageFragment guideImageFragment = new GuideImageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Image", pageImages[position]);
            guideImageFragment.setArguments(bundle);
            return guideImageFragment;
        }
        return new GuideEndFragment();
    }
}
