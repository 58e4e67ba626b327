/*
 * Adds no fields or methods; everything it does is inherited from BaseResult.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class DelHistoryVideoCallInfo extends BaseResult {

}
