/*
 * STAND-IN: a field bundle of the native system platform library (com.huawei.usp), a device
 * library that is not rebuilt. A GetRunner is handed each field of a bundle by its type.
 */
package com.huawei.usp;

public class UspBundle {

    public interface GetRunner {
        int doUint(Object obj, int id, int idx, int data);

        int doHandle(Object obj, int id, int idx, long data);

        int doString(Object obj, int id, int idx, String data);

        int doByteArray(Object obj, int id, int idx, byte[] data);

        int doBundle(Object obj, int id, int idx, UspBundle bundle);
    }
}
