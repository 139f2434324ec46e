/*
 * Extends TPrepaidCard with one nullable Integer, last_count, stored and returned unchanged.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TPrepaidCard;

public class PrepaidCardMobileVo extends TPrepaidCard {
	private Integer last_count;

	public Integer getLast_count() {
		return last_count;
	}

	public void setLast_count(Integer last_count) {
		this.last_count = last_count;
	}

}
