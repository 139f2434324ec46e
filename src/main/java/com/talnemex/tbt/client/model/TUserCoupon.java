/*
 * Holds one coupon owned by the user: its id, its creation time as text, and a status code where 0
 * means unused.
 */
package com.talnemex.tbt.client.model;

import java.io.Serializable;

/**
 * 用户优惠券
 */
public class TUserCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String create_time;
	// 0未使用
	private Integer status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * Boxed, so compare it with equals, or unbox it after a null check, rather than using ==.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
