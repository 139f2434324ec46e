/*
 * Holds one coupon entry of a combo: coupon and project ids, coupon name, coupon_count and
 * coupon_last, a service-way code, and the combo order id and index, all nullable and returned as
 * set.
 */
package com.talnemex.tbt.client.model.vo;

public class UserComboCouponVo {
	private Integer coupon_id;
	private Integer project_id;
	private String coupon_name;
	/**
	 * coupon_count and coupon_last are set independently; no setter checks one against the other
	 * or against zero.
	 */
	private Integer coupon_count;
	private Integer coupon_last;
	/**
	 * combo_order_id and combo_order_index also appear on UserComboVo, whose list holds these
	 * objects; nothing here makes the two pairs agree.
	 */
	private Integer combo_order_id;
	private Integer combo_order_index;
	private Integer coupon_service_way;
	public Integer getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(Integer coupon_id) {
		this.coupon_id = coupon_id;
	}
	public Integer getProject_id() {
		return project_id;
	}
	public void setProject_id(Integer project_id) {
		this.project_id = project_id;
	}
	public String getCoupon_name() {
		return coupon_name;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public Integer getCoupon_count() {
		return coupon_count;
	}
	public void setCoupon_count(Integer coupon_count) {
		this.coupon_count = coupon_count;
	}
	public Integer getCoupon_last() {
		return coupon_last;
	}
	public void setCoupon_last(Integer coupon_last) {
		this.coupon_last = coupon_last;
	}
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
	public Integer getCoupon_service_way() {
		return coupon_service_way;
	}
	public void setCoupon_service_way(Integer coupon_service_way) {
		this.coupon_service_way = coupon_service_way;
	}
}
