/*
 * Two static calls bracket a system picker. startAlbum stores the application context, a copy of
 * the earlier selection and the limit in static fields, then launches ACTION_GET_CONTENT for
 * images. parseResult, called with the returned intent, reads those fields back. Each returned URI
 * becomes a file path: from the media store DATA column when it names an existing file, otherwise
 * by copying the content into the cache folder. Because the state is static, a second startAlbum
 * before parseResult replaces the first call's selection and limit.
 */
package com.norrebex.cloudvideo.common.view.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to a number of pictures from the device's gallery. The result holds the pictures
 * chosen before (passed to startAlbum) followed by the new ones, the oldest dropped beyond the
 * number.
 */
public class Album {

    /**
     * The application context is stored, so the static field does not hold the Activity.
     */
    private static Context sContext;
    private static ArrayList<String> sChecked = new ArrayList<>();
    private static int sMaxCount = 1;

    public static void startAlbum(Activity activity, int requestCode, int maxCount, ArrayList<String> checked) {
        sContext = activity.getApplicationContext();
        // Copied, so the caller's later changes to its list do not alter the stored selection.
        sChecked = checked == null ? new ArrayList<String>() : new ArrayList<String>(checked);
        sMaxCount = maxCount;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> parseResult(Intent data) {
        // Starts from the earlier choices so new picks follow them; a null intent returns the
        // earlier choices unchanged.
        ArrayList<String> result = new ArrayList<>(sChecked);
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        // A multiple selection arrives as ClipData; a single pick may come only through getData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size(); i++) {
            String path = getPath(uris.get(i));
            // Paths already present are skipped, so choosing a picture again does not duplicate
            // it.
            if (path != null && !result.contains(path)) {
                result.add(path);
            }
        }
        // Drops from the front: with a limit of 3, earlier [a,b] plus new [c,d] gives [b,c,d].
        while (result.size() > sMaxCount) {
            result.remove(0);
        }
        return result;
    }

    private static String getPath(Uri uri) {
        // A file URI already carries a usable path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (sContext == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The column can be null or name a missing file; both fall through to copying.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached after a failed query.
        return copyToCache(uri);
    }

    private static String copyToCache(Uri uri) {
        File dir = new File(sContext.getCacheDir(), "album");
        dir.mkdirs();
        // The current time and the URI's hash go into the name, so repeated copies do not
        // overwrite each other. The extension is always .jpg, whatever the content.
        File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.toString().hashCode()) + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = sContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // A path is returned only after the whole stream is copied. On an error the result is
            // null, and parseResult skips that URI.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
