/*
 * Hosts CheckFragment in R.id.container and passes a hotel name through EventBus as a sticky
 * String. Registering in onCreate lets hotelEventBus receive any sticky String already on the bus,
 * and onDestroy unregisters so the bus keeps no reference to a finished activity.
 */
package com.obdevo.nortavel.check.activitiy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.check.CheckFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证界面
 */
public class CheckActivity extends BaseActivity {
    public CheckBox checkBox;
    private String hotelName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_display);

        checkBox= (CheckBox) findViewById(R.id.checkBox);

        // Registration has to come before the null check below: on the main thread, a sticky
        // String already posted is delivered to hotelEventBus during this call, which fills
        // hotelName.
        EventBus.getDefault().register(this);
        replaceFragment(new CheckFragment(), R.id.container);
        setTitleText("", false);
        // Re-posting keeps the name as the sticky String, so subscribers that register later still
        // receive it.
        if (hotelName != null){
            EventBus.getDefault().postSticky(hotelName);
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBus(String hotelName){
        if (hotelName != null)
            this.hotelName = hotelName;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
