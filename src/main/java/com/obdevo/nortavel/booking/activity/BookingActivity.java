/*
 * Hosts a single BookingFragment in the activity's container, passes on the booking type and
 * delivery entity it received, and titles the screen as a new booking.
 */
package com.obdevo.nortavel.booking.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.fragment.BookingFragment;
import com.obdevo.nortavel.order.entity.Order;

public class BookingActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        BookingFragment fragment = new BookingFragment();
        Bundle bundle = new Bundle();
        // The type arrives as BOOKING_TYPE but is handed to the fragment as BOOK_TYPE, with
        // Order.TYPE_PLANE when the extra is absent.
        bundle.putInt("BOOK_TYPE", getIntent().getIntExtra("BOOKING_TYPE", Order.TYPE_PLANE));
        bundle.putSerializable("delivery_entity", getIntent().getSerializableExtra("delivery_entity"));
        fragment.setArguments(bundle);
        replaceFragment(fragment, R.id.fragment_layout);
        setTitleText(getString(R.string.new_book), true);
    }
}
