/*
 * A BaseResult subclass with no members, so this response has a type of its own.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class JoinVideoCallResult extends BaseResult {
}
