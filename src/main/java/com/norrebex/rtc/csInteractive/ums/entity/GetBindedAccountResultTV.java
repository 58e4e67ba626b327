/*
 * Result holding a list of bound UMSUser accounts. It defines no parcel code of its own, and
 * setList returns this so calls can be chained.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

import java.util.List;

public class GetBindedAccountResultTV extends BaseResult {

	private List<UMSUser> list;

	public List<UMSUser> getList() {
		return list;
	}

	public GetBindedAccountResultTV setList(List<UMSUser> list) {
		this.list = list;
		return this;
	}

}
