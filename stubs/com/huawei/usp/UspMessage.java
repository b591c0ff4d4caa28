/*
 * STAND-IN: a message of the native system platform library (com.huawei.usp), a device library
 * that is not rebuilt. A message goes to a module (pid) and an object in it (destination
 * resource id); its fields are numbered and may repeat (index). send() hands it to the module:
 * the STUN module of the stand-in, or the callback a module registered with UspSys.
 */
package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;

public class UspMessage {

    private final int instanceId;
    private final int pid;
    private final int srcResId;
    private final int dstResId;
    private final int msg;

    private final Map<String, Object> fields = new HashMap<String, Object>();

    public UspMessage(int instanceId, int pid, int srcResId, int dstResId, int msg) {
        this.instanceId = instanceId;
        this.pid = pid;
        this.srcResId = srcResId;
        this.dstResId = dstResId;
        this.msg = msg;
    }

    public int addUint(int id, int value) {
        return addUint(id, 0, value);
    }

    public int addUint(int id, int index, int value) {
        fields.put("u" + id + "/" + index, value);
        return 0;
    }

    public int addString(int id, String value) {
        return addString(id, 0, value);
    }

    public int addString(int id, int index, String value) {
        fields.put("s" + id + "/" + index, value);
        return 0;
    }

    public int addByteArray(int id, int index, byte[] value) {
        fields.put("b" + id + "/" + index, value);
        return 0;
    }

    /** The unsigned field id (index 0), or defValue when the message has none. */
    public int getUint(int id, int defValue) {
        Object v = fields.get("u" + id + "/0");
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public String getString(int id) {
        return (String) fields.get("s" + id + "/0");
    }

    public byte[] getByteArray(int id, int index) {
        return (byte[]) fields.get("b" + id + "/" + index);
    }

    public int getMsg() {
        return msg;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public int getSrcResId() {
        return srcResId;
    }

    public int getDstResId() {
        return dstResId;
    }

    /** 0 when the message was taken by its module, 1 when no module takes it. */
    public int send() {
        if (pid == UspStun.PID) {
            return UspStun.receive(this);
        }
        return UspSys.deliver(pid, this);
    }
}
