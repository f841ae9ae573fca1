/*
 * Bean for one goods category, holding only its name.
 */
package com.dorbelia.tma.view;

/**
 * 货物分类
 */
public class Catalog {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
