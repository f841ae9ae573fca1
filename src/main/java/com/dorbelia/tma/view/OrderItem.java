/*
 * Holds one order that a driver can grab: two prices, a weight, a duration, a creation time, three
 * nested addresses, the publisher's contact, a remark and a Catalog reference. OrderDetail extends
 * this class without adding fields, so a grabbed order carries exactly these accessors. Nothing
 * here computes or validates a value, and every field starts as null.
 */
package com.dorbelia.tma.view;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 可抢的订单
 */
public class OrderItem {
    private Integer id;
    /**
     * price and priceAt are independent fields, and nothing here derives one from the other.
     */
    private BigDecimal price;
    private BigDecimal priceAt;
    private BigDecimal weight;
    private Integer duration;
    private Date createTime;
    /**
     * Despite the JSON suffix, each address field holds an OrderAddress object, not text.
     */
    private OrderAddress deptAddressJSON;
    private OrderAddress destAddressJSON;
    /**
     * The field name itself begins with get, so its accessors are getGetOrderAddressJSON and
     * setGetOrderAddressJSON. Renaming the field changes the bean property name that
     * accessor-based mapping relies on.
     */
    private OrderAddress getOrderAddressJSON;
    private String publisherName;
    private String publisherPhone;
    private String remark;
    /**
     * Only stored and returned; this class never reads the catalog's contents.
     */
    private Catalog catalog;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal price) { this.price = price; }
    public BigDecimal getPriceAt() { return priceAt; }
    public void setPriceAt(BigDecimal priceAt) { this.priceAt = priceAt; }
    public BigDecimal getWeight() { return weight; }
    public void setWeight(BigDecimal weight) { this.weight = weight; }
    public Integer getDuration() { return duration; }
    public void setDuration(Integer duration) { this.duration = duration; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public OrderAddress getDeptAddressJSON() { return deptAddressJSON; }
    public void setDeptAddressJSON(OrderAddress deptAddressJSON) { this.deptAddressJSON = deptAddressJSON; }
    public OrderAddress getDestAddressJSON() { return destAddressJSON; }
    public void setDestAddressJSON(OrderAddress destAddressJSON) { this.destAddressJSON = destAddressJSON; }
    public OrderAddress getGetOrderAddressJSON() { return getOrderAddressJSON; }
    public void setGetOrderAddressJSON(OrderAddress getOrderAddressJSON) { this.getOrderAddressJSON = getOrderAddressJSON; }
    public String getPublisherName() { return publisherName; }
    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
    public String getPublisherPhone() { return publisherPhone; }
    public void setPublisherPhone(String publisherPhone) { this.publisherPhone = publisherPhone; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public Catalog getCatalog() { return catalog; }
    public void setCatalog(Catalog catalog) { this.catalog = catalog; }
}
