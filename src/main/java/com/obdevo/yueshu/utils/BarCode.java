/*
 * Renders text as a square QR code bitmap, optionally with a logo over the centre. The two public
 * methods differ only in the quiet-zone margin passed to ZXing, 1 or 0 modules. Both go through
 * createQRCode, which encodes with UTF-8 and level H error correction, copies the bit matrix into
 * ARGB pixels and then draws the logo.
 */
package com.obdevo.yueshu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成中间带图标的二维码
 */
public class BarCode {

    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) throws WriterException {
        return createQRCode(content, size, logo, 1);
    }

    public static Bitmap createQRCodeWithLogoNoBorder(String content, int size, Bitmap logo) throws WriterException {
        return createQRCode(content, size, logo, 0);
    }

    private static Bitmap createQRCode(String content, int size, Bitmap logo, int margin) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 高容错，中间盖住图标后仍能识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, margin);
        // Asks for a size x size matrix, but ZXing returns a larger one when the content needs
        // more modules than size pixels allow. That is why the width and height are read back from
        // the matrix.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major layout with index y*width+x, matching the stride of width passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set bits are dark modules; everything else, including the margin, is white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // A null logo returns the bare code.
        if (logo != null) {
            // The logo takes a fifth of the shorter side. For example, a 500 px code gives a 100
            // px square whose top-left corner is at (200, 200).
            int logoSize = Math.min(width, height) / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            // A null source rect draws the whole logo scaled into the square, which ignores its
            // own aspect ratio.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
