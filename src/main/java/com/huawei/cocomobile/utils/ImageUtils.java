package com.huawei.cocomobile.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

/**
 * Turns the frames of a shared desktop (4 bytes a pixel, in the byte order of an ARGB_8888
 * bitmap, row after row) into bitmaps, turned by the screen's rotation.
 */
public class ImageUtils {

    private static int sWidth;

    private static int sHeight;

    private ImageUtils() {
    }

    /** The size of the frames that follow. */
    public static synchronized void initBitmap(int width, int height) {
        sWidth = width;
        sHeight = height;
    }

    /**
     * @param frame the pixels; a shorter frame fills the top rows
     * @param rotationDeg clockwise turn (0, 90, 180, 270)
     */
    public static Bitmap getDtBitmap(byte[] frame, int width, int height, int rotationDeg) {
        // A width or height of 0 or less means the size from initBitmap is used. The lock makes
        // both values come from the same initBitmap call.
        if (width <= 0 || height <= 0) {
            synchronized (ImageUtils.class) {
                width = sWidth;
                height = sHeight;
            }
        }
        // Example: 1280 x 720 needs 3,686,400 bytes. A shorter frame is copied into a zero-filled
        // array of that size, so the bitmap is always given a full buffer.
        int size = width * height * 4;
        byte[] pixels = frame;
        if (frame.length < size) {
            pixels = new byte[size];
            System.arraycopy(frame, 0, pixels, 0, frame.length);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels, 0, size));
        // Any multiple of 360, including negative ones, returns the bitmap unturned.
        if (rotationDeg % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDeg);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap can hand back its source, which must then not be recycled.
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }
}
