/*
 * Stand-in for the old AMap geocoder's reverse-search address: the formatted address and the
 * province, the two values the app reads.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String formatAddress;
	private final String province;

	public RegeocodeAddress(String formatAddress, String province) {
		this.formatAddress = formatAddress;
		this.province = province;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}
}
