/*
 * Shared Gson instance plus a toJson that returns an empty string for null input.
 */
package com.talnemex.tbt.client.util;

import com.google.gson.Gson;

public class GsonUtilT {
	public static final Gson g = new Gson();

	public static String toJson(Object object) {
		if (object == null) {
			return "";
		} else {
			return g.toJson(object);
		}
	}
}
