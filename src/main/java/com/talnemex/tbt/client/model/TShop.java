/*
 * Holds a shop's address and its coordinates. The coordinates are boxed Doubles that may be null,
 * so check them before unboxing them into double.
 */
package com.talnemex.tbt.client.model;

/**
 * 门店
 */
public class TShop {

	private String address;
	// 纬度，可能为空
	private Double lat;
	// 经度，可能为空
	private Double lng;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}
}
