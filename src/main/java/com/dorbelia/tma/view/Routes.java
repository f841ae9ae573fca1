/*
 * Holds one saved route as a start and an end, each given as a separate province string and city
 * string, with plain accessors.
 */
package com.dorbelia.tma.view;

/**
 * 我的路线
 */
public class Routes {
    private Integer routeId;
    /**
     * Province and city are independent strings, and nothing here checks that the city lies in
     * that province.
     */
    private String startProvince;
    private String startCity;
    private String endProvince;
    private String endCity;

    public Integer getRouteId() { return routeId; }
    public void setRouteId(Integer routeId) { this.routeId = routeId; }
    public String getStartProvince() { return startProvince; }
    public void setStartProvince(String startProvince) { this.startProvince = startProvince; }
    public String getStartCity() { return startCity; }
    public void setStartCity(String startCity) { this.startCity = startCity; }
    public String getEndProvince() { return endProvince; }
    public void setEndProvince(String endProvince) { this.endProvince = endProvince; }
    public String getEndCity() { return endCity; }
    public void setEndCity(String endCity) { this.endCity = endCity; }
}
