// Stand-in for the device camera (none here): preview frames are handed to it and go to the real ZXing decoding.
package com.obdevo.yueshu.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.RGBLuminanceSource;
import com.obdevo.yueshu.zxing.activity.ZxingBootstrap;

/**
 * 设备相机的替身：本机没有相机，预览帧由外部交给它（handFrame，Bitmap 或 YUV 数据），
 * 它像相机的单次预览回调一样把一帧交给解码线程，由 ZXing 真正解码。
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    public synchronized void startPreview() {
        previewing = true;
    }

    public synchronized void stopPreview() {
        previewing = false;
        previewHandler = null;
        frame = null;
    }

    /**
     * 下一帧到来时发给 handler 一次：obj 为 YUV 数据，arg1 宽，arg2 高
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        previewHandler = handler;
        previewMessage = message;
        deliverFrame();
    }

    /**
     * 交给相机一帧横向的预览数据（前 width * height 字节为亮度）
     */
    public synchronized void handFrame(byte[] data, int width, int height) {
        frame = data;
        frameWidth = width;
        frameHeight = height;
        deliverFrame();
    }

    /**
     * 交给相机一张竖直的画面：先逆时针转 90 度成横向预览帧，解码时再转回来
     */
    public void handFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rotated = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[(width - 1 - x) * height + y] = pixels[y * width + x];
            }
        }
        // The frame built here holds only the width * height luminance bytes taken from
        // RGBLuminanceSource, with none of the chroma bytes that follow them in the NV21 frames an
        // Android camera preview gives.
        handFrame(new RGBLuminanceSource(height, width, rotated).getMatrix(), height, width);
    }

    private void deliverFrame() {
        if (previewing && previewHandler != null && frame != null) {
            Message.obtain(previewHandler, previewMessage, frameWidth, frameHeight, frame).sendToTarget();
            previewHandler = null;
            frame = null;
        }
    }

    /**
     * 取景框：屏幕居中的正方形，边长为屏幕宽度的 3/5；未初始化屏幕尺寸时为 null
     */
    public Rect getFramingRect() {
        if (ZxingBootstrap.screenWidthPx <= 0 || ZxingBootstrap.screenHeightPx <= 0) {
            return null;
        }
        int size = ZxingBootstrap.screenWidthPx * 3 / 5;
        int left = (ZxingBootstrap.screenWidthPx - size) / 2;
        int top = (ZxingBootstrap.screenHeightPx - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }
}
