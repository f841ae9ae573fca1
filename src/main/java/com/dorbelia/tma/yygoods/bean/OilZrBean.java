/*
 * Holds one record's five values, all kept as String, so callers parse any number or date
 * themselves.
 */
package com.dorbelia.tma.yygoods.bean;

/**
 * 点卡交易记录
 */
public class OilZrBean {
    private String zrAmount;
    private String realAmout;
    private String zrRatio;
    private String createDate;
    private String payStatus;

    public String getZrAmount() { return zrAmount; }
    public void setZrAmount(String zrAmount) { this.zrAmount = zrAmount; }
    public String getRealAmout() { return realAmout; }
    public void setRealAmout(String realAmout) { this.realAmout = realAmout; }
    public String getZrRatio() { return zrRatio; }
    public void setZrRatio(String zrRatio) { this.zrRatio = zrRatio; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getPayStatus() { return payStatus; }
    public void setPayStatus(String payStatus) { this.payStatus = payStatus; }
}
