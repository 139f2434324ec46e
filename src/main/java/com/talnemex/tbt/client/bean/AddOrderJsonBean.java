/*
 * Holds one accessory line of an order: the accessory id and how many. Both are boxed, so either
 * may be left null.
 */
package com.talnemex.tbt.client.bean;

/**
 * 下单时提交的附属(配件)及个数，Gson序列化为 {"id":..,"count":..}
 */
public class AddOrderJsonBean {

	// 配件id
	private Integer id;
	// 个数
	private Integer count;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
