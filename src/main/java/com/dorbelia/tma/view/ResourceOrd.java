/*
 * Holds one cargo source with a first leg and an optional second leg stored as parallel field
 * sets, the second-leg fields carrying a sec prefix. Each leg has start and end strings, a goods
 * description, and a price, weight and amount as BigDecimal. Shared fields cover the pickup date,
 * the team type, a detachable flag and the bill sender's contact. Nothing computes one value from
 * another or ties the two legs together. When no second leg is set, its sec fields simply stay
 * null.
 */
package com.dorbelia.tma.view;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 货源（可含第二段）
 */
public class ResourceOrd {
    /**
     * An Integer id, so it stays null until it is set.
     */
    private Integer publishId;
    private String startPc;
    private String endPc;
    /**
     * The second-leg fields mirror the first-leg ones one for one. They stay null unless a second
     * leg is set, so readers must check them before use.
     */
    private String secStartPc;
    private String secEndPc;
    private String goodTypeDesc;
    private String secGoodTypeDesc;
    private BigDecimal price;
    private BigDecimal secPrice;
    private BigDecimal weight;
    private BigDecimal secWeight;
    /**
     * The amount is stored, not derived. For example, a price of 100 and a weight of 2 do not make
     * the amount 200 here unless a caller sets it so.
     */
    private BigDecimal amount;
    private BigDecimal secAmount;
    /**
     * The pickup date is a real Date, unlike the String dates in some other beans.
     */
    private Date pickupDate;
    /**
     * The team type and the detachable flag are held as Strings, not an enum or a boolean, so no
     * value check happens here.
     */
    private String appointTeamType;
    private String detachable;
    private String billSender;
    private String billSenderMobile;

    public Integer getPublishId() { return publishId; }
    public void setPublishId(Integer publishId) { this.publishId = publishId; }
    public String getStartPc() { return startPc; }
    public void setStartPc(String startPc) { this.startPc = startPc; }
    public String getEndPc() { return endPc; }
    public void setEndPc(String endPc) { this.endPc = endPc; }
    public String getSecStartPc() { return secStartPc; }
    public void setSecStartPc(String secStartPc) { this.secStartPc = secStartPc; }
    public String getSecEndPc() { return secEndPc; }
    public void setSecEndPc(String secEndPc) { this.secEndPc = secEndPc; }
    public String getGoodTypeDesc() { return goodTypeDesc; }
    public void setGoodTypeDesc(String goodTypeDesc) { this.goodTypeDesc = goodTypeDesc; }
    public String getSecGoodTypeDesc() { return secGoodTypeDesc; }
    public void setSecGoodTypeDesc(String secGoodTypeDesc) { this.secGoodTypeDesc = secGoodTypeDesc; }
    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal price) { this.price = price; }
    public BigDecimal getSecPrice() { return secPrice; }
    public void setSecPrice(BigDecimal secPrice) { this.secPrice = secPrice; }
    public BigDecimal getWeight() { return weight; }
    public void setWeight(BigDecimal weight) { this.weight = weight; }
    public BigDecimal getSecWeight() { return secWeight; }
    public void setSecWeight(BigDecimal secWeight) { this.secWeight = secWeight; }
    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public BigDecimal getSecAmount() { return secAmount; }
    public void setSecAmount(BigDecimal secAmount) { this.secAmount = secAmount; }
    public Date getPickupDate() { return pickupDate; }
    public void setPickupDate(Date pickupDate) { this.pickupDate = pickupDate; }
    public String getAppointTeamType() { return appointTeamType; }
    public void setAppointTeamType(String appointTeamType) { this.appointTeamType = appointTeamType; }
    public String getDetachable() { return detachable; }
    public void setDetachable(String detachable) { this.detachable = detachable; }
    public String getBillSender() { return billSender; }
    public void setBillSender(String billSender) { this.billSender = billSender; }
    public String getBillSenderMobile() { return billSenderMobile; }
    public void setBillSenderMobile(String billSenderMobile) { this.billSenderMobile = billSenderMobile; }
}
