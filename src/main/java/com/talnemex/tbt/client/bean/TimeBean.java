/*
 * Serializable wrapper around a single long field named time.
 */
package com.talnemex.tbt.client.bean;

import java.io.Serializable;

public class TimeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public long time;// 时间戳
}
