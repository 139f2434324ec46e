/*
 * Stand-in for the old AMap geocoder's forward-search result; the app reads nothing from it.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
