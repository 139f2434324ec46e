/*
 * Stand-in for the old AMap location SDK's fix: an android.location.Location with a city code
 * and an error holder (error code 0, as for every fix LocationManagerProxy delivers).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String cityCode;
	private AMapException aMapException = new AMapException(0);

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public AMapException getAMapException() {
		return aMapException;
	}
}
