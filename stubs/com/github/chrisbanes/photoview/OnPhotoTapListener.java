// Stand-in for PhotoView's OnPhotoTapListener (library not served): only the members this app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are fractions (0..1) of the displayed image's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
