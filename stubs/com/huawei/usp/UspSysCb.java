/*
 * STAND-IN: the message callback of the native system platform library (com.huawei.usp), a
 * device library that is not rebuilt. A module registers one to receive the messages sent to it.
 */
package com.huawei.usp;

public interface UspSysCb {
    int onRecvMsg(UspMessage msg);
}
