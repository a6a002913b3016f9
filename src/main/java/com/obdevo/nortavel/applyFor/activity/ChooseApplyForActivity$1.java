package com.obdevo.nortavel.applyFor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.booking.activity.BookingActivity;
import com.obdevo.nortavel.utils.ClickUtils;
import com.obdevo.nortavel.utils.PreferenceUtils;

/**
 * Item click handler. It rejects items from another company, then either starts booking or returns
 * the item as the result.
 */
final class ChooseApplyForActivity$1 implements OnItemClickListener2 {
    private ChooseApplyForActivity activity;
    private int startType;

    ChooseApplyForActivity$1(ChooseApplyForActivity activity, int startType) {
        this.activity = activity;
        this.startType = startType;
    }

    @Override
    public final void onClick(int position) {
            // Ignores taps that come too soon after the previous one.
            if (ClickUtils.isClickAllowed()) {
                ApplyForEntity item = (ApplyForEntity) this.activity.adapter.getItem(position);
                String compId = PreferenceUtils.getInstance(this.activity).getCompanyId();
                // the application must belong to the current company
                if (!(TextUtils.isEmpty(item.getCompanyId()) || TextUtils.isEmpty(compId) || item.getCompanyId().equals(compId))) {
                    // Reached only when both company ids are non-empty and differ. An empty id on
                    // either side lets the item through.
                    Toast.makeText(this.activity, R.string.hint_booking_input_errorcp, Toast.LENGTH_SHORT).show();
                    return;
                }
                // -1 means the activity was opened without a "start_type" extra.
                if (this.startType == -1) {
                    Intent intent = new Intent(this.activity, BookingActivity.class);
                    intent.putExtra("delivery_entity", item);
                    this.activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", item);
                    // -1 is RESULT_OK. The caller finds the item under "delivery_entity".
                    this.activity.setResult(-1, intent);
                }
                this.activity.finish();
            }
        }
}
