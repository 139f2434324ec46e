/*
 * Serializable holder for one technician's list row: display strings plus int image and selection
 * values, read and written directly as public fields.
 */
package com.talnemex.tbt.client.bean.technician;

import java.io.Serializable;

/**
 *	技师实体类Basebean
 *
 */
public class TechnicianBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int check;
	public String name;
	/***地址***/
	public String adress;
	/***评价***/
	public String perplecomment;
	/***距离***/
	public String distance;
	/***头像***/
	public int imageId;
	/***性别***/
	public int genderImage;
}
