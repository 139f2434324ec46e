/*
 * A technician's service item: everything from TProject plus the technician's own course price and
 * reservation price, both in fen, and the item's accessories. The prices are Integer, so a missing
 * price stays null; 12800 means 128.00 yuan.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TAccessory;
import com.talnemex.tbt.client.model.TProject;

import java.util.List;

/**
 * 技师的服务项目，带技师价格和附属
 */
public class ProjectVo extends TProject {

	// 疗程价格，单位分
	private Integer price;
	// 预约价格，单位分
	private Integer reserve_price;
	// 项目的附属(配件)
	private List<TAccessory> accessories;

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

	public List<TAccessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<TAccessory> accessories) {
		this.accessories = accessories;
	}
}
