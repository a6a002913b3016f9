/*
 * Last guide page. Its button marks the app as no longer on first use, then starts SplashActivity
 * and finishes the host activity, so back does not return to the guide.
 */
package com.obdevo.yueshu.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.guide.activity.SplashActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

/*
    引导页：最后一页，进入app
 */
public class GuideEndFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_guide_end, container, false);
        contentView.findViewById(R.id.btn_guide_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    // Written before the splash screen starts, so the stored flag is already false
                    // when the next screen runs.
                    PreferenceUtils.getInstance(getActivity()).setFirstUse(false);
                    startActivity(new Intent(getActivity(), SplashActivity.class));
                    getActivity().finish();
                }
            }
        });
    }
}
