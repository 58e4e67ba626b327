/*
 * Adds one result string to BaseResult; its setter returns this so calls can be chained.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class NotifyRelativeUserResult extends BaseResult {

    /**
     * 结果
     */
    private String relativeResult;

    public String getRelativeResult() {
        return relativeResult;
    }

    public NotifyRelativeUserResult setRelativeResult(String relativeResult) {
        this.relativeResult = relativeResult;
        return this;
    }


}
