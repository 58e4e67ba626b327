/*
 * Builds QR code bitmaps with ZXing and prepares logo images for them. createCode encodes text
 * into a black-and-white bitmap of about QR_SIZE pixels and, when given a logo, draws it in the
 * centre. drawableToBitmap turns a Drawable into a Bitmap, and modifyLogo frames a logo on a
 * background; either can supply that logo.
 */
package com.norrebex.cloudvideo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 生成中间带图标的二维码。
 */
public class CodeUtils {
    /**
     * The side length asked of the encoder, in pixels.
     */
    private static final int QR_SIZE = 500;
    private static CodeUtils instance;

    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable gives back its own bitmap, not a copy, so drawing on the result changes
        // the drawable too.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; Math.max turns that into a 1 x 1 bitmap
        // rather than an exception.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 把图标放进圆角底框：图标缩放到底框的 3/4 居中画在底框上，返回新图。
     */
    public Bitmap modifyLogo(Bitmap bgBitmap, Bitmap logoBitmap) {
        int w = bgBitmap.getWidth();
        int h = bgBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        // For a 200 x 200 background the logo is scaled to 150 x 150 and placed at (25, 25) to
        // (175, 175).
        int lw = w * 3 / 4;
        int lh = h * 3 / 4;
        Rect dst = new Rect((w - lw) / 2, (h - lh) / 2, (w + lw) / 2, (h + lh) / 2);
        // A null source rectangle means the whole logo is scaled into dst.
        canvas.drawBitmap(logoBitmap, null, dst, null);
        return result;
    }

    /**
     * 用高容错级别（H，约 30% 可遮挡）生成二维码，图标占边长的 1/5 画在正中，仍可识别。
     */
    public Bitmap createCode(String content, Bitmap logo) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // UTF-8 lets Chinese text be encoded and read back correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module instead of the usual wider border, so the code fills more of
        // the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        // Sizes are read back from the matrix because ZXing may return a larger one when the
        // content needs more modules than the requested pixels allow.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            Canvas canvas = new Canvas(bitmap);
            // For a 500 x 500 code, side is 100 and the logo covers (200, 200) to (300, 300),
            // inside what level H can lose.
            int side = Math.min(w, h) / 5;
            Rect dst = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            canvas.drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }
}
