/*
 * One city where service is offered, with its id and name as received; a missing value stays null
 * because neither field is primitive.
 */
package com.talnemex.tbt.client.model.vo;

/**
 * 服务区域
 */
public class ServiceAreaVo {

	private Integer city_id;
	private String city_name;

	public Integer getCity_id() {
		return city_id;
	}

	public void setCity_id(Integer city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
