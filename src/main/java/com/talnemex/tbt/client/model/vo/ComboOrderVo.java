/*
 * Holds one combo purchase: id, combo name, a status code where 2 means paid, the payment channel
 * string, the amount paid in fen, the number of copies and the creation time. pay_way holds one of
 * a few fixed strings, so compare it with equals.
 */
package com.talnemex.tbt.client.model.vo;

/**
 * 套餐购买记录
 */
public class ComboOrderVo {

	private Integer id;
	private String combo_name;
	// 2支付完成
	private Integer status;
	// weixin/weixinApp/cash
	private String pay_way;
	// 单位分
	private Integer pay_price;
	// 份数
	private Integer amount;
	private String create_time;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCombo_name() {
		return combo_name;
	}

	public void setCombo_name(String combo_name) {
		this.combo_name = combo_name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPay_way() {
		return pay_way;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	/**
	 * In fen, so 19800 means 198 yuan.
	 */
	public Integer getPay_price() {
		return pay_price;
	}

	public void setPay_price(Integer pay_price) {
		this.pay_price = pay_price;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
