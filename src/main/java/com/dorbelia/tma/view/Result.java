/*
 * Wraps one server reply: an int code, a message text, a data payload kept as JSON text for later
 * parsing into a concrete type, and an item count.
 */
package com.dorbelia.tma.view;

/**
 * 服务器返回值：code 1 为成功，data 为 JSON 文本
 */
public class Result {
    private int code;
    private String message;
    private String data;
    /**
     * An int, so it reads 0 when it was never set.
     */
    private int itemCount;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public int getItemCount() { return itemCount; }
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
}
