/*
 * A BaseResult subclass that declares no members, so this response has a distinct type.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class notReadAlarmCountResult extends BaseResult {
}
