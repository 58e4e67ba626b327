/*
 * Defines no fields of its own, only a public int constant set to 7.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class CheckMonitorCodeResult extends BaseResult {
    public static final int MATCH_FAILURE_INFO = 7;

}
