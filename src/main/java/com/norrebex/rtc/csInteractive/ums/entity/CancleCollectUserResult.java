/*
 * Result of cancelling a user collection, carrying one status code on top of BaseResult; the
 * setter returns this so calls can be chained.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class CancleCollectUserResult extends BaseResult {
	/**0:收藏成功,1:用户未收藏**/
	private int status;

	public int getStatus() {
		return status;
	}

	public CancleCollectUserResult setStatus(int status) {
		this.status = status;
		return this;
	}
	
}
