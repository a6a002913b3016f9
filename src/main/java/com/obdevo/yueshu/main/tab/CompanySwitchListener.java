/*
 * Click handler on the home toolbar's company name that opens a popup list of the user's
 * companies. It only holds the fragment, the names, the companies and the two title views that
 * HomeFragment passes in. CompanyPopListener reads those fields to apply a pick. Each click builds
 * a new adapter and popup from the current names.
 */
package com.obdevo.yueshu.main.tab;

import android.view.View;
import android.widget.TextView;

import com.obdevo.yueshu.utils.pop.PopCommon;
import com.obdevo.yueshu.view.adapter.CommonRoundAdapter;

import java.util.ArrayList;

class CompanySwitchListener implements View.OnClickListener {

    final HomeFragment homeFragment;
    final ArrayList companyNames;
    final TextView companyNameView;
    final ArrayList companies;
    final TextView userNameView;

    CompanySwitchListener(HomeFragment homeFragment, ArrayList companyNames, TextView companyNameView, ArrayList companies, TextView userNameView) {
        this.homeFragment = homeFragment;
        this.companyNames = companyNames;
        this.companyNameView = companyNameView;
        this.companies = companies;
        this.userNameView = userNameView;
    }

    @Override
    public void onClick(View v) {
        // The names are copied into an array for the adapter, so a change to companyNames after
        // this point does not reach a popup that is already open.
        final CommonRoundAdapter<String> adapter = new CommonRoundAdapter<>(homeFragment.getActivity(), (String[]) companyNames.toArray(new String[companyNames.size()]));
        // The same adapter is given to the popup and to CompanyPopListener, so a clicked position
        // resolves to the name that was shown.
        new PopCommon(homeFragment.getActivity(), CompanySwitchListener.this.companyNames, new CompanyPopListener(this, adapter)).adapter(adapter).showPop(v);
    }
}
