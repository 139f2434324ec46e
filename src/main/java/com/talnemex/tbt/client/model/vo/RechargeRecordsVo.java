/*
 * Extends a recharge record with user and card details and derives the card's effective expiry:
 * the earlier of the stored expire time and the date CalendarUtil.addDate gives from the record's
 * create time and card_last_days. The expiry string and remaining days both go through
 * getCard_expire_time, so both reflect that cap and both need card_expire_time set.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TRechargeRecords;
import com.talnemex.tbt.client.util.CalendarUtil;

import java.util.Date;

public class RechargeRecordsVo extends TRechargeRecords {
	/**
	 * 86,400,000 milliseconds, which fits in an int.
	 */
	private static final int DAY = 24 * 60 * 60 * 1000;
	private String card_status;
	private String user_name;
	private String user_phone;
	private String user_card_no;
	private Integer card_id;
	private String card_name;
	private String card_description;
	private Integer card_pay_price;
	private Integer card_price;
	private Date card_expire_time;
	private Integer card_last_days;
	private Integer remain_days;
	private String card_expired_time_string;
	private Integer user_card_status;

	/**
	 * Formats the capped expiry from getCard_expire_time, not the raw field, as yyyy-MM-dd.
	 */
	public String getCard_expired_time_string() {
		return CalendarUtil.formatDate(getCard_expire_time(), "yyyy-MM-dd");
	}

	/**
	 * Whole days from CalendarUtil.getCurrentDate to the capped expiry, truncated toward zero by
	 * long division. With 36 hours left, 129,600,000 / 86,400,000 = 1; 12 hours past expiry gives
	 * 0, so the value turns negative only a full day after expiry.
	 */
	public Integer getRemain_days() {
		return (int) ((getCard_expire_time().getTime() - CalendarUtil
				.getCurrentDate().getTime()) / DAY);
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_card_no() {
		return user_card_no;
	}

	public void setUser_card_no(String user_card_no) {
		this.user_card_no = user_card_no;
	}

	public Integer getUser_card_status() {
		return user_card_status;
	}

	public void setUser_card_status(Integer user_card_status) {
		this.user_card_status = user_card_status;
	}

	public Integer getCard_id() {
		return card_id;
	}

	public void setCard_id(Integer card_id) {
		this.card_id = card_id;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_status() {
		return card_status;
	}

	public void setCard_status(String card_status) {
		this.card_status = card_status;
	}

	public String getCard_description() {
		return card_description;
	}

	public void setCard_description(String card_description) {
		this.card_description = card_description;
	}

	public Integer getCard_pay_price() {
		return card_pay_price;
	}

	public void setCard_pay_price(Integer card_pay_price) {
		this.card_pay_price = card_pay_price;
	}

	public Integer getCard_price() {
		return card_price;
	}

	public void setCard_price(Integer card_price) {
		this.card_price = card_price;
	}

	/**
	 * card_expire_time must be set, since a null field throws NullPointerException; when
	 * card_last_days is null, the stored time is returned as a new Date.
	 */
	public Date getCard_expire_time() {
		long expiredTime = card_expire_time.getTime();
		if (card_last_days != null) {
			long tempTime = CalendarUtil.addDate(getCreate_time(),
					card_last_days).getTime();
			// Keeps the earlier time, so the shorter limit wins.
			if (tempTime < expiredTime) {
				expiredTime = tempTime;
			}
		}
		return new Date(expiredTime);
	}

	public void setCard_expire_time(Date card_expire_time) {
		this.card_expire_time = card_expire_time;
	}

	public Integer getCard_last_days() {
		return card_last_days;
	}

	public void setCard_last_days(Integer card_last_days) {
		this.card_last_days = card_last_days;
	}

}
