/*
 * Wraps one address string. An order holds three of these, one for each role.
 */
package com.dorbelia.tma.view;

/**
 * 订单的地址（发货地、目的地、接单地）
 */
public class OrderAddress {
    private String address;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
