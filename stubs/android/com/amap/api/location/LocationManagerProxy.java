/*
 * Stand-in for the old AMap location SDK's entry point, acting as the device's locator.
 * requestLocationData posts one fix to the listener on the main thread (through a Handler),
 * taken from the Java system property "tbt.location" = "lat,lng,citycode"
 * (e.g. "39.9,116.4,010"); the fix has provider "lbs" and error code 0.
 * When the property is unset nothing is delivered. removeUpdates and destroy drop a fix
 * that is still pending.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class LocationManagerProxy {

	public static final String LOCATION_PROPERTY = "tbt.location";

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting == null) {
			return;
		}
		String[] parts = setting.split(",");
		final AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setCityCode(parts[2].trim());
		// the listener is the token, so removeUpdates(listener) can drop a pending fix
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
