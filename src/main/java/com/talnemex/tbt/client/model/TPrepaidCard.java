/*
 * Holds one prepaid card offer with its selling price and its face value, both in fen. For
 * example, pay_price 45000 and price 50000 means it sells for 450 yuan and carries 500 yuan of
 * face value.
 */
package com.talnemex.tbt.client.model;

/**
 * 充值卡
 */
public class TPrepaidCard {

	private Integer id;
	private String name;
	// 支付价格，单位分
	private Integer pay_price;
	// 面值，单位分
	private Integer price;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPay_price() {
		return pay_price;
	}

	public void setPay_price(Integer pay_price) {
		this.pay_price = pay_price;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
