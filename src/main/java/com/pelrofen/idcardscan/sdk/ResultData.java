/*
 * Plain holder for one ID-card recognition result, filled through its setters and read back field
 * by field. isFront tells which side was read. In the preview activity the front is accepted only
 * with an id and the back only with a validity, and every getter's value is returned to the caller
 * as an intent extra.
 */
package com.pelrofen.idcardscan.sdk;

/**
 * 身份证识别结果
 */
public class ResultData {
    /**
     * Has a setter only; no getter reads it back in this class.
     */
    private String regtime;
    /**
     * The preview activity compares this flag with the side it asked for before it accepts a
     * result.
     */
    private boolean isFront;
    private boolean isComplete;
    private String id;
    private String name;
    private String sex;
    private String national;
    private String birthday;
    private String address;
    private String validity;
    private String issueauthority;
    /**
     * Set through setAngle only; no getter reads it back in this class.
     */
    private int angle;
    /**
     * Returned to the caller unchanged as the oriImagePath extra.
     */
    private String oriImagePath;

    public void setRegtime(String regtime) { this.regtime = regtime; }
    public boolean isFront() { return isFront; }
    public void setIsFront(boolean isFront) { this.isFront = isFront; }
    public boolean isComplete() { return isComplete; }
    public void setIsComplete(boolean isComplete) { this.isComplete = isComplete; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getNational() { return national; }
    public void setNational(String national) { this.national = national; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getValidity() { return validity; }
    public void setValidity(String validity) { this.validity = validity; }
    public String getIssueauthority() { return issueauthority; }
    public void setIssueauthority(String issueauthority) { this.issueauthority = issueauthority; }
    /** 图片旋转角度 */
    public void setAngle(int angle) { this.angle = angle; }
    public String getOriImagePath() { return oriImagePath; }
    public void setOriImagePath(String oriImagePath) { this.oriImagePath = oriImagePath; }
}
