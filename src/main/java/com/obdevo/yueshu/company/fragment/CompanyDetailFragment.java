/*
 * Shows the company name and project name passed in through the fragment arguments, and offers an
 * action_next menu item. The arguments must hold a CompanyDetail under "delivery_entity" and a
 * ProcessConfig under "delivery_entity_sub"; ProjectListFragment supplies both. Choosing the
 * action forwards the same two objects, under the same keys, to DataLoadingActivity and closes the
 * current activity.
 */
package com.obdevo.yueshu.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ProcessConfig;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

public class CompanyDetailFragment extends BaseFragment {
    private CompanyDetail companyEntity;
    private ProcessConfig projectEntity;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.company_fragment_detail, container, false);
        // getArguments() is not null-checked, so the fragment must be created with a bundle. A
        // missing key yields null, and the setText calls below would then fail.
        companyEntity = (CompanyDetail) getArguments().getSerializable("delivery_entity");
        projectEntity = (ProcessConfig) getArguments().getSerializable("delivery_entity_sub");
        // Without this call, onCreateOptionsMenu is never invoked and the next action does not
        // appear.
        setHasOptionsMenu(true);

        ((TextView) contentView.findViewById(R.id.company_tv_company)).setText(companyEntity.getCompanyName());
        ((TextView) contentView.findViewById(R.id.company_tv_project)).setText(projectEntity.getName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_next, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The launch happens only when RepeatedlyClickUtils.isNotFastClick() returns true;
        // otherwise the tap reaches only the super call.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            int id = item.getItemId();
            if (id == R.id.action_next) {
                Intent intent = new Intent(getActivity(), DataLoadingActivity.class);
                intent.putExtra("delivery_entity", companyEntity);
                intent.putExtra("delivery_entity_sub", projectEntity);
                startActivity(intent);
                // Finishing the host activity keeps Back in DataLoadingActivity from returning to
                // this selection flow.
                getActivity().finish();
            }
        }

        // The superclass result is returned for every item, including action_next, so this method
        // does not itself report the click as consumed.
        return super.onOptionsItemSelected(item);
    }
}
