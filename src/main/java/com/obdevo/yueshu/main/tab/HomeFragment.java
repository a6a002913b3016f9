/*
 * Runs the home tab: a toolbar with the current company name and switcher, a message icon, an
 * auto-scrolling banner, booking buttons shown according to company configs, and three cards
 * listing pending approvals, the user's own applications and last month's orders. initView binds
 * the views, onViewCreated wires the listeners, builds the list adapters and header, and creates
 * the banner task, and onResume reloads all data and restarts the banner timer. Each request goes
 * through Retrofit and RxJava, is added to requestCanceller, and mostly delivers on the main
 * thread. Two loading flags keep the pull-to-refresh spinner visible until the application list
 * and the monthly orders have both returned. EventBus is registered from onAttach to onDetach for
 * new-message and exit events.
 */
package com.obdevo.yueshu.main.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.dialog.TitleDialog;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.ApplyForActivityReplace;
import com.obdevo.yueshu.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.entity.Banner;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.activity.BookingActivity;
import com.obdevo.yueshu.check.activitiy.CheckActivity;
import com.obdevo.yueshu.company.CompanyService;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.companyProject.activity.ProjectSearchActivity;
import com.obdevo.yueshu.entity.FunctionEntry;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.keyValue.OnlineKeyService;
import com.obdevo.yueshu.main.EnterGaodeCarActivity;
import com.obdevo.yueshu.main.HomeService;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.main.adapter.ApprovalAdapter;
import com.obdevo.yueshu.main.adapter.ApprovalAdapter2;
import com.obdevo.yueshu.main.adapter.BannerAdapter;
import com.obdevo.yueshu.main.adapter.MainListAdapter;
import com.obdevo.yueshu.message.MessageService;
import com.obdevo.yueshu.message.activity.MessageCenterActivity;
import com.obdevo.yueshu.message.entity.AbstractMessage;
import com.obdevo.yueshu.message.misc.MessageEvent;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.RestErrorResume;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.net.subscriber.NetSubscriber;
import com.obdevo.yueshu.order.TimeoutOrderActivity;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.company.model.PayAccount;
import com.obdevo.yueshu.service.UpdateService;
import com.obdevo.yueshu.setting.event.ExitEvent;
import com.obdevo.yueshu.toolkit.activity.ToolkitActivity;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.OrderDeserialize;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.ColoredSwipe;
import com.obdevo.yueshu.view.DotLineIndicator;
import com.obdevo.yueshu.view.decoration.CustomDividerDecoration;
import com.obdevo.yueshu.view.decoration.CustomSpacingDecoration;
import com.obdevo.yueshu.web.JsWebPagerActivity;
import com.obdevo.yueshu.R;

import com.alibaba.fastjson.JSONObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.TimeZone;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Relies on fields inherited from BaseFragment (contentView, handler, gson, requestCanceller). The
 * host activity must be a MainReplaceActivity, because several methods cast getActivity() to that
 * type.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView companyNameView;
    private ImageView messageIcon;
    private TextView applyButton;
    private TextView toolkitButton;

    private FrameLayout bannerContainer;
    private ViewPager bannerPager;
    private MagicIndicator bannerIndicator;

    /**
     * Created in onViewCreated, so onResume and onPause can read it, as they always run after it.
     */
    private BannerAdapter bannerAdapter;

    private ColoredSwipe refreshLayout;

    private TextView flightButton;
    private TextView trainButton;
    private TextView carButton;
    private TextView hotelButton;

    private CardView todoCard;
    private RecyclerView todoList;
    /**
     * Replaced by setupLists on each call, so any code holding an older reference sees a list that
     * is no longer shown.
     */
    private ApprovalAdapter2 todoAdapter;

    private CardView applyFormCard;
    private RecyclerView applyFormList;
    private MainListAdapter applyFormAdapter;
    /**
     * True while the application-list request is in flight. The dismiss methods will not stop the
     * spinner while it is set.
     */
    private boolean applyFormLoading = false;

    private TextView rideButton;

    private CardView monthOrderCard;
    private RecyclerView monthOrderList;
    private ApprovalAdapter monthOrderAdapter;
    /**
     * Same role as applyFormLoading, for the last-month order request.
     */
    private boolean monthOrderLoading = false;

    /**
     * Advances the banner one page and posts itself again. It is null until startBannerAutoScroll
     * runs in onViewCreated, and each post or removeCallbacks uses this same instance, so removal
     * actually stops the loop.
     */
    private Runnable bannerTask;
    /**
     * Delay in milliseconds between automatic banner moves, and between a finger lift and the next
     * move.
     */
    private long bannerIntervalMs = 4000;

    @Override
    protected void initView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is stored in the inherited contentView, which BaseFragment presumably
        // returns as the fragment's view.
        contentView = layoutInflater.inflate(R.layout.fragment_main, container, false);
        this.toolbar = contentView.findViewById(R.id.toolbar);
        // The title is cleared so the default activity title does not show next to the custom
        // company name view.
        this.toolbar.setTitle("");
        ((MainReplaceActivity) getActivity()).setSupportActionBar(this.toolbar);
        ((MainReplaceActivity) getActivity()).appBarLayout.setPadding(0, 0, 0, 0);

        this.companyNameView = contentView.findViewById(R.id.tv_company_name);
        // The text stays blank until updateCompanyName fills it from the stored companies in
        // onViewCreated.
        this.companyNameView.setText("");
        this.messageIcon = contentView.findViewById(R.id.iv_message);

        applyButton = contentView.findViewById(R.id.tv_application);
        toolkitButton = contentView.findViewById(R.id.tv_toolkit);
        bannerContainer = contentView.findViewById(R.id.fl_banner);
        bannerPager = contentView.findViewById(R.id.vp_banner);
        bannerIndicator = contentView.findViewById(R.id.mi_banner);
        refreshLayout = contentView.findViewById(R.id.v_refresh_layout);

        flightButton = contentView.findViewById(R.id.flight_button);
        trainButton = contentView.findViewById(R.id.train_button);
        carButton = contentView.findViewById(R.id.car_button);
        hotelButton = contentView.findViewById(R.id.hotel_button);

        todoCard = contentView.findViewById(R.id.cv_todo);
        todoList = contentView.findViewById(R.id.rv_todo_list);

        applyFormCard = contentView.findViewById(R.id.cv_apply_form);
        applyFormList = contentView.findViewById(R.id.rv_apply_form_list);

        rideButton = contentView.findViewById(R.id.ride_button);

        monthOrderCard = contentView.findViewById(R.id.cv_month_order);
        monthOrderList = contentView.findViewById(R.id.rv_month_order_list);
        // The ride button has its own listener instead of going through onClick, but it uses the
        // same fast-click guard.
        rideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    startActivity(new Intent(getActivity(), EnterGaodeCarActivity.class));
                }
            }
        });
    }

    @Override
    protected void dismissProgressQuietly() {
        // The spinner hides only when neither list request is marked in flight. Whichever of the
        // two finishes last is the one that stops the spinner.
        if (refreshLayout != null && refreshLayout.isRefreshing() && !applyFormLoading && !monthOrderLoading) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void dismissProgressDialog() {
        // Same check as dismissProgressQuietly, so both ways of dismissing progress respect the
        // two loading flags.
        if (refreshLayout != null && refreshLayout.isRefreshing() && !applyFormLoading && !monthOrderLoading) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void showProgress(String title) {
        // The spinner is turned on only when it is not already showing and the to-do list has
        // items. Otherwise it is forced off and its animation is cleared, so an empty home screen
        // never shows a progress spinner.
        if (refreshLayout != null && !refreshLayout.isRefreshing() && todoAdapter.getItemCount() > 0) {
            refreshLayout.setRefreshing(true);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }


    //判断此时此刻是否为半夜
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isLateNight() {
        // The fixed zone makes the check follow Beijing time whatever zone the device is set to.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        GregorianCalendar cal = new GregorianCalendar(timeZone);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Returns true from 00:00 to 05:59 and from 23:31 to 23:59. For example, 23:30 gives false
        // because minute must be above 30, 23:45 gives true, and 06:00 gives false because hour <
        // 6 fails.
        if (hour < 6 || (hour == 23 && minute > 30)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the page. The request code, 207 or 213, is not checked. setupLists
        // builds new adapters, so each list is empty until its request returns.
        if (resultCode == Activity.RESULT_OK) {
            setupLists();
            refreshAll();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so events are only delivered while the fragment
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // A single throttle covers every button routed here, so a second tap within the guard's
        // window on any of them is dropped.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_application:
                    // With no stored current company the tap does nothing and no message is shown.
                    final CompanyDetail currentCompany = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
                    if (currentCompany == null) {
                        return;
                    }

                    //判断是否存在因私和因公
                    String[] items;
                    if (currentCompany.getStaff().getStaffType() == 3) {
                        //外部员工，只能申请因私出行
                        items = new String[]{"因私出行"};
                    }else{
                        items = new String[]{"因私出行", "因公出行"};
                    }

                    //如果设置了支持个人申请出差
                    if (currentCompany.getCompanyBasicConfig().getUsePersonalApply()) {
                        // This branch runs only when the company allows personal applications. It
                        // shows a list dialog, and the shared startActivity below is not reached
                        // from here.
                        TitleDialog<com.coder.zzq.smartshow.dialog.ChooseListDialog> builder = new com.coder.zzq.smartshow.dialog.ChooseListDialog();
                        builder.title("请选择出差类型");
                        com.coder.zzq.smartshow.dialog.ChooseListDialog choiceDialog = (com.coder.zzq.smartshow.dialog.ChooseListDialog) builder;
                        choiceDialog.messageGravity(Gravity.NO_GRAVITY);
                        choiceDialog.dividerWidth(3);
                        choiceDialog.dividerColor(2131099775);
                        choiceDialog.titleGravity(Gravity.NO_GRAVITY);
                        // Multi-choice lets the user tick both entries. The check below then picks
                        // personal travel first, because that branch is tested before business
                        // travel.
                        choiceDialog.multiChoice(true);
                        choiceDialog.items(items);
                        //选择确定后调用，其中Object o需要强转后获得其中包含的选中信息。
                        choiceDialog.confirmBtn("确定", new com.coder.zzq.smartshow.dialog.DialogBtnClickListener() {
                            @Override
                            public void onBtnClick(com.coder.zzq.smartshow.dialog.SmartDialog dialog, int which, Object o) {
                                dialog.dismiss();
                                // The chosen items are joined into one string and searched for
                                // each label. An empty choice matches neither branch and only
                                // closes the dialog.
                                String s = Arrays.toString(((com.coder.zzq.smartshow.dialog.ChooseResult) o).getChooseItems());
                                if (s.contains("因私出行")) {
                                    //因私出行
                                    ApplyFor applyFor = new ApplyFor();
                                    if (currentCompany != null) {
                                        String companyId = currentCompany.getCompanyId();
                                        applyFor.setCompanyId(companyId);
                                        applyFor.setStaffId(currentCompany.getStaff().getStaffId());

                                    }
                                    // A personal application starts with today as its range:
                                    // midnight 00:00:00.000 to 23:59:00.000, both computed in
                                    // GMT+8, for example 00:00 and 23:59 of the current day.
                                    TimeZone myTime = TimeZone.getTimeZone("GMT+08");
                                    TimeZone.setDefault(myTime);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                                    calendar.set(Calendar.MINUTE, 0);
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    applyFor.setApplyStartDate(calendar.getTimeInMillis());
                                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                                    calendar.set(Calendar.MINUTE, 59);
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    applyFor.setApplyEndDate(calendar.getTimeInMillis());
                                    Intent applyIntent = new Intent(getActivity(), ApplyForActivityReplace.class);
                                    // The document type tells ApplyForActivityReplace to create a
                                    // new personal travel application, and the ApplyFor prepared
                                    // above is passed as the delivery entity.
                                    applyIntent.putExtra("document_type", "APPLY_PERSONAL_TRAVEL"); // 新增 因私出差
                                    applyIntent.putExtra("delivery_entity", applyFor);
                                    startActivity(applyIntent);
                                } else if (s.contains("因公出行")) {
                                    //因公出行
                                    Intent projectIntent = new Intent(getActivity(), ProjectSearchActivity.class);
                                    // Business travel starts by picking a project, so the project
                                    // search screen is opened with the daily travel document type.
                                    projectIntent.putExtra("document_type", "APPLY_TRAVEL"); // 新增 日常出差
                                    projectIntent.putExtra("start_type", 0);
                                    projectIntent.putExtra("not_simple_data", true);
                                    startActivity(projectIntent);
                                }
                            }
                        });

                        choiceDialog.showInActivity(getActivity());
                        // The return stops the shared startActivity at the end of onClick from
                        // launching a second screen.
                        return;
                    }
                    //外部员工无法发起因公出差
                    if (currentCompany.getStaff().getStaffType() == 3) {
                        com.coder.zzq.smartshow.toast.SmartToast.show("无法提交出差申请");
                        return;
                    }
                    // Staff who are not external and whose company has no personal option go
                    // straight to the business-travel flow, using the same extras as the dialog
                    // branch.
                    intent = new Intent(getActivity(), ProjectSearchActivity.class);
                    intent.putExtra("document_type", "APPLY_TRAVEL"); // 新增 日常出差
                    intent.putExtra("start_type", 0);
                    intent.putExtra("not_simple_data", true);
                    break;
                case R.id.tv_toolkit:
                    intent = new Intent(getActivity(), ToolkitActivity.class);
                    break;
                case R.id.iv_message:
                    intent = new Intent(getActivity(), MessageCenterActivity.class);
                    break;
                case R.id.hotel_button:
                    intent = new Intent(getActivity(), BookingActivity.class);
                    // The four booking buttons open the same BookingActivity and differ only in
                    // the BOOKING_TYPE taken from the BaseOrder companion.
                    intent.putExtra("BOOKING_TYPE", BaseOrder.Companion.getTypeHotel());
                    break;

                case R.id.flight_button:
                    intent = new Intent(getActivity(), BookingActivity.class);
                    intent.putExtra("BOOKING_TYPE", BaseOrder.Companion.getTypePlane());
                    break;

                case R.id.train_button:
                    //每天半夜23点30-凌晨6点12306系统维护，屏蔽该入口
                    if (isLateNight()) {
                        // Shown instead of opening booking while isLateNight is true. The message
                        // gives the railway ticketing maintenance window.
                        com.coder.zzq.smartshow.toast.SmartToast.show("北京时间23:30-06:00为12306系统维护时间，在此期间，如需办理购票、改签、或退票，请到铁路车站窗口办理，谢谢！");
                        return;
                    }
                    intent = new Intent(getActivity(), BookingActivity.class);
                    intent.putExtra("BOOKING_TYPE", BaseOrder.Companion.getTypeTrain());
                    break;

                case R.id.car_button:
                    intent = new Intent(getActivity(), BookingActivity.class);
                    intent.putExtra("BOOKING_TYPE", BaseOrder.Companion.getTypeCar());
                    break;
                default:
                    // Ids not listed here return early, so startActivity below never receives an
                    // unset intent.
                    return;
            }
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom deserializer for BaseOrder lets the shared gson build order objects from JSON.
        // Every later gson.fromJson in this fragment uses this instance.
        gson = new GsonBuilder().registerTypeAdapter(BaseOrder.class, new OrderDeserialize()).create();
        // A retained instance keeps the fields across configuration changes, so the adapters and
        // flags live on while the views are recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        onPrepareOptionsMenu(null);
        super.onDetach();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        //新消息
        loadCompanies();
    }

    @Subscribe
    public void onEvent(ExitEvent event) {
        // If the fragment has no activity at that moment, finishing is tried again after two
        // seconds.
        if (getActivity() != null) {
            getActivity().finish();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing hides the spinner at once, so it is not left spinning on return even if a
        // request was cut off.
        if (refreshLayout != null) {
            //强制隐藏掉下拉刷新的view
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
        //停止图片轮播
        if (bannerContainer.getVisibility() == View.VISIBLE) {
            // Stops the auto-advance while the screen is hidden. onResume posts the task again.
            handler.removeCallbacks(bannerTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all list data, the banner notices and the message icon, so
        // returning from another screen shows fresh state.
        refreshAll();
        loadNotices();
        updateMessageIcon();

        // Auto-scroll runs only with more than one real banner. Removing the callback first keeps
        // two copies of the task from being queued, which would double the scroll speed.
        if (bannerAdapter.getRealCount() > 1) {
            handler.removeCallbacks(bannerTask);
            handler.postDelayed(bannerTask, bannerIntervalMs);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageIcon.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        toolkitButton.setOnClickListener(this);
        flightButton.setOnClickListener(this);
        trainButton.setOnClickListener(this);
        carButton.setOnClickListener(this);
        hotelButton.setOnClickListener(this);

        // The adapter is created here, before onResume first reads getRealCount, and loadNotices
        // fills it later.
        bannerAdapter = new BannerAdapter(getActivity());
        bannerAdapter.setListener(new BannerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(Banner banner) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    // Banners of type "order" open the timeout-order screen. Other banners open a
                    // web page only when they have a URL. The empty-URL placeholder from
                    // loadNotices therefore does nothing on click.
                    if ("order".equalsIgnoreCase(banner.getType())) {
                        Intent intent = new Intent(getActivity(), TimeoutOrderActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(banner.getUrl())) {
                        Intent intent = new Intent(getActivity(), JsWebPagerActivity.class);
                        intent.putExtra("COMMON_URL", banner.getUrl());
                        startActivity(intent);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });
        // The adapters must exist before refreshAll in onResume, because each load's success
        // handler writes into them.
        setupLists();

        // A stored flag starts the update service only the first time this view is created while
        // the flag is unset.
        if (!PreferenceUtils.getInstance(getActivity()).isUpdateShowed()) {
            //启动更新服务
            getActivity().startService(new Intent(getActivity(), UpdateService.class));
            PreferenceUtils.getInstance(getActivity()).setUpdateShowed(true);
        }
        updateCompanyName();
        // This only creates bannerTask. The timer is first posted by setupBanner or onResume.
        startBannerAutoScroll();
    }

    private void updateMessageIcon() {
        // The icon shows "has messages" if either the stored notify flag or the local message
        // cache reports unread items.
        if (PreferenceUtils.getInstance(getActivity()).isMessageNotify()
                || DataCacheHelper.getInstance(getActivity()).hasUnreadMessages()) {
            messageIcon.setImageResource(R.drawable.ic_message_has);
        } else {
            messageIcon.setImageResource(R.drawable.ic_message_none);
        }
    }

    private void updateCompanyName() {
        final ArrayList<CompanyDetail> companies = PreferenceUtils.getInstance(getActivity()).getCompanies();
        final TextView companyName = companyNameView;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        // Leaves 120 dp for the toolbar's other items. For example, a screen 1080 px wide at
        // density 3.0 gives 1080 - 360 = 720 px as the name's maximum width.
        companyName.setMaxWidth((int) (metrics.widthPixels - 120 * metrics.density));
        companyName.setVisibility(View.VISIBLE);

        // The user name is written to the host activity's title view, not to a view inside this
        // fragment.
        final TextView userName = ((MainReplaceActivity) getActivity()).titleText;
        if (companies != null && companies.size() > 0) {
            companyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
            ArrayList<String> names = new ArrayList();
            float width = 0;
            Paint paint = companyName.getPaint();
            // The names are added in the same order as companies, which is what lets a popup
            // position index into the companies list.
            for (int i = 0, size = companies.size(); i < size; i++) {
                CompanyDetail companyDetail = companies.get(i);
                names.add(companyDetail.getCompanyName());
                float newW = paint.measureText(companyDetail.getCompanyName());
                if (width > newW) {
                    //不作处理
                } else {
                    width = newW;
                }
            }

            CompanyDetail currentCompany = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
            if (currentCompany == null) {
                // The first company is used only for display here. The stored current company id
                // is not changed.
                currentCompany = companies.get(0);
            }
            companyName.setText(currentCompany.getCompanyName());
            userName.setText(currentCompany.getStaff().getStaffUserName());
            currentCompany.getStaff().getStaffImage();
            // A new listener is set on each call, so the popup always uses the latest list loaded
            // by loadCompanies.
            companyName.setOnClickListener(new CompanySwitchListener(this, names, companyName, companies, userName));
        } else {
            // With no companies, the title shows the user's nickname, or the app name when there
            // is no user info or the nickname is empty. The arrow is removed and taps do nothing.
            userName.setText(TextUtils.isEmpty(PreferenceUtils.getInstance(getActivity()).getUserinfo() != null ? PreferenceUtils.getInstance(getActivity()).getUserinfo().getNickname() : "") ? getString(R.string.app_name) : PreferenceUtils.getInstance(getActivity()).getUserinfo().getNickname());
            companyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            companyName.setOnClickListener(null);
            companyName.setText(R.string.app_name);
        }
    }

    private void setupBanner() {
        // The indicator is sized from getRealCount, the number of distinct banners, not from the
        // pager's virtual page count.
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return bannerAdapter.getRealCount();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                DotLineIndicator indicator = new DotLineIndicator(getActivity());
                indicator.setMode(DotLineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(getActivity(), 4.0));
                indicator.setLineWidth(UIUtil.dip2px(getActivity(), 12.0));
                indicator.setRoundRadius(UIUtil.dip2px(getActivity(), 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#5fb2f4"));
                indicator.setDotRadius(UIUtil.dip2px(getActivity(), 2.0));
                indicator.setDotWidth(UIUtil.dip2px(getActivity(), 6.0));
                indicator.setDotHeight(UIUtil.dip2px(getActivity(), 4.0));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(getActivity());
                int padding = UIUtil.dip2px(getActivity(), 6.0);
                pagerTitleView.setPadding(padding, 0, padding, 0);
                return pagerTitleView;
            }
        });
        // setupBanner runs again after each notice load, so old listeners are cleared first to
        // keep them from piling up.
        bannerPager.clearOnPageChangeListeners();
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Modulo maps the pager's virtual position to a real banner index. For example,
                // with 3 banners page 301 shows indicator 1. loadNotices calls this method only
                // after setting at least one banner.
                bannerIndicator.onPageScrolled(position % bannerAdapter.getRealCount(), positionOffset % bannerAdapter.getRealCount(), positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                bannerIndicator.onPageSelected(position % bannerAdapter.getRealCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                bannerIndicator.onPageScrollStateChanged(state);
            }
        });
        bannerIndicator.setNavigator(navigator);
        bannerPager.setAdapter(bannerAdapter);
        //直接设置一个较大的数，可以保证正常轮播的同时也允许轮播队头的item
        bannerPager.setCurrentItem(bannerAdapter.getRealCount() * 100, false);
        //滚动控制设置，手指按下就停止
        if (bannerAdapter.getRealCount() > 1) {
            bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch other than a lift cancels the timer, so the banner does not move
                    // under the finger, and the lift starts it again.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //手指弹起时，重启自动滚动
                        handler.postDelayed(bannerTask, bannerIntervalMs);
                    } else {
                        //其他时候，停止自动滚动
                        handler.removeCallbacks(bannerTask);
                    }
                    // Returning false leaves the touch to the pager, so manual swiping still
                    // works.
                    return false;
                }
            });
            // Removing before posting keeps a single pending task when the banner is set up again.
            handler.removeCallbacks(bannerTask);
            handler.postDelayed(bannerTask, bannerIntervalMs);
        }
    }

    private void startBannerAutoScroll() {
        bannerTask = new Runnable() {
            @Override
            public void run() {
                // Moves one virtual page forward with the pager's animation. Because the start
                // page is a large multiple of the count, this can go on for a long time without
                // reaching the end.
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                // Posting itself again keeps the loop going until onPause or a touch removes it.
                handler.postDelayed(bannerTask, bannerIntervalMs);
            }
        };
    }

    private void refreshAll() {
        // The six loads run independently with no order between them. Several of them return early
        // when no current company id is stored.
        loadMessages();
        loadAppConfigs();
        loadTodos();
        loadApplyForms();
        loadPayAccounts();
        loadLastMonthOrders();
    }

    private void loadAppConfigs() {
        Retrofit retrofit = NetUtils.getInstance(getActivity()).getRetrofit();
        CompanyService service = retrofit.create(CompanyService.class);
        Observable<CommonBean> observable = service.queryAppConfigs(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                // Only the buttons whose identifiers appear in the config list are made visible,
                // and unknown identifiers are skipped. This method never hides a button, so any
                // starting visibility comes from the layout.
                if (data != null) {
                    ArrayList<FunctionEntry> functions = gson.fromJson(data, new TypeToken<ArrayList<FunctionEntry>>() {
                    }.getType());
                    if (functions != null) {
                        for (FunctionEntry item : functions) {
                            TextView to_show = null;
                            if ("orderFlight".equals(item.getFunctionIdentify())) {
                                to_show = flightButton;
                            } else if ("orderTrain".equals(item.getFunctionIdentify())) {
                                to_show = trainButton;
                            } else if ("orderHotel".equals(item.getFunctionIdentify())) {
                                to_show = hotelButton;
                            } else if ("orderCar".equals(item.getFunctionIdentify())) {
                                to_show = carButton;
                            } else {
                                continue;
                            }
                            to_show.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        // Errors pass through onErrorResumeNext with RestErrorResume before reaching the
        // subscriber. The network call runs on an I/O thread and the result is handled on the main
        // thread.
        requestCanceller.add(observable.onErrorResumeNext(new RestErrorResume()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    private void loadApplyForms() {
        // Requests page 0 with 10 items, newest first by updatedAt, for the current company. The
        // two comma lists are status filters passed through as given.
        requestCanceller.add(NetUtils.getInstance(getActivity())
                .getRetrofit().create(HomeService.class).recordList("-1,0,2", "-1,0,1,2,3", PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), 0, 10, "updatedAt,desc").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(handler, getActivity()) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        JsonObject object = (JsonObject) data;
                        ArrayList<Object> result = new ArrayList<>();
                        // Items are read only from applyForPage.content, and only when
                        // totalElements is above zero. Otherwise the result stays empty.
                        if (object != null && object.has("applyForPage")) {
                            if (object.get("applyForPage").getAsJsonObject().has("totalElements") && object.get("applyForPage").getAsJsonObject().get("totalElements").getAsInt() > 0) {
                                JsonElement array = object.get("applyForPage").getAsJsonObject().get("content");
                                ArrayList<ApplyFor> applyFors = gson.fromJson(array, new TypeToken<ArrayList<ApplyFor>>() {
                                }.getType());
                                // Sorting uses ApplyFor's natural ordering before the items are
                                // shown.
                                CollectionsKt.sort(applyFors);
                                result.addAll(applyFors);
                            }
                        }
                        // An empty result also goes through here, which clears the list and hides
                        // the card.
                        applyFormAdapter.setItems((ArrayList) result);
                        applyFormAdapter.notifyDataSetChanged();
                        if (applyFormAdapter.getItems() != null && applyFormAdapter.getItems().size() > 0) {
                            applyFormCard.setVisibility(View.VISIBLE);
                        } else {
                            applyFormCard.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {
                        // Error code 2007 is treated as "no applications": the list is cleared and
                        // the card hidden. Other errors use the default handling.
                        applyFormLoading = false;
                        if (errorCode == 2007) {
                            applyFormAdapter.setItems(null);
                            applyFormCard.setVisibility(View.GONE);
                        } else {
                            super.onLogicError(errorCode, errorMsg, data);
                        }
                    }

                    @Override
                    protected void onNetworkError(final Throwable e) {
                        applyFormLoading = false;
                        super.onNetworkError(e);
                    }

                    @Override
                    public void onNext(CommonBean common) {
                        // The flag is cleared before the base onNext, so a progress dismissal
                        // triggered from there already sees the request as finished.
                        applyFormLoading = false;
                        super.onNext(common);
                    }

                    @Override
                    public void onStart() {
                        // The flag is set before the base onStart, so the spinner is not dismissed
                        // by anything that base method triggers.
                        applyFormLoading = true;
                        super.onStart();
                    }
                }));
    }


    //获取公司列表
    private void loadCompanies() {
        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity(), false) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                // The companies are stored first and then the header is redrawn from the stored
                // list, so the title and the switcher use the same data.
                ArrayList<CompanyDetail> companies = gson.fromJson(data, new TypeToken<ArrayList<CompanyDetail>>() {
                }.getType());
                PreferenceUtils.getInstance(getActivity()).setCompanies(companies);
                updateCompanyName();
            }
        };
        requestCanceller.add(NetUtils.getInstance(getActivity()).getCompanies(subscriber));
    }

    //加载底部的上个月的订单
    private void loadLastMonthOrders() {
        CompanyDetail currentCompany = (PreferenceUtils.getInstance(getActivity()).getCurrentCompany());
        String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
        // Without a current company id there is nothing to query, and the monthly card keeps its
        // previous state.
        if (CommonUtils.INSTANCE.isTextEmpty(companyId)) {
            return;
        }
        HomeService service = NetUtils.getInstance(getActivity()).getRetrofit().create(HomeService.class);
        // The staff id comes from the current company, so a company id with no matching stored
        // company detail would fail here.
        Observable<CommonBean> observable = service.lastMonthOrderData(companyId, currentCompany.getStaff().getStaffId(), "1");

        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity(), false) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                JsonObject object = (JsonObject) data;
                ArrayList<Object> result = new ArrayList<>();
                if (object != null) {
                    // The orders are read from the content array and sorted by ApplyFor's natural
                    // ordering, as in loadApplyForms.
                    JsonElement array = object.get("content");
                    ArrayList<ApplyFor> apply_fors = gson.fromJson(array, new TypeToken<ArrayList<ApplyFor>>() {
                    }.getType());
                    CollectionsKt.sort(apply_fors);
                    result.addAll(apply_fors);
                }
                monthOrderAdapter.setItems((ArrayList) result);
                monthOrderAdapter.notifyDataSetChanged();
                if (monthOrderAdapter.getItems() != null && monthOrderAdapter.getItems().size() > 0) {
                    monthOrderCard.setVisibility(View.VISIBLE);
                } else {
                    monthOrderCard.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFatalError(int errorCode, String errorMsg, JsonElement data, String referId) {
                // A 2007 fatal error clears the monthly list and hides its card. Other codes are
                // passed on to the logic-error handler.
                if (errorCode == 2007) {
                    monthOrderAdapter.setItems(null);
                    monthOrderCard.setVisibility(View.GONE);
                } else {
                    super.onLogicError(errorCode, errorMsg, data);
                }
            }

            @Override
            public void onStart() {
                monthOrderLoading = true;
                super.onStart();
            }

            @Override
            public void onNext(CommonBean common) {
                // Both completion paths, onNext and onError, clear the flag, so the spinner cannot
                // stay on after a failure.
                monthOrderLoading = false;
                super.onNext(common);
            }

            @Override
            public void onError(Throwable e) {
                monthOrderLoading = false;
                super.onError(e);
            }
        };
        requestCanceller.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber));
    }

    private void loadMessages() {
        MessageService service = NetUtils.getInstance(getActivity()).getRetrofit().create(MessageService.class);
        Observable<CommonBean> observable = service.getMessage();
        // Unlike the other loads, this subscriber has no handler, and all three error callbacks
        // are empty, so failures to fetch messages are not shown.
        NetSubscriber subscriber = new NetSubscriber(getActivity()) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                ArrayList<AbstractMessage> messages = gson.fromJson(data, new TypeToken<ArrayList<AbstractMessage>>() {
                }.getType());
                DataCacheHelper.getInstance(getActivity()).saveMessages(messages);
                // Any non-empty batch turns the notify flag on. This method never turns it off.
                if (!CommonUtils.INSTANCE.isListEmpty(messages)) {
                    PreferenceUtils.getInstance(getActivity()).setMessageNotify(true);
                }
                // Results are observed on an I/O thread, so the icon change is posted to the main
                // thread through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMessageIcon();
                    }
                });
            }

            @Override
            protected void onNetworkError(Throwable e) {

            }

            @Override
            protected void onFatalError(int errorCode, String errorMsg, JsonElement data, String referId) {

            }

            @Override
            protected void onLogicError(int errorCode, String errorMsg, @Nullable JsonElement data) {

            }
        };
        requestCanceller.add(observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(subscriber));
    }

    private void loadNotices() {
        Retrofit retrofit = NetUtils.getInstance(getActivity()).getRetrofit();
        OnlineKeyService onlineKeyService = retrofit.create(OnlineKeyService.class);
        // The banners come from the remote key "notice_v2", whose value holds a JSON array of
        // banner objects.
        Observable<CommonBean> observable = onlineKeyService.getSingleKeyValue("notice_v2");
        // A single image banner with an empty URL is used when the response carries no data, so
        // the banner area still has one page.
        final ArrayList<Banner> placeholder = new ArrayList<>();
        Banner banner = new Banner();
        banner.setType("image");
        placeholder.add(banner);
        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                if (data != null) {
                    KeyValue keyValue = gson.fromJson(data, KeyValue.class);
                    // A disabled key returns without changing the adapter or calling setupBanner,
                    // so the current banners stay.
                    if (!keyValue.isEnable()) {
                        return;
                    }
                    // The value string is parsed with fastjson, and each element is converted to a
                    // Banner in order.
                    com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(keyValue.getValue());
                    ArrayList<Banner> banners = new ArrayList<>(array.size());
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        banners.add(com.alibaba.fastjson.JSON.toJavaObject(item, Banner.class));
                    }
                    bannerAdapter.setItems(banners);
                    //至少有一个
                    if (banners.size() <= 0) {
                        return;
                    }
                } else {
                    Banner placeholderBanner = placeholder.get(0);
                    placeholderBanner.setUrl("");
                    placeholder.set(0, placeholderBanner);
                    bannerAdapter.setItems(placeholder);
                }
                // Rebuilds the pager after each successful load, which also resets its position to
                // realCount * 100.
                setupBanner();
            }
        };
        requestCanceller.add(observable.onErrorResumeNext(new RestErrorResume()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    private void loadPayAccounts() {
        String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
        if (CommonUtils.INSTANCE.isTextEmpty(companyId)) {
            return;
        }
        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity(), false) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                ArrayList<PayAccount> accounts = gson.fromJson(data, new TypeToken<ArrayList<PayAccount>>() {
                }.getType());
                if (accounts != null && !accounts.isEmpty()) {
                    // The accounts are saved under the company id of the first account. An empty
                    // or null list saves nothing.
                    PreferenceUtils.getInstance(getActivity()).setPayAccount(accounts.get(0).getCompanyId(), accounts);
                }
            }
        };
        requestCanceller.add(NetUtils.getInstance(getActivity()).getPayAccount(companyId, subscriber));
    }

    private void loadTodos() {
        String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
        if (CommonUtils.INSTANCE.isTextEmpty(companyId)) {
            return;
        }
        HomeService service = NetUtils.getInstance(getActivity()).getRetrofit().create(HomeService.class);
        // Requests up to 10 pending items from offset 0 for the current company.
        Observable<CommonBean> observable = service.getTodo(companyId, 10, 0);
        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity(), false) {
            @Override
            protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {
                if (errorCode == 2007) {
                    // Message 1001 is sent to the inherited handler on both the no-data and the
                    // success paths.
                    handler.sendEmptyMessage(1001);
                    //没有数据
                    todoAdapter.setItems(null);
                    todoCard.setVisibility(View.GONE);
                } else {
                    super.onLogicError(errorCode, errorMsg, data);
                }
            }

            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                handler.sendEmptyMessage(1001);
                ArrayList<ApplyForSummary> summaries = new ArrayList();
                // Null data gives an empty summary list, which hides the card below.
                JsonObject object = data != null ? data.getAsJsonObject() : null;
                HashSet staffs = new HashSet<>();
                boolean has_form = object != null && object.has("applyForm");
                if (has_form) {
                    summaries.addAll(gson.fromJson(object.get("applyForm"), new TypeToken<ArrayList<ApplyForSummary>>() {
                    }.getType()));
                }
                CompanyDetail company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
                // Only the current company's staff is passed to the adapter as the staff set.
                staffs.add(company.getStaff());

                todoAdapter.setItems(summaries);
                todoAdapter.addStaffs(new ArrayList<>(staffs));
                // The card is shown only when the adapter ends up with at least one item.
                if (todoAdapter.getItems() != null && todoAdapter.getItems().size() > 0) {
                    todoCard.setVisibility(View.VISIBLE);
                } else {
                    todoCard.setVisibility(View.GONE);
                }
            }
        };
        requestCanceller.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber));
    }

    private void setupLists() {
        // setupLists runs from onViewCreated and after each OK activity result. It makes new
        // adapters each time and sets them on the existing RecyclerViews.
        todoAdapter = new ApprovalAdapter2(getActivity(), null);
        todoAdapter.setMoreClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                onCheckClick(view);
                //设置标记位
                PreferenceUtils.getInstance(getActivity()).setCheckFilter(true);
                startActivity(new Intent(getActivity(), CheckActivity.class));

                // Function1 expects a Unit, and returning null is accepted when the lambda is
                // called from Kotlin.
                return null;
            }
        });
        todoAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    ApplyForSummary summary = todoAdapter.getItem(position);
                    if (summary == null) {
                        return;
                    }
                    // Only items whose document type is present and not a travel reimbursement
                    // open the detail screen. Other items ignore the tap.
                    if (summary.getDocumentType() != null && !summary.getDocumentType().contains("REIMBURSE_TRAVEL")) {
                        Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                        intent.putExtra("delivery_entity_check_history", false);
                        intent.putExtra("delivery_entity_check_agree", true);
                        PreferenceUtils.getInstance(getActivity()).setHistoryCheck(false);
                        intent.putExtra("delivery_entity_check", summary);
                        intent.putExtra("start_type", 5);
                        // Request code 207 brings an OK result back to onActivityResult, which
                        // reloads the lists.
                        startActivityForResult(intent, 207);
                    }
                }
            }
        });
        todoAdapter.setPending(true);
        todoList.setAdapter(todoAdapter);
        todoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        CustomDividerDecoration divider = new CustomDividerDecoration(LinearLayoutManager.VERTICAL);
        CustomSpacingDecoration spacing = new CustomSpacingDecoration();
        spacing.setExtraBottom(getResources().getDimensionPixelSize(R.dimen.size_common_padding));
        spacing.setExtraPosition(-1);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The divider thickness is the screen density cut to an int. For example, density 2.75
        // gives a 2 px line and 3.0 gives 3 px.
        int density = (int) metrics.density;
        divider.setSize(density);
        divider.setStart(getResources().getDimensionPixelSize(R.dimen.size_common_padding));
        divider.setEnd(getResources().getDimensionPixelSize(R.dimen.size_common_padding));
        divider.setEnableFirst(false);
        divider.setEnableLast(false);
        // Decorations are added only to lists that have none yet. setupLists runs more than once,
        // so this keeps dividers and spacing from stacking.
        if (applyFormList.getItemDecorationCount() == 0) {
            applyFormList.addItemDecoration(divider);
            applyFormList.addItemDecoration(spacing);
        }
        if (todoList.getItemDecorationCount() == 0) {
            todoList.addItemDecoration(divider);
        }
        ViewCompat.setNestedScrollingEnabled(todoList, false);

        //我的申请
        applyFormAdapter = new MainListAdapter(getActivity(), null);
        applyFormAdapter.setApprovalMode(false);
        applyFormAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Serializable data = applyFormAdapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    String companyId = null;
                    String currentCompanyId = (PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
                    if (data instanceof ApplyFor) {
                        companyId = ((ApplyFor) data).getCompanyId();
                    }
                    // The detail screen opens when either company id is missing or both ids match.
                    // An application that belongs to another company shows a toast instead.
                    if (TextUtils.isEmpty(companyId) || TextUtils.isEmpty(currentCompanyId) || companyId.equals(currentCompanyId)) {
                        Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                        intent.putExtra("delivery_entity_check_agree", false);
                        intent.putExtra("delivery_entity", data);
                        intent.putExtra("start_type", 2);
                        // Request code 213 also triggers a reload when the detail screen returns
                        // OK.
                        startActivityForResult(intent, 213);
                    } else {
                        Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        applyFormList.setAdapter(applyFormAdapter);
        applyFormList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewCompat.setNestedScrollingEnabled(applyFormList, false);

        monthOrderAdapter = new ApprovalAdapter(getActivity(), null);
        monthOrderList.setAdapter(monthOrderAdapter);
        monthOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        //我最后的出差订单
        spacing.setExtraBottom(getResources().getDimensionPixelSize(R.dimen.size_common_padding));
        spacing.setExtraPosition(-1);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = (int) metrics.density;
        divider.setSize(density);
        divider.setStart(getResources().getDimensionPixelSize(R.dimen.size_common_padding));
        divider.setEnd(getResources().getDimensionPixelSize(R.dimen.size_common_padding));
        divider.setEnableFirst(false);
        divider.setEnableLast(false);
        // The same guard as for the other lists keeps repeated setup from adding duplicate
        // decorations.
        if (monthOrderList.getItemDecorationCount() == 0) {
            monthOrderList.addItemDecoration(divider);
            monthOrderList.addItemDecoration(spacing);
        }
        ViewCompat.setNestedScrollingEnabled(monthOrderList, false);

        monthOrderAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Serializable data = monthOrderAdapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    String companyId = null;
                    String currentCompanyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                    if (data instanceof ApplyFor) {
                        companyId = ((ApplyFor) data).getCompanyId();
                    }
                    // Same company check as the application list: a mismatched company shows a
                    // toast and nothing opens.
                    if (TextUtils.isEmpty(companyId) || TextUtils.isEmpty(currentCompanyId) || companyId.equals(currentCompanyId)) {
                        Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                        intent.putExtra("delivery_entity_check_agree", false);
                        intent.putExtra("delivery_entity", data);
                        intent.putExtra("start_type", 2);
                        startActivityForResult(intent, 213);
                    } else {
                        Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void onCheckClick(View view) {
        //故意触发并捕获一个异常
        try {
            int result = (8/0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
