/*
 * Serializable record pairing a double amount, rbmoney, with title and introduction strings.
 */
package com.talnemex.tbt.client.bean;

import java.io.Serializable;

public class RechargeableBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public double rbmoney;
	
	public String rbtitle;
	
	public String rbintroduction;
	
}
