package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TShop;

/**
 * Adds district_name to TShop; it stays null until set.
 */
public class ShopVo extends TShop{
	private String district_name;

	/**
	 * @return the district_name
	 */
	public String getDistrict_name() {
		return district_name;
	}

	/**
	 * @param district_name the district_name to set
	 */
	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
	


}
