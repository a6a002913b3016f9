/*
 * Handles a pick in the company popup by making the picked company current and rebuilding the home
 * tab for it. It reads the views and lists held by the CompanySwitchListener that created it, and
 * assumes the adapter's names and that listener's company list share the same index order. After
 * the switch it puts a new HomeFragment into the tab container, so every list reloads for the new
 * company.
 */
package com.obdevo.yueshu.main.tab;

import android.view.View;
import android.widget.AdapterView;

import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.pop.PopCommon;
import com.obdevo.yueshu.view.adapter.CommonRoundAdapter;
import com.obdevo.yueshu.R;

class CompanyPopListener implements PopCommon.OnPopCommonListener {

    private final CompanySwitchListener switchListener;
    private final CommonRoundAdapter<String> adapter;

    CompanyPopListener(CompanySwitchListener switchListener, CommonRoundAdapter<String> adapter) {
        this.switchListener = switchListener;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        switchListener.companyNameView.setText(adapter.getItem(position));
        // The position indexes the companies list directly, so the list must be in the same order
        // as the names given to the adapter. HomeFragment.updateCompanyName builds both in one
        // loop.
        PreferenceUtils.getInstance(switchListener.homeFragment.getActivity()).setCurrentCompanyId(((CompanyDetail) switchListener.companies.get(position)).getCompanyId());
        // This runs after the id is saved, so getCurrentCompany here returns the company just
        // picked.
        switchListener.userNameView.setText(PreferenceUtils.getInstance(switchListener.homeFragment.getActivity()).getCurrentCompany().getStaff().getStaffUserName());
        //切换公司后，刷新首页
        switchListener.homeFragment.replaceFragment(new HomeFragment(), R.id.fl_content_tab);

    }

    @Override
    public void onDismiss() {

    }
}
