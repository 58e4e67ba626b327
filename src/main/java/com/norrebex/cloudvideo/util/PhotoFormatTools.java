/*
 * Converts images between forms. getImage downloads and decodes an image over HTTP. Drawable2Bytes
 * turns a Drawable into bytes by chaining CodeUtils.drawableToBitmap and ImageUtil.Bitmap2Bytes.
 * The singleton holds no state.
 */
package com.norrebex.cloudvideo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片格式转换
 */
public class PhotoFormatTools {
    private static PhotoFormatTools instance;

    public static PhotoFormatTools getInstance() {
        if (instance == null) {
            instance = new PhotoFormatTools();
        }
        return instance;
    }

    /**
     * 下载网络图片。Unlike ImageUtil.getBitmap, a failure throws instead of giving null, so the
     * callers' catch blocks decide what happens; blocking, keep it off the main thread.
     */
    public static Bitmap getImage(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        // Only the connection phase is bounded, at 5 seconds.
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // Any status other than 200, such as 404, becomes an IOException that carries the code.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("http response code " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        try {
            // decodeStream returns null when the bytes are not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * Drawable 转为 PNG 字节数组
     */
    public byte[] Drawable2Bytes(Drawable drawable) {
        return ImageUtil.Bitmap2Bytes(CodeUtils.getInstance().drawableToBitmap(drawable));
    }
}
