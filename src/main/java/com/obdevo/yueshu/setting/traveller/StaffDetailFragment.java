/*
 * Read-only detail screen for one staff member, filled once in initView from the Staff given
 * through setStaff beforehand. The text rows come straight from Staff fields, with fallback
 * strings for empty values, and the roles row comes from describeRoles. loadAccountLists splits
 * the staff's cached reimbursement account policies into a regular list and an allowance list.
 * Each list is shown in its own one-column RecyclerView or hidden when empty. A vCard text is also
 * assembled from the staff and its company in preferences.
 */
package com.obdevo.yueshu.setting.traveller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.company.policy.AccountsPolicy;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.setting.adapter.SeatAdapter;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.AccountUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.util.ArrayList;

public class StaffDetailFragment extends BaseFragment {

    private TextView workPlaceView;
    private TextView staffTypeView;
    private TextView departmentView;
    private TextView postView;
    private TextView authRolesView;
    private View policyContainerView;
    private View allowanceContainerView;
    private RecyclerView policyRecyclerView;
    private RecyclerView allowanceRecyclerView;
    private RecyclerView.Adapter policyAdapter;
    private RecyclerView.Adapter allowanceAdapter;

    /**
     * Set by setStaff; when it is still null at initView, no row is filled and neither list gets
     * an adapter.
     */
    private Staff staff;

    /**
     * Assembles vCard 2.1 text with newline-separated properties. Name, organization and title
     * pass through vCardEncode because their properties declare UTF-8 quoted-printable; phone and
     * email are appended as they are.
     */
    private void buildVCard(Staff staff, CompanyDetail currentCompany) {
        String vcard = "BEGIN:VCARD";
        vcard += "\n";
        vcard += "VERSION:2.1";
        vcard += "\n";
        vcard += "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" + CommonUtils.INSTANCE.vCardEncode(staff.getStaffUserName()) + ";;;;";
        vcard += "\n";
        vcard += "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" + CommonUtils.INSTANCE.vCardEncode(staff.getStaffUserName());
        vcard += "\n";
        vcard += "ORG;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" + CommonUtils.INSTANCE.vCardEncode(currentCompany.getCompanyName());
        vcard += "\n";
        vcard += "TITLE;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" + CommonUtils.INSTANCE.vCardEncode(staff.getStaffUserPost());
        vcard += "\n";
        vcard += "TEL;CELL:" + staff.getStaffUserPhone();
        vcard += "\n";
        vcard += "EMAIL:" + staff.getStaffUserEmail();
        vcard += "\n";
        vcard += "END:VCARD";
        if (!TextUtils.isEmpty(staff.getStaffImage())) {
            String photoUrl = "https://images.example/" + staff.getStaffImage();
        }
    }

    /**
     * Concatenates the label of each granted role in a fixed order (approval, boss, check,
     * creator, hr) with no separator. It falls back to the none string when no flag is set. For
     * example, a staff member with only approval and hr gets the approval label followed directly
     * by the hr label.
     */
    private String describeRoles(Staff staff) {
        StringBuilder sb = new StringBuilder();
        if (staff.isAuthApproval()) {
            sb.append(getString(R.string.role_approval));
        }

        if (staff.isAuthBoss()) {
            sb.append(getString(R.string.role_boss));
        }


        if (staff.isAuthCheck()) {
            sb.append(getString(R.string.role_check));
        }


        if (staff.isAuthCreator()) {
            sb.append(getString(R.string.role_creator));
        }


        if (staff.isAuthHr()) {
            sb.append(getString(R.string.role_hr));
        }

        if (sb.length() == 0) {
            sb.append(getString(R.string.none));
        }
        return sb.toString();
    }

    /**
     * Loads the account policies for the staff's reimbursement policy from DataCacheHelper with
     * CNY as the currency. Policies whose type AccountUtils marks as allowance are copied into
     * their own list.
     */
    private void loadAccountLists(Staff staff) {
        ArrayList<AccountsPolicy> allAccounts = DataCacheHelper.getInstance(getContext()).queryAccountPolicies(staff.getReimbursePolicyId(), "CNY", null, true);
        ArrayList<AccountsPolicy> allowanceAccounts = new ArrayList<>();
        AccountsPolicy accountsPolicy;
        for (int i = 0; i < allAccounts.size(); i++) {
            accountsPolicy = allAccounts.get(i);
            if (AccountUtils.INSTANCE.isAllowance(accountsPolicy.getAccountsType())) {
                allowanceAccounts.add(accountsPolicy);
            }
        }
        // removeAll drops every element equal to a moved one, so the two lists don't overlap; for
        // example, five policies with two allowances leave three regular ones.
        allAccounts.removeAll(allowanceAccounts);

        // An empty list hides its whole container instead of showing an empty RecyclerView.
        if (allAccounts.size() > 0) {
            policyAdapter = new SeatAdapter(getContext(), allAccounts);
            policyRecyclerView.setAdapter(policyAdapter);
        } else {
            policyContainerView.setVisibility(View.GONE);
        }

        if (allowanceAccounts.size() > 0) {
            allowanceAdapter = new SeatAdapter(getContext(), allowanceAccounts);
            allowanceRecyclerView.setAdapter(allowanceAdapter);
        } else {
            allowanceContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_staff_detail, container, false);
        workPlaceView = contentView.findViewById(R.id.tv_work_place);
        staffTypeView = contentView.findViewById(R.id.tv_staff_type);
        departmentView = contentView.findViewById(R.id.tv_department);
        postView = contentView.findViewById(R.id.tv_post);
        authRolesView = contentView.findViewById(R.id.tv_auth_roles);
        TextView customEmployeeView = contentView.findViewById(R.id.tv_custom_id);
        TextView specialInstructionView = contentView.findViewById(R.id.tv_special_instruction);
        policyContainerView = contentView.findViewById(R.id.ll_policy);
        policyRecyclerView = contentView.findViewById(R.id.rv_policy);
        allowanceContainerView = contentView.findViewById(R.id.ll_allowance);
        allowanceRecyclerView = contentView.findViewById(R.id.rv_allowance);

        // Span count 1 gives a single-column list, and the smooth scrollbar is turned off for both
        // lists.
        GridLayoutManager policyLayoutManager = new GridLayoutManager(getContext(), 1);
        policyLayoutManager.setSmoothScrollbarEnabled(false);
        policyRecyclerView.setLayoutManager(policyLayoutManager);

        GridLayoutManager allowanceLayoutManager = new GridLayoutManager(getContext(), 1);
        allowanceLayoutManager.setSmoothScrollbarEnabled(false);
        allowanceRecyclerView.setLayoutManager(allowanceLayoutManager);

        if (staff != null) {
            // An empty work place, department or post falls back to no_data, ungroup or un_post.
            workPlaceView.setText(TextUtils.isEmpty(staff.getWorkPlace()) ? getString(R.string.no_data) : staff.getWorkPlace());
            staffTypeView.setText(CommonUtils.INSTANCE.getStaffType(staff.getStaffType()));
            departmentView.setText(TextUtils.isEmpty(staff.getStaffUserDepartment()) ? getString(R.string.ungroup) : staff.getStaffUserDepartment());
            postView.setText(TextUtils.isEmpty(staff.getStaffUserPost()) ? getString(R.string.un_post) : staff.getStaffUserPost());
            authRolesView.setText(describeRoles(staff));
            loadAccountLists(staff);

            // The company is looked up in preferences by the staff's company id and supplies the
            // vCard's organization line.
            CompanyDetail currentCompany = PreferenceUtils.getInstance(getContext()).getCompany(staff.getCompanyId());
            buildVCard(this.staff, currentCompany);
        }
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }
}
