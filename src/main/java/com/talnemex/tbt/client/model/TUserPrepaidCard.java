/*
 * Holds a prepaid card owned by the user: a status code, where 1 means the trade is complete, and
 * the last update time as text.
 */
package com.talnemex.tbt.client.model;

/**
 * 用户充值卡
 */
public class TUserPrepaidCard {

	// 1交易完成
	private Integer status;
	private String update_time;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
