/*
 * Stand-in for the old AMap location SDK's error holder returned by
 * AMapLocation.getAMapException(): only the error code (0 = no error).
 */
package com.amap.api.location;

public class AMapException {

	private final int errorCode;

	public AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
