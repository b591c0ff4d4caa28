/*
 * STAND-IN: the tagged buffers of the native engine (com.huawei.sci), a device library that is not
 * rebuilt. A buffer is a handle to an ordered list of (tag, value) fields kept in memory: the
 * XBufAdd* calls append a field, the XBufGetFiled*X calls read the index-th field with a tag (the
 * default when there is none), and XBufGetNextUlong walks the numeric fields of a buffer in order,
 * as a list of child handles. Numbers and text convert into each other on reading.
 */
package com.huawei.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SciXBuffer {

    private static final class Field {
        final int tag;
        final Object value;

        Field(int tag, Object value) {
            this.tag = tag;
            this.value = value;
        }
    }

    private static final class Buffer {
        final List<Field> fields = new ArrayList<Field>();
        int next;
    }

    private static final Map<Long, Buffer> BUFFERS = new HashMap<Long, Buffer>();
    private static long lastId = 0;

    /** @return the handle of a new empty buffer (never 0) */
    public static synchronized long XBufCreate(String name) {
        lastId++;
        BUFFERS.put(lastId, new Buffer());
        return lastId;
    }

    public static synchronized int XBufDelete(long bufId) {
        return BUFFERS.remove(bufId) == null ? 1 : 0;
    }

    public static int XBufAddStr(long bufId, int tag, String value) {
        return add(bufId, tag, value);
    }

    public static int XBufAddInt(long bufId, int tag, int value) {
        return add(bufId, tag, Long.valueOf(value));
    }

    public static int XBufAddIntValue(long bufId, int tag, int value) {
        return add(bufId, tag, Long.valueOf(value));
    }

    public static int XBufAddUInt(long bufId, int tag, int value) {
        return add(bufId, tag, Long.valueOf(value & 0xFFFFFFFFL));
    }

    public static int XBufAddLong(long bufId, int tag, long value) {
        return add(bufId, tag, Long.valueOf(value));
    }

    public static int XBufAddBool(long bufId, int tag, boolean value) {
        return add(bufId, tag, Boolean.valueOf(value));
    }

    public static String XBufGetFiledStrX(long bufId, int tag, int index, String def) {
        Object v = get(bufId, tag, index);
        return v == null ? def : String.valueOf(v);
    }

    public static int XBufGetFiledIntX(long bufId, int tag, int index, int def) {
        Long v = toLong(get(bufId, tag, index));
        return v == null ? def : v.intValue();
    }

    public static long XBufGetFiledLongX(long bufId, int tag, int index, long def) {
        Long v = toLong(get(bufId, tag, index));
        return v == null ? def : v.longValue();
    }

    public static boolean XBufGetFiledBoolX(long bufId, int tag, int index, boolean def) {
        Object v = get(bufId, tag, index);
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        if (v instanceof String) {
            return "1".equals(v) || "true".equalsIgnoreCase((String) v);
        }
        Long l = toLong(v);
        return l == null ? def : l.longValue() != 0;
    }

    /**
     * @return the next numeric field of the buffer (a child handle when the buffer is a list), or
     *         -1 when the buffer is unknown or read to its end
     */
    public static synchronized long XBufGetNextUlong(int bufId) {
        Buffer b = BUFFERS.get((long) bufId);
        if (b == null) {
            return -1;
        }
        while (b.next < b.fields.size()) {
            Long v = toLong(b.fields.get(b.next++).value);
            if (v != null) {
                return v.longValue();
            }
        }
        return -1;
    }

    /** @return how many fields with the tag the buffer holds (0 for an unknown buffer) */
    public static synchronized int XBufCountFiled(long bufId, int tag) {
        Buffer b = BUFFERS.get(bufId);
        int count = 0;
        if (b != null) {
            for (Field f : b.fields) {
                if (f.tag == tag) {
                    count++;
                }
            }
        }
        return count;
    }

    private static synchronized int add(long bufId, int tag, Object value) {
        Buffer b = BUFFERS.get(bufId);
        if (b == null) {
            return 1;
        }
        b.fields.add(new Field(tag, value));
        return 0;
    }

    private static synchronized Object get(long bufId, int tag, int index) {
        Buffer b = BUFFERS.get(bufId);
        if (b == null) {
            return null;
        }
        int seen = 0;
        for (Field f : b.fields) {
            if (f.tag == tag) {
                if (seen == index) {
                    return f.value;
                }
                seen++;
            }
        }
        return null;
    }

    private static Long toLong(Object v) {
        if (v instanceof Long) {
            return (Long) v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue() ? 1L : 0L;
        }
        if (v instanceof String) {
            try {
                return Long.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
