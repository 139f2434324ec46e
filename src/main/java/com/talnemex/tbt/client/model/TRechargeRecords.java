/*
 * Holds one recharge record, of which only the creation time is kept, as a Date.
 */
package com.talnemex.tbt.client.model;

import java.util.Date;

/**
 * 充值记录
 */
public class TRechargeRecords {

	private Date create_time;

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}
}
