/*
 * Serializable holder for one project row of a technician, with display strings and int check and
 * image values as public fields.
 */
package com.talnemex.tbt.client.bean.technician;

import java.io.Serializable;

/**
 *	技师项目实体类Basebean
 *
 */
public class TechnicianProjectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 是否钟 **/
	public int check;
	public String title;
	public String time;
	public String money;
	public String yesOrNo;
	public String oneOrMore;
	public int imageId;
}
