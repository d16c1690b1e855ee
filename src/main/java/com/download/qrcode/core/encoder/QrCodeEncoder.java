/*
 * Turns a text into a black-on-white QR bitmap. zxing's QRCodeWriter builds a module matrix at the
 * requested size, and the loop copies it into the pixel array that Bitmap.createBitmap takes, one
 * ARGB pixel per cell.
 */
package com.download.qrcode.core.encoder;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.download.qrcode.core.QrCodeException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

/**
 * Encodes a text as a square QR code bitmap of the given size (black on white); the encoding is
 * zxing's.
 */
public class QrCodeEncoder {

    private final String contents;
    private final int size;
    private final Map hints;

    public QrCodeEncoder(String contents, int size, Map hints) {
        this.contents = contents;
        this.size = size;
        this.hints = hints;
    }

    public Bitmap encodeBitmap() throws QrCodeException {
        BitMatrix matrix;
        try {
            // Width and height are both size, but zxing can return a matrix larger than asked when
            // the code needs more modules, so the bitmap below takes the matrix's own dimensions.
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // zxing's WriterException and its IllegalArgumentException (for empty contents or a
            // negative size) both reach callers as the one checked QrCodeException.
            throw new QrCodeException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The index is row-major: with width 100, cell x=3, y=2 lands at 2*100+3 = 203.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
