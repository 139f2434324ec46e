/*
 * Carries either one balance record or the spending and refund totals. A record row fills
 * order_num, the two pay prices, refund_money and create_time, and leaves both sums null. A totals
 * reply fills only sum_pay_price and sum_refund_money, so every other field is null there. All
 * amounts are Integer fen (2550 shows as 25.50 yuan) and must be null-checked before unboxing.
 */
package com.talnemex.tbt.client.model.vo;

/**
 * 余额消费记录；支出和退款总计的返回也用这个类(只有sum_*两个字段)
 */
public class UserBalanceRecordsVo {

	private String order_num;
	// 单位分
	private Integer order_pay_price;
	// 单位分
	private Integer accessory_pay_price;
	// 单位分
	private Integer refund_money;
	/**
	 * Kept as the text received; nothing here parses it as a date.
	 */
	private String create_time;
	// 支出总计，单位分
	private Integer sum_pay_price;
	// 退款总计，单位分
	private Integer sum_refund_money;

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public Integer getOrder_pay_price() {
		return order_pay_price;
	}

	public void setOrder_pay_price(Integer order_pay_price) {
		this.order_pay_price = order_pay_price;
	}

	public Integer getAccessory_pay_price() {
		return accessory_pay_price;
	}

	public void setAccessory_pay_price(Integer accessory_pay_price) {
		this.accessory_pay_price = accessory_pay_price;
	}

	public Integer getRefund_money() {
		return refund_money;
	}

	public void setRefund_money(Integer refund_money) {
		this.refund_money = refund_money;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public Integer getSum_pay_price() {
		return sum_pay_price;
	}

	public void setSum_pay_price(Integer sum_pay_price) {
		this.sum_pay_price = sum_pay_price;
	}

	public Integer getSum_refund_money() {
		return sum_refund_money;
	}

	public void setSum_refund_money(Integer sum_refund_money) {
		this.sum_refund_money = sum_refund_money;
	}
}
