/*
 * Holds one accessory order: how many were bought, the unit, total and actually paid prices in
 * fen, and a status code shared with orders. Every field is a boxed Integer, so any value absent
 * from the reply stays null and must be checked before unboxing.
 */
package com.talnemex.tbt.client.model;

import java.io.Serializable;

/**
 * 配件订单
 */
public class TAccessoryOrder implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	// 数量
	private Integer amount;
	// 单价，单位分
	private Integer unit_price;
	// 总价，单位分
	private Integer total_price;
	// 实付，单位分
	private Integer pay_price;
	// 状态，与TOrder.STATUS相同
	private Integer status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Integer getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(Integer unit_price) {
		this.unit_price = unit_price;
	}

	public Integer getTotal_price() {
		return total_price;
	}

	public void setTotal_price(Integer total_price) {
		this.total_price = total_price;
	}

	public Integer getPay_price() {
		return pay_price;
	}

	public void setPay_price(Integer pay_price) {
		this.pay_price = pay_price;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
