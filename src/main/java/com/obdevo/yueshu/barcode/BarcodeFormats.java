/*
 * Holds fixed groups of barcode formats: retail product codes, one-dimensional codes (the product
 * codes plus one more), QR and Data Matrix. The static initializer builds all four lists once,
 * when the class loads, and other code reads the shared lists as they are.
 */
package com.obdevo.yueshu.barcode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

public class BarcodeFormats {

  public static final Vector<BarcodeFormat> productFormats;
  public static final Vector<BarcodeFormat> oneDFormats;
  public static final Vector<BarcodeFormat> qrFormats;
  public static final Vector<BarcodeFormat> dataMatrixFormats;


  static {
    Pattern.compile(",");

    productFormats = new Vector<BarcodeFormat>(5);
    productFormats.add(BarcodeFormat.UPC_A);
    productFormats.add(BarcodeFormat.UPC_E);
    productFormats.add(BarcodeFormat.EAN_13);
    productFormats.add(BarcodeFormat.EAN_8);
    productFormats.add(BarcodeFormat.RSS_14);

    // The one-dimensional list starts as a copy of all five product formats, so it holds six
    // entries in all.
    oneDFormats = new Vector<BarcodeFormat>(productFormats.size() + 4);
    oneDFormats.addAll(productFormats);
    oneDFormats.add(BarcodeFormat.CODE_128);

    qrFormats = new Vector<BarcodeFormat>(1);
    qrFormats.add(BarcodeFormat.QR_CODE);

    dataMatrixFormats = new Vector<BarcodeFormat>(1);
    dataMatrixFormats.add(BarcodeFormat.DATA_MATRIX);

  }

}
