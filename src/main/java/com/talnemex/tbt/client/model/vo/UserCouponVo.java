package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TUserCoupon;

/**
 * Times here are Strings, already formatted by whoever fills them; nothing in this class parses
 * them.
 */
public class UserCouponVo extends TUserCoupon{
	private String coupon_name;
	private String coupon_publish_time;
	private String coupon_get_time;
	private String coupon_image;
	private String coupon_description;
	/**
	 * Primitive double, so an unset price reads as 0.0 and cannot be told apart from a real 0.0.
	 */
	private double coupon_price;
	private String coupon_expired_time;
	/**
	 * Plain stored value, unlike RechargeRecordsVo, which derives its remaining days. Nothing here
	 * keeps it or the expiry string in step with coupon_expired_time.
	 */
	private Integer remain_days;
	private String coupon_expired_time_string;
	//兑换券的类型
	private Integer type;
	

     /**
 * @return the coupon_publish_time
 */
public String getCoupon_publish_time() {
	return coupon_publish_time;
}

/**
 * @param coupon_publish_time the coupon_publish_time to set
 */
public void setCoupon_publish_time(String coupon_publish_time) {
	this.coupon_publish_time = coupon_publish_time;
}

/**
 * @return the coupon_get_time
 */
public String getCoupon_get_time() {
	return coupon_get_time;
}

/**
 * @param coupon_get_time the coupon_get_time to set
 */
public void setCoupon_get_time(String coupon_get_time) {
	this.coupon_get_time = coupon_get_time;
}

	/**
	 * @return the coupon_name
	 */
	public String getCoupon_name() {
		return coupon_name;
	}

	/**
	 * @param coupon_name the coupon_name to set
	 */
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	/**
	 * @return the coupon_image
	 */
	public String getCoupon_image() {
		return coupon_image;
	}

	/**
	 * @param coupon_image the coupon_image to set
	 */
	public void setCoupon_image(String coupon_image) {
		this.coupon_image = coupon_image;
	}

	/**
	 * @return the coupon_description
	 */
	public String getCoupon_description() {
		return coupon_description;
	}

	/**
	 * @param coupon_description the coupon_description to set
	 */
	public void setCoupon_description(String coupon_description) {
		this.coupon_description = coupon_description;
	}

	/**
	 * @return the coupon_price
	 */
	public double getCoupon_price() {
		return coupon_price;
	}

	/**
	 * @param coupon_price the coupon_price to set
	 */
	public void setCoupon_price(double coupon_price) {
		this.coupon_price = coupon_price;
	}

	/**
	 * @param coupon_expired_time the coupon_expired_time to set
	 */
	public void setCoupon_expired_time(String coupon_expired_time) {
		this.coupon_expired_time = coupon_expired_time;
	}

	public Integer getRemain_days() {
		return remain_days;
	}

	public void setRemain_days(Integer remain_days) {
		this.remain_days = remain_days;
	}

	public String getCoupon_expired_time_string() {
		return coupon_expired_time_string;
	}

	public void setCoupon_expired_time_string(String coupon_expired_time_string) {
		this.coupon_expired_time_string = coupon_expired_time_string;
	}


	public String getCoupon_expired_time() {
		return coupon_expired_time;
	}

	/**
	 * last_day is nullable and independent of remain_days; neither is computed in this class.
	 */
	private Integer last_day;

	public Integer getLast_day() {
		return last_day;
	}

	public void setLast_day(Integer last_day) {
		this.last_day = last_day;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
