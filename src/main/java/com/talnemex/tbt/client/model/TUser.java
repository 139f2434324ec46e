/*
 * Holds a user's id, name, phone, avatar path and balance. The balance is in fen, so a money value
 * of 12345 is 123.45 yuan. Like the id, it is a boxed Integer and may be null.
 */
package com.talnemex.tbt.client.model;

/**
 * 用户
 */
public class TUser {

	private Integer id;
	private String name;
	private String phone;
	// 微信头像
	private String wx_header;
	// 余额，单位分
	private Integer money;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWx_header() {
		return wx_header;
	}

	public void setWx_header(String wx_header) {
		this.wx_header = wx_header;
	}

	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}
}
