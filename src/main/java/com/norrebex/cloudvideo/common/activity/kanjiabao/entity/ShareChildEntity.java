/*
 * A mutable friend row: name, tel, GUID and the share flag, which GroupedListAdapter flips after a
 * successful request. There is no equals override, so list removal matches the same object only.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.entity;

/**
 * 分享好友列表中的一位好友
 */
public class ShareChildEntity {
    private String name;
    private String tel;
    private String GUID;
    private boolean share;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
