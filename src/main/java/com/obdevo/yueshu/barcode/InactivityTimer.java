/*
 * Closes an activity after five minutes with no reported use. Each call to onActivity() cancels
 * the pending close and schedules a new one, starting from the constructor. shutdown() cancels the
 * pending close and stops the scheduler.
 */
package com.obdevo.yueshu.barcode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 如果没有用户按键或此活动已经过一段时间，则完成给定活动。
 * 目前结束操作的时间是5分钟。
 */
public final class InactivityTimer {



  private final ScheduledExecutorService scheduler =
      Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
  private final Activity activity;
  private ScheduledFuture<?> timerFuture = null;

  public InactivityTimer(Activity activity) {
    this.activity = activity;
    onActivity();
  }

  public void onActivity() {
    cancelTask();
    // The delay is 300 seconds, which is 5 minutes. Each call resets the full timer.
    timerFuture = scheduler.schedule(new ActivityFinisher(activity), 300, TimeUnit.SECONDS);
  }

  private void cancelTask() {
    if (timerFuture != null) {
      // Passing true also interrupts the finisher if it is already running.
      timerFuture.cancel(true);
      timerFuture = null;
    }
  }

  public void shutdown() {
    cancelTask();
    scheduler.shutdown();
  }

  private static final class DaemonThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable);
      // Daemon threads do not keep the process alive after other threads end.
      thread.setDaemon(true);
      return thread;
    }
  }
}
