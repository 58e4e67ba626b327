/*
 * Declares no fields and only a public no-argument constructor on top of BaseResult.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class RequestJoinCustomGroupResult extends BaseResult {

    public RequestJoinCustomGroupResult() {
    }


}
