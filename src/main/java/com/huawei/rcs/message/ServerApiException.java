/*
 * Wraps an exception or a message as an Android RemoteException, copying only a stack trace and
 * not the message text.
 */
package com.huawei.rcs.message;

import android.os.RemoteException;

public class ServerApiException extends RemoteException {
    static final long serialVersionUID = 1L;

    public ServerApiException(Exception e) {
        setStackTrace(e.getStackTrace());
    }
    
    public ServerApiException(String msg) {
        Exception e = new Exception(msg);
        setStackTrace(e.getStackTrace());
    }

}
