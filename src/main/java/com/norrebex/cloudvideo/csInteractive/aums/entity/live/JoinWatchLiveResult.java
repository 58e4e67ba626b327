/*
 * Extends BaseResult with a single long id, which stays 0 until the setter or a parser fills it.
 */
package com.norrebex.cloudvideo.csInteractive.aums.entity.live;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 加入观看直播，返回离开时要用的观看记录 id
 */
public class JoinWatchLiveResult extends BaseResult {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
