/*
 * Sends an all-white photo through the invoice upload and recognition screens and expects the
 * refusal toast. recognise writes the bitmap as a JPEG into the cache and offers it through the
 * guide's popup as a gallery pick. It then waits for the recognition screen to show the image,
 * presses recognise and waits until the dialog that click raises has closed.
 */
package com.obdevo.yueshu.toolkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.toolkit.ocr.OcrInvoiceRecognitionActivity;
import com.obdevo.yueshu.toolkit.ocr.OcrInvoiceUploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A photo from the gallery (nothing in the menu starts the screen) goes to the invoice party, which reads the invoice's code. */
public class InvoiceTest extends JobTest {

    @Test
    public void photoWithoutAnInvoiceIsRefused() throws Exception {
        // Read permission lets the screen open the picked file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OcrInvoiceUploadActivity upload = Robolectric.buildActivity(OcrInvoiceUploadActivity.class).setup().get();
        Bitmap blank = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        recognise(upload, blank);
        // the photo went to the invoice party, which found no invoice code in it
        assertEquals("未识别到发票信息", ShadowToast.getTextOfLatestToast());
    }

    private void recognise(OcrInvoiceUploadActivity upload, Bitmap photo) throws Exception {
        // nanoTime gives each call a new name, so earlier photos are not overwritten.
        File file = new File(upload.getCacheDir(), System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        allowClick();
        upload.findViewById(R.id.guide).performClick();
        shadowOf(upload.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_from_gallery_btn).performClick();
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The gallery's answer is a file URI to the JPEG written above.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        OcrInvoiceRecognitionActivity recognition = next(upload, OcrInvoiceRecognitionActivity.class);
        // One second on the main looper runs delayed work before the wait for the image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ((ImageView) recognition.findViewById(R.id.photoview)).getDrawable() != null);
        // After the reset, the wait below sees only the dialog from the recognise click, ending
        // once it exists and is no longer showing.
        ShadowDialog.reset();
        allowClick();
        recognition.findViewById(R.id.recognize_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }
}
