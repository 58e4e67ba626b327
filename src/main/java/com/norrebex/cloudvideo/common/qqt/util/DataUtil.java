package com.norrebex.cloudvideo.common.qqt.util;

import com.norrebex.cloudvideo.common.qqt.adapter.BaseAdapter;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorting and filtering of the contact list by the pinyin of the shown name (remark first).
 */
public class DataUtil {

    /**
     * Fills pinyin and first letter ("#" for a non-letter) of each contact and sorts the list by
     * that letter.
     */
    public static List<UMSUser> getModels(List<UMSUser> users) {
        List<UMSUser> models = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            UMSUser user = users.get(i);
            String pinyin = PinyinUtils.getPinYin(getShowName(user));
            String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            user.setPinYin(pinyin);
            if (letter.matches("[A-Z]")) {
                user.setFirstPinYin(letter);
            } else {
                user.setFirstPinYin("#");
            }
            models.add(user);
        }
        Collections.sort(models);
        return models;
    }

    /**
     * Shows the contacts whose name, remark, phone number or pinyin contains the text, and gives
     * the list shown.
     */
    public static List<UMSUser> filterData(BaseAdapter adapter, List<UMSUser> users, String filterStr) {
        List<UMSUser> filterList = new ArrayList<>();
        String lower = filterStr.toLowerCase();
        for (int i = 0; i < users.size(); i++) {
            UMSUser user = users.get(i);
            String pinyin = user.getPinYin() == null ? "" : user.getPinYin().toLowerCase();
            if (contains(user.getUserName(), filterStr) || contains(user.getRemark(), filterStr)
                    || contains(user.getTEL(), filterStr) || pinyin.contains(lower)) {
                filterList.add(user);
            }
        }
        BaseModel<UMSUser> baseModel = new BaseModel<>();
        baseModel.setArr(filterList);
        adapter.notifyDataSetChanged(baseModel);
        return filterList;
    }

    private static String getShowName(UMSUser user) {
        if (user.getRemark() != null && user.getRemark().length() > 0) {
            return user.getRemark();
        }
        return user.getUserName() == null ? "" : user.getUserName();
    }

    private static boolean contains(String value, String filterStr) {
        return value != null && value.contains(filterStr);
    }
}
