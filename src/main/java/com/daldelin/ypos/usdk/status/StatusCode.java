package com.daldelin.ypos.usdk.status;

/**
 * A result code, 0 for success, with its message.
 */
public class StatusCode {
    /**
     * There are no setters, so a status never changes after construction.
     */
    private int statusCode;
    private String msg;

    public StatusCode(int statusCode, String msg) {
        this.statusCode = statusCode;
        this.msg = msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }
}
