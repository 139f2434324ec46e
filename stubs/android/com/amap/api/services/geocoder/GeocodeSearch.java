/*
 * Stand-in for the old AMap geocoder service: holds the listener only. The app never starts a
 * search, so no result is ever delivered.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public interface OnGeocodeSearchListener {

		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
