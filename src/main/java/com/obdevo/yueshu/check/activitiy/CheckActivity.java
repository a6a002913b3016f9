/*
 * Shows the approval screen by inflating the layout, keeping the orderTop CheckBox, placing an
 * ApprovalFragment in base_content and clearing the title. Between onCreate and onDestroy it
 * listens on the default EventBus for sticky String events, keeps the latest one and posts it
 * sticky again after the fragment is added.
 */
package com.obdevo.yueshu.check.activitiy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.fragment.ApprovalFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckActivity extends BaseActivity {
    public CheckBox checkBox;
    private String hotelName;

    /**
     * Any sticky String on the default bus matches this handler, because the event type is plain
     * String.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hotelEventBus(String hotelName) {
        if (hotelName != null) {
            this.hotelName = hotelName;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_main);
        checkBox = (CheckBox) findViewById(R.id.orderTop);
        // Registering on the main thread hands over a pending sticky String to hotelEventBus right
        // away, so hotelName is already set when the check below runs.
        EventBus.getDefault().register(this);
        replace(new ApprovalFragment(), R.id.base_content);
        setTitle("", false);
        // Re-post the sticky value received on registration so the fragment can pick it up
        if (hotelName != null) {
            EventBus.getDefault().postSticky(hotelName);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the registration begun in onCreate, so the bus no longer holds this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
