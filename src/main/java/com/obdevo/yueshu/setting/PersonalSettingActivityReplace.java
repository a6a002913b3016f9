/*
 * Personal settings screen: a header with avatar, name and company name above a tabbed ViewPager
 * of settings pages. bindHeaderAndPages reads the current company from PreferenceUtils. With a
 * company, it shows that company's staff and passes the staff to the pager; without one, it shows
 * the user's nickname and passes null. Scrolling the app bar fades the header background in.
 * Selecting a tab rebuilds the menu so the add-company item shows only on the first tab. Every
 * menu tap is posted as a ClickEvent on EventBus, and a tap on the toolbar's lower half opens the
 * staff profile.
 */
package com.obdevo.yueshu.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.helper.DensityUtils;
import com.obdevo.yueshu.setting.adapter.SettingsPagerAdapter;
import com.obdevo.yueshu.setting.event.ClickEvent;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import org.greenrobot.eventbus.EventBus;

public class PersonalSettingActivityReplace extends BaseActivity
{
    /**
     * Set only when a current company exists; the toolbar tap checks it for null before opening
     * the profile.
     */
    private Staff staff;
    private ViewPager viewPager;

    private ImageView avatarView;
    private TextView nameView;
    private TextView companyNameView;

    private TabLayout tabLayout;

    private View headerBackground;

    private void bindHeaderAndPages()
    {
        CompanyDetail companyDetail = PreferenceUtils.getInstance(this).getCurrentCompany();

        if (companyDetail != null)
        {
            staff = companyDetail.getStaff();

            if (!TextUtils.isEmpty(staff.getStaffImage()))
            {
                // load the avatar as a bitmap and show it cropped to a circle
                com.bumptech.glide.BitmapTypeRequest<String> builder = Glide.with(this).load("https://files.example/" + staff.getStaffImage()).asBitmap();
                // The bitmap is center-cropped, then setResource replaces the default display with
                // a circular drawable.
                builder.centerCrop();
                builder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(avatarView)
                {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        avatarView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }

            nameView.setText(staff.getStaffUserName());
            companyNameView.setText(companyDetail.getCompanyName());

            // The pager is created after staff is set, so the pages receive this company's staff.
            viewPager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager(), staff));
        }
        else
        {
            nameView.setText(PreferenceUtils.getInstance(this).getUserinfo().getNickname());
            viewPager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager(), null));
        }

        // Linking the tabs after the adapter is set lets the TabLayout build its tabs from the
        // adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_setting_new);
        setTitle("");

        viewPager = findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);

        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        companyNameView = findViewById(R.id.company_name);
        tabLayout = findViewById(R.id.tabs);
        headerBackground = findViewById(R.id.header_background);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Triggers onPrepareOptionsMenu, which shows or hides the add-company item for the
                // new tab.
                invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        bindHeaderAndPages();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            // Read on the first callback, once the layout is measured, and reused afterwards.
            int totalRange = -1;
            int headerColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                if (totalRange == -1)
                {
                    totalRange = appBarLayout.getTotalScrollRange();
                }

                // Alpha follows scroll progress; e.g. a range of 300 and an offset of -150 give
                // 0.5, so alpha (int)(0.5 * 255) = 127.
                float ratio = 1f * Math.abs(verticalOffset) / totalRange;

                headerBackground.setBackgroundColor(Color.argb((int) (ratio * 255), Color.red(headerColor), Color.green(headerColor), Color.blue(headerColor)));

                // Elevation is set to 4dp on every offset change, whatever the scroll position.
                ViewCompat.setElevation(appBarLayout, DensityUtils.dp2px(PersonalSettingActivityReplace.this, 4));
            }
        });

        toolbar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (RepeatedlyClickUtils.isNotFastClick())
                    {
                        // Only taps released in the lower half of the toolbar open the profile.
                        // Without a staff the tap is still consumed but does nothing.
                        if (staff != null && event.getY() > toolbar.getHeight() / 2)
                        {
                            Intent intent = new Intent(PersonalSettingActivityReplace.this, ProfileActivity.class);
                            intent.putExtra("delivery_entity", staff);
                            startActivity(intent);
                        }

                        return true;
                    }
                }

                // Other events, and taps rejected as too fast, are not consumed and reach the
                // toolbar.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item id is broadcast on EventBus, and subscribers decide what to do with it.
        EventBus.getDefault().post(new ClickEvent(item.getItemId()));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem addCompanyItem = menu.findItem(R.id.action_company_add);

        // Tab 0 shows the add-company item and tabs 1 and 2 hide it; any other position leaves it
        // as inflated.
        switch (tabLayout.getSelectedTabPosition())
        {
            case 0:
                addCompanyItem.setVisible(true);
                break;

            case 1:
            case 2:
                addCompanyItem.setVisible(false);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
