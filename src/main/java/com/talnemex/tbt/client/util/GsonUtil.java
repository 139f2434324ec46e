/*
 * Gives every caller the same Gson instance, created once when the class loads.
 */
package com.talnemex.tbt.client.util;

import com.google.gson.Gson;

/***
 * 生成Gson 对象的工具，共用同一个实例
 *
 */
public class GsonUtil {
	private static Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
