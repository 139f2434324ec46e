/*
 * Groups a user id, combo order id and index, combo name, count, left_count and buy time with a
 * list of UserComboCouponVo entries; every accessor stores or returns the value as given.
 */
package com.talnemex.tbt.client.model.vo;

import java.util.List;

public class UserComboVo {
	//用户套餐id
	private Integer uc_user_id;
	private Integer combo_order_id;
	private Integer combo_order_index;
	private String combo_name;
	private Integer count;
	/**
	 * count and left_count are independent, and nothing keeps left_count within count.
	 */
	private Integer left_count;
	/**
	 * buy_time is a String, so its format is whatever the caller sets.
	 */
	private String buy_time;
	private List<UserComboCouponVo> userComboCouponVos;
	public Integer getCombo_order_id() {
		return combo_order_id;
	}
	public void setCombo_order_id(Integer combo_order_id) {
		this.combo_order_id = combo_order_id;
	}
	public Integer getCombo_order_index() {
		return combo_order_index;
	}
	public void setCombo_order_index(Integer combo_order_index) {
		this.combo_order_index = combo_order_index;
	}
	public String getCombo_name() {
		return combo_name;
	}
	public void setCombo_name(String combo_name) {
		this.combo_name = combo_name;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public Integer getLeft_count() {
		return left_count;
	}
	public void setLeft_count(Integer left_count) {
		this.left_count = left_count;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this object; it is null
	 * until set.
	 */
	public List<UserComboCouponVo> getUserComboCouponVos() {
		return userComboCouponVos;
	}
	public void setUserComboCouponVos(List<UserComboCouponVo> userComboCouponVos) {
		this.userComboCouponVos = userComboCouponVos;
	}
	public String getBuy_time() {
		return buy_time;
	}
	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}
	public Integer getUc_user_id() {
		return uc_user_id;
	}
	public void setUc_user_id(Integer uc_user_id) {
		this.uc_user_id = uc_user_id;
	}
}
