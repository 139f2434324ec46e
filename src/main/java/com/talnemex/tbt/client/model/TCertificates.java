/*
 * Holds one certificate as an id, a name and an image path. ImageGridViewAdapter shows the name
 * and loads the image from the server address joined to the path.
 */
package com.talnemex.tbt.client.model;

/**
 * 技师证书
 */
public class TCertificates {

	private Integer id;
	// 证书名称
	private String name;
	// 证书图片地址
	private String image;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
