/*
 * Serializable group record with a title, a start time string, two int counts and a list of
 * PackageVoulmeChird children.
 */
package com.talnemex.tbt.client.bean;

import java.io.Serializable;
import java.util.List;

public class PackageVoulmeGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String pvgTitle;
	
	public String starttime;
	
	public int pvgall;
	
	public int pvgSurplus;
	
	public List<PackageVoulmeChird> childList;
}
