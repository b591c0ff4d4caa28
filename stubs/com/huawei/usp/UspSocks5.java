/*
 * STAND-IN: the SOCKS5 proxy part of the native system platform library (com.huawei.usp), a
 * device library that is not rebuilt. A test opens a TCP connection to the proxy the caller
 * names and runs the SOCKS5 greeting (RFC 1928) and, when the proxy asks for it, the
 * user name/password login (RFC 1929): 0 when the proxy accepts, 1 otherwise.
 */
package com.huawei.usp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UspSocks5 {

    private static final int TIMEOUT_MS = 3000;

    public static int initial() {
        return 0;
    }

    public static int deactivate() {
        return 0;
    }

    public static int test(String ip, String username, String password, int port) {
        if (ip == null || ip.length() == 0 || port <= 0 || port > 65535) {
            return 1;
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
            s.setSoTimeout(TIMEOUT_MS);
            OutputStream out = s.getOutputStream();
            InputStream in = s.getInputStream();
            out.write(new byte[] {5, 2, 0, 2});
            out.flush();
            int ver = in.read();
            int method = in.read();
            if (ver != 5) {
                return 1;
            }
            if (method == 0) {
                return 0;
            }
            if (method != 2) {
                return 1;
            }
            byte[] u = (username == null ? "" : username).getBytes("UTF-8");
            byte[] p = (password == null ? "" : password).getBytes("UTF-8");
            byte[] auth = new byte[3 + u.length + p.length];
            auth[0] = 1;
            auth[1] = (byte) u.length;
            System.arraycopy(u, 0, auth, 2, u.length);
            auth[2 + u.length] = (byte) p.length;
            System.arraycopy(p, 0, auth, 3 + u.length, p.length);
            out.write(auth);
            out.flush();
            int authVer = in.read();
            int status = in.read();
            return authVer == 1 && status == 0 ? 0 : 1;
        } catch (Exception e) {
            return 1;
        } finally {
            try {
                s.close();
            } catch (Exception e) {
                // nothing more to do
            }
        }
    }
}
