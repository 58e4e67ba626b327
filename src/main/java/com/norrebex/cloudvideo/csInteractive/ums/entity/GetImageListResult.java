/*
 * Collects GetImageListBean entries in a list that starts empty and only grows, one bean at a
 * time.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class GetImageListResult extends BaseResult {

    /**
     * Starts as an empty ArrayList, so the getter returns an empty list, not null, before anything
     * is added.
     */
    private List<GetImageListBean> imageListBeanList = new ArrayList<>();

    public GetImageListResult() {
    }

    public List<GetImageListBean> getImageListBeanList() {
        return imageListBeanList;
    }

    /**
     * Appends the given bean rather than replacing the list. Calling it twice leaves two entries,
     * and a null argument is added as a null entry.
     */
    public void setImageListBeanList(GetImageListBean getImageListBean) {
        imageListBeanList.add(getImageListBean);
    }
}
