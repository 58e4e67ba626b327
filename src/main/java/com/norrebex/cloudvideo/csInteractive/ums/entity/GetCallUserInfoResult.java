/*
 * Adds a single GUID string to the base result. Its setter returns this so calls can be chained,
 * as in new GetCallUserInfoResult().setGUID(id).
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetCallUserInfoResult extends BaseResult {

    private String GUID;

    public String getGUID() {
        return GUID;
    }

    public GetCallUserInfoResult setGUID(String GUID) {
        this.GUID = GUID;
        return this;
    }
}
