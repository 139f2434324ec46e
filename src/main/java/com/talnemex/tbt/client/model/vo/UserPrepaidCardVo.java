/*
 * Extends a user's prepaid card record with recharge id, number, amount, way and status, the
 * user's id, phone and wx_open_id, and the card's name, type and price, each stored and returned
 * unchanged.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TUserPrepaidCard;

public class UserPrepaidCardVo extends TUserPrepaidCard {
	/**
	 * The fields have no access modifier, so other classes in this package can read and write them
	 * directly without the setters.
	 */
	Integer recharge_id;
	Integer user_id;
	String phone;
	String wx_open_id;
	String card_name;
	String recharge_no;
	/**
	 * recharge_money and card_price are boxed Integers that stay null until set; unboxing them
	 * while null, as in arithmetic, throws NullPointerException.
	 */
	Integer recharge_money;
	String recharge_way;
	/**
	 * recharge_status and card_type are raw Integer codes, and no setter checks their range.
	 */
	Integer recharge_status;
	Integer card_type;
	Integer card_price;

	public Integer getCard_type() {
		return card_type;
	}

	public void setCard_type(Integer card_type) {
		this.card_type = card_type;
	}

	public Integer getCard_price() {
		return card_price;
	}

	public void setCard_price(Integer card_price) {
		this.card_price = card_price;
	}

	public Integer getRecharge_id() {
		return recharge_id;
	}

	public void setRecharge_id(Integer recharge_id) {
		this.recharge_id = recharge_id;
	}

	public String getRecharge_no() {
		return recharge_no;
	}

	public void setRecharge_no(String recharge_no) {
		this.recharge_no = recharge_no;
	}

	public Integer getRecharge_money() {
		return recharge_money;
	}

	public void setRecharge_money(Integer recharge_money) {
		this.recharge_money = recharge_money;
	}

	public String getRecharge_way() {
		return recharge_way;
	}

	public void setRecharge_way(String recharge_way) {
		this.recharge_way = recharge_way;
	}

	public Integer getRecharge_status() {
		return recharge_status;
	}

	public void setRecharge_status(Integer recharge_status) {
		this.recharge_status = recharge_status;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWx_open_id() {
		return wx_open_id;
	}

	public void setWx_open_id(String wx_open_id) {
		this.wx_open_id = wx_open_id;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

}
