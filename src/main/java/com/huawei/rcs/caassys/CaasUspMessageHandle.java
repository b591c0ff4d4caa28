/*
 * Visitor that copies the uint, String and byte array entries of a UspBundle into a CaasMessage
 * under the same ID and index; handle and nested bundle entries are dropped and return 0.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspBundle;

public class CaasUspMessageHandle implements UspBundle.GetRunner {
    /**
     * Target message; must be non-null, since every copy call writes into it.
     */
    private CaasMessage message = null;

    public CaasUspMessageHandle(CaasMessage message) {
        this.message = message;
    }

    @Override
    public int doUint(Object obj, int id, int idx, int data) {
        return message.addUint(id, idx, data);
    }

    @Override
    public int doHandle(Object obj, int id, int idx, long data) {
        return 0;
    }

    @Override
    public int doString(Object obj, int id, int idx, String data) {
        return message.addString(id, idx, data);
    }

    @Override
    public int doByteArray(Object obj, int id, int idx, byte[] data) {
        return message.addByteArray(id, idx, data);
    }

    @Override
    public int doBundle(Object obj, int id, int idx, UspBundle bundle) {
        return 0;
    }
}
