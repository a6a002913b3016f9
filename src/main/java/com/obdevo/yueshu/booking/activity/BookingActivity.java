/*
 * Shows a BookingFragment in the shared fragment container layout. It passes the fragment the
 * booking type and the delivery entity from the launching intent, and titles the screen with the
 * booking string.
 */
package com.obdevo.yueshu.booking.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.fragment.BookingFragment;
import com.obdevo.yueshu.order.booking.BaseOrder;

public class BookingActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        BookingFragment bookingFragment = new BookingFragment();
        Bundle bundle = new Bundle();
        // The intent key is BOOKING_TYPE but the fragment argument is BOOK_TYPE. When the intent
        // has no such extra, the plane type is used.
        bundle.putInt("BOOK_TYPE", getIntent().getIntExtra("BOOKING_TYPE", BaseOrder.Companion.getTypePlane()));
        bundle.putSerializable("delivery_entity", getIntent().getSerializableExtra("delivery_entity"));
        bookingFragment.setArguments(bundle);
        replace(bookingFragment, R.id.container);
        setTitle(getString(R.string.booking), true);
    }
}
