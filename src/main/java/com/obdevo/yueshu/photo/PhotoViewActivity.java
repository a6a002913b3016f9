/*
 * Shows one attachment image full-screen: the Attachment read from the launching intent's
 * "simple_data" extra supplies a URL that Glide loads into a zoomable PhotoView, and a tap
 * anywhere on the photo finishes the activity.
 */
package com.obdevo.yueshu.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.file.model.Attachment;

public class PhotoViewActivity extends BaseActivity
{
    private
    PhotoView photoView;

    @Override
    protected
    void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_item_attachment);

        photoView = findViewById(2131297368);

        // close the viewer from the photo view's callback
        photoView.setOnPhotoTapListener(new OnPhotoTapListener()
        {
            @Override
            public final
            void onPhotoTap(ImageView view, float x, float y)
            {
                finish();
            }
        });

        Intent intent = getIntent();
        if(null == intent)
        {
            finish();
        }
        Attachment att = (Attachment) intent.getSerializableExtra("simple_data");

        // DiskCacheStrategy.ALL keeps both the downloaded source and the transformed result on
        // disk, while skipMemoryCache(true) keeps the bitmap out of Glide's memory cache, so
        // reopening the same URL is served from disk.
        Glide.with(this).load(att.getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(photoView);
    }
}
