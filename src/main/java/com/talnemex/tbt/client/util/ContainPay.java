/*
 * Static purchase-record fields shared across screens; recordType stays -1 until a caller sets it.
 */
package com.talnemex.tbt.client.util;

/****
 * 支付交易记录相关的静态数据，用于判断记录类型
 */
public class ContainPay {
	public static String purchaseRecordsTitle;//购买记录标题
	public static int purchaseRecordsNumber;//购买记录流水号
	public static double purchaseRecordsMoney;//购买记录金额
	public static int recordType = -1;    // 记录类型，默认 -1
}
