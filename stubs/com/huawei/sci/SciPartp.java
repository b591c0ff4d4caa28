/*
 * STAND-IN: the participant lists of the native IM engine (com.huawei.sci), a device library that
 * is not rebuilt. A list is an id that names an ordered set of participants; each participant has
 * its own id and the four fields the rcs code reads: display name, URI, status and role (the last
 * two as decimal text, in the engine's own codes below).
 */
package com.huawei.sci;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SciPartp {

    /** Participant status codes of the engine. */
    public static final int PARTP_STATUS_PENDING = 0;
    public static final int PARTP_STATUS_CONNECTED = 1;
    public static final int PARTP_STATUS_DISCONNECTED = 2;
    public static final int PARTP_STATUS_DELETED = 3;
    public static final int PARTP_STATUS_REJECTED = 4;

    /** Participant roles of the engine. */
    public static final int PARTP_ROLE_MEMBER = 0;
    public static final int PARTP_ROLE_CHAIRMAN = 1;

    static class Partp {
        long id;
        String name;
        String uri;
        int status = PARTP_STATUS_PENDING;
        int role = PARTP_ROLE_MEMBER;
    }

    static class Lst {
        final List<Partp> partps = new ArrayList<Partp>();
    }

    private static final AtomicLong nextId = new AtomicLong(1000);
    private static final Map<Long, Lst> lists = new ConcurrentHashMap<Long, Lst>();

    public static long lstCreate() {
        long id = nextId.incrementAndGet();
        lists.put(id, new Lst());
        return id;
    }

    /** All list types behave alike here. */
    public static long lstCreateWithType(int type) {
        return lstCreate();
    }

    /** Adds a participant; returns its id, 0 when the list does not exist. */
    public static long lstAddPartp(long lstId, String name, String uri) {
        return add(lstId, name, uri, PARTP_STATUS_PENDING, PARTP_ROLE_MEMBER);
    }

    public static int lstGetSize(long lstId) {
        Lst lst = lists.get(lstId);
        if (lst == null) {
            return 0;
        }
        synchronized (lst) {
            return lst.partps.size();
        }
    }

    /**
     * Fills info (4 entries) with name, URI, status and role of the index-th participant and
     * returns its id; 0 when there is no such participant.
     */
    public static long lstGetPartp(long lstId, int index, String[] info) {
        Lst lst = lists.get(lstId);
        if (lst == null) {
            return 0;
        }
        synchronized (lst) {
            if (index < 0 || index >= lst.partps.size()) {
                return 0;
            }
            Partp p = lst.partps.get(index);
            info[0] = p.name;
            info[1] = p.uri;
            info[2] = String.valueOf(p.status);
            info[3] = String.valueOf(p.role);
            return p.id;
        }
    }

    public static int lstRmvPartp(long lstId, Long partpId) {
        Lst lst = lists.get(lstId);
        if (lst == null || partpId == null) {
            return 1;
        }
        synchronized (lst) {
            for (int i = 0; i < lst.partps.size(); i++) {
                if (lst.partps.get(i).id == partpId.longValue()) {
                    lst.partps.remove(i);
                    return 0;
                }
            }
        }
        return 1;
    }

    public static int lstDelete(long lstId) {
        return lists.remove(lstId) == null ? 1 : 0;
    }

    /** Whether an invite made with this list carries the list itself (nothing is sent here). */
    public static int setWithPartpLst(long lstId, boolean with) {
        return lists.containsKey(lstId) ? 0 : 1;
    }

    // ---- engine side ----

    static long add(long lstId, String name, String uri, int status, int role) {
        Lst lst = lists.get(lstId);
        if (lst == null) {
            return 0;
        }
        Partp p = new Partp();
        p.id = nextId.incrementAndGet();
        p.name = name;
        p.uri = uri;
        p.status = status;
        p.role = role;
        synchronized (lst) {
            lst.partps.add(p);
        }
        return p.id;
    }

    /** The URIs of a list, in order (empty when it does not exist). */
    static List<String> uris(long lstId) {
        List<String> result = new ArrayList<String>();
        Lst lst = lists.get(lstId);
        if (lst != null) {
            synchronized (lst) {
                for (Partp p : lst.partps) {
                    result.add(p.uri);
                }
            }
        }
        return result;
    }
}
