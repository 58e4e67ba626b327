/*
 * A BaseResult subclass that adds no members, giving this response its own type.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class StopVideoCallResult extends BaseResult {
}
