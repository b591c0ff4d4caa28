/*
 * STAND-IN: the push server (Apache Mina, text lines), which cannot be had here. It listens on
 * loopback only, on the port of the setting `vcall.standin.push.port` (0 or unset: any free port),
 * and puts its address ("127.0.0.1:<port>") into the app-server stand-in's service-address list
 * under RESTFUL_MINA_SERVER_ADDR, where modules/mina reads it. Protocol (UTF-8 lines ending in
 * CRLF): the app sends `PhoneConn{"userId":..,"domain":..}` and gets `PhoneConn@<userId>` back;
 * "heartbeat" is answered with "heartbeat", and an idle session is sent one every minute. When a
 * user connects while another connection of that user is open (the account logged in on another
 * device), the other connection is sent the IM control message "kicked off" (type 3); when an
 * account's password changes (SettingHandler's updatePwd, MainHandler's password reset), its open
 * connections are sent "password changed" (type 2). Every other line it sends is a control
 * message `{"mt":1,"mc":"<json text>"}` that the app-server stand-in's handlers hand over with
 * AppServer.push(userId, line) for that user's sessions.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.service.SimpleIoProcessorPool;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioProcessor;
import org.apache.mina.transport.socket.nio.NioSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushServer {
    private static final String USER = "push.userId";
    private static final int HEARTBEAT_SECONDS = 60;
    private static final String KICKED_OFF = "Your account has logged in on another device";
    private static final String PASSWORD_CHANGED = "Your password has been changed, log in again";

    private static PushServer last;

    private final Map<String, Set<IoSession>> sessions = new ConcurrentHashMap<>();
    private NioSocketAcceptor acceptor;

    private PushServer() {
    }

    public static void register(AppServer s) throws IOException {
        // one app per process: a new stand-in replaces the one before, whose connections drop
        synchronized (PushServer.class) {
            if (last != null) {
                last.stop();
            }
            last = new PushServer();
        }
        PushServer push = last;
        push.listen(Integer.getInteger("vcall.standin.push.port", 0));
        s.services.put("RESTFUL_MINA_SERVER_ADDR", "127.0.0.1:" + push.port());
        s.store.put("push.server", push);
        s.addPushSink(push::send);
    }

    /** A control message line: {"mt":1,"mc":"<mc as JSON text>"}. */
    public static String controlLine(Object mc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mt", 1);
        m.put("mc", AppServer.GSON.toJson(mc));
        return AppServer.GSON.toJson(m);
    }

    /** A control message line for one kind: mc = {"md":md,"ob":ob}. */
    public static String controlLine(String md, Object ob) {
        Map<String, Object> mc = new LinkedHashMap<>();
        mc.put("md", md);
        mc.put("ob", ob);
        return controlLine(mc);
    }

    /** The account's password changed: its open sessions are sent the IM message "password changed". */
    public static void passwordChanged(AppServer s, String userId) {
        s.push(userId, imLine(2, PASSWORD_CHANGED));
    }

    /** An IM control message line: mc = {"md":"IM","ob":{"type":type,"content":content}}. */
    private static String imLine(int type, String content) {
        Map<String, Object> ob = new LinkedHashMap<>();
        ob.put("type", type);
        ob.put("content", content);
        return controlLine("IM", ob);
    }

    public int port() {
        return acceptor.getLocalAddress().getPort();
    }

    /** Whether this user has a session that sent PhoneConn. */
    public boolean isConnected(String userId) {
        Set<IoSession> set = sessions.get(userId);
        return set != null && !set.isEmpty();
    }

    public void stop() {
        acceptor.dispose(false);
    }

    /** Test control: the connections of this user drop (closed from the server's side). */
    public void drop(String userId) {
        Set<IoSession> set = sessions.get(userId);
        if (set != null) {
            for (IoSession session : set) {
                session.closeNow();
            }
        }
    }

    private void listen(int port) throws IOException {
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "push-server-standin");
            t.setDaemon(true);
            return t;
        });
        acceptor = new NioSocketAcceptor(threads, new SimpleIoProcessorPool<NioSession>(NioProcessor.class, threads));
        TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8,
                LineDelimiter.WINDOWS.getValue(), LineDelimiter.WINDOWS.getValue());
        codec.setDecoderMaxLineLength(Integer.MAX_VALUE);
        codec.setEncoderMaxLineLength(Integer.MAX_VALUE);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        acceptor.getSessionConfig().setIdleTime(IdleStatus.WRITER_IDLE, HEARTBEAT_SECONDS);
        acceptor.setReuseAddress(true);
        acceptor.setHandler(new Handler());
        acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    private void send(String userId, String line) {
        Set<IoSession> set = userId == null ? null : sessions.get(userId);
        if (set == null) {
            return;
        }
        for (IoSession session : set) {
            if (session.isConnected() && !session.isClosing()) {
                session.write(line);
            }
        }
    }

    private void kickOthers(String userId, IoSession current) {
        Set<IoSession> set = sessions.get(userId);
        if (set == null) {
            return;
        }
        String line = imLine(3, KICKED_OFF);
        for (IoSession other : set) {
            if (other != current && other.isConnected() && !other.isClosing()) {
                other.write(line);
            }
        }
    }

    private void forget(IoSession session) {
        Object user = session.getAttribute(USER);
        if (user != null) {
            Set<IoSession> set = sessions.get(user);
            if (set != null) {
                set.remove(session);
            }
        }
    }

    private class Handler extends IoHandlerAdapter {
        @Override
        public void messageReceived(IoSession session, Object message) {
            String line = message.toString().trim();
            if (line.startsWith("PhoneConn")) {
                String userId = null;
                try {
                    JsonObject o = JsonParser.parseString(line.substring("PhoneConn".length())).getAsJsonObject();
                    userId = o.has("userId") && !o.get("userId").isJsonNull() ? o.get("userId").getAsString() : null;
                } catch (RuntimeException e) {
                    // not JSON: no user
                }
                forget(session);
                if (userId != null && !userId.isEmpty()) {
                    // the account connected from elsewhere: its other connections are kicked off
                    kickOthers(userId, session);
                    session.setAttribute(USER, userId);
                    sessions.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(session);
                }
                session.write("PhoneConn@" + (userId == null ? "" : userId));
            } else if (line.equals("heartbeat")) {
                session.write("heartbeat");
            }
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) {
            session.write("heartbeat");
        }

        @Override
        public void sessionClosed(IoSession session) {
            forget(session);
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            session.closeNow();
        }
    }
}
