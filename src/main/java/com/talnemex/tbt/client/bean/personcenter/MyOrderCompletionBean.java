/*
 * Serializable record with the same fields as MyOrderGoingBean plus an end_time string; times,
 * project, type and price are strings, while handImage, gender and state are ints.
 */
package com.talnemex.tbt.client.bean.personcenter;

import java.io.Serializable;

public class MyOrderCompletionBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String hhTime;
	
	public String yymmddTime;
	
	public String project;
	
	public String servicetype;
	
	public String servicepice;
	
	public int handImage;
	
	public String name;
	
	public int gender;
	
	public int state;
	
	public String end_time;
	
	public String howLongTime;
}
