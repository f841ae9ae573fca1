// Stand-in for the Baidu Map SDK's LatLng (not on Maven Central): the data class with the members
// the app uses.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
