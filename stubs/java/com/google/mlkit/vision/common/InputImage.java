// Stand-in for ML Kit's InputImage: the luminance (Y) of a camera frame (YUV_420_888 media image) or of a bitmap.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;
import java.nio.ByteBuffer;

public class InputImage {
    private final byte[] luminance;
    private final int width, height, rotationDegrees;

    private InputImage(byte[] luminance, int width, int height, int rotationDegrees) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Reads plane 0 as luminance without checking the image format, whereas ML Kit accepts only
     * YUV_420_888 or JPEG images and rejects others.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int w = image.getWidth(), h = image.getHeight();
        Image.Plane y = image.getPlanes()[0];
        ByteBuffer buf = y.getBuffer().duplicate();
        byte[] lum = new byte[w * h];
        for (int row = 0; row < h; row++)
            for (int col = 0; col < w; col++) lum[row * w + col] = buf.get(row * y.getRowStride() + col * y.getPixelStride());
        return new InputImage(lum, w, h, rotationDegrees);
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        byte[] lum = new byte[w * h];
        for (int i = 0; i < px.length; i++)
            lum[i] = (byte) ((299 * Color.red(px[i]) + 587 * Color.green(px[i]) + 114 * Color.blue(px[i])) / 1000);
        return new InputImage(lum, w, h, rotationDegrees);
    }

    public byte[] getLuminance() { return luminance; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getRotationDegrees() { return rotationDegrees; }
}
