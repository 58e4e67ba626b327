/*
 * Glide transformation that returns a blurred copy of the source, shrunk to 1/SAMPLING of its
 * size. transform draws the downscaled image into a pooled or new bitmap and reads its pixels into
 * an array. It then runs boxBlur along rows and then along columns, three times over, and writes
 * the pixels back. getId includes the radius, so results for different radii are cached apart.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 高斯模糊（近似）：图片先缩小到 1/SAMPLING，再做三遍盒式模糊，半径按缩小后的像素计。
 */
public class BlurTransformation extends BitmapTransformation {
    private static final int SAMPLING = 4;
    private int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max keeps at least 1 px, so a source narrower than 4 px still gives a valid bitmap.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius is scaled to the small bitmap and clamped: radius 25 gives 6, radius 2 gives
        // 0 which is raised to 1, and any radius is capped at the larger side.
        int r = Math.max(1, Math.min(radius / SAMPLING, Math.max(width, height)));
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, width, height, r, true);
            boxBlur(pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass of a moving-average blur along rows (horizontal) or columns, edges clamped.
     */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        // For r = 6 the window is 13 pixels, and each output channel is the window sum divided by
        // 13.
        int window = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            // The first window covers indices -r..r; clamping repeats the edge pixel for positions
            // before the start.
            int a = 0, rr = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = line[Math.min(Math.max(i, 0), length - 1)];
                // The unsigned shift keeps alpha at 0..255 even though the top bit of an opaque
                // colour makes the int negative.
                a += c >>> 24;
                rr += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Writing into pixels is possible while summing, because the window reads from the
                // line copy, not from pixels.
                pixels[horizontal ? l * width + i : i * width + l] =
                        ((a / window) << 24) | ((rr / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window by one: the pixel at i - r leaves and the one at i + r + 1
                // enters, both clamped to the line.
                int out = line[Math.max(i - r, 0)];
                int in = line[Math.min(i + r + 1, length - 1)];
                a += (in >>> 24) - (out >>> 24);
                rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
