/*
 * Collects typed message fields in memory so they can be built up before a native UspMessage
 * exists and then copied into one. Each field is keyed by type, field ID and index, where type 1
 * holds an int, 2 a String and 3 a byte array. loopGetter walks the map and writes every entry
 * through a MessageWriter wrapping the UspMessage. CaasMessageHandle uses this to send, and
 * CaasUspMessageHandle fills an instance from a UspBundle.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * UspMessage java version
 * 
 */
public class CaasMessage implements Serializable {
    /**
     * Message type code handed to the UspMessage constructor by CaasMessageHandle.
     */
    private int msgType = 0;

    // key type: 1 = uint, 2 = string, 3 = byte array
    private HashMap<MessageKey, Object> params = new HashMap<MessageKey, Object>();

    /**
     * Key for params; because the type is part of the key, one ID and index can hold an int, a
     * String and a byte array at the same time.
     */
    static class MessageKey implements Serializable {
        private int type = 0;

        private int id = 0;

        private int index = 0;

        public MessageKey(int type, int id, int index) {
            this.type = type;
            this.id = id;
            this.index = index;
        }

        public final int getType() {
            return type;
        }

        public final int getId() {
            return id;
        }

        public final int getIndex() {
            return index;
        }

        /**
         * Requires an exact MessageKey class match and equal type, id and index.
         */
        @Override
        public boolean equals(Object obj) {
            boolean ret = false;
            if (obj instanceof Object && obj != null
                    && obj.getClass().equals(MessageKey.class)) {
                MessageKey key = (MessageKey) obj;
                ret = key.type == type && key.id == id && key.index == index;
            }
            return ret;
        }

        /**
         * Built only from the fields equals compares, so equal keys always hash alike.
         */
        @Override
        public int hashCode() {
            return type << id + 24 << index + 16;
        }

        @Override
        public String toString() {
            return "UspKey@" + type + "-" + id + "-" + index;
        }
    }

    public CaasMessage(int msgType) {
        this.msgType = msgType;
    }

    public static class MessageWriter {
        private UspMessage message = null;

        public MessageWriter(UspMessage msg) {
            message = msg;
        }

        public int addUint2(int id, int index, int value) {
            return message.addUint(id, index, value);
        }

        public int addString2(int id, int index, String value) {
            return message.addString(id, index, value);
        }

        public int addByteArray2(int id, int index, byte[] value) {
            return message.addByteArray(id, index, value);
        }
    }

    /**
     * Entries are written in HashMap order, not insertion order; unknown types are skipped, the
     * writer's return codes are ignored and 0 is always returned.
     */
    public int loopGetter(MessageWriter message) {
        Iterator<java.util.Map.Entry<MessageKey, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            java.util.Map.Entry<MessageKey, Object> entry = iterator.next();
            MessageKey key = entry.getKey();
            switch (key.getType()) {
                case 1:
                    message.addUint2(key.getId(), key.getIndex(),
                            ((Integer) (entry.getValue())).intValue());
                    break;

                case 2:
                    message.addString2(key.getId(), key.getIndex(), (String) entry.getValue());
                    break;

                case 3:
                    message.addByteArray2(key.getId(), key.getIndex(),
                            (byte[]) entry.getValue());
                    break;

                default:
                    break;
            }
        }

        return 0;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Overloads without an index use index 0.
     */
    public int addUint(int id, int data) {
        return addUint(id, 0, data);
    }

    public int addString(int id, String data) {
        return addString(id, 0, data);
    }

    public int addByteArray(int id, byte[] data) {
        return addByteArray(id, 0, data);
    }

    /**
     * Adding under an existing type, id and index replaces the old value; always returns 0.
     */
    public int addUint(int id, int index, int data) {
        params.put(new MessageKey(1, id, index), data);

        return 0;
    }

    public int addString(int id, int index, String data) {
        params.put(new MessageKey(2, id, index), data);

        return 0;
    }

    /**
     * The array is stored by reference, so later changes by the caller show up in the message.
     */
    public int addByteArray(int id, int index, byte[] data) {
        params.put(new MessageKey(3, id, index), data);

        return 0;
    }

    public int getUint(int id, int defValue) {
        return getUint(id, 0, defValue);
    }

    public String getString(int id) {
        return getString(id, 0);
    }

    public byte[] getByteArray(int id) {
        return getByteArray(id, 0);
    }

    /**
     * Only type-1 entries are found: addString(5, "x") followed by getUint(5, 7) returns 7.
     */
    public int getUint(int id, int index, int defValue) {
        Integer data = (Integer) params.get(new MessageKey(1, id, index));

        return data != null ? data.intValue() : defValue;
    }

    /**
     * Returns null when no String was added under this ID and index.
     */
    public String getString(int id, int index) {
        return (String) params.get(new MessageKey(2, id, index));
    }

    public byte[] getByteArray(int id, int index) {
        return (byte[]) params.get(new MessageKey(3, id, index));
    }

}
