/*
 * Scanner screen that sizes its viewfinder view to the camera manager's framing rectangle and
 * hands decoded text back to the caller. It keeps a CaptureActivityHandler alive only between
 * onResume and onPause. getHandler exposes the current handler, which is null while the screen is
 * paused. The inactivity timer is created in onCreate and shut down in onDestroy, so it spans the
 * whole life of the screen.
 */
package com.obdevo.yueshu.zxing.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.zxing.Result;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.barcode.CaptureActivityHandler;
import com.obdevo.yueshu.barcode.InactivityTimer;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.zxing.camera.CameraManager;

/**
 * 扫一扫：解出二维码或条码后以 RESULT_OK 返回，内容放在 simple_data
 */
public class CaptureActivity extends BaseActivity {

    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle("扫一扫");
        Rect frame = CameraManager.get().getFramingRect();
        // Without a framing rectangle, the viewfinder keeps its layout size.
        if (frame != null) {
            View viewfinder = findViewById(R.id.viewfinder_view);
            viewfinder.getLayoutParams().width = frame.width();
            viewfinder.getLayoutParams().height = frame.height();
        }
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler = new CaptureActivityHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // quitSynchronously runs before the field is cleared, so the old handler is stopped before
        // the next onResume builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    public Handler getHandler() {
        return handler;
    }

    public void handleDecode(Result result) {
        Intent intent = new Intent();
        intent.putExtra("simple_data", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }
}
