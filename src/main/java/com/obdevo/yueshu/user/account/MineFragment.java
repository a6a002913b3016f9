/*
 * Shows the user's name, department and avatar on the profile tab, and its rows open the personal
 * settings, approval, order, support and settings screens. Views are looked up once in initView
 * and refreshed from stored preferences on every onResume, so changes made on other screens appear
 * when the user returns.
 */
package com.obdevo.yueshu.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.check.activitiy.CheckActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.order.activity.OrderActivity;
import com.obdevo.yueshu.setting.PersonalSettingActivityReplace;
import com.obdevo.yueshu.setting.activity.SettingActivity;
import com.obdevo.yueshu.setting.activity.SupportActivity;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.user.UserProfile;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

/**
 * 主页：我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView headImage;
    private TextView usernameText;
    private TextView departmentText;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the base class's contentView; every lookup below depends on it.
        contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        headImage = (ImageView) contentView.findViewById(R.id.iv_head_fragment_mine);
        usernameText = (TextView) contentView.findViewById(R.id.tv_username_fragment_mine);
        departmentText = (TextView) contentView.findViewById(R.id.tv_department_fragment_mine);

        contentView.findViewById(R.id.layout_user_fragment_mine).setOnClickListener(this);
        contentView.findViewById(R.id.ll_approval_fragment_mine).setOnClickListener(this);
        contentView.findViewById(R.id.ll_order_fragment_mine).setOnClickListener(this);
        contentView.findViewById(R.id.ll_service_fragment_mine).setOnClickListener(this);
        contentView.findViewById(R.id.ll_setting_fragment_mine).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //个人资料可能在设置中修改过
        showUser();
    }

    private void showUser() {
        // Company staff data takes precedence. Without a current company or its staff, the stored
        // user profile supplies the name, and the department shows a personal-project label.
        CompanyDetail company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        if (company != null && company.getStaff() != null) {
            Staff staff = company.getStaff();
            usernameText.setText(staff.getStaffUserName());
            // An empty department shows a placeholder string instead of blank text.
            if (TextUtils.isEmpty(staff.getStaffUserDepartment())) {
                departmentText.setText(R.string.setting_detail_no_department);
            } else {
                departmentText.setText(staff.getStaffUserDepartment());
            }
            // The avatar loads only when the staff has an image path, which is appended to a fixed
            // file host prefix. Otherwise the image view keeps whatever it already shows.
            if (!TextUtils.isEmpty(staff.getStaffImage())) {
                Glide.with(this).load("https://files.example/" + staff.getStaffImage()).into(headImage);
            }
        } else {
            UserProfile userinfo = PreferenceUtils.getInstance(getActivity()).getUserinfo();
            // With no stored profile, the name text stays unchanged.
            if (userinfo != null) {
                usernameText.setText(userinfo.getNickname());
            }
            departmentText.setText(R.string.prompt_project_personal);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap opens one screen.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.layout_user_fragment_mine:
                    startActivity(new Intent(getActivity(), PersonalSettingActivityReplace.class));
                    break;
                case R.id.ll_approval_fragment_mine:
                    startActivity(new Intent(getActivity(), CheckActivity.class));
                    break;
                case R.id.ll_order_fragment_mine:
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                    break;
                case R.id.ll_service_fragment_mine:
                    startActivity(new Intent(getActivity(), SupportActivity.class));
                    break;
                case R.id.ll_setting_fragment_mine:
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
                default:
                    break;
            }
        }
    }
}
