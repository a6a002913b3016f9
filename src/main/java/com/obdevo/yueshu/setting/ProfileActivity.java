/*
 * Shows one staff member's profile from the Staff passed under "delivery_entity" and lets the user
 * share it as a vCard. onCreate fills the text views, splits the staff's reimbursement policies
 * into allowance and approval lists, then builds vCardText and avatarUrl, which the share menu
 * reads later. Choosing the share item draws a QR code of that vCard, with the avatar as its logo
 * when one exists and the launcher icon otherwise, inside a dialog. The dialog's positive button
 * writes the same text to a cache file and offers it to a share chooser.
 */
package com.obdevo.yueshu.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.WriterException;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.company.policy.AccountsPolicy;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.helper.DensityUtils;
import com.obdevo.yueshu.setting.adapter.SeatAdapter;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.AccountUtils;
import com.obdevo.yueshu.utils.BarCode;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 员工详情页面，以及vCard
 */

public class ProfileActivity extends BaseActivity {

    private TextView staffTypeView;
    private TextView workPlaceView;

    private TextView departmentView;
    private TextView postView;
    private TextView authView;

    private View emptyAllowanceLayout;
    private View emptyApprovalLayout;
    private RecyclerView allowanceList;
    private RecyclerView approvalList;

    /**
     * Each adapter stays null when its policy list is empty, because setupLists only creates it
     * for a non-empty list.
     */
    private RecyclerView.Adapter allowanceAdapter;
    private RecyclerView.Adapter approvalAdapter;

    /**
     * Null unless the staff has an image path. onOptionsItemSelected uses that emptiness to skip
     * the Glide load and use the launcher icon as the QR logo.
     */
    private String avatarUrl;

    /**
     * Built once at the end of onCreate. Both the QR code and the shared .vcf file come from this
     * one string, so they always carry the same data.
     */
    private String vCardText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_profile);

        workPlaceView = (TextView) findViewById(R.id.tv_staff_work_place);

        staffTypeView = (TextView) findViewById(R.id.tv_staff_type);
        departmentView = (TextView) findViewById(R.id.tv_staff_department);
        postView = (TextView) findViewById(R.id.tv_staff_post);
        authView = (TextView) findViewById(R.id.tv_staff_authority);

        TextView allowanceTitle = (TextView) findViewById(R.id.tv_staff_allowance_title);
        TextView approvalTitle = (TextView) findViewById(R.id.tv_staff_approval_title);

        emptyApprovalLayout = findViewById(R.id.empty_list_layout_approval);
        approvalList = (RecyclerView) findViewById(R.id.lv_seat_approval);

        emptyAllowanceLayout = findViewById(R.id.empty_list_layout_allowance);
        allowanceList = (RecyclerView) findViewById(R.id.lv_seat_allowance);


        // A grid with one span lays items out as a single vertical column. It is typed as its
        // superclass LinearLayoutManager, which is where setSmoothScrollbarEnabled is defined.
        LinearLayoutManager approvalManager = new GridLayoutManager(this, 1);
        approvalManager.setSmoothScrollbarEnabled(false);
        approvalList.setLayoutManager(approvalManager);

        LinearLayoutManager allowanceManager = new GridLayoutManager(this, 1);
        allowanceManager.setSmoothScrollbarEnabled(false);
        allowanceList.setLayoutManager(allowanceManager);

        Serializable extra = getIntent().getSerializableExtra("delivery_entity");

        // The sender must put a Staff under this key. It is cast and dereferenced without a check,
        // so a missing extra fails on the next line.
        Staff staff = (Staff) extra;

        // An empty or null work place shows the "unlimited" string instead of a blank field.
        workPlaceView.setText(TextUtils.isEmpty(staff.getWorkPlace()) ? getString(R.string.company_unlimited) : staff.getWorkPlace());

        staffTypeView.setText(CommonUtils.INSTANCE.getStaffType(staff.getStaffType()));
        String department = staff.getStaffUserDepartment();
        departmentView.setText(TextUtils.isEmpty(department) ? getString(R.string.setting_detail_no_department) : department);
        String post = staff.getStaffUserPost();
        postView.setText(TextUtils.isEmpty(post) ? getString(R.string.setting_detail_no_post) : post);

        String auth = buildAuthText(staff);
        authView.setText(auth);

        setupLists(staff);

        // The company is read from cached preferences by the staff's company id. It is
        // dereferenced here and again in buildVCard, so it must already be cached.
        CompanyDetail company = PreferenceUtils.getInstance(this).getCompany(staff.getCompanyId());
        // The text appearance is applied before the title and subtitle are set.
        toolbar.setTitleTextAppearance(this, R.style.ToolBar_TextAppearance);
        setTitle(staff.getStaffUserName());
        setSubTitle(company.getCompanyName());

        // Runs last because it needs both the staff and the resolved company, and the menu's share
        // action depends on its output.
        buildVCard(staff, company);
    }

    /**
     * Name, organisation and title pass through vCardEncode because their lines declare UTF-8
     * quoted-printable, while phone and email are appended raw. The four trailing semicolons on N
     * give it five components, with the whole name as the family name and the rest empty.
     */
    private void buildVCard(Staff staff, CompanyDetail company) {
        CommonUtils common = CommonUtils.INSTANCE;
        vCardText = "BEGIN:VCARD" + "\n" +
                "VERSION:2.1"

                + "\n" +
                "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" + common.vCardEncode(staff.getStaffUserName()) + ";;;;"
                + "\n" +
                "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" + common.vCardEncode(staff.getStaffUserName())

                + "\n" +
                "ORG;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" + common.vCardEncode(company.getCompanyName())

                + "\n" +
                "TITLE;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:" + common.vCardEncode(staff.getStaffUserPost())

                + "\n" +
                "TEL;CELL:" + staff.getStaffUserPhone()

                + "\n" +
                "EMAIL:" + staff.getStaffUserEmail()

                + "\n" +
                "END:VCARD";
        // The stored image value is a relative path, so it is appended to the fixed storage host
        // prefix.
        if (!TextUtils.isEmpty(staff.getStaffImage()))
            avatarUrl = "https://webapps.pek3a.qingstor.com/" + staff.getStaffImage();
    }

    /**
     * Appends one label per granted flag in a fixed order with no separator, so approval plus HR
     * yields the two strings back to back. With no flags set, the result is the single
     * no-authority string.
     */
    private String buildAuthText(Staff staff) {
        StringBuilder authSB = new StringBuilder();
        if (staff.isAuthApproval())
            authSB.append(getString(R.string.setting_detail_approval_authority));
        if (staff.isAuthBoss())
            authSB.append(getString(R.string.setting_detail_boss_authority));
        if (staff.isAuthCheck())
            authSB.append(getString(R.string.setting_detail_confirm_authority));
        if (staff.isAuthCreator())
            authSB.append(getString(R.string.setting_detail_create_authority));
        if (staff.isAuthHr())
            authSB.append(getString(R.string.setting_detail_hr_authority));
        if (authSB.length() == 0)
            authSB.append(getString(R.string.setting_detail_no_authority));
        return authSB.toString();
    }

    /**
     * Queries the staff's reimbursement policies in CNY and then partitions them. Allowance-type
     * entries are collected first, and removing them from the original list leaves only the
     * approval-side entries.
     */
    private void setupLists(Staff staff) {
        DataCacheHelper instance = DataCacheHelper.getInstance(this);
        ArrayList<AccountsPolicy> policies = instance.queryAccountPolicies(staff.getReimbursePolicyId(), "CNY", null, true);

        ArrayList<AccountsPolicy> allowancePolicies = new ArrayList<>();
        AccountUtils accountUtils = AccountUtils.INSTANCE;
        for (AccountsPolicy policy : policies)
            if (accountUtils.isAllowance(policy.getAccountsType())) allowancePolicies.add(policy);
        policies.removeAll(allowancePolicies);

        // With no approval policies, no adapter is created and emptyApprovalLayout is set to GONE;
        // the allowance branch below behaves the same way.
        if (policies.size() > 0) {
            approvalAdapter = new SeatAdapter(this, policies);
            approvalList.setAdapter(approvalAdapter);
        } else emptyApprovalLayout.setVisibility(View.GONE);

        if (allowancePolicies.size() > 0) {
            allowanceAdapter = new SeatAdapter(this, allowancePolicies);
            allowanceList.setAdapter(allowanceAdapter);
        } else emptyAllowanceLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_staff_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // The image view is fixed at 200dp square inside a full-width frame, while the QR
            // bitmap itself is generated at 150dp.
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            final ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(this, 200.0F), DensityUtils.dpToPx(this, 200.0F), Gravity.CENTER);
            imageView.setLayoutParams(params);
            frameLayout.addView(imageView);
            // The dialog is only created here. It is shown once the QR bitmap is in the image
            // view, either directly or from a Glide callback.
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.setting_discover_qrcode)
                    .setView(frameLayout)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.setting_detail_discover_vcard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A rapid repeat click skips the file write and share, but the dialog
                            // is still dismissed below.
                            if (RepeatedlyClickUtils.isNotFastClick())
                                try {
                                    // The file lives in the external cache directory under a fixed
                                    // name. PrintWriter truncates it, so each share overwrites the
                                    // previous vCard.
                                    File shareFile = new File(getExternalCacheDir(), "test.vcf");
                                    if (!shareFile.exists()) shareFile.createNewFile();
                                    PrintWriter pw = new PrintWriter(shareFile);
                                    pw.write(vCardText);
                                    pw.flush();
                                    pw.close();

                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    // Below API 22 a plain file Uri is shared. From 22 on, a
                                    // FileProvider content Uri with grant flags lets the receiving
                                    // app open the file. The authority string must match the
                                    // provider declared for the app.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        intent.setType("text/x-vcard");
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                                    } else {
                                        intent.setType("text/x-vcard");
                                        Uri uri = FileProvider.getUriForFile(ProfileActivity.this, "com.obdevo.yueshu.setting.filprovider", shareFile);
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    }
                                    startActivity(Intent.createChooser(intent, getString(R.string.all_share)));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ProfileActivity.this, R.string.setting_discover_share_failed, Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ProfileActivity.this, R.string.setting_discover_share_failed, Toast.LENGTH_SHORT).show();
                                }
                            dialog.dismiss();
                        }
                    }).create();
            // This catch only covers the synchronous QR build in the no-avatar branch. The Glide
            // callbacks run later and handle WriterException themselves.
            try {

                if (TextUtils.isEmpty(avatarUrl)) {
                    imageView.setImageBitmap(BarCode.createQRCodeWithLogo(vCardText, DensityUtils.dpToPx(ProfileActivity.this, 150.0F), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
                    dialog.show();
                } else {
                    // load the avatar first and use it as the logo in the QR code
                    Glide.with(this)
                            .load(avatarUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(DensityUtils.dpToPx(this, 150.0F), DensityUtils.dpToPx(this, 150.0F)) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                                    try {
                                        imageView.setImageBitmap(BarCode.createQRCodeWithLogo(vCardText, DensityUtils.dpToPx(ProfileActivity.this, 150.0F), bitmap));
                                        dialog.show();
                                    } catch (WriterException e) {
                                        Toast.makeText(ProfileActivity.this, R.string.setting_enterprise_invite_discover_qrcode_failed, Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }

                                // When the avatar cannot be loaded, the launcher icon is used as the logo instead.
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    try {
                                        imageView.setImageBitmap(BarCode.createQRCodeWithLogo(vCardText, DensityUtils.dpToPx(ProfileActivity.this, 150.0F), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
                                        dialog.show();
                                    } catch (WriterException we) {
                                        Toast.makeText(ProfileActivity.this, R.string.setting_enterprise_invite_discover_qrcode_failed, Toast.LENGTH_SHORT).show();
                                        we.printStackTrace();
                                    }
                                }
                            });
                }
            } catch (WriterException e) {
                e.printStackTrace();
                Toast.makeText(ProfileActivity.this, R.string.setting_enterprise_invite_discover_qrcode_failed, Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass result is returned for every item, including the share item after its
        // dialog is set up.
        return super.onOptionsItemSelected(item);
    }
}
