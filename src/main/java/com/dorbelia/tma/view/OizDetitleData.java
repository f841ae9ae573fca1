/*
 * Holds one oil card ledger entry: the card's name, a type code, separate in and out amounts and a
 * creation time, with plain accessors and no logic.
 */
package com.dorbelia.tma.view;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 油卡明细；docuType "10" 运费计算 / "20" 点卡转让 / "30" 油站消费
 */
public class OizDetitleData {
    private String oilTitleName;
    /**
     * The type is a String code, and nothing here checks that it is one of the listed values.
     */
    private String docuType;
    /**
     * Money in and money out are two separate BigDecimal fields rather than one signed value, so
     * an entry usually fills only one of them and the other stays null.
     */
    private BigDecimal inAmount;
    private BigDecimal outAmount;
    private Date createDate;

    public String getOilTitleName() { return oilTitleName; }
    public void setOilTitleName(String oilTitleName) { this.oilTitleName = oilTitleName; }
    public String getDocuType() { return docuType; }
    public void setDocuType(String docuType) { this.docuType = docuType; }
    public BigDecimal getInAmount() { return inAmount; }
    public void setInAmount(BigDecimal inAmount) { this.inAmount = inAmount; }
    public BigDecimal getOutAmount() { return outAmount; }
    public void setOutAmount(BigDecimal outAmount) { this.outAmount = outAmount; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
