/*
 * Item-click handler that opens PhotoViewActivity for the image adapter's item at the tapped
 * position. The item is passed as the "simple_data" extra, and "start_type" is 0.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Intent;

import com.obdevo.yueshu.applyFor.adapter.OnItemClickListener2;
import com.obdevo.yueshu.photo.PhotoViewActivity;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.io.Serializable;

final class ImageViewListener implements OnItemClickListener2 {
    private ApplyForActivityReplace activity;

    ImageViewListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(int position) {
        // The viewer opens only when RepeatedlyClickUtils.isNotFastClick() returns true.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent = new Intent(this.activity, PhotoViewActivity.class);
            intent.putExtra("start_type", 0);
            // The cast selects the Serializable overload of putExtra. An item that is not
            // Serializable would throw ClassCastException here.
            intent.putExtra("simple_data", (Serializable) this.activity.imageAdapter.getItem(position));
            this.activity.startActivity(intent);
        }
    }
}
