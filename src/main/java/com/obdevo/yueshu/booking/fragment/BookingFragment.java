/*
 * Builds the booking screen from a tab strip bound to a pager, a notice banner and a support
 * button, and uses the host BookingActivity's toolbar for the title and subtitle. The application
 * form (ApplyFor) given to the pager adapter comes from the fragment arguments or the per-company
 * cache, and it is dropped when it names another company or has expired. ChooseApplyForActivity
 * replaces the form: its result under request code 225 updates the adapter, the subtitle and the
 * cache, then selects the first tab. The fragment is registered with EventBus from onAttach to
 * onDetach, so an ApplyEvent of type 6 can clear the adapter's form during that time. With no
 * current company id, initView hides the tabs and starts neither the chooser nor the guide, and
 * the choose menu item stays hidden.
 */
package com.obdevo.yueshu.booking.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.activity.ChooseApplyForActivity;
import com.obdevo.yueshu.applyFor.event.ApplyEvent;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.booking.activity.BookingActivity;
import com.obdevo.yueshu.booking.adapter.BookingPagerAdapter;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.setting.activity.SupportActivity;
import com.obdevo.yueshu.helper.DensityUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zhy.com.highlight.HighLight;

public class BookingFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView noticeText;

    /**
     * Holds the form the pages use; the tab listener reads it, while onActivityResult and onEvent
     * replace or clear it.
     */
    private BookingPagerAdapter pagerAdapter;
    /**
     * Assigned at the end of showBookingGuide. The guide's layout and click callbacks go through
     * this field rather than the local variable, so they depend on that assignment. It stays null
     * when no guide is built.
     */
    private HighLight highLight;
    /**
     * Read from the "BOOK_TYPE" argument in onAttach, which runs before initView passes it to the
     * adapter; it stays 0 when there are no arguments.
     */
    private int bookType;
    private Toolbar toolbar;

    private FloatingActionButton supportButton;

    /**
     * True when no current company id is stored; it decides whether the tabs, the menu item, the
     * chooser and the guide appear.
     */
    private boolean noCompany;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_booking, container, false);
        setHasOptionsMenu(true);

        toolbar = ((BookingActivity) getActivity()).toolbar;

        // Needs the arguments to be set; without a "delivery_entity" value this is null, and the
        // cached form for the current company is tried instead.
        ApplyFor applyFor = (ApplyFor) getArguments().getSerializable("delivery_entity");

        if (applyFor == null) {
            applyFor = PreferenceUtils.getInstance(getActivity())
                    .getApplyCached(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
        }
        noCompany = TextUtils.isEmpty(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());

        // 申请单不属于当前公司或已过期时不再使用
        if (applyFor != null
                && !TextUtils.isEmpty(applyFor.getCompanyId())
                && !noCompany
                && (!applyFor.getCompanyId().equals(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId()) ||
                    applyFor.getApplyEndDate() < System.currentTimeMillis())) {

            // Reached only when the form names a company and a current company exists; a form with
            // an empty company id, or any form when there is no company, is kept. Example: the
            // company matches but getApplyEndDate() is 1000 ms before System.currentTimeMillis(),
            // so the form is still discarded here, which means the end date is compared in epoch
            // milliseconds.
            applyFor = null;
        }

        noticeText = contentView.findViewById(R.id.tv_vp_notice);
        // The banner text is a stored key-value entry whose value is parsed as a JSON object. Only
        // a non-empty "orderFunctionPage" string shows the banner; a missing entry, an empty value
        // or a missing field hides it.
        KeyValue orderPlatformNotice = PreferenceUtils.getInstance(getActivity()).getKeyValue("orderPlatformNotice");
        if (orderPlatformNotice != null && !TextUtils.isEmpty(orderPlatformNotice.getValue())) {
            JsonObject object = new Gson().fromJson(orderPlatformNotice.getValue(), JsonObject.class);
            if (object != null && object.has("orderFunctionPage") && !TextUtils.isEmpty(object.get("orderFunctionPage").getAsString())) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(object.get("orderFunctionPage").getAsString());
            }else {
                noticeText.setVisibility(View.GONE);
            }
        }else {
            noticeText.setVisibility(View.GONE);
        }

        viewPager = contentView.findViewById(R.id.vp_booking);
        // The adapter receives the filtered form, which may be null, and noCompany; bookType is
        // set before the adapter is attached to the pager.
        pagerAdapter = new BookingPagerAdapter(getFragmentManager(), applyFor, noCompany);
        pagerAdapter.setBookType(bookType);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = contentView.findViewById(R.id.tab_booking_category);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中了tab的逻辑
                viewPager.setCurrentItem(tab.getPosition());

                // Selecting the first tab while no form is held, outside single mode, reopens the
                // chooser, so the first page keeps asking until a form is picked.
                if (pagerAdapter.getEntity() == null && !pagerAdapter.isSingleMode()
                        && tab.getPosition() == 0)
                    chooseApplyFor();

                if (tab.getPosition() == 0) {
                    toolbar.setTitleTextAppearance(getActivity(), R.style.ToolbarTitleAppearance_white);
                    // The subtitle is read from the cache rather than from the adapter, so it
                    // shows the form last stored for the current company, or stays blank when
                    // there is none.
                    ApplyFor applyFor = PreferenceUtils.getInstance(getActivity()).getApplyCached(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
                    if (applyFor != null)
                        toolbar.setSubtitle(applyFor.getTxm());
                    else
                        toolbar.setSubtitle("");
                } else {
                    toolbar.setTitleTextAppearance(getActivity(), R.style.ToolbarSubtitleAppearance_white);
                    toolbar.setSubtitle("");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中tab的逻辑
            }

            // Reselection applies the same chooser rule, because tapping the already selected
            // first tab fires this callback and not onTabSelected.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 再次选中了tab的逻辑
                if (pagerAdapter.getEntity() == null && !pagerAdapter.isSingleMode()
                        && tab.getPosition() == 0)
                    chooseApplyFor();
            }
        });

        supportButton = contentView.findViewById(R.id.action_support);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SupportActivity.class));
            }
        });

        // With a company, a missing form opens the chooser at once and an existing form shows its
        // subtitle; the guide is attempted in both cases and applies its own once-only check.
        if(!noCompany) {
            if (applyFor == null) {
                chooseApplyFor();
            } else {
                toolbar.setSubtitle(applyFor.getTxm());
            }

            //高亮
            showBookingGuide();
        }
        else{
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Started through the fragment's startActivityForResult, so the result returns to this
     * fragment's onActivityResult under 225, the only request code it handles.
     */
    private void chooseApplyFor() {
        Intent intent = new Intent(getActivity(), ChooseApplyForActivity.class);
        intent.putExtra("start_type", 3);
        startActivityForResult(intent, 225);
    }

    /**
     * Builds a three-step overlay guide only while the shown flag is unset and a current company
     * object exists. The steps are added inside the layout callback, where the tab views and the
     * display metrics are read.
     */
    private void showBookingGuide() {
        if (!PreferenceUtils.getInstance(getActivity()).isBookingGuideShowed()
                && PreferenceUtils.getInstance(getActivity()).getCurrentCompany() != null) {

            HighLight light = new HighLight(getActivity());
            // With auto-remove off and next enabled, a tap does not dismiss the overlay; the click
            // callback moves to the next step instead.
            light.autoRemove(false);
            light.enableNext();
            light.maskColor(ResourcesCompat.getColor(getResources(), R.color.orange_D25638, null));
            light.setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                @Override
                public void onLayouted() {
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                    HighLight guide = highLight;
                    guide.addHighLight(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),
                            R.layout.include_booking_highlight_1,
                            new zhy.com.highlight.position.OnBottomPosCallback(),
                            new zhy.com.highlight.shape.OvalLightShape() {
                                // The inset changes the rectangle passed to drawShape. This flag
                                // applies it on the first draw only, so a later draw with the same
                                // rectangle does not shrink it again by 10 dp on each side and 5
                                // dp at the top and bottom.
                                boolean applied = false;

                                @Override
                                protected void drawShape(final Bitmap viewBitmap, final HighLight.ViewPosInfo rectF) {
                                    if (!applied) {
                                        rectF.rectF.left += DensityUtils.dip2px(getActivity(), 10);
                                        rectF.rectF.top += DensityUtils.dip2px(getActivity(), 5);
                                        rectF.rectF.right -= DensityUtils.dip2px(getActivity(), 10);
                                        rectF.rectF.bottom -= DensityUtils.dip2px(getActivity(), 5);
                                        applied = true;
                                    }

                                    super.drawShape(viewBitmap, rectF);
                                }
                            });
                    // The second step uses a fixed rectangle measured from the right edge of the
                    // screen: from 85 dp to 7 dp in from the right, and from 30 dp to 68 dp down.
                    // That makes it 78 dp wide and 38 dp tall on any screen width.
                    guide.addHighLight(new RectF(dm.widthPixels - DensityUtils.dip2px(getActivity(), 85),
                                    DensityUtils.dip2px(getActivity(), 30),
                                    dm.widthPixels - DensityUtils.dip2px(getActivity(), 7),
                                    DensityUtils.dip2px(getActivity(), 68)),
                            R.layout.include_booking_highlight_2,
                            new zhy.com.highlight.position.OnBottomPosCallback(), new zhy.com.highlight.shape.RectLightShape());
                    guide.addHighLight(new RectF(DensityUtils.dip2px(getActivity(), 16),
                                    dm.heightPixels - DensityUtils.dip2px(getActivity(), 48),
                                    0, 0),
                            R.layout.include_booking_highlight_3);
                    guide.show();
                }
            });
            // Runs when the overlay is removed and stores the flag that stops the guide from being
            // built again.
            light.setOnRemoveCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnRemoveCallback() {
                @Override
                public void onRemove() {
                    PreferenceUtils.getInstance(getActivity()).setBookingGuideShowed();
                }
            });
            light.setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                @Override
                public void onClick() {
                    highLight.next();
                }
            });
            highLight = light;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        toolbar.setTitle(R.string.nav_fabu);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Paired with the unregister call in onDetach. EventBus rejects a second registration of
        // the same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null)
            bookType = bundle.getInt("BOOK_TYPE");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        toolbar.setSubtitle("");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the posting thread, the default mode. Clearing the entity makes the next selection
     * or reselection of the first tab reopen the chooser, outside single mode.
     */
    @Subscribe
    public void onEvent(ApplyEvent event) {
        if (event.getType() == 6) {
            // 收到需要重置applyFor的通知
            pagerAdapter.setEntity(null);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.menu_item_choose_apply);
        if (item != null)
            item.setVisible(!noCompany);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_choose_apply) {
            chooseApplyFor();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_booking, menu);
    }

    /**
     * Any OK result that carries data selects the first tab, but only request 225 replaces the
     * form. The cache key is the chosen form's own company id. Selecting the first tab then
     * refreshes the subtitle from that cache; if that tab was already selected, reselection fires
     * instead, and with a form now set it opens no chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 225) {
                ApplyFor applyFor = (ApplyFor) data.getSerializableExtra("delivery_entity");
                pagerAdapter.setEntity(applyFor);
                toolbar.setSubtitle(applyFor.getTxm());
                PreferenceUtils.getInstance(getActivity()).setApplyCached(applyFor.getCompanyId(), applyFor);
            }
            tabLayout.getTabAt(0).select();
        }
    }
}
