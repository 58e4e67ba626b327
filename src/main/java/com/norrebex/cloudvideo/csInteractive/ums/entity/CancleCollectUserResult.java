/*
 * Result holder that adds an integer status to the base result; the setter returns this for
 * chaining.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class CancleCollectUserResult extends BaseResult {
    private int status;

    public int getStatus() {
        return status;
    }

    public CancleCollectUserResult setStatus(int status) {
        this.status = status;
        return this;
    }
}
