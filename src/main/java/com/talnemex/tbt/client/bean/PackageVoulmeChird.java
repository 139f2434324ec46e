/*
 * Serializable record with two int counts, pvcAll and pvcSurplus, and a title string.
 */
package com.talnemex.tbt.client.bean;

import java.io.Serializable;

public class PackageVoulmeChird implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int pvcAll;
	
	public int pvcSurplus;
	
	public String pvcTitle;
	
}
