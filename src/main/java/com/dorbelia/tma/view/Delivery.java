/*
 * Plain bean for one delivery order: private fields with bean-style getters and setters. JSON
 * mappers such as fastjson can therefore fill it by property name, as PageProcessor's parseArray
 * does for its element type. No field is computed or checked here; each value is stored as
 * received.
 */
package com.dorbelia.tma.view;

import java.math.BigDecimal;

/**
 * 我的调度单（运单）
 */
public class Delivery {
    /**
     * Integer rather than int, so an id missing from the data stays null instead of becoming 0.
     */
    private Integer deliveryId;
    private Integer publishId;
    private String startPlate;
    private String endPlate;
    private String goodTypeDesc;
    /**
     * Price, weight, qty, amount and settleWeight use BigDecimal to keep exact decimal values.
     * Compare them with compareTo, since equals also compares scale and treats 1.0 and 1.00 as
     * different.
     */
    private BigDecimal price;
    private BigDecimal weight;
    private BigDecimal qty;
    private BigDecimal amount;
    private BigDecimal settleWeight;
    /**
     * The code and flag fields are raw strings; nothing here limits which values they take.
     */
    private String fromType;
    private String status;
    private String statusDis;
    private String payBillStatus;
    private String dependNum;
    private String verifyCode;
    private String docuSource;
    private String ifCyJudge;
    private String comfirmPicLocal;
    private String comfirmPicRemote;

    /**
     * Accessors have no checks or conversions, and any setter accepts null.
     */
    public Integer getDeliveryId() { return deliveryId; }
    public void setDeliveryId(Integer deliveryId) { this.deliveryId = deliveryId; }
    public Integer getPublishId() { return publishId; }
    public void setPublishId(Integer publishId) { this.publishId = publishId; }
    public String getStartPlate() { return startPlate; }
    public void setStartPlate(String startPlate) { this.startPlate = startPlate; }
    public String getEndPlate() { return endPlate; }
    public void setEndPlate(String endPlate) { this.endPlate = endPlate; }
    public String getGoodTypeDesc() { return goodTypeDesc; }
    public void setGoodTypeDesc(String goodTypeDesc) { this.goodTypeDesc = goodTypeDesc; }
    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal price) { this.price = price; }
    public BigDecimal getWeight() { return weight; }
    public void setWeight(BigDecimal weight) { this.weight = weight; }
    public BigDecimal getQty() { return qty; }
    public void setQty(BigDecimal qty) { this.qty = qty; }
    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public BigDecimal getSettleWeight() { return settleWeight; }
    public void setSettleWeight(BigDecimal settleWeight) { this.settleWeight = settleWeight; }
    public String getFromType() { return fromType; }
    public void setFromType(String fromType) { this.fromType = fromType; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStatusDis() { return statusDis; }
    public void setStatusDis(String statusDis) { this.statusDis = statusDis; }
    public String getPayBillStatus() { return payBillStatus; }
    public void setPayBillStatus(String payBillStatus) { this.payBillStatus = payBillStatus; }
    public String getDependNum() { return dependNum; }
    public void setDependNum(String dependNum) { this.dependNum = dependNum; }
    public String getVerifyCode() { return verifyCode; }
    public void setVerifyCode(String verifyCode) { this.verifyCode = verifyCode; }
    public String getDocuSource() { return docuSource; }
    public void setDocuSource(String docuSource) { this.docuSource = docuSource; }
    public String getIfCyJudge() { return ifCyJudge; }
    public void setIfCyJudge(String ifCyJudge) { this.ifCyJudge = ifCyJudge; }
    public String getComfirmPicLocal() { return comfirmPicLocal; }
    public void setComfirmPicLocal(String comfirmPicLocal) { this.comfirmPicLocal = comfirmPicLocal; }
    public String getComfirmPicRemote() { return comfirmPicRemote; }
    public void setComfirmPicRemote(String comfirmPicRemote) { this.comfirmPicRemote = comfirmPicRemote; }
}
