/*
 * Result carrying one GUID string for a call user; the setter returns this so calls can be
 * chained.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class GetCallUserInfoResult extends BaseResult {
	private String GUID;

	public String getGUID() {
		return GUID;
	}

	public GetCallUserInfoResult setGUID(String GUID) {
		this.GUID = GUID;
		return this;
	}
	
}
