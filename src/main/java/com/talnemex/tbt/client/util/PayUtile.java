package com.talnemex.tbt.client.util;

/***
 * 支付需要的静态数据
 */
public class PayUtile {
	/**
	 * 支付用的accessory_order_id，默认-1
	 */
	public static int accessory_order_id = -1;
}
