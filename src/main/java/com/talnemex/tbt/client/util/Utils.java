/*
 * Static fields that any screen reads and sets directly, with no synchronization.
 */
package com.talnemex.tbt.client.util;

public class Utils {
	// 底部选中的页签
	public static int checknumber;
	// 0 技师，1 专家
	public static int technicianType;
}
