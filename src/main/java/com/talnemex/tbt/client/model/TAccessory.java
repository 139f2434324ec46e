/*
 * Holds one accessory as an id, a name and a unit price in fen. It is Serializable, so instances
 * can be put into intent or bundle extras.
 */
package com.talnemex.tbt.client.model;

import java.io.Serializable;

/**
 * 配件(附属)
 */
public class TAccessory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	// 单价，单位分
	private Integer price;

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

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
