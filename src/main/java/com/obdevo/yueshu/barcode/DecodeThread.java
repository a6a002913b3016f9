/*
 * Runs a separate thread with its own message loop, where barcode decoding happens. The
 * constructor builds the decode hints: the formats to look for, an optional character set and a
 * callback for result points. run() then creates the decode handler on the new thread.
 * getHandler() blocks the caller until that handler exists, so it must be called after the thread
 * is started.
 */
package com.obdevo.yueshu.barcode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.obdevo.yueshu.zxing.activity.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs a looper thread that hosts the decode handler.
 */
final class DecodeThread extends Thread {

  private Handler handler;
  private final CountDownLatch latch;

  private final CaptureActivity activity;
  private final Hashtable<DecodeHintType, Object> hints;

  DecodeThread(CaptureActivity activity,
               Vector<BarcodeFormat> decodeFormats,
               String characterSet,
               ResultPointCallback resultPointCallback) {

    this.activity = activity;
    latch = new CountDownLatch(1);

    hints = new Hashtable<DecodeHintType, Object>(3);

    // Fall back to all supported formats when none are given.
    if (decodeFormats == null || decodeFormats.isEmpty()) {
      decodeFormats = new Vector<BarcodeFormat>();
      decodeFormats.addAll(BarcodeFormats.oneDFormats);
      decodeFormats.addAll(BarcodeFormats.qrFormats);
      decodeFormats.addAll(BarcodeFormats.dataMatrixFormats);
    }
    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

    // With no character set given, that hint is left out of the table.
    if (characterSet != null) {
      hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }

    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
  }

  Handler getHandler() {
    try {
      // This waits until run() counts the latch down. If the wait is interrupted, the method
      // returns whatever the field holds, which may still be null.
      latch.await();
    } catch (InterruptedException ie) {
      // continue
    }
    return handler;
  }

  @Override
  public void run() {
    // The looper must be prepared on this thread before the handler is created, so the handler is
    // bound to this thread's queue.
    Looper.prepare();
    handler = new DecodeHandler(activity, hints);
    // The latch is released only after the handler is assigned, so any caller that waited in
    // getHandler() sees the handler.
    latch.countDown();
    Looper.loop();
  }

}
