/*
 * Decodes camera preview frames on the decode thread. Each R.id.decode message carries the frame
 * bytes, with the width in arg1 and the height in arg2. The outcome goes back to the activity's
 * handler as R.id.decode_succeeded with the Result, or as R.id.decode_failed. R.id.quit stops this
 * thread's looper.
 */
package com.obdevo.yueshu.barcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.zxing.activity.CaptureActivity;

import java.util.Hashtable;

/**
 * 在解码线程上解一帧预览数据（obj 为 YUV 数据，arg1 宽，arg2 高），结果发回扫码界面的 Handler
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // 竖屏时预览帧是横向的，先顺时针转 90 度
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Moves each of the first width*height bytes to its clockwise spot. With width 4
                // and height 2, pixel (0,0) lands at index 1 and pixel (0,1) at index 0, so the
                // old left column becomes the new top row.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // A frame with no readable code throws ReaderException, leaving rawResult null so a
            // failure is posted.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            multiFormatReader.reset();
        }

        Handler handler = activity.getHandler();
        // Without a handler nothing is posted, so no further frame gets requested.
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message.obtain(handler, R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
