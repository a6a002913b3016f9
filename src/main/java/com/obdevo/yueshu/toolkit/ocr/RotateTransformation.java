/*
 * A Glide transformation that rotates the loaded bitmap by the rotation value the activity holds
 * when the transform runs. Its id is that same angle, so each angle is a separate transformation
 * for Glide.
 */
package com.obdevo.yueshu.toolkit.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

final class RotateTransformation extends BitmapTransformation {


    private OcrInvoiceRecognitionActivity activity;

    RotateTransformation(OcrInvoiceRecognitionActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        int rotation = activity.rotation; // 想要旋转的角度
        // Android's Matrix turns clockwise for positive angles, so -90 turns the image a quarter
        // turn counterclockwise.
        matrix.postRotate(rotation); // 在Matrix中加入旋转
        // The output is sized to the rotated image, with width and height swapped at 90 and 270
        // degrees. outWidth and outHeight are ignored.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, false);
    }

    @Override
    public final String getId() {
        return String.valueOf(activity.rotation);
    }
}
