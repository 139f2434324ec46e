/*
 * Extends a massager record with values worked out for a listing or a query: shop and district,
 * coordinates, order counts, rating totals, distance to the user and the price for a chosen
 * project. Each value is only stored here; none of them is computed from the others.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TMassager;

@SuppressWarnings("serial")
public class MassagerVo extends TMassager {

	private String current_status;
	private String shop_address;
	private Integer age;
	private String  district_name;
	//技师经纬度
	private Double lat;
	private Double lng;
	
	private Integer district_id;
	private Integer city_id;
	
	//所属店名
	private String shop_name;
	//服务总数
	private Integer order_sum;
	//技师评分总和
	private Double star_sum;
	//技师平均评分
	private Double star_avg;
	
	//与用户的距离
	private Double distance;

	//服务项目id
	private Integer project_id;
	private Integer price;
	private Integer reserve_price;//此价格只在查询预定价格的人用

	private Integer ongoing_order_sum;
	//是不是专家
	private  int expert = -1;

	/**
	 * The no-arg constructor leaves every added field unset and expert at -1.
	 */
	public MassagerVo(){}
	/**
	 * Builds from an existing TMassager through the parent constructor. The added fields start
	 * unset and expert starts at -1.
	 */
	public MassagerVo (TMassager m){
		super(m);
	}

	public int getExpert() {
		return expert;
	}

	public void setExpert(int expert) {
		this.expert = expert;
	}

	public Integer getOngoing_order_sum() {
		return ongoing_order_sum;
	}

	public void setOngoing_order_sum(Integer ongoing_order_sum) {
		this.ongoing_order_sum = ongoing_order_sum;
	}

	public Integer getPrice() {
		return price;
	}
	public void setPrice(Integer price) {
		this.price = price;
	}

	public Integer getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(Integer reserve_price) {
		this.reserve_price = reserve_price;
	}

	public Integer getProject_id() {
		return project_id;
	}
	public void setProject_id(Integer project_id) {
		this.project_id = project_id;
	}
	public Integer getAge() {
		return age;
	}
	public String getDistrict_name() {
		return district_name;
	}
	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public String getShop_address() {
		return shop_address;
	}
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}
	public String getCurrent_status() {
		return current_status;
	}
	public void setCurrent_status(String current_status) {
		this.current_status = current_status;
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
	public Integer getCity_id() {
		return city_id;
	}
	public void setCity_id(Integer city_id) {
		this.city_id = city_id;
	}
	public Integer getDistrict_id() {
		return district_id;
	}
	public void setDistrict_id(Integer district_id) {
		this.district_id = district_id;
	}
	
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public Double getDistance() {
		return distance;
	}
	public void setDistance(Double distance) {
		this.distance = distance;
	}
	public Integer getOrder_sum() {
		return order_sum;
	}
	public void setOrder_sum(Integer order_sum) {
		this.order_sum = order_sum;
	}
	public Double getStar_sum() {
		return star_sum;
	}
	public void setStar_sum(Double star_sum) {
		this.star_sum = star_sum;
	}
	public Double getStar_avg() {
		return star_avg;
	}
	public void setStar_avg(Double star_avg) {
		this.star_avg = star_avg;
	}

	
}
