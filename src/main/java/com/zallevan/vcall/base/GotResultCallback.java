/*
 * Generic two-way result callback: onSuccess receives the result of type T, and onFailed receives
 * an exception together with a message.
 */
package com.zallevan.vcall.base;

public interface GotResultCallback<T> {
    void onSuccess(T t);

    void onFailed(Exception ex, String msg);
}
