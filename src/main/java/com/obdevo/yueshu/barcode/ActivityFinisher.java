package com.obdevo.yueshu.barcode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the given activity when run, or when a dialog is clicked or cancelled.
 */
public final class ActivityFinisher implements DialogInterface.OnClickListener,
    DialogInterface.OnCancelListener, Runnable {

  private final Activity activity;

  public ActivityFinisher(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  /**
   * The button index is not checked, so any button finishes the activity.
   */
  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  /**
   * Dialog clicks, cancels and scheduled runs all end in this one finish().
   */
  @Override
  public void run() {
    activity.finish();
  }

}
