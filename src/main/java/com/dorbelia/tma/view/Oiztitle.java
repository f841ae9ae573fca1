/*
 * Holds one oil card: the owning company, the card and its title ids, the holder's name and mobile
 * number, and a running total of use. It has plain accessors and no checks.
 */
package com.dorbelia.tma.view;

import java.math.BigDecimal;

/**
 * 油卡
 */
public class Oiztitle {
    private String companyId;
    /**
     * The card id and the oil title id are separate strings, and nothing here links or checks one
     * against the other.
     */
    private String cardId;
    private String oilTitleId;
    private String userName;
    private String mobile;
    /**
     * The total is a BigDecimal so that sums stay exact decimals. It is null until it is set.
     */
    private BigDecimal totalUseAmount;

    public String getCompanyId() { return companyId; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public String getCardId() { return cardId; }
    public void setCardId(String cardId) { this.cardId = cardId; }
    public String getOilTitleId() { return oilTitleId; }
    public void setOilTitleId(String oilTitleId) { this.oilTitleId = oilTitleId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public BigDecimal getTotalUseAmount() { return totalUseAmount; }
    public void setTotalUseAmount(BigDecimal totalUseAmount) { this.totalUseAmount = totalUseAmount; }
}
