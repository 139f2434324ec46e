/*
 * Serializable holder of one int field, iconId.
 */
package com.talnemex.tbt.client.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int iconId;
	
}
