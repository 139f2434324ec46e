/*
 * Extends an order record with display data from other records: massager level, name, phone,
 * header image and sex; project name, duration and image; a comment count, coordinates, a distance
 * and an accessory purchase flag. Every added member is a plain stored value, and nothing here
 * derives distance from lat and lng or checks any field.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TOrder;

public class OrderVo extends TOrder {
	/**
	 * CAN_BUY_YES is 0 and CAN_BUY_NO is 1, but setCanBuyAccessory accepts any Integer, including
	 * null, so nothing here ties the field to these two values.
	 */
	public final static int CAN_BUY_YES = 0;
	public final static int CAN_BUY_NO = 1;
	private Integer canBuyAccessory;

	private Integer comment_count;

	private Double lat;
	private Double lng;
	private Double distance;
	private Integer massager_level;
	private String massager_name;

	private String massager_phone;

	private String massager_header_img;

	/**
	 * massager_sex is a primitive int, so an unset value reads as 0 rather than null, unlike the
	 * boxed fields around it.
	 */
	private int massager_sex;
	private String project_name;
	private Integer project_duration;
	private String project_image;

	public Integer getCanBuyAccessory() {
		return canBuyAccessory;
	}

	public void setCanBuyAccessory(Integer canBuyAccessory) {
		this.canBuyAccessory = canBuyAccessory;
	}

	/**
	 * The underscore getter and setter names give bean property names that match the field names,
	 * such as comment_count, which matters to anything that maps this class by property name.
	 */
	public Integer getComment_count() {
		return comment_count;
	}

	public void setComment_count(Integer comment_count) {
		this.comment_count = comment_count;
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

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getMassager_level() {
		return massager_level;
	}

	public void setMassager_level(Integer massager_level) {
		this.massager_level = massager_level;
	}

	public String getMassager_name() {
		return massager_name;
	}

	public void setMassager_name(String massager_name) {
		this.massager_name = massager_name;
	}

	public String getMassager_phone() {
		return massager_phone;
	}

	public void setMassager_phone(String massager_phone) {
		this.massager_phone = massager_phone;
	}

	public String getMassager_header_img() {
		return massager_header_img;
	}

	public void setMassager_header_img(String massager_header_img) {
		this.massager_header_img = massager_header_img;
	}

	public int getMassager_sex() {
		return massager_sex;
	}

	public void setMassager_sex(int massager_sex) {
		this.massager_sex = massager_sex;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public Integer getProject_duration() {
		return project_duration;
	}

	public void setProject_duration(Integer project_duration) {
		this.project_duration = project_duration;
	}

	public String getProject_image() {
		return project_image;
	}

	public void setProject_image(String project_image) {
		this.project_image = project_image;
	}

}
