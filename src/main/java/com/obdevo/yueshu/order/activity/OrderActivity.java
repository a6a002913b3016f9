/*
 * Hosts OrderTabsFragment in the single container of this layout and relays a sticky Boolean flag
 * over the default EventBus. Registering in onCreate hands any pending sticky Boolean straight to
 * hotelEventBus. A true value is then posted again as sticky once the fragment is in place.
 */
package com.obdevo.yueshu.order.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.order.fragment.OrderTabsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActivity extends BaseActivity {

    private boolean hotelFlag;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hotelEventBus(Boolean flag) {
        hotelFlag = flag;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_one_com);

        // Register must run before the hotelFlag check below, because sticky delivery on register
        // is the only thing that sets the flag here; otherwise it would still be false.
        EventBus.getDefault().register(this);
        replace(new OrderTabsFragment(),R.id.fl_one);
        setTitle("", false);
        if (hotelFlag) {
            // Posting as sticky keeps the value stored, so subscribers that register after this
            // point still receive it.
            EventBus.getDefault().postSticky(hotelFlag);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
