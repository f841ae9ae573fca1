/*
 * Holds one record with four BigDecimal values and a text date, exposed only through getters and
 * setters.
 */
package com.dorbelia.tma.yygoods.bean;

import java.math.BigDecimal;

/**
 * 点卡转让单；createDate 为毫秒数的文本
 */
public class OilzrmasterBean {
    /**
     * BigDecimal keeps decimal values exact. For example, 0.1 plus 0.2 compares equal to 0.3 with
     * compareTo, which double arithmetic does not give.
     */
    private BigDecimal totalZrAmount;
    private BigDecimal zrRatio;
    private BigDecimal totalRealAmount;
    private BigDecimal zfAmount;
    private String createDate;

    public BigDecimal getTotalZrAmount() { return totalZrAmount; }
    public void setTotalZrAmount(BigDecimal totalZrAmount) { this.totalZrAmount = totalZrAmount; }
    public BigDecimal getZrRatio() { return zrRatio; }
    public void setZrRatio(BigDecimal zrRatio) { this.zrRatio = zrRatio; }
    public BigDecimal getTotalRealAmount() { return totalRealAmount; }
    public void setTotalRealAmount(BigDecimal totalRealAmount) { this.totalRealAmount = totalRealAmount; }
    public BigDecimal getZfAmount() { return zfAmount; }
    public void setZfAmount(BigDecimal zfAmount) { this.zfAmount = zfAmount; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
}
