package com.dorbelia.tma.view;

/**
 * 抢到的订单详情：与可抢订单的字段相同
 */
public class OrderDetail extends OrderItem {
}
