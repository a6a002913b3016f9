/*
 * Item-click handler that opens PhotoViewActivity for the photo adapter's item at the tapped
 * position. It follows the same pattern as ImageViewListener, but reads from photoAdapter.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Intent;

import com.obdevo.yueshu.applyFor.adapter.OnItemClickListener2;
import com.obdevo.yueshu.photo.PhotoViewActivity;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.io.Serializable;

final class PhotoViewListener implements OnItemClickListener2 {
    private ApplyForActivityReplace activity;

    PhotoViewListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(int position) {
        // RepeatedlyClickUtils.isNotFastClick gates the tap so that quick repeat taps do not open
        // several viewers.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent = new Intent(this.activity, PhotoViewActivity.class);
            intent.putExtra("start_type", 0);
            // The item must be Serializable. The cast picks the Serializable putExtra overload,
            // and any other type throws ClassCastException.
            intent.putExtra("simple_data", (Serializable) this.activity.photoAdapter.getItem(position));
            this.activity.startActivity(intent);
        }
    }
}
