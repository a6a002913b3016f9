/*
 * First screen for users with no company. It offers three paths, each guarded against repeated
 * taps.
 */
package com.obdevo.yueshu.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.CreateCompanyActivity;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
import com.obdevo.yueshu.message.activity.MessageCenterActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

/*
    引导界面：尚未加入企业的用户首次登录
 */
public class GuideHomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_home);
        setTitle(R.string.guide_home_title, true);

        // Each of the three options routes its click to onClick below.
        findViewById(R.id.tv_guide_register_company).setOnClickListener(this);
        findViewById(R.id.tv_guide_join).setOnClickListener(this);
        findViewById(R.id.tv_guide_personal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored, so one tap cannot start the
        // same screen twice.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.tv_guide_register_company:
                    //创建企业
                    startActivity(new Intent(this, CreateCompanyActivity.class));
                    // Finished so that back from company creation does not return to the guide.
                    finish();
                    break;
                case R.id.tv_guide_join:
                    //查看企业邀请
                    startActivity(new Intent(this, MessageCenterActivity.class));
                    // The guide is not finished, so back from the message center returns here to
                    // pick another option.
                    break;
                case R.id.tv_guide_personal:
                    //个人使用，下次登录不再进入引导
                    PreferenceUtils.getInstance(this).setFirstLogin(false);
                    Intent intent = new Intent(this, DataLoadingActivity.class);
                    // Starts data loading with simple_data = 1 and closes the guide.
                    intent.putExtra("simple_data", 1);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
