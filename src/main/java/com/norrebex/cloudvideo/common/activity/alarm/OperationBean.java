package com.norrebex.cloudvideo.common.activity.alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警列表中的一行
 */
public class OperationBean {
    private String id;
    private String tel;
    private String type;
    private String time1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    /**
     * 已处理报警的缓存，首次显示时使用
     */
    public static List<OperationBean> getOperation = new ArrayList<>();

}
