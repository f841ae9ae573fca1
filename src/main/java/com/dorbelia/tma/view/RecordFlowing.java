/*
 * Holds one entry of the fund flow: a date, a direction method, an amount and an operation's type
 * and name, with plain accessors and no logic.
 */
package com.dorbelia.tma.view;

import java.util.Date;

/**
 * 资金流水；method "IN" 为收入
 */
public class RecordFlowing {
    private Date createDate;
    /**
     * The direction is compared nowhere in this class; any value other than IN is simply text.
     */
    private String method;
    /**
     * The amount is kept as text, unlike the BigDecimal amounts in other beans, so no arithmetic
     * or format check happens here.
     */
    private String amount;
    private String operationType;
    private String operationName;

    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getOperationType() { return operationType; }
    public void setOperationType(String operationType) { this.operationType = operationType; }
    public String getOperationName() { return operationName; }
    public void setOperationName(String operationName) { this.operationName = operationName; }
}
