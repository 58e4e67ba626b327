/*
 * Declares nothing of its own; all of its members come from BaseResult.
 */
package com.norrebex.cloudvideo.csInteractive.aums.entity.live;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class LiveStartResult extends BaseResult {

}
