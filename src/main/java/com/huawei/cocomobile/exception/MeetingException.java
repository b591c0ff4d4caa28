/*
 * A checked exception that carries an integer error code, which toString prints together with the
 * message.
 */
package com.huawei.cocomobile.exception;

public class MeetingException extends Exception {

    private static final long serialVersionUID = 3398341679660504348L;

    private int code;

    public int getCode() {
        return code;
    }

    public MeetingException(int code) {
        super();
        this.code = code;
    }

    @Override
    public String toString() {
        return "[errorCode = " + code + ", msg = " + getMessage() + "]";
    }

}
