/*
 * Inflates the company home layout and turns a tap on its search field into navigation: the
 * content of R.id.company_container is replaced with a new CompanyListFragment.
 */
package com.obdevo.yueshu.company.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;

public class CompanyHomeFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.company_fragment_home, container, false);

        contentView.findViewById(R.id.company_edt_search)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap creates a new list fragment, which starts its own company
                        // request.
                        replaceFragment(new CompanyListFragment(), R.id.company_container);
                    }
                });
    }
}
