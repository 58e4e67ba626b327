// Stand-in for the androidpn client's log tag helper.
package org.androidpn.client;

public class LogUtil {

    private static final int MAX_TAG_LENGTH = 23;

    /** The class's simple name, cut to the 23 characters android.util.Log accepts. */
    public static String makeLogTag(Class<?> cls) {
        String tag = cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }
}
