/*
 * STAND-IN: the configuration store of the native system platform library (com.huawei.usp), a
 * device library that is not rebuilt. Settings are kept in memory per instance, configuration
 * id and item (and array index).
 */
package com.huawei.usp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UspCfg {

    private static final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    private final int instanceId;
    private final int cfgId;

    public UspCfg(int instanceId, int cfgId) {
        this.instanceId = instanceId;
        this.cfgId = cfgId;
    }

    public int setUint(int item, int value) {
        return setUint(instanceId, cfgId, item, value);
    }

    public int setString(int item, String value) {
        return setString(instanceId, cfgId, item, value);
    }

    public static int setPolicy(int instanceId, int cfgId, int item, char policy) {
        return 0;
    }

    public static int setUint(int instanceId, int cfgId, int item, int value) {
        return arraySetUint(instanceId, cfgId, item, 0, value);
    }

    public static int setString(int instanceId, int cfgId, int item, String value) {
        return arraySetString(instanceId, cfgId, item, 0, value);
    }

    public static int getUint(int instanceId, int cfgId, int item) {
        return arrayGetUint(instanceId, cfgId, item, 0);
    }

    public static String getString(int instanceId, int cfgId, int item) {
        return arrayGetString(instanceId, cfgId, item, 0);
    }

    public static int arraySetUint(int instanceId, int cfgId, int item, int idx, int value) {
        values.put(key(instanceId, cfgId, item, idx), value);
        return 0;
    }

    /** A null string clears the setting. */
    public static int arraySetString(int instanceId, int cfgId, int item, int idx, String value) {
        String k = key(instanceId, cfgId, item, idx);
        if (value == null) {
            values.remove(k);
        } else {
            values.put(k, value);
        }
        return 0;
    }

    /** 0 when nothing is set. */
    public static int arrayGetUint(int instanceId, int cfgId, int item, int idx) {
        Object v = values.get(key(instanceId, cfgId, item, idx));
        return v instanceof Integer ? (Integer) v : 0;
    }

    /** "" when nothing is set. */
    public static String arrayGetString(int instanceId, int cfgId, int item, int idx) {
        Object v = values.get(key(instanceId, cfgId, item, idx));
        return v instanceof String ? (String) v : "";
    }

    private static String key(int instanceId, int cfgId, int item, int idx) {
        return instanceId + "/" + cfgId + "/" + item + "/" + idx;
    }
}
