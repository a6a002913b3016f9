/*
 * Holds the integer resource identifier of the app name string, with no instances allowed.
 */
package com.coder.zzq.toolkit;

public final class R$string {
  private R$string() { }

  public static final int app_name = 0x7f0f0035;
}
