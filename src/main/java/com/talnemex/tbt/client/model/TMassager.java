/*
 * Holds a massager's profile: id, name, sex code, portrait path, work experience, service way,
 * booking limit and type code. All values are boxed, so fields absent from the reply stay null.
 * The class is Serializable, and the copy constructor duplicates every field.
 */
package com.talnemex.tbt.client.model;

import java.io.Serializable;

/**
 * 技师
 */
public class TMassager implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	// 0男 1女
	private Integer sex;
	// 头像
	private String header_img;
	// 从业经历
	private String work_experience;
	// 服务方式 0上门 1到店 2都支持
	private Integer service_way;
	// 最多预约名额
	private Integer max_reserve;
	// 0按摩技师 1专家
	private Integer type;

	public TMassager() {
	}

	/**
	 * 复制构造，复制所有字段
	 */
	public TMassager(TMassager m) {
		// Each copied field is an immutable String or Integer, so changing the copy through its
		// setters never affects the source. A field added to the class must also be copied here,
		// or the copy will leave it null.
		this.id = m.id;
		this.name = m.name;
		this.sex = m.sex;
		this.header_img = m.header_img;
		this.work_experience = m.work_experience;
		this.service_way = m.service_way;
		this.max_reserve = m.max_reserve;
		this.type = m.type;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getHeader_img() {
		return header_img;
	}

	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}

	public String getWork_experience() {
		return work_experience;
	}

	public void setWork_experience(String work_experience) {
		this.work_experience = work_experience;
	}

	public Integer getService_way() {
		return service_way;
	}

	public void setService_way(Integer service_way) {
		this.service_way = service_way;
	}

	public Integer getMax_reserve() {
		return max_reserve;
	}

	public void setMax_reserve(Integer max_reserve) {
		this.max_reserve = max_reserve;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
