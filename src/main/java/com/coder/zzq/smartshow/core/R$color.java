/*
 * Holds integer resource identifiers for three colors as constants, and its private constructor
 * prevents instances.
 */
package com.coder.zzq.smartshow.core;

public final class R$color {
  private R$color() { }

  public static final int colorAccent = 0x7f06007c;

  public static final int colorPrimary = 0x7f06007e;

  public static final int colorPrimaryDark = 0x7f06007f;
}
