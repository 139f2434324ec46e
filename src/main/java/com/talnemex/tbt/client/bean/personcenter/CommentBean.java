/*
 * Serializable record with four strings, for user, project, service time and comment text, plus an
 * int serviceType.
 */
package com.talnemex.tbt.client.bean.personcenter;

import java.io.Serializable;

public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String userName;
	
	public String projectName;
	
	public String serviceTime;
	
	public String commentContent;
	
	public int serviceType;
	
}
