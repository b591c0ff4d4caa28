package com.zallevan.vcall.base.dto;

/**
 * The envelope of every server reply: whether the request succeeded and the server's message.
 */
public class BaseResult {
    /**
     * False until set, so an object that is never filled in reads as a failure.
     */
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
