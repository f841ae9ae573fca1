/*
 * Holds one push message as a numeric type and two strings that are stored and returned unchanged,
 * with plain accessors and no checks or conversion.
 */
package com.dorbelia.tma.view;

/**
 * 推送消息；data 为订单的 JSON 文本，idList 为司机 id 数组的 JSON 文本
 */
public class GeTuiOrderMessage {
    /**
     * An Integer rather than an int, so the type stays null until it is set instead of defaulting
     * to 0.
     */
    private Integer messageType;
    private String data;
    private String idList;

    public Integer getMessageType() { return messageType; }
    public void setMessageType(Integer messageType) { this.messageType = messageType; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getIdList() { return idList; }
    public void setIdList(String idList) { this.idList = idList; }
}
