/*
 * Adds no state or behaviour to BaseResult; the only member it declares is a public no-argument
 * constructor.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class ProcessCustomGroupRequestResult extends BaseResult {

    public ProcessCustomGroupRequestResult() {
    }


}
