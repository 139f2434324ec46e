/*
 * Holds a project category as an id paired with its display name.
 */
package com.talnemex.tbt.client.model;

/**
 * 项目分类
 */
public class TClassify {

	private Integer id;
	// 分类名称
	private String name;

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
}
