/*
 * Static helpers for bitmaps and media. They rotate a bitmap or rotate and mirror it, download raw
 * bytes or a decoded bitmap over HTTP, grab a frame from a remote video, encode a bitmap as PNG
 * bytes, and look up a local video's MediaStore thumbnail by file path. The two HTTP helpers block
 * the calling thread, and any failure is printed and returns null.
 */
package com.norrebex.cloudvideo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import cn.jiguang.net.HttpUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class ImageUtil {
    public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
        Matrix matrix = new Matrix();
        /* 根据屏幕方向旋转图片 */
        matrix.postRotate(rotateDegree);
        // Returns a new bitmap sized to the rotated bounds, with filtering off; the source bitmap
        // is left unchanged.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                b.getHeight(), matrix, false);
    }

    public static Bitmap getRotateBitmap_front(Bitmap b, float rotateDegree) {
        Matrix matrix = new Matrix();
        /* 根据屏幕方向旋转图片 */
        matrix.postRotate(rotateDegree);
        /* 水平镜像翻转 */
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                b.getHeight(), matrix, false);
    }


    public static byte[] getFileStream(String purl) {
        byte[] ret = null;
        try {
            URL url = new URL(purl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect step has a 5 second limit; no read timeout is set.
            conn.setConnectTimeout(5 * 1000);
            InputStream inStream = conn.getInputStream();
            // Any exception, including NetworkOnMainThreadException when called on the main
            // thread, leaves ret null.
            ret = HttpUtils.readInputStream(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Bitmap getBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            // The cast below expects an http or https URL. Any other scheme throws
            // ClassCastException, which is caught and yields null.
            URLConnection conn = aURL.openConnection();

            // getContentLength connects implicitly, so the later connect call has no further
            // effect. It returns -1 when the server sends no length.
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream input = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(input, length) : new BufferedInputStream(input);
            // Returns null when the body cannot be decoded as an image.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    public static Bitmap getNetVideoBitmap(String videoUrl) {
        try {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                //根据url获取缩略图
                retriever.setDataSource(videoUrl, new HashMap());
                //获得第一帧图片
                bitmap = retriever.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // Release runs on every path, so the retriever is freed even when no frame is
                // obtained.
                retriever.release();
            }
            return bitmap;
        } catch (Throwable t) {
            // Rethrows the original Throwable unchanged and undeclared; the method never returns
            // through this line.
            throw sneakyThrow(t);
        }
    }


    /**
     * 将Bitmap转换成字节数组
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        //定义一个流，来接受bitmap传过来的字节
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩bitmap,100表示不压缩，吧压缩后的数据放如到baos流中
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        //将流转换成字节
        return baos.toByteArray();
    }

    /**
     * 获得视频缩略图
     * @param filePathStr 文件路径
     */
    public static Bitmap getVideoThumbnail(Context context, final ContentResolver cr, String filePathStr) {
        //查询获取videoId

        ContentResolver cr1 = context.getContentResolver();
        String[] proj1 = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = {filePathStr};
        // Matches rows whose stored path equals filePathStr exactly; no match, or a null cursor,
        // returns null. The query uses the context's resolver, while the thumbnail is fetched
        // through the cr argument.
        Cursor cursor1 = cr1.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj1, selection, selectionArgs, null);
        if (cursor1 != null && cursor1.getCount() != 0) {
            int idCol = 0, pathCol = 0;
            int videoId = 0;
            String filePath = "";
            if (cursor1.moveToFirst()) {
                idCol = cursor1.getColumnIndex(MediaStore.Video.Media._ID);
                pathCol = cursor1.getColumnIndex(MediaStore.Video.Media.DATA);
                // If several rows match, the loop leaves videoId and filePath set to the last row.
                do {
                    videoId = cursor1.getInt(idCol);
                    filePath = cursor1.getString(pathCol);
                    System.out.println(videoId + " " + filePath);
                }
                while (cursor1.moveToNext());
            }

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inDither = false;  // 不抖动位图
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;   // 解码器尝试 ARGB_8888 创建位图， 32-bit ,每个像素四字节
            // Requests the micro-size thumbnail for the matched id using the options above; the
            // result is null when MediaStore has no thumbnail.
            return MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Images.Thumbnails.MICRO_KIND, bitmapOptions);
        }
        return null;
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the
        // Throwable leaves exactly as it was caught. Callers infer T as RuntimeException, so no
        // throws clause is needed, and the RuntimeException return type lets them write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
