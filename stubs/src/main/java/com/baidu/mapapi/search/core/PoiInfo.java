// Stand-in for the Baidu Map search SDK's PoiInfo (not on Maven Central): the data class with the
// members the app uses.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
