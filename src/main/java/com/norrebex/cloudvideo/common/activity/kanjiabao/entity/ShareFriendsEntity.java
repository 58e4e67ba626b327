/*
 * One group of the share list: a title, an expand flag and a mutable list of friends.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.entity;

import java.util.List;

/**
 * 分享好友列表的一组：标题、是否展开、组内好友
 */
public class ShareFriendsEntity {
    private String title;
    /**
     * False by default, so a new group starts folded and reports no children to the grouped
     * adapter.
     */
    private boolean expand;
    /**
     * May be null; GroupedListAdapter then shows the group as empty, with a count of 0.
     */
    private List<ShareChildEntity> children;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<ShareChildEntity> getChildren() {
        return children;
    }

    public void setChildren(List<ShareChildEntity> children) {
        this.children = children;
    }
}
