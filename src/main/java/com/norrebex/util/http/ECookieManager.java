/*
 * Copies HTTP Set-Cookie response headers into the WebView cookie store through CookieManager,
 * then flushes them with CookieSyncManager. A cookie without an Expires attribute gets one set a
 * day ahead, formatted by the nested DateUtil in a cookie-style GMT pattern. init must run before
 * setCookies, because the sync calls use the CookieSyncManager singleton that init creates.
 */
package com.norrebex.util.http;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ECookieManager {
	private ECookieManager() {
	}

	public static void init(Context context) {
		CookieSyncManager.createInstance(context);
	}

	public static String getCookie(String domain) {
		return CookieManager.getInstance().getCookie(domain);
	}

	public static void setCookies(String domain, Map<String, List<String>> cookies) {
		if (cookies == null) {
			return;
		}
		// Only the exact "Set-Cookie" key is looked up; a missing list does nothing.
		List<String> list = cookies.get("Set-Cookie");
		if (list != null) {
			// Sync is started before the cookies are written, and sync() after the loop pushes all
			// of them together.
			CookieSyncManager.getInstance().startSync();

			for (String cookie : list) {
				setCookie(domain, cookie);
			}

			CookieSyncManager.getInstance().sync();
		}
	}

	private static void setCookie(String domain, String cookie) {
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);

		// The test is a case-sensitive substring search over the whole cookie text, so any segment
		// containing "Expires" counts as having one.
		if (cookie.indexOf("Expires") < 0) {
			manager.setCookie(domain, addExpireToCookie(cookie));
		}
		else {
			manager.setCookie(domain, cookie);
		}
	}

	private static String addExpireToCookie(String cookie) {
		// Now plus 86,400,000 ms, which is one day.
		long time = new Date().getTime() + 24 * 60 * 60 * 1000;

		// The instant is moved back eight hours and then formatted in the formatter's default time
		// zone, since no zone is set on it, followed by a literal GMT.
		Date date = DateUtil.east8ToGmt(new Date(time));
		String expire = DateUtil.format(date, DateUtil.FORMAT_GMT);

		// The first segment is kept as the name=value pair, and Expires is inserted right after
		// it. For example, "a=1; Path=/" becomes "a=1; Expires=...; Path=/", with the later
		// segments keeping their leading space.
		String[] items = cookie.split(";");

		StringBuilder sb = new StringBuilder();
		sb.append(items[0]).append("; ");
		sb.append("Expires=").append(expire);

		if (items.length > 1) {
			for (int i = 1; i < items.length; i++) {
				sb.append(";").append(items[i]);
			}
		}

		return sb.toString();
	}

	private static class DateUtil {
		private static final String TAG = DateUtil.class.getSimpleName();
		private static final Locale DEFAULT_LOCALE = Locale.US;
		public static final String FORMAT_MDHM = "MM-dd HH:mm";
		public static final String FORMAT_YMD = "yyyy-MM-dd";
		public static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
		public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
		public static final String FORMAT_GMT = "EEE, dd-MMM-yyyy HH:mm:ss 'GMT'";

		private DateUtil() {

		}

		/**
		 * Each thread gets its own map of formatters because SimpleDateFormat is not thread-safe;
		 * the five named patterns are built in advance.
		 */
		private static ThreadLocal<Map<String, SimpleDateFormat>> threadLocal = new ThreadLocal<Map<String, SimpleDateFormat>>() {
			@Override
			protected synchronized Map<String, SimpleDateFormat> initialValue() {
				Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();
				formatMap.put(FORMAT_MDHM, new SimpleDateFormat(FORMAT_MDHM, DEFAULT_LOCALE));
				formatMap.put(FORMAT_YMD, new SimpleDateFormat(FORMAT_YMD, DEFAULT_LOCALE));
				formatMap.put(FORMAT_YMDHM, new SimpleDateFormat(FORMAT_YMDHM, DEFAULT_LOCALE));
				formatMap.put(FORMAT_YMDHMS, new SimpleDateFormat(FORMAT_YMDHMS, DEFAULT_LOCALE));
				formatMap.put(FORMAT_GMT, new SimpleDateFormat(FORMAT_GMT, DEFAULT_LOCALE));
				return formatMap;
			}
		};

		/**
		 * An unknown pattern is built on first use and cached in the calling thread's map; an
		 * invalid pattern is logged and gives null.
		 */
		public static SimpleDateFormat getDateFormat(String pattern) {
			Map<String, SimpleDateFormat> formatMap = threadLocal.get();
			SimpleDateFormat format = formatMap.get(pattern);
			if (format != null) {
				return format;
			}

			try {
				format = new SimpleDateFormat(pattern, DEFAULT_LOCALE);
				formatMap.put(pattern, format);
			} catch (Exception e) {
				Log.e(TAG, e.getStackTrace().toString());
			}

			return format;
		}

		/**
		 * Returns null for null or empty input, an invalid pattern, or text that fails to parse.
		 */
		public static Date parse(String string, String pattern) {
			Date date = null;
			if (string != null && string.length() > 0) {
				try {
					SimpleDateFormat dateFormat = getDateFormat(pattern);
					if (dateFormat == null) {
						return null;
					}

					date = dateFormat.parse(string);
				} catch (Exception e) {
					Log.e(TAG, e.getStackTrace().toString());
				}
			}
			return date;
		}

		/**
		 * A null date or an invalid pattern gives null.
		 */
		public static String format(Date date, String pattern) {
			if (date == null) {
				return null;
			}

			SimpleDateFormat dateFormat = getDateFormat(pattern);
			if (dateFormat == null) {
				return null;
			}

			return dateFormat.format(date);
		}

		public static Date east8ToGmt(Date date) {
			if (date == null) {
				return null;
			}

			TimeZone timeZone8 = TimeZone.getTimeZone("GMT+8");
			TimeZone timeZoneGMT = TimeZone.getTimeZone("GMT");

			long time = date.getTime();

			// Raw offsets are fixed here: GMT+8 is 28,800,000 ms and GMT is 0, so the result is
			// always eight hours earlier. For example, 12:00 becomes 04:00.
			time = time - timeZone8.getRawOffset() + timeZoneGMT.getRawOffset();

			return new Date(time);
		}
	}
}
