/*
 * Serializable order record whose times, project, service type, price and duration are strings,
 * and whose handImage, gender and state are int fields.
 */
package com.talnemex.tbt.client.bean.personcenter;

import java.io.Serializable;

public class MyOrderGoingBean implements Serializable {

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
	
	public String howLongTime;
}
