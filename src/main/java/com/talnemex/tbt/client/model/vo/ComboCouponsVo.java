/*
 * Pairs a coupon name with how many of that coupon a combo package includes. The count is boxed
 * and may be null.
 */
package com.talnemex.tbt.client.model.vo;

/**
 * 套餐包含的优惠券
 */
public class ComboCouponsVo {

	private String coupon_name;
	// 张数
	private Integer count;

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
