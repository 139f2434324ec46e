/*
 * Serializable record of name, address and telephone strings plus an int field, checkimage.
 */
package com.talnemex.tbt.client.bean.personcenter;

import java.io.Serializable;

public class MyAdressBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String name;
	
	public String adress;
	
	public String telephone;
	
	public int checkimage;
}
