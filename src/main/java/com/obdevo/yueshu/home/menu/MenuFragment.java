/*
 * Builds the home grid of tool shortcuts. It inflates the menu layout and adjusts the toolbars to
 * suit the hosting activity. It then assembles MenuItem2 entries from the stored current company,
 * and opens a screen when a cell is tapped. Each tap is routed by the item's icon resource, so the
 * icon doubles as the item's identity, and two entries sharing an icon lead to the same screen.
 */
package com.obdevo.yueshu.home.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.company.model.NoticeType;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.toolkit.checkin.CheckInActivityReplace;
import com.obdevo.yueshu.toolkit.companycar.RegisterCompanyCar;
import com.obdevo.yueshu.toolkit.companycheckin.CheckInOverviewActivity;
import com.obdevo.yueshu.toolkit.ocr.OcrInvoiceUploadActivity;
import com.obdevo.yueshu.toolkit.ticketinfo.TicketInfoActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.decoration.GridDividerDecoration;
import com.obdevo.yueshu.view.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;

/**
 * Description:主页图标
 */

public class MenuFragment extends BaseFragment {
    private RecyclerView recyclerView;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_menu, container, false);

        AppBarLayout appbar = (AppBarLayout) contentView.findViewById(R.id.appbar);
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        // Inside MainReplaceActivity the activity's own toolbar is hidden and blanked and the
        // fragment's appbar stays visible. In any other host the fragment's appbar is hidden and
        // the activity toolbar is left as it is. The cast relies on MainReplaceActivity being a
        // BaseActivity.
        if (getActivity() instanceof MainReplaceActivity) {
            // 主页隐藏头部的title
            ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).toolbar.setTitle("");
        } else {
            appbar.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));
        // Four columns in vertical orientation, not reversed.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false, true);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<MenuItem2> items = new ArrayList<>();
        // The ticket entry is always first, any company-dependent entries follow it, and the car
        // entry is always last.
        items.add(new MenuItem2(R.drawable.ic_menu_ticket, getString(R.string.text_ticket_info)));
        CompanyDetail companyDetail = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        // Company entries are added only when a current company is stored. With no company the
        // grid holds two cells, ticket and car.
        if (PreferenceUtils.getInstance(getActivity()).getCurrentCompany() != null) {
            // The check-in cell is labelled 签到 when the company's local report mode is SIGN and 填报
            // otherwise. Both labels share ic_menu_check_in, so both open CheckInActivityReplace.
            items.add(companyDetail.getCompanyBasicConfig().getLocalReportMode() == NoticeType.SIGN
                    ? new MenuItem2(R.drawable.ic_menu_check_in, "签到")
                    : new MenuItem2(R.drawable.ic_menu_check_in, "填报"));
            // The company check-in overview is offered only when the current staff's isAuthBoss is
            // true. That gives at most four cells: ticket, check-in, overview and car.
            if (PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff().isAuthBoss()) {
                items.add(new MenuItem2(R.drawable.ic_menu_check_in_overview, "公司签到记录"));
            }
        }
        items.add(new MenuItem2(R.drawable.ic_menu_car, "派车登记"));
        final MenuAdapter adapter = new MenuAdapter(getActivity(), items);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is read back from the adapter by the clicked position rather than from
                // the local list.
                MenuItem2 item = adapter.getItem(position);
                // Dispatch is by drawable id. An id that matches no case falls to default and
                // nothing is opened.
                switch (item.getIconRes()) {
                    case R.drawable.ic_menu_ticket:
                        startActivity(new Intent(getActivity(), TicketInfoActivity.class));
                        break;
                    case R.drawable.ic_menu_check_in:
                        startActivity(new Intent(getActivity(), CheckInActivityReplace.class));
                        break;
                    case R.drawable.ic_menu_car:
                        startActivity(new Intent(getActivity(), RegisterCompanyCar.class));
                        break;
                    case R.drawable.ic_menu_invoice:
                        startActivity(new Intent(getActivity(), OcrInvoiceUploadActivity.class));
                        break;
                    case R.drawable.ic_menu_check_in_overview:
                        startActivity(new Intent(getActivity(), CheckInOverviewActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
