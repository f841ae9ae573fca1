/*
 * Bean for a city row: an id kept as a String, and a name.
 */
package com.dorbelia.tma.view;

/**
 * 城市（db_weather 的 citys 表）
 */
public class City {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
