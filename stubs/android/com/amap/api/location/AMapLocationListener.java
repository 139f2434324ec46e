/*
 * Stand-in for the old AMap location SDK's listener: a LocationListener that also receives
 * AMapLocation fixes from LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
