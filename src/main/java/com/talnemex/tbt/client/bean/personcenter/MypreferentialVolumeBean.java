/*
 * Serializable record of three strings, title, expire and state, with state kept as text.
 */
package com.talnemex.tbt.client.bean.personcenter;

import java.io.Serializable;

public class MypreferentialVolumeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String title;
	
	public String expire;
	
	public String state;

}
