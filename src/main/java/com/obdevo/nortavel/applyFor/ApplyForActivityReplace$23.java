package com.obdevo.nortavel.applyFor;

import android.content.Intent;

import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2;
import com.obdevo.nortavel.photo.PhotoViewActivity;
import com.obdevo.nortavel.util.ClickUtils;

import java.io.Serializable;

/**
 * Opens the photo viewer for a tapped photo in the photo adapter.
 */
final class ApplyForActivityReplace$23 implements OnItemClickListener2 {
    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$23(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(int position) {
        // ClickUtils.isClickable gates the tap so that quick repeat taps do not open several
        // viewers.
        if (ClickUtils.isClickable()) {
            Intent intent = new Intent(this.activity, PhotoViewActivity.class);
            intent.putExtra("start_type", 0);
            // The item must be Serializable, or this cast throws ClassCastException.
            intent.putExtra("simple_data", (Serializable) this.activity.photoAdapter.getItem(position));
            this.activity.startActivity(intent);
        }
    }
}
