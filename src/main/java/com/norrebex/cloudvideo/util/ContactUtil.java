/*
 * Reads the device phone book into a map from contact name to number, cleaning each number and
 * keeping up to two numbers per name. It then returns the cleaned numbers as an array. A single
 * shared instance is created lazily and holds the map from the latest read, which
 * getNameToNumberMap exposes; the map is null until readAllContactNumbers has run. Number cleaning
 * and mainland mobile validation are separate helpers that callers can use on their own.
 */
package com.norrebex.cloudvideo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 联系人工具类，主要包含通讯录
 */

public class ContactUtil {
    /**
     * Appended to a name to store the second number of a contact whose phone rows arrive one after
     * another.
     */
    public static final String SecondNameTag = "_***_";
    private static ContactUtil instance;
    private Context context;
    public List<MultiTELSearchResult.User> list;
    private Map<String, String> nameToNumber;

    public static ContactUtil getInstance(Context context) {
        // The lock is the UMSInteractive class object, so creation is serialized with any other
        // code that locks on it. The context from the first call is kept for every later call.
        synchronized (UMSInteractive.class) {
            if (instance == null) {
                instance = new ContactUtil(context);
            }
        }
        return instance;
    }

    public ContactUtil(Context content) {
        this.context = content;
    }

    public Map<String, String> getNameToNumberMap() {
        return nameToNumber;
    }

    /**
     * Rebuilds nameToNumber on every call, even when the query returns a null cursor and null
     * is returned.
     */
    public String[] readAllContactNumbers() throws Throwable {
        //得到ContentResolver对象
        ContentResolver cr = context.getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        nameToNumber = new HashMap<>();
        if (cursor == null) {
            return null;
        }
        String previousName = " ";
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            number = trimMobileNumber(number);
            // Only consecutive rows are compared. For rows A:111, A:222, A:333 the map ends as
            // A=111 and A_***_=333, because the third row overwrites the suffixed key. A repeat of
            // A after some other name replaces A's plain entry.
            if (!previousName.equals(name)) {
                nameToNumber.put(name, number);
            } else {
                if (!previousName.contains(SecondNameTag)) {
                    nameToNumber.put(name + SecondNameTag, number);
                }
            }
            previousName = name;
        }
        for (int c = 0; c < cursor.getColumnCount(); c++) {
            Log.d("readTXT", "column name:" + cursor.getColumnName(c));
        }
        cursor.close();
        // The array follows HashMap iteration order, not phone book order.
        String[] contactsNumber = new String[nameToNumber.size()];
        int x = 0;
        for (Map.Entry<String, String> entry : nameToNumber.entrySet()) {
            String key = entry.getKey();
            contactsNumber[x] = entry.getValue();
            x++;
        }
        return contactsNumber;
    }

    /**
     * 校验大陆地区电话合法性
     */
    public boolean isValidMobileNumber(String phoneNumber) {
        String pattern = "^1\\d{10}$";
        // Matches 11 digits that start with 1, such as 13800000000. An uncleaned value such as
        // +8613800000000 fails, so pass numbers through trimMobileNumber first.
        return Pattern.matches(pattern, phoneNumber);
    }

    /**
     * 通讯录所拿电话号码都太TM怪了，清洗一下
     */
    public String trimMobileNumber(String mobileNumber) {
        // Each pass removes one leading character or prefix, or every occurrence of one separator,
        // then recurses until no rule applies. For example, "+86 138-0000-0000" becomes "86
        // 138-0000-0000", then " 138-0000-0000", then " 13800000000", then "13800000000". Every
        // leading 0 is stripped this way, and a null number throws NullPointerException.
        if (mobileNumber.startsWith("+") || mobileNumber.startsWith("0")) {
            return trimMobileNumber(mobileNumber.substring(1));
        } else if (mobileNumber.startsWith("86")) {
            return trimMobileNumber(mobileNumber.substring(2));
        } else if (mobileNumber.contains("-")) {
            return trimMobileNumber(mobileNumber.replaceAll("-", ""));
        } else if (mobileNumber.contains(" ")) {
            return trimMobileNumber(mobileNumber.replaceAll(" ", ""));
        }
        return mobileNumber;
    }
}
