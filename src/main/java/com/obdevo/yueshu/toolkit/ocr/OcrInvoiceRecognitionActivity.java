/*
 * Shows an invoice photo and sends it for OCR. The photo path arrives in the IMAGE_PATH extra, can
 * be replaced by a new camera shot, and survives recreation through instance state. Glide loads
 * each image without memory or disk caching, so the file is always read fresh. Rotate taps change
 * the rotation field, and RotateTransformation reads that field while Glide reloads the image.
 * Recognize encodes whatever the PhotoView currently shows, rotation included, as Base64 JPEG. It
 * then sends it through checkInvoiceByOCR, and InvoiceRecognitionCallback handles the reply.
 */
package com.obdevo.yueshu.toolkit.ocr;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.github.chrisbanes.photoview.PhotoView;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.photo.TakePhotoActivity2;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OcrInvoiceRecognitionActivity extends TakePhotoActivity2 implements View.OnClickListener {
    private TextView closeButton;
    private ImageView captureButton;
    private ImageView rotateButton;
    private PhotoView photoView;
    private TextView recognizeButton;

    private String imagePath;

    @Override
    public void onClick(View v) {

        // Taps that come too soon after the previous one are dropped.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }

        int id = v.getId();

        boolean isCloseButton = R.id.close_btn == id;
        if (isCloseButton) {

            finish();

        } else if (R.id.capture_btn == id) {

            // Each capture gets its own timestamped file under /sscl on external storage, and the
            // folder is created on first use. imagePath is updated later in takeSuccess.
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/sscl/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Uri imageUri = Uri.fromFile(file);
            getTakePhoto().onPickFromCapture(imageUri);

        } else if (R.id.rotate_btn == id) {

            // The angle steps through -90, -180, -270 and -360. At -360 it resets to 0 and then
            // becomes -90 again.
            if (-360 == rotation) {
                rotation = 0;
            }
            rotation -= 90;
            // The original file is reloaded and rotated by the full accumulated angle, so turns
            // never compound on an already rotated bitmap. With caching off, each tap goes back to
            // the file.
            Glide
                    .
                            with(this)
                    .load(imagePath)
                    .transform(new BitmapTransformation[]{new RotateTransformation(this, this)})
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(photoView);

        } else {

            // Any view other than close, capture and rotate ends up here, which in this layout is
            // the recognize button.
            Map<String, Object> params = new HashMap<>(2);
            params.put("image", toBase64Image(photoView.getDrawable()));
            subscriptions.add(NetUtils.getInstance(this).checkInvoiceByOCR(params, new InvoiceRecognitionCallback(this, this, handler)));

        }
    }

    /**
     * Returns null when nothing is displayed. Otherwise the drawable is assumed to be a
     * GlideBitmapDrawable, as Glide supplies it.
     */
    private static String toBase64Image(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        //将图片转换为byte数组
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        int quality = 100;
        // The size limit is 2000 KB. Each pass recompresses at the current quality and then lowers
        // it by 10, so the passes run at 100, 90, 80 and so on down to 10. After the pass at 10,
        // quality reaches 0 and the loop stops, keeping that last output even if it is still too
        // large.
        while (out.size() / 1024 > 2000) {   //如果压缩后大于2000kb，则逐步降低质量循环压缩
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
            if (quality <= 0) {
                break;
            }
        }

        byte[] buffer = out.toByteArray();

        //将图片转换为base64字符串
        return new String(android.util.Base64.encode(buffer, android.util.Base64.NO_WRAP));
    }

    private void initViews() {

        Glide.with(this).load(imagePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(photoView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ocr_recognition);
        photoView = (PhotoView) findViewById(R.id.photoview);

        closeButton = (TextView) findViewById(R.id.close_btn);
        captureButton = (ImageView) findViewById(R.id.capture_btn);
        rotateButton = (ImageView) findViewById(R.id.rotate_btn);
        recognizeButton = (TextView) findViewById(R.id.recognize_btn);

        closeButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        recognizeButton.setOnClickListener(this);

        // The path is set by OcrInvoiceUploadActivity when it starts this screen.
        imagePath = getIntent().getStringExtra("IMAGE_PATH");
        initViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // This runs after onCreate has already loaded the image, so the restored path is
            // loaded again here.
            imagePath = savedInstanceState.getString("currentPhotoName");
            initViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An empty path is not saved, so restore then gets null from getString.
        if (!TextUtils.isEmpty(imagePath)) {
            outState.putSerializable("currentPhotoName", imagePath);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        if (!CommonUtils.INSTANCE.isTextEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        if (result != null) {
            TImage image = result.getImage();

            // When the returned path starts with /root, every occurrence of /root in it is
            // removed.
            imagePath = image.getOriginalPath().startsWith("/root")
                    ? image.getOriginalPath().replace("/root", "")
                    : image.getOriginalPath();
            // A new photo starts upright, so later rotations count from zero again.
            rotation = 0;
            initViews();
        }
    }

    /**
     * Rotation in degrees, either 0 or a negative multiple of 90. It is package-visible so
     * RotateTransformation can read it.
     */
    int rotation;
}
