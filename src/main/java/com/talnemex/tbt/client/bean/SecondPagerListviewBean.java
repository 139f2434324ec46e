/*
 * Serializable row record with string fields for name, synopsis, distance, comment and address,
 * plus two int fields, imageId and genderImage.
 */
package com.talnemex.tbt.client.bean;

import java.io.Serializable;

public class SecondPagerListviewBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String name;	
	
	public String synopsis;
	
	public String distance;
	
	public int imageId;
	
	public int genderImage;
	
	public String perplecomment;
	
	public String adress;
	
}
