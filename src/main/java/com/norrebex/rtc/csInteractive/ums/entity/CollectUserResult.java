/*
 * Result of collecting a user, carrying one status code on top of BaseResult; the setter returns
 * this so calls can be chained.
 */
package com.norrebex.rtc.csInteractive.ums.entity;

import com.norrebex.rtc.BaseResult;

public class CollectUserResult extends BaseResult {
	/**0:收藏成功,1:用户已收藏**/
	private int status;

	public int getStatus() {
		return status;
	}

	public CollectUserResult setStatus(int status) {
		this.status = status;
		return this;
	}
	
}
