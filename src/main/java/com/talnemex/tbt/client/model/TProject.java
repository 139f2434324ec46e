/*
 * Holds a service project as the server sends it. Prices and the home visit fee are in fen and the
 * duration is in minutes. The rest are the image path, service way, booking limits, course count,
 * text sections and a nested lowest price object. Every numeric field is boxed, so any of them is
 * null when the reply omits it, and minPrice is null until one is set.
 */
package com.talnemex.tbt.client.model;

import com.talnemex.tbt.client.model.vo.MinPriceOfProjectVo;

import java.io.Serializable;

/**
 * 服务项目
 */
public class TProject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	// 项目名称
	private String name;
	// 项目图片(相对路径)
	private String image;
	// 价格，单位分
	private Integer lv1_price;
	// 时长(分钟)，0表示面议
	private Integer duration;
	// 服务方式 0上门 1到店 2都支持
	private Integer service_way;
	// 最少预订人数
	private Integer min_reserve;
	// 最多预订人数
	private Integer max_reserve;
	// 上门费，单位分
	private Integer at_home_fee;
	// 疗程次数
	private Integer cure_times;
	// 注意事项
	private String attention;
	// 项目介绍(html)
	private String description;
	// 禁忌
	private String avoid_des;
	// 最低价格
	private MinPriceOfProjectVo minPrice;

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

	public Integer getLv1_price() {
		return lv1_price;
	}

	public void setLv1_price(Integer lv1_price) {
		this.lv1_price = lv1_price;
	}

	/**
	 * Returns the raw minutes. Because 0 stands for a negotiable duration, code that formats a
	 * time must test for it before printing something like 0分钟.
	 */
	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getService_way() {
		return service_way;
	}

	public void setService_way(Integer service_way) {
		this.service_way = service_way;
	}

	/**
	 * min_reserve and max_reserve are independent fields; nothing here keeps min at or below max.
	 */
	public Integer getMin_reserve() {
		return min_reserve;
	}

	public void setMin_reserve(Integer min_reserve) {
		this.min_reserve = min_reserve;
	}

	public Integer getMax_reserve() {
		return max_reserve;
	}

	public void setMax_reserve(Integer max_reserve) {
		this.max_reserve = max_reserve;
	}

	/**
	 * In fen, like the price, so 3000 means 30 yuan.
	 */
	public Integer getAt_home_fee() {
		return at_home_fee;
	}

	public void setAt_home_fee(Integer at_home_fee) {
		this.at_home_fee = at_home_fee;
	}

	public Integer getCure_times() {
		return cure_times;
	}

	public void setCure_times(Integer cure_times) {
		this.cure_times = cure_times;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAvoid_des() {
		return avoid_des;
	}

	public void setAvoid_des(String avoid_des) {
		this.avoid_des = avoid_des;
	}

	public MinPriceOfProjectVo getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(MinPriceOfProjectVo minPrice) {
		this.minPrice = minPrice;
	}
}
