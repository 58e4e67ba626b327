/*
 * Bridges HTTP response cookies into the Android WebView cookie store and reads them back for
 * outgoing requests. init must run before setCookies, since CookieSyncManager.getInstance throws
 * IllegalStateException until createInstance has been called. setCookies takes each Set-Cookie
 * header, gives any cookie without an Expires attribute an expiry about one day ahead, and stores
 * it. The nested DateUtil keeps per-thread formatters that produce that expiry text.
 */
package com.norrebex.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ECookieManager {
    private ECookieManager() {
    }

    /**
     * call CookieSyncManager.createInstance(applicationContext)
     * @param context
     */
    public static void init(Context context) {
        CookieSyncManager.createInstance(context);
    }

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * Only the list under the exact key "Set-Cookie" is read. A null map or a missing key returns
     * before any sync starts. Each header value is stored on its own, and sync then asks the
     * manager to persist the whole batch.
     */
    public static void setCookies(String url, Map<String, List<String>> headerFields) {
        if(headerFields == null) return;
        List<String> cookies = headerFields.get("Set-Cookie");
        if(cookies == null) return;

        CookieSyncManager.getInstance().startSync();
        Iterator<String> iterator = cookies.iterator();
        while(iterator != null && iterator.hasNext()) {
            String cookie = iterator.next();
            setCookie(url, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The Expires check is a case-sensitive substring test, so a cookie with only "expires=" in
     * lower case, or with only Max-Age, still gets an Expires attribute added.
     */
    private static void setCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(cookie.indexOf("Expires")<0) {
            cookie = addExpireToCookie(cookie);
        }
        cookieManager.setCookie(url, cookie);
    }
    /**
     * Puts Expires right after the first segment, taken to be name=value, and keeps the later
     * segments in order with their leading spaces. Example: "sid=abc; Path=/" becomes "sid=abc;
     * Expires=<date>; Path=/".
     */
    private static String addExpireToCookie(String cookie) {
        // Cookie expires one day from now, e.g. "Fri, 05-May-2017 09:43:26 GMT"
        Date date = new Date();
        Date expire = new Date(date.getTime() + 86400000);
        // The instant is moved back by the GMT+8 raw offset (28800000 ms) because GMT's offset is
        // 0. The formatter has no zone set, so it prints in the device's default zone with a
        // literal GMT suffix. On a GMT+8 device those 8 hours come back, and the text shows the
        // GMT wall time 24 hours ahead.
        expire = DateUtil.east8ToGmt(expire);
        String expireStr = DateUtil.format(expire, DateUtil.FORMAT_GMT);
        String[] splitArray = cookie.split(";");
        StringBuilder builder = new StringBuilder();
        builder.append(splitArray[0]);
        builder.append("; ");
        builder.append("Expires=");
        builder.append(expireStr);
        if(splitArray.length > 1) {
            for (int i=1; i<splitArray.length; i++) {
                builder.append(";");
                builder.append(splitArray[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Cache of SimpleDateFormat instances per thread, keyed by pattern string and shared by parse
     * and format.
     */
    private static class DateUtil {
        private static final String TAG = DateUtil.class.getSimpleName();

        /**
         * Locale for every cached pattern except FORMAT_GMT, including patterns created on demand.
         */
        private static final Locale DEFAULT_LOCALE = Locale.CHINA;

        public static final String FORMAT_MDHM = "MM-dd HH:mm";
        public static final String FORMAT_YMD = "yyyy-MM-dd";
        public static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
        public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
        public static final String FORMAT_GMT = "EEE, dd-MMM-yyyy HH:mm:ss 'GMT'";

        /*
         * Date 实例转为字符串线程不安全，故使用ThreadLocal，在多线程情况下使用同一
         * 个SimpleDateFormat实例，需要同步
         */
        private static ThreadLocal<Map<String, SimpleDateFormat>> threadLocal = new ThreadLocal<Map<String, SimpleDateFormat>>() {
            @Override
            protected synchronized Map<String, SimpleDateFormat> initialValue() {
                Map<String, SimpleDateFormat> dateFormatMap = new HashMap<String, SimpleDateFormat>();
                dateFormatMap.put(FORMAT_MDHM, new SimpleDateFormat(FORMAT_MDHM, DEFAULT_LOCALE));
                dateFormatMap.put(FORMAT_YMD,  new SimpleDateFormat(FORMAT_YMD, DEFAULT_LOCALE));
                dateFormatMap.put(FORMAT_YMDHM,new SimpleDateFormat(FORMAT_YMDHM, DEFAULT_LOCALE));
                dateFormatMap.put(FORMAT_YMDHMS, new SimpleDateFormat(FORMAT_YMDHMS, DEFAULT_LOCALE));
                // Cookie dates need English day and month names
                dateFormatMap.put(FORMAT_GMT, new SimpleDateFormat(FORMAT_GMT, Locale.US));
                return dateFormatMap;
            }
        };

        /**
         * The first use of an unlisted pattern creates a formatter and caches it for this thread.
         * An invalid pattern makes the constructor throw: this is logged, null is returned and
         * nothing is cached.
         */
        public static SimpleDateFormat getDateFormat(String format) {
            Map<String, SimpleDateFormat> dateFormatMap = threadLocal.get();
            SimpleDateFormat instance = dateFormatMap.get(format);
            if (null != instance)
                return instance;
            try {
                instance = new SimpleDateFormat(format, DEFAULT_LOCALE);
                dateFormatMap.put(format, instance);
            } catch (Exception e) {
                ELog.e(TAG, e.getStackTrace().toString());
            }
            return instance;
        }

        /**
         * Returns null for a null or empty string, an invalid pattern, or text that cannot be
         * parsed. Failures are logged, not thrown.
         */
        public static Date parse(String string, String format) {
            if (string != null && string.length() > 0) {
                try {
                    SimpleDateFormat instance = getDateFormat(format);
                    if (instance == null) {
                        return null;
                    }
                    return instance.parse(string);
                } catch (Exception e) {
                    ELog.e(TAG, e.getStackTrace().toString());
                }
            }
            return null;
        }

        /**
         * Returns null for a null date or an invalid pattern.
         */
        public static String format(Date date, String format) {

            if (date == null) {
                return null;
            }

            SimpleDateFormat instance = getDateFormat(format);
            if (instance == null) {
                return null;
            }
            return instance.format(date);
        }

        public static Date east8ToGmt(Date date) {
            if (date == null) {
                return null;
            }
            TimeZone fromZone = TimeZone.getTimeZone("GMT+8");
            TimeZone toZone = TimeZone.getTimeZone("GMT");
            long time = date.getTime();
            time = time - fromZone.getRawOffset() + toZone.getRawOffset();
            return new Date(time);
        }
    }
}
