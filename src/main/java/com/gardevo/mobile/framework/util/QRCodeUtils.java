/*
 * Encodes text as a QR code with ZXing and paints the module matrix into an Android bitmap, one
 * black or white pixel per matrix cell.
 */
package com.gardevo.mobile.framework.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码工具
 */
public class QRCodeUtils {

    /**
     * 生成 sizePx x sizePx 的黑白二维码图片
     */
    public static Bitmap generateQRCodeBitmap(String content, int sizePx) throws WriterException {
        // Throws WriterException when the content cannot be encoded.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx);
        // The matrix's own size is used rather than sizePx, so the pixel array always matches what
        // the writer produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows are stored one after another: at width 200, cell (3, 1) lands at index 203.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
