/*
 * WeChat app-pay parameters plus the order they pay for. There are no setters, so the object is
 * only filled from the reply and then read field by field into PayReq. order_id is a primitive int
 * and reads 0 when absent.
 */
package com.talnemex.tbt.client.model.vo;

/**
 * 微信APP支付参数，字段对应 PayReq 的同名字段
 */
public class WeiXinAppPayVo {

	private String appId;
	public String partnerId;
	public String prepayId;
	private String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
	// 本次支付对应的订单id
	private int order_id;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public int getOrder_id() {
		return order_id;
	}
}
