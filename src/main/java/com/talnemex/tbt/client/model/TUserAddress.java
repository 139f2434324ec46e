/*
 * Holds a saved address as an id and its text. It is Serializable, so it can be put into an intent
 * or bundle.
 */
package com.talnemex.tbt.client.model;

import java.io.Serializable;

/**
 * 用户地址
 */
public class TUserAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String address;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
