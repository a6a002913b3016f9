/*
 * Entry screen for invoice OCR. Tapping the guide text opens a bottom popup with camera, gallery
 * and cancel choices. The chosen picture's path goes to OcrInvoiceRecognitionActivity as
 * IMAGE_PATH. For camera shots, the path is chosen before capture and kept in instance state, so a
 * recreated activity still has it when the result comes back.
 */
package com.obdevo.yueshu.toolkit.ocr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.photo.TakePhotoActivity2;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PopMenuUtil;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;

public class OcrInvoiceUploadActivity extends TakePhotoActivity2 implements View.OnClickListener {
    private TextView guideView;

    private View popupView;
    private TextView captureButton;
    private TextView galleryButton;
    private TextView cancelButton;

    private String imagePath = "";

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Every popup button closes the menu before acting.
        if (R.id.electronic_invoice_capture_btn == id) {

            //启动相机程序
            PopMenuUtil.dismissPopMenu();

            File file = new File(Environment.getExternalStorageDirectory(), "/sscl/" + System
                    .currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // The path is recorded now because takeSuccess reuses it for camera results instead of
            // reading it from the returned image.
            imagePath = file.getAbsolutePath();
            Uri imageUri = Uri.fromFile(file);
            getTakePhoto().onPickFromCapture(imageUri);

        } else if (R.id.select_from_gallery_btn == id) {

            PopMenuUtil.dismissPopMenu();

            // For gallery picks, the path is read from the result in takeSuccess.
            getTakePhoto().onPickFromGallery();

        } else if (R.id.cancel_popup_btn == id) {

            PopMenuUtil.dismissPopMenu();

        } else {

            // The only other view with this listener is the guide text, which opens the popup at
            // the bottom of the screen.
            PopMenuUtil.showPopMenu(popupView, guideView, null, Gravity.BOTTOM);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ocr_invoice_upload);
        guideView = (TextView) findViewById(R.id.guide);

        // The popup is inflated once and then reused each time the menu is shown.
        popupView = View.inflate(this, R.layout.electronic_invoice_capture_popup, null);
        captureButton = (TextView) popupView.findViewById(R.id.electronic_invoice_capture_btn);
        galleryButton = (TextView) popupView.findViewById(R.id.select_from_gallery_btn);
        cancelButton = (TextView) popupView.findViewById(R.id.cancel_popup_btn);

        guideView.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        toolbar.setBackgroundResource(R.color.transparent);
        updateTitle("", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any menu that is still open so it does not outlive this screen.
        PopMenuUtil.dismissPopMenu();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // getString gives null when nothing was saved, which happens when the path was empty.
            imagePath = savedInstanceState.getString("currentPhotoName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!TextUtils.isEmpty(imagePath)) {
            outState.putSerializable("currentPhotoName", imagePath);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        if (!CommonUtils.INSTANCE.isTextEmpty(msg)) {
            SmartToast.show(msg);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result == null) {
            return;
        }

        TImage image = result.getImage();
        // Camera results keep the path that was set when the capture started.
        if (image.getFromType() != TImage.FromType.CAMERA) {
            imagePath = image.getOriginalPath();
        }

        Intent intent = new Intent(this, OcrInvoiceRecognitionActivity.class);
        intent.putExtra("IMAGE_PATH", imagePath);
        // This screen is not finished, so going back from recognition returns here.
        startActivity(intent);
    }

}
