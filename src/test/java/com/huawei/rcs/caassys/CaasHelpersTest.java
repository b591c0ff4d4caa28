/*
 * Exercises the CaaS network helpers and message handles against loopback endpoints. The STUN test
 * runs a one-shot UDP responder and expects a normal-response result broadcast, then a no-response
 * result once nothing answers. The SOCKS5 test runs a two-connection proxy that checks a user name
 * and password. The message test sends a CaasMessage through UspSys to a callback registered for
 * module 42, then rebuilds a CaasMessage from fields fed back through CaasUspMessageHandle.
 */
package com.huawei.rcs.caassys;

import android.content.Intent;

import com.huawei.rcs.caassocks5.CaasSocks5;
import com.huawei.rcs.caasstun.CaasStun;
import com.huawei.rcs.contact.SdkStart;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;
import com.zallevan.vcall.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: the STUN and SOCKS5 helpers against loopback servers, and the CaaS message handles. */
@RunWith(RobolectricTestRunner.class)
public class CaasHelpersTest {

    @Test
    public void stunCheckAnsweredAndUnanswered() throws Exception {
        assertEquals(0, CaasStun.init(SdkStart.fresh()));
        final List<Intent> got = SdkStart.listen(CaasStun.EVENT_STUN_RESULT);
        // Port 0 lets the system pick a free port, which is read back with getLocalPort, so no
        // fixed port is needed.
        final DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // The responder handles exactly one request, which is why the second stunCheck below gets
        // no answer.
        new Thread(() -> {
            try {
                byte[] buf = new byte[64];
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                server.receive(p);
                buf[0] = 0x01; // binding success, same transaction id
                buf[1] = 0x01;
                // Only the first 20 bytes, the STUN header, go back, so the transaction id bytes
                // still hold what the request carried.
                server.send(new DatagramPacket(buf, 20, p.getSocketAddress()));
            } catch (Exception e) {
                // the test fails on the missing answer
            }
        }).start();
        int id = CaasStun.stunAlloc();
        assertTrue(id > 0);
        // stunCheck returns 0 when the check is started, and the outcome arrives later as an
        // EVENT_STUN_RESULT broadcast, so the test waits up to 10000 ms for it.
        assertEquals(0, CaasStun.stunCheck(id, "127.0.0.1", server.getLocalPort(), 30));
        assertTrue(Host.idleUntil(() -> !got.isEmpty(), 10000));
        // The result carries the id from stunAlloc, which lets a caller match each result to its
        // check.
        assertEquals(id, got.get(0).getIntExtra(CaasStun.PARAM_STUN_ID, -1));
        assertEquals(CaasStun.EN_USTUN_RESULT_NORMAL_RSP, got.get(0).getIntExtra(CaasStun.PARAM_STUN_RESULT, -1));

        // nobody answers the second time
        assertEquals(0, CaasStun.stunCheck(id, "127.0.0.1", server.getLocalPort(), 30));
        assertTrue(Host.idleUntil(() -> got.size() > 1, 10000));
        assertEquals(CaasStun.EN_USTUN_RESULT_NOT_RSP, got.get(1).getIntExtra(CaasStun.PARAM_STUN_RESULT, -1));
        server.close();
        assertEquals(0, CaasStun.stunFree(id));
    }

    @Test
    public void socks5LoginTest() throws Exception {
        final ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Two connections are served in order, one for each CaasSocks5.test call below.
                for (int i = 0; i < 2; i++) {
                    Socket s = proxy.accept();
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    // The greeting is read as version, method count and two methods (2 + 2 bytes),
                    // so the client must offer exactly two methods.
                    byte[] hello = new byte[2 + 2];
                    in.readFully(hello);
                    // The reply is version 5 choosing method 2, user name and password
                    // authentication.
                    out.write(new byte[] {5, 2});
                    // The subnegotiation version byte is read and ignored, then a length-prefixed
                    // user name and a length-prefixed password follow.
                    in.readByte();
                    byte[] user = new byte[in.readUnsignedByte()];
                    in.readFully(user);
                    byte[] pw = new byte[in.readUnsignedByte()];
                    in.readFully(pw);
                    boolean ok = "bob".equals(new String(user, "UTF-8")) && "pw".equals(new String(pw, "UTF-8"));
                    // Status 0 accepts and 1 rejects; CaasSocks5.test hands this status back, 0
                    // for "pw" and 1 for "wrong".
                    out.write(new byte[] {1, (byte) (ok ? 0 : 1)});
                    s.close();
                }
            } catch (Exception e) {
                // the test fails on the missing answer
            }
        }).start();
        assertEquals(0, CaasSocks5.init());
        assertEquals(0, CaasSocks5.test("127.0.0.1", "bob", "pw", proxy.getLocalPort()));
        assertEquals(1, CaasSocks5.test("127.0.0.1", "bob", "wrong", proxy.getLocalPort()));
        assertEquals(0, CaasSocks5.destroy());
        proxy.close();
    }

    @Test
    public void messagesGoToTheirModuleAndBack() throws Exception {
        SdkStart.fresh();
        final List<UspMessage> inbox = new ArrayList<UspMessage>();
        UspSys.registerCallBack(42, new UspSysCb() {
            @Override
            public int onRecvMsg(UspMessage msg) {
                inbox.add(msg);
                return 0;
            }
        });
        CaasMessage m = new CaasMessage(9);
        m.addUint(1, 7);
        // The extra argument makes a separate entry under field 1, so the plain getUint(1) on the
        // received message still reads 7.
        m.addUint(1, 1, 8);
        m.addString(1, "text");
        m.addByteArray(2, new byte[] {3, 4});
        // The message is addressed to module 42 under the initial instance, and delivery waits for
        // the looper, so Host.idle runs it before the inbox is read.
        assertTrue(CaasMessageHandle.sendMessage(m, UspSys.getInitialInstanceId(), 42, 0, 5));
        Host.idle();
        UspMessage u = inbox.get(0);
        assertEquals(9, u.getMsg());
        assertEquals(7, u.getUint(1, -1));
        assertEquals("text", u.getString(1));
        assertArrayEquals(new byte[] {3, 4}, u.getByteArray(2, 0));

        // the module's fields, handed over one by one, make a CaasMessage again
        CaasMessage back = new CaasMessage(u.getMsg());
        CaasUspMessageHandle h = new CaasUspMessageHandle(back);
        // doUint with sub-index 1 stores 8 only there, so the plain getUint(1) below stays at its
        // default of -1.
        h.doUint(null, 1, 1, 8);
        h.doString(null, 1, 0, "text");
        // doHandle adds nothing that reads back as a uint, so field 3 stays -1.
        h.doHandle(null, 3, 0, 99L);
        assertEquals(8, back.getUint(1, 1, -1));
        assertEquals(-1, back.getUint(1, -1));
        assertEquals("text", back.getString(1));
        assertEquals(-1, back.getUint(3, -1));
        // Registering null replaces this test's callback for module 42.
        UspSys.registerCallBack(42, null);
    }
}
