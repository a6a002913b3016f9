/*
 * Item-click handler that adds the image adapter's item at the clicked position to the activity's
 * selectedImages. Nothing is ever removed here.
 */
package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.adapter.OnItemClickListener2;

/**
 * ApplyForActivity item 的点击事件
 */
final class ImageSelectListener implements OnItemClickListener2 {

    private ApplyForActivityReplace activity;

    ImageSelectListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(int pos) {
        this.activity.selectedImages.add(this.activity.imageAdapter.getItem(pos));
    }
}
