/*
 * Hosts the approval screen: a tab pager of application lists, a title that switches between
 * pending and history views, and an optional batch mode whose agree and disagree buttons submit
 * every selected item. The title text decides the mode: initView and the filter popup compare it
 * with the approval_history string to set historyCheck and checkFilter, push both to the pager
 * adapter and store them in preferences. A sticky String event, delivered once registration
 * happens in onAttach, can set filterType before initView runs. The batch check box belongs to the
 * host activity, so this fragment only shows, hides and relabels it.
 */
package com.obdevo.yueshu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.check.activitiy.CheckActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.trip.apply.TravelApplyPagerAdapter;
import com.obdevo.yueshu.helper.DensityUtils;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.utils.pop.PopCommon;
import com.obdevo.yueshu.view.CheckDialog;
import com.obdevo.yueshu.view.adapter.CommonRoundAdapter;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 审批
 */
public class ApprovalFragment extends BaseFragment implements View.OnClickListener, CheckDialog.OnAdviceListener {

    private TabLayout tabLayout;
    public CheckBox batchCheckBox;
    /**
     * True when the pending list is shown and can be edited; it also gates the batch check box
     * listener.
     */
    private boolean checkFilter;
    public View batchBar;
    private Toolbar toolbar;
    private TextView titleView;
    /**
     * Set from the sticky EventBus event and matched by substring for APPLY and SUBMIT in
     * initView.
     */
    private String filterType;
    private boolean historyCheck; // 是否查看历史审核，true为查看历史审核，false为查看待审核
    private TravelApplyPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /*发送审批到服务器*/
    private void submitApproval(boolean agree, String advice, String approvalID) {
        // A blank approval id stops before any request and shows a fixed toast.
        if (CommonUtils.INSTANCE.isTextEmpty(approvalID)) {
            Toast.makeText(getContext(), "\u60a8\u5df2\u5ba1\u6279\u8fc7\u6216\u672a\u63d0\u4ea4\u60a8\u5ba1\u6279", Toast.LENGTH_SHORT).show();
            return;
        }
        Subscription subscription = NetUtils.getInstance(getActivity()).approvalNew(agree, advice, approvalID, new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement data) {
                // Success only calls notifyDataSetChanged on the pager adapter; no list request is
                // issued here.
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onLogicError(int errorCode, String msg, JsonElement data) {
                // Codes 2007 and 1001 show their own message and post message 1001 to the shared
                // handler; any other code falls back to the base subscriber handling.
                switch (errorCode) {
                    case 2007:
                        Toast.makeText(getActivity(), R.string.been_approved, Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1001);
                        break;
                    case 1001:
                        Toast.makeText(getActivity(), R.string.not_check_failed, Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1001);
                        break;
                    default:
                        super.onLogicError(errorCode, msg, data);
                        break;
                }
            }

            @Override
            protected String getRequestString() {
                return getString(R.string.approval_request);
            }
        });
        requestCanceller.add(subscription);
    }

    /**
     * Checked shows the batch bar, switches the label and puts the pager adapter into list mode;
     * unchecked reverses all three.
     */
    private void setBatchMode(boolean checked) {
        if (checked) {
            batchBar.setVisibility(View.VISIBLE);
            batchCheckBox.setText("\u9000\u51fa\u591a\u9009");
            pagerAdapter.setShowList(true);
        } else {
            batchBar.setVisibility(View.GONE);
            batchCheckBox.setText("\u6279\u91cf\u5ba1\u6279");
            pagerAdapter.setShowList(false);
        }
    }

    /**
     * Like setBatchMode(false) but also makes the check box visible again; used when batch
     * approval stays allowed after a filter change.
     */
    private void resetBatchState() {
        batchCheckBox.setVisibility(View.VISIBLE);
        batchBar.setVisibility(View.GONE);
        batchCheckBox.setText("\u6279\u91cf\u5ba1\u6279");
        pagerAdapter.setShowList(false);
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_approval, container, false);
        AppBarLayout appBarLayout = contentView.findViewById(R.id.mainActivityAppBar);
        toolbar = contentView.findViewById(R.id.toolbar);
        // Inside MainReplaceActivity the fragment's own app bar and title are used and the
        // activity toolbar is hidden; otherwise the app bar is hidden and the activity's
        // customTitle becomes titleView.
        if (getActivity() instanceof MainReplaceActivity) {
            titleView = contentView.findViewById(R.id.tv_title);
            titleView.setPadding(DensityUtils.dpToPx(getActivity(), 14), 0, 0, 10);
            toolbar.setTitle("");
            ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).toolbar.setTitle("");
        } else {
            appBarLayout.setVisibility(View.GONE);
            titleView = ((BaseActivity) getActivity()).customTitle;
            titleView.setText(R.string.approval_evection);
        }
        //获取Activity中的批量审批选择框
        batchCheckBox = ((CheckActivity) getActivity()).checkBox;
        batchBar = contentView.findViewById(R.id.layout_batch_bar);
        contentView.findViewById(R.id.button_agree).setOnClickListener(this);
        contentView.findViewById(R.id.button_disagree).setOnClickListener(this);

        tabLayout = contentView.findViewById(R.id.tab_layout);

        viewPager = contentView.findViewById(R.id.view_pager);
        pagerAdapter = new TravelApplyPagerAdapter(getFragmentManager());
        // The stored filter only chooses the initial title; the mode flags are recomputed from
        // that title below.
        checkFilter = PreferenceUtils.getInstance(getActivity()).isCheckFilter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);

        titleView.setVisibility(View.VISIBLE);
        if (filterType != null){
            // With a filter type, APPLY selects the first tab and SUBMIT forces the pending title;
            // a value with neither leaves the title as it was.
            if (filterType.contains("APPLY")) tabLayout.getTabAt(0).select();
            if (filterType.contains("SUBMIT")) titleView.setText(R.string.approval_evection);
        }else {
            titleView.setText(checkFilter ? R.string.approval_evection : R.string.approval_history);
        }


        // Example: with no filter type and a stored check filter of false, the title becomes
        // approval_history, so historyCheck is true and checkFilter false; any other title yields
        // pending, editable mode.
        if (titleView.getText().toString().equals(getContext().getString(R.string.approval_history))){
            historyCheck = true;
            checkFilter = false;
        }else{
            checkFilter = true;
            historyCheck = false;
        }
        PreferenceUtils.getInstance(getActivity()).setHistoryCheck(historyCheck);
        pagerAdapter.setShowSummary(historyCheck);
        pagerAdapter.setEditable(checkFilter);

        //获取公司信息
        CompanyDetail company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        // The batch check box shows only in pending mode and when the current company allows batch
        // approval.
        if (checkFilter) {
            if (company.getCompanyBasicConfig().getAllowBatchApproval()) {
                batchCheckBox.setVisibility(View.VISIBLE);
            } else {
                batchCheckBox.setVisibility(View.GONE);
            }
        } else {
            batchCheckBox.setVisibility(View.GONE);
        }


        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounced; the popup items and the adapter both come from approval_filter_array,
                // so position indexes the same entry in each.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    final CommonRoundAdapter<String> adapter = new CommonRoundAdapter<>(getActivity(), getResources().getStringArray(R.array.approval_filter_array));
                    List<String> menus = Arrays.asList(getResources().getStringArray(R.array.approval_filter_array));
                    new PopCommon(getActivity(), menus, new PopCommon.OnPopCommonListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                            titleView.setText(adapter.getItem(position));
                            // Position 0 is the editable pending filter; every other entry is
                            // read-only.
                            boolean editable = position == 0;
                            checkFilter = editable;
                            pagerAdapter.setEditable(editable);
                            if (titleView.getText().toString().equals(getContext().getString(R.string.approval_history))){
                                historyCheck = true;
                            }else {
                                historyCheck = false;
                            }
                            //重置批量审批的状态
                            if (historyCheck || !company.getCompanyBasicConfig().getAllowBatchApproval()){
                                batchCheckBox.setVisibility(View.GONE);
                                batchCheckBox.setChecked(false);
                                batchBar.setVisibility(View.GONE);
                                setBatchMode(false);
                            }else {
                                resetBatchState();
                            }
                            PreferenceUtils.getInstance(getActivity()).setHistoryCheck(historyCheck);
                            pagerAdapter.setShowSummary(historyCheck);
                            // The preference is updated too; it is read again in the next
                            // initView.
                            PreferenceUtils.getInstance(getActivity()).setCheckFilter(editable);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).adapter(adapter).showPop(v);
                }
            }
        });

        //批量审批选择框的监听事件
        if(batchCheckBox != null) {
            // Turning batch mode on or off also needs the company's workplace hotel approval flag;
            // without it, or outside pending mode, the box and bar are hidden instead.
            batchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(checkFilter) {
                        if (company.getCompanyBasicConfig().getWorkplaceHotelApproval()) {
                            setBatchMode(b);
                        } else {
                            batchCheckBox.setVisibility(View.GONE);
                            batchBar.setVisibility(View.GONE);
                        }
                    }else {
                        batchCheckBox.setVisibility(View.GONE);
                        batchBar.setVisibility(View.GONE);
                    }

                }
            });
        }

        // A start_type argument of 73 opens the second tab; a missing bundle or key gives -1 and
        // keeps the default tab.
        int startType = getArguments() != null ? getArguments().getInt("start_type", -1) : -1;
        if (startType == 73){
            tabLayout.getTabAt(1).select();
        }
    }

    /**
     * Sticky, so a type posted before this fragment registered still arrives; null events leave
     * the previous filter type in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void hotelEventBus(String hotelType){
        if(hotelType != null){
            filterType = hotelType;
        }

    }

    /*
      对当前页选中的申请逐条提交审批
     */
    @Override
    public void onAdviceDecided(boolean agree, String advice) {
        ArrayList<ApplyForSummary> list = pagerAdapter.getTravelList(tabLayout.getSelectedTabPosition());
        if(list == null || list.size()==0){
            return;
        }
        Toast.makeText(getContext(), agree?"\u60a8\u5df2\u540c\u610f":"\u60a8\u5df2\u62d2\u7edd", Toast.LENGTH_SHORT).show();
        for (ApplyForSummary summary : list) {
            submitApproval(agree, advice, summary.getApprovalId());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onClick(View view) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            ArrayList<ApplyForSummary> list = pagerAdapter.getTravelList(tabLayout.getSelectedTabPosition());
            if(list==null || list.size()==0){
                if(tabLayout.getSelectedTabPosition()==0){
                    Toast.makeText(getContext(), "\u8bf7\u5148\u9009\u62e9\u51fa\u5dee\u7533\u8bf7", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            Dialog dialog = null;
            switch (view.getId()) {
                case R.id.button_agree:
                    dialog = new CheckDialog(getActivity(), true,this);
                    break;
                case R.id.button_disagree:
                    dialog = new CheckDialog(getActivity(), false,this);
                    break;
                default:
                    return;
            }
            dialog.show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


}
