/*
 * Shows the travel-application list as tabs over a ViewPager, with a button that starts a new
 * travel application. initView adapts the title bar to the host activity and may open the second
 * tab when a start_type argument or a hotel date is present. The date arrives through a sticky
 * EventBus String subscription that is active between onAttach and onDetach. Tapping the button
 * reads the current company from preferences and either shows a chooser between personal and
 * business travel or goes straight to project search, depending on company config and staff type.
 * Scroll events schedule or cancel a delayed handler message and a visibility event.
 */
package com.obdevo.yueshu.applyFor.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.zzq.smartshow.dialog.ChooseListDialog;
import com.coder.zzq.smartshow.dialog.ChooseResult;
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener;
import com.coder.zzq.smartshow.dialog.SmartDialog;
import com.coder.zzq.smartshow.dialog.TitleDialog;
import com.obdevo.yueshu.applyFor.ApplyForActivityReplace;
import com.obdevo.yueshu.applyFor.adapter.ApplyForPagerAdapter;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.companyProject.activity.ProjectSearchActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.event.ScrollEvent;
import com.obdevo.yueshu.view.event.VisibleEvent;
import com.obdevo.yueshu.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TravelApplyFragment extends BaseFragment implements View.OnClickListener {


    private ImageView imgv_start_new;

    /**
     * Set only by the sticky String subscriber; while it stays null it has no effect on which tab
     * opens.
     */
    private String hotelDate;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_apply_for_list, container, false);
        AppBarLayout appBarLayout = contentView.findViewById(R.id.appbar);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        // Inside MainReplaceActivity the fragment shows its own title, hides the host toolbar and
        // pads the host app bar by 45 px at the top; in any other host the fragment's own app bar
        // is hidden instead.
        if (getActivity() instanceof MainReplaceActivity) {
            toolbar.setTitle("");
            tv_title.setText(R.string.month_apply);
            ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).toolbar.setTitle("");
            ((MainReplaceActivity) getActivity()).appBarLayout.setPadding(0, 45, 0, 0);
        } else {
            appBarLayout.setVisibility(View.GONE);
        }

        imgv_start_new = contentView.findViewById(R.id.imgv_start_new);
        imgv_start_new.setVisibility(View.VISIBLE);
        imgv_start_new.setOnClickListener(this);
        tabLayout = contentView.findViewById(R.id.tabs);
        viewPager = contentView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new ApplyForPagerAdapter(getFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Any start_type other than -1, or a hotel date received before this point, opens the tab
        // at index 1; the argument's value is not used beyond this check. The pager adapter must
        // supply at least two pages for getTabAt(1) to return a tab.
        int position = getArguments() == null ? -1 : getArguments().getInt("start_type", -1);
        if (position != -1 || hotelDate != null) {
            tabLayout.getTabAt(1).select();
        }
    }

    /**
     * Sticky with MAIN delivery, so a String posted before registration is handed over when
     * register runs in onAttach, which lets hotelDate be set before the view is built. Null dates
     * leave the earlier value in place.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    // 定义处理接收的方法
    public void hotelEventBus(String date) {
        if (date != null) {
            hotelDate = date;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from onAttach to onDetach and covers both subscriber methods.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A show event that is not cancelled queues message 302 on the inherited handler after 2000
     * ms; a cancelling show event posts VisibleEvent(false) and drops any queued 302. Events whose
     * isShow is false are ignored.
     */
    @Subscribe
    public void onEvent(ScrollEvent scrollEvent) {
        if (scrollEvent.isShow()) {
            if (!scrollEvent.isCancel()) {
                handler.sendEmptyMessageDelayed(302, 2000);
            } else {
                EventBus.getDefault().post(new VisibleEvent(false));
                handler.removeMessages(302);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgv_start_new) {
            showTravelTypeDialog();
        }
    }

    private void showTravelTypeDialog() {
        final CompanyDetail company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        final String[] allType;
        // Staff type 3 is offered only the personal option; every other staff type gets both.
        if (company.getStaff().getStaffType() == 3) {
            allType = new String[]{"因私出行"};
        } else {
            allType = new String[]{"因私出行", "因公出行"};
        }

        // With personal applications enabled a chooser dialog is shown; without it, the business
        // path starts directly, except for staff type 3, which only gets a toast.
        if (company.getCompanyBasicConfig().getUsePersonalApply()) {
            TitleDialog<ChooseListDialog> dialogBuilder = new ChooseListDialog();
            dialogBuilder.title("请选择出差类型"); // 设置对话框标题
            // The cast always succeeds because the object was created as ChooseListDialog, and it
            // exposes the list-specific setters used below.
            ChooseListDialog dialog = (ChooseListDialog) dialogBuilder;
            dialog.messageGravity(Gravity.NO_GRAVITY);      //对话框中内容文本的对齐方式
            dialog.dividerWidth(3);      //对话框中分割线的宽度
            dialog.dividerColor(R.color.black);  //对话框中分割线的颜色
            dialog.titleGravity(Gravity.NO_GRAVITY);      //对话框中标题文本的对齐方式
            // Multiple choice lets both options be ticked together, which the handler settles by
            // checking the personal option first.
            dialog.multiChoice(true);     //是否在对话框中显示多选框
            dialog.items(allType);   //多选框中的内容
            dialog.confirmBtn("确定", new DialogBtnClickListener() {
                //为dialog中的按钮添加监听事件
                @Override
                public void onBtnClick(SmartDialog baseDialog, int index, Object object) {
                    baseDialog.dismiss(); //收起对话框
                    // The chosen items are joined by Arrays.toString into one bracketed,
                    // comma-separated string and matched by substring. If both options are ticked,
                    // the personal branch wins; if neither is ticked, nothing starts.
                    String type_check = Arrays.toString(((ChooseResult) object).getChooseItems());
                    if (type_check.contains("因私出行")) {
                        ApplyFor applyFor = new ApplyFor();
                        if (company != null) {
                            applyFor.setCompanyId(company.getCompanyId());
                            applyFor.setStaffId(company.getStaff().getStaffId());
                        }

                        // Times are built in GMT+08 and this also changes the process-wide default
                        // zone; the trip runs from today at 00:00:00 to today at 23:59:00.
                        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                        Calendar beginTime = Calendar.getInstance();
                        beginTime.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                        beginTime.set(Calendar.HOUR_OF_DAY, 0);
                        beginTime.set(Calendar.MINUTE, 0);
                        beginTime.set(Calendar.SECOND, 0);
                        beginTime.set(Calendar.MILLISECOND, 0);

                        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                        endTime.set(Calendar.HOUR_OF_DAY, 23);
                        endTime.set(Calendar.MINUTE, 59);
                        endTime.set(Calendar.SECOND, 0);
                        endTime.set(Calendar.MILLISECOND, 0);

                        // Both bounds are sent as epoch milliseconds; the 00:00 start and the
                        // 23:59 end of the same day differ by 23 × 3,600,000 + 59 × 60,000 =
                        // 86,340,000 ms.
                        applyFor.setApplyStartDate(beginTime.getTimeInMillis());
                        applyFor.setApplyEndDate(endTime.getTimeInMillis());
                        // The personal path skips project search and opens the apply form directly
                        // with the prefilled ApplyFor, which putExtra requires to be Serializable
                        // or Parcelable.
                        Intent intent = new Intent(getActivity(), ApplyForActivityReplace.class);
                        intent.putExtra("document_type", "APPLY_PERSONAL_TRAVEL");
                        intent.putExtra("delivery_entity", applyFor);
                        startActivity(intent);
                    } else if (type_check.contains("因公出行")) {
                        // The business path goes through project search with document type
                        // APPLY_TRAVEL, start_type 0 and not_simple_data true, the same extras as
                        // the no-chooser branch below.
                        Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
                        intent.putExtra("document_type", "APPLY_TRAVEL");
                        intent.putExtra("start_type", 0);
                        intent.putExtra("not_simple_data", true);
                        startActivity(intent);
                    }
                }
            });
            dialog.showInActivity(getActivity());
        } else {
            if (company.getStaff().getStaffType() == 3) {
                com.coder.zzq.smartshow.toast.SmartToast.show("无法提交出差申请");
            } else {
                Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
                intent.putExtra("document_type", "APPLY_TRAVEL");
                intent.putExtra("start_type", 0);
                intent.putExtra("not_simple_data", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Only the default branch exists, so every menu item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
