/*
 * Haversine distance in metres on a sphere of radius 6371 km. The argument order is longitude
 * before latitude.
 */
package com.dorbelia.tma.util;

/**
 * 两个经纬度点之间的大圆距离(haversine), 单位米
 */
public class DistanceUtil {
	private static final double EARTH_RADIUS = 6371000.0;

	public double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Example: two equator points 1 degree of longitude apart give about 111195 m. min(1, ...)
		// keeps rounding from pushing asin past 1.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}
}
