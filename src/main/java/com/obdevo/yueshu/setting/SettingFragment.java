package com.obdevo.yueshu.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.approval.Agent;
import com.obdevo.yueshu.approval.ApprovalService;
import com.obdevo.yueshu.approval.ApprovalValidity;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.setting.activity.AboutActivity;
import com.obdevo.yueshu.setting.activity.SupportActivity;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.traveller.activity.UseTravellersFragmentActivity;
import com.obdevo.yueshu.utils.DeviceUtil;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private static final int REQUEST_GRANT = 217;

    private TextView grantText;
    private Agent agent;
    private Staff grantedStaff;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_setting, container, false);
        grantText = (TextView) contentView.findViewById(R.id.tv_setting_grant);
        ((TextView) contentView.findViewById(R.id.tv_setting_version))
                .setText(getString(R.string.setting_version, DeviceUtil.getVersionName(getActivity())));

        contentView.findViewById(R.id.layout_setting_user).setOnClickListener(this);
        contentView.findViewById(R.id.layout_setting_traveller).setOnClickListener(this);
        contentView.findViewById(R.id.layout_setting_sms).setOnClickListener(this);
        contentView.findViewById(R.id.layout_setting_grant).setOnClickListener(this);
        contentView.findViewById(R.id.layout_setting_help).setOnClickListener(this);
        contentView.findViewById(R.id.layout_setting_about).setOnClickListener(this);
        contentView.findViewById(R.id.layout_setting_cancellation).setOnClickListener(this);

        String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
        if (TextUtils.isEmpty(companyId)) {
            //个人用户没有审批授权
            contentView.findViewById(R.id.layout_setting_grant).setVisibility(View.GONE);
        } else {
            loadAgent(companyId);
        }
    }

    private void loadAgent(final String companyId) {
        requestCanceller.add(NetUtils.getInstance(getActivity()).getRetrofit().create(ApprovalService.class)
                .getAgent(companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(handler, getActivity(), false) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement element) {
                        agent = element == null || element.isJsonNull() ? null : gson.fromJson(element, Agent.class);
                        showGrant();
                        if (agent != null && !TextUtils.isEmpty(agent.getAgent())) {
                            loadGrantedStaff(companyId, agent.getAgent());
                        }
                    }
                }));
    }

    private void loadGrantedStaff(String companyId, String staffId) {
        JsonObject query = new JsonObject();
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(staffId);
        query.add("select", gson.toJsonTree(ids));
        requestCanceller.add(NetUtils.getInstance(getActivity()).getStaffs(companyId, query, new NetHandleSubscriber(handler, getActivity(), false) {
            @Override
            protected void onSuccess(@Nullable JsonElement element) {
                ArrayList<Staff> staffs = gson.fromJson(element, new TypeToken<ArrayList<Staff>>() {
                }.getType());
                if (staffs != null && !staffs.isEmpty()) {
                    grantedStaff = staffs.get(0);
                }
            }
        }));
    }

    private void showGrant() {
        if (agent != null && agent.getAgentContractState() == ApprovalValidity.VALID) {
            grantText.setText(R.string.setting_grant_on);
        } else {
            grantText.setText(R.string.setting_grant_off);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GRANT && resultCode == Activity.RESULT_OK && data != null) {
            agent = data.getParcelableExtra("delivery_entity");
            grantedStaff = (Staff) data.getSerializableExtra("delivery_entity_sub");
            showGrant();
        }
    }

    @Override
    public void onClick(View v) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.layout_setting_user:
                    startActivity(new Intent(getActivity(), PersonalSettingActivityReplace.class));
                    break;
                case R.id.layout_setting_traveller:
                    startActivity(new Intent(getActivity(), UseTravellersFragmentActivity.class));
                    break;
                case R.id.layout_setting_sms:
                    startActivity(new Intent(getActivity(), SmsSettingActivity.class));
                    break;
                case R.id.layout_setting_grant:
                    Intent grant = new Intent(getActivity(), ApprovalGrantActivity.class);
                    grant.putExtra("delivery_entity", agent);
                    grant.putExtra("delivery_entity_sub", grantedStaff);
                    startActivityForResult(grant, REQUEST_GRANT);
                    break;
                case R.id.layout_setting_help:
                    startActivity(new Intent(getActivity(), SupportActivity.class));
                    break;
                case R.id.layout_setting_about:
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;
                case R.id.layout_setting_cancellation:
                    NetUtils.getInstance(getActivity()).signOut(handler, getActivity());
                    break;
                default:
                    break;
            }
        }
    }
}
