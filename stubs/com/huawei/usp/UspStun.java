/*
 * STAND-IN: the STUN module of the native system platform library (com.huawei.usp), a device
 * library that is not rebuilt. A check (message 0 to a STUN object: field 0 server, 1 port,
 * 2 interval) sends one STUN binding request (RFC 5389) over UDP to the server the caller names
 * and reports, as message 100 from that object with the result in field 10: 1 when the server
 * answered, 2 when it did not answer in time, 0 when the check could not be made.
 */
package com.huawei.usp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UspStun {

    /** Module id of STUN. */
    public static final int PID = 7;

    public static final int MSG_CHECK = 0;
    public static final int MSG_RESULT = 100;
    public static final int FIELD_RESULT = 10;

    public static final int RESULT_NOT_DETECT = 0;
    public static final int RESULT_NORMAL_RSP = 1;
    public static final int RESULT_NOT_RSP = 2;

    private static final int TIMEOUT_MS = 2000;

    private static final Set<Integer> objects = new HashSet<Integer>();
    private static int nextId = 1;

    /** The callback STUN results go to. */
    public static int setCallback(UspSysCb callback) {
        return UspSys.registerCallBack(PID, callback);
    }

    /** Makes a STUN object; returns its id (above 0). */
    public static synchronized int objAlloc(int instanceId, int type) {
        int id = nextId++;
        objects.add(id);
        return id;
    }

    public static synchronized int objFree(int id) {
        return objects.remove(id) ? 0 : 1;
    }

    static int receive(UspMessage msg) {
        final int stunId = msg.getDstResId();
        synchronized (UspStun.class) {
            if (msg.getMsg() != MSG_CHECK || !objects.contains(stunId)) {
                return 1;
            }
        }
        final int instanceId = msg.getInstanceId();
        final String server = msg.getString(0);
        final int port = msg.getUint(1, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = check(server, port);
                UspMessage rsp = new UspMessage(instanceId, PID, stunId, 0, MSG_RESULT);
                rsp.addUint(FIELD_RESULT, result);
                UspSys.deliver(PID, rsp);
            }
        }, "stun-check").start();
        return 0;
    }

    private static int check(String server, int port) {
        if (server == null || server.length() == 0 || port <= 0 || port > 65535) {
            return RESULT_NOT_DETECT;
        }
        DatagramSocket socket = null;
        try {
            byte[] req = new byte[20];
            req[1] = 0x01; // binding request
            req[4] = 0x21;
            req[5] = 0x12;
            req[6] = (byte) 0xA4;
            req[7] = 0x42; // magic cookie
            byte[] tid = new byte[12];
            new SecureRandom().nextBytes(tid);
            System.arraycopy(tid, 0, req, 8, 12);
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(req, req.length, InetAddress.getByName(server), port));
            byte[] buf = new byte[1024];
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            socket.receive(p);
            boolean ok = p.getLength() >= 20 && buf[0] == 0x01 && buf[1] == 0x01
                    && Arrays.equals(Arrays.copyOfRange(buf, 8, 20), tid);
            return ok ? RESULT_NORMAL_RSP : RESULT_NOT_RSP;
        } catch (java.net.SocketTimeoutException e) {
            return RESULT_NOT_RSP;
        } catch (Exception e) {
            return RESULT_NOT_DETECT;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
