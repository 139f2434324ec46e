/*
 * Stand-in for the old AMap location SDK's entry point, acting as the device's locator.
 * The device already has its fix: requestLocationData hands it to the listener at once,
 * taken from the Java system property "tbt.location" = "lat,lng,citycode"
 * (e.g. "29.557,106.577,023"); the fix has provider "lbs" and error code 0.
 * When the property is unset nothing is delivered.
 */
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

	public static final String LOCATION_PROPERTY = "tbt.location";

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	/**
	 * Unlike the SDK, which locates asynchronously, this stub calls the listener before returning
	 * and ignores provider, minTime and minDistance.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting == null || setting.isEmpty()) {
			return;
		}
		String[] parts = setting.split(",");
		AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setCityCode(parts[2].trim());
		listener.onLocationChanged(location);
	}

	public void removeUpdates(AMapLocationListener listener) {
	}

	public void destroy() {
	}
}
