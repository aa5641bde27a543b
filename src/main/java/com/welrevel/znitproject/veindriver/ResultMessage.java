/*
 * Mutable holder for the outcome of opening or closing the SDK; content carries an int code beside
 * the flag and message.
 */
package com.welrevel.znitproject.veindriver;

/**
 * 初始化/关闭指静脉SDK的结果
 */
public class ResultMessage {
    private boolean success;
    private String message;
    private int content;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(int content) {
        this.content = content;
    }
}
