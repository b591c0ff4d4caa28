/*
 * STAND-IN (beside the conference-server stand-in): the mail server the conference library sends
 * its log mails through (the server ConferenceServer.setMailConfig names). A plain SMTP server on
 * loopback (any free port): EHLO/HELO, AUTH LOGIN or PLAIN against the accounts it is given,
 * MAIL, RCPT, DATA, RSET, NOOP, QUIT. It keeps the mails it accepts in memory; nothing is
 * delivered anywhere.
 */
package standin.conference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailServer {

    /** A mail as it was handed over. */
    public static class Mail {
        public final List<String> to;
        public final String data;

        Mail(List<String> to, String data) {
            this.to = to;
            this.data = data;
        }
    }

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final List<Mail> mails = new ArrayList<Mail>();
    private final ServerSocket socket;

    private MailServer() throws IOException {
        socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
    }

    public static MailServer start() throws IOException {
        final MailServer s = new MailServer();
        Thread t = new Thread(s::accept, "mail-server-standin");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    /** host:port, as the library's mail setting names a server. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public synchronized List<Mail> getMails() {
        return new ArrayList<Mail>(mails);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket c = socket.accept();
                Thread t = new Thread(() -> session(c), "mail-session-standin");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized boolean login(String user, String password) {
        return password != null && password.equals(accounts.get(user));
    }

    private static String decode(String b64) {
        return new String(Base64.getDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
    }

    private void session(Socket c) {
        try (Socket closing = c) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = c.getOutputStream();
            reply(out, "220 standin ESMTP");
            boolean authed = false;
            String from = null;
            List<String> to = new ArrayList<String>();
            String line;
            while ((line = in.readLine()) != null) {
                String cmd = line.toUpperCase(java.util.Locale.ROOT);
                if (cmd.startsWith("EHLO")) {
                    reply(out, "250-standin\r\n250-AUTH LOGIN PLAIN\r\n250 OK");
                } else if (cmd.startsWith("HELO") || cmd.startsWith("NOOP")) {
                    reply(out, "250 OK");
                } else if (cmd.startsWith("AUTH LOGIN")) {
                    reply(out, "334 VXNlcm5hbWU6");
                    String user = decode(in.readLine());
                    reply(out, "334 UGFzc3dvcmQ6");
                    authed = login(user, decode(in.readLine()));
                    reply(out, authed ? "235 Authenticated" : "535 Authentication failed");
                } else if (cmd.startsWith("AUTH PLAIN")) {
                    String arg = line.length() > 10 ? line.substring(10).trim() : "";
                    if (arg.isEmpty()) {
                        reply(out, "334 ");
                        arg = in.readLine();
                    }
                    String[] parts = decode(arg).split("\u0000", -1);
                    authed = parts.length == 3 && login(parts[1], parts[2]);
                    reply(out, authed ? "235 Authenticated" : "535 Authentication failed");
                } else if (cmd.startsWith("MAIL FROM:")) {
                    if (!authed) {
                        reply(out, "530 Authentication required");
                        continue;
                    }
                    from = address(line.substring(10));
                    to.clear();
                    reply(out, "250 OK");
                } else if (cmd.startsWith("RCPT TO:")) {
                    if (from == null) {
                        reply(out, "503 MAIL first");
                        continue;
                    }
                    to.add(address(line.substring(8)));
                    reply(out, "250 OK");
                } else if (cmd.equals("DATA")) {
                    if (to.isEmpty()) {
                        reply(out, "503 RCPT first");
                        continue;
                    }
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder data = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                    }
                    synchronized (this) {
                        mails.add(new Mail(new ArrayList<String>(to), data.toString()));
                    }
                    from = null;
                    to.clear();
                    reply(out, "250 OK");
                } else if (cmd.equals("RSET")) {
                    from = null;
                    to.clear();
                    reply(out, "250 OK");
                } else if (cmd.equals("QUIT")) {
                    reply(out, "221 Bye");
                    return;
                } else {
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String address(String arg) {
        String a = arg.trim();
        int lt = a.indexOf('<');
        int gt = a.indexOf('>');
        return lt >= 0 && gt > lt ? a.substring(lt + 1, gt) : a;
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
