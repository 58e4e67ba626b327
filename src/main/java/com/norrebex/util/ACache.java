/*
 * Stores strings as UTF-8 files, named after each key's hashCode, in one directory under the app
 * cache dir. get returns one shared instance per directory path, and put and getAsString
 * synchronize on that instance, so calls through this class do not interleave on a file. The
 * directory is created on the first non-null put.
 */
package com.norrebex.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * 简单的文件缓存：每个 key 一个文件，放在应用缓存目录的 ACache 下，进程重启后仍可读取。
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute path, so every context that resolves to the same cache dir shares one
     * instance.
     */
    private static HashMap<String, ACache> instances = new HashMap<String, ACache>();
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * A null value removes the key.
     */
    public synchronized void put(String key, String value) {
        // The file name is the key's hashCode in decimal; for example, key "a" maps to a file
        // named 97.
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (value == null) {
            // Deleting a file that is missing has no effect, so removing an absent key does
            // nothing.
            file.delete();
            return;
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The file is opened without append, so an earlier value is replaced; on an I/O error
            // the stack trace is printed and the value is not stored.
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有该 key 时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from the file length, and the loop reads until it is full or the
            // stream ends; if the file shrank in between, only the bytes actually read are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
