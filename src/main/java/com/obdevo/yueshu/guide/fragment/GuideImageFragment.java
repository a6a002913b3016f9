/*
 * Guide page that shows one drawable. The drawable's resource id is passed in the fragment
 * arguments under the key "Image".
 */
package com.obdevo.yueshu.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;

/*
    引导页：单张图片
 */
public class GuideImageFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_guide_image, container, false);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_guide_image);
        // The arguments must be set before the view is created, because getArguments() is read
        // here without a check.
        imageView.setImageResource(getArguments().getInt("Image"));
    }
}
