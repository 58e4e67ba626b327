/*
 * Glide bitmap transformation that redraws an image with rounded corners, taking the radius in dp
 * and converting it to pixels with the system display density. transform passes the source to
 * cornersCrop, which paints it through a clamped shader onto a same-size ARGB_8888 bitmap. That
 * bitmap comes from Glide's pool when one is free, otherwise it is newly created. getId makes the
 * radius part of Glide's cache key.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CornersTransformPhoto extends BitmapTransformation {
    private float radius;

    /**
     * 若是有需要自己指定圆角的大小，不要用原始指定
     */
    public CornersTransformPhoto(Context context) {
        super(context);
    }

    public CornersTransformPhoto(Context context, float dpValue) {
        this(context);
        // For 8 dp at density 3.0 the radius is 24 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dpValue;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cornersCrop(pool, toTransform);
    }

    private Bitmap cornersCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // Adding the rounded radius keeps different radii in separate cache entries; a 24 px
        // radius gives the class name followed by 24.
        return getClass().getName() + Math.round(radius);
    }
}
