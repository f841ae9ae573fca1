/*
 * Holds one province's id and name along with its list of City objects, with plain accessors.
 */
package com.dorbelia.tma.view;

import java.util.List;

/**
 * 省份（db_weather 的 provinces 表）及其城市
 */
public class province {
    private String id;
    private String name;
    /**
     * The list stays null until it is set; no empty list is created here.
     */
    private List<City> city;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<City> getCity() { return city; }
    public void setCity(List<City> city) { this.city = city; }
}
