/*
 * Holds one message row: a sequence id, a name and a content column, a read flag and a creation
 * date. Every field is set and read through plain accessors without validation.
 */
package com.dorbelia.tma.view;

/**
 * 消息；readFlag "00" 未读 / "20" 已读
 */
public class Message {
    private Integer seqId;
    private String colName;
    private String colContent;
    /**
     * Kept as free text, so nothing here limits the flag to the two codes in the class comment.
     */
    private String readFlag;
    /**
     * The date is held as a String, not a Date, so no parsing or format check happens here.
     */
    private String credateDate;

    public Integer getSeqId() { return seqId; }
    public void setSeqId(Integer seqId) { this.seqId = seqId; }
    public String getColName() { return colName; }
    public void setColName(String colName) { this.colName = colName; }
    public String getColContent() { return colContent; }
    public void setColContent(String colContent) { this.colContent = colContent; }
    public String getReadFlag() { return readFlag; }
    public void setReadFlag(String readFlag) { this.readFlag = readFlag; }
    public String getCredateDate() { return credateDate; }
    public void setCredateDate(String credateDate) { this.credateDate = credateDate; }
}
