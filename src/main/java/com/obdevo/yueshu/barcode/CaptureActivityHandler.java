/*
 * Runs the scan loop on the thread that owns this handler. The constructor starts the decode
 * thread and the preview, then asks for one frame. Each failed decode asks for another frame, and
 * a successful one hands its Result to the activity. quitSynchronously stops both the preview and
 * the decode thread.
 */
package com.obdevo.yueshu.barcode;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.zxing.activity.CaptureActivity;
import com.obdevo.yueshu.zxing.camera.CameraManager;

/**
 * 扫码界面的 Handler：启动解码线程，把预览帧交给它，解码失败时取下一帧，成功时交回扫码界面
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;

    public CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
        // Possible result points are received and dropped.
        decodeThread = new DecodeThread(activity, null, null, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        });
        decodeThread.start();
        CameraManager.get().startPreview();
        // The frame goes to the decode thread's handler tagged R.id.decode, so decoding runs off
        // this thread.
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            activity.handleDecode((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops results already queued, so none reach the activity after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
