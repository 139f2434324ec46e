/*
 * Carries an order id and a message-type code; the nested MessageType constants are implicitly
 * public static final ints.
 */
package com.talnemex.tbt.client.model.vo;

public class PushBean{
	private int order_id;
	/**
	 * Both fields are int, so an unset messageType reads as 0, which matches no MessageType code.
	 */
	private int messageType;
	
	public static int ALERT_TYPE_NOTIFICATION = 0;//有声
	public static int ALERT_TYPE_NONE = 1;//无声
	public interface MessageType{
		//1000新订单，1001订单已完成付款，1002订单已取消
		int NEW_ORDER = 1000;
		int ORDER_PAYED = 1001;
		int ORDER_CANCELED = 1002;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	
}
