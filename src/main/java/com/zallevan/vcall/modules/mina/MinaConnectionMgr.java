/*
 * Keeps a single MINA text-line connection to the push server open while a login token exists.
 * init starts an immediate connect task and a check that repeats every 60 seconds, and both end up
 * in the synchronized buildSession. buildSession retries every 3 seconds until a session connects
 * and has sent the login line. The network flag set by changeNetworkStatus decides whether a
 * failed attempt is retried. disconnect stops both executors and closes the session and the
 * connector.
 */
package com.zallevan.vcall.modules.mina;

import android.content.SharedPreferences;

import com.zallevan.vcall.config.MyPref;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.mina.dto.MinaSend;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;

/**
 * 用以管理Mina连接信息
 *
 */
public enum MinaConnectionMgr {
    /**
     * instance
     */
    INSTANCE;
    /**
     * session
     */
    private volatile IoSession session = null;

    /**
     * 超时时间 120s
     */
    private static final int IDLE_RECONNECT_TIME_OUT = 2 * 60;
    /**
     * 单线程池，用于执行建立连接的任务
     */
    private ExecutorService executorService;
    /**
     * 维持一个定时器，每隔60秒检查下Mina连接， 如果已断开则重新连接
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Preferences
     */
    private SharedPreferences sharedPreferences = MyPref.getPref();
    /**
     * mina连接器
     */
    private NioSocketConnector connector;
    /**
     * 网路状态
     */
    private volatile boolean networkStatus;

    /**
     * Only a change to true starts work; false only records the flag, and buildSession reads it to
     * stop retrying after its next failed attempt.
     */
    public void changeNetworkStatus(boolean networkStatus) {
        this.networkStatus = networkStatus;
        if (this.networkStatus) {
            init();
        }
    }

    /**
     * 初始化方法，定时器定时检查mina连接，如果连接断开则重新连接
     */
    public void init() {
        // disconnect shuts both executors down, so init replaces any that are shut down; this lets
        // a later init after disconnect start working again.
        if (this.executorService == null || this.executorService.isShutdown()) {
            this.executorService = Executors.newSingleThreadExecutor();
        }
        if (this.scheduledExecutorService == null || this.scheduledExecutorService.isShutdown()) {
            this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The periodic check first runs 10 seconds after scheduling, then 60 seconds after
            // each run finishes; while buildSession is stuck retrying, the next check is pushed
            // back.
            this.scheduledExecutorService.scheduleWithFixedDelay(getBuildSessionTask(),
                    10, 60, TimeUnit.SECONDS);
        }
        try {
            // Also connects at once rather than waiting for the first scheduled run; because
            // buildSession is synchronized, this run and a scheduled one never build connectors at
            // the same time.
            executorService.submit(getBuildSessionTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建session的任务线程
     */
    private Runnable getBuildSessionTask() {
        return new Runnable() {
            @Override
            public void run() {
                MinaConnectionMgr.this.buildSession();
            }
        };
    }

    /**
     * 建立session连接
     * 有网络的情况下需要不停地尝试建立连接
     */
    private synchronized void buildSession() {
        if (isNeedConnectMina()) {
            // A disposed or inactive connector cannot connect again, so a fresh one is built with
            // the current server address.
            if (connector == null || !connector.isActive() || connector.isDisposed() || connector.isDisposing()) {
                buildConnector();
            }

            // Loops until the session is connected; the only exits are success, lost network or
            // token, or an interrupt from disconnect's shutdownNow.
            while (session == null || !session.isConnected()) {
                try {
                    ConnectFuture future = connector.connect().awaitUninterruptibly();
                    // getSession throws if the connect attempt failed, which sends control to the
                    // catch below instead of writing to a missing session.
                    session = future.getSession();
                    //连接成功后发送登录信息
                    session.write(buildLogInfo()).await();
                    LogUtil.print("mina connect success ,current session: " + session);
                } catch (Exception e) {
                    if (connector != null) {
                        connector.dispose();
                    }
                    // A new connector is built after each failure, so the next attempt reads the
                    // server address again from ServerConfigCache.
                    buildConnector();
                    e.printStackTrace();
                    session = null;
                    LogUtil.print("mina connect failed");
                    if (networkStatus && isNeedConnectMina()) {
                        sleep(3);
                        // sleep restores the interrupt flag that shutdownNow caused, so this check
                        // ends the loop during disconnect rather than retrying.
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                    } else {
                        LogUtil.print("网络状态：" + networkStatus + " 暂停buildSession");
                        break;
                    }
                }
            }
        } else {
            LogUtil.print("不需要连接mina服务器");
        }
    }

    /**
     * 有token时才需要连接Mina
     */
    private static boolean isNeedConnectMina() {
        // Parmater.getToken is read again on every check, so logging out stops the retries and
        // makes each periodic check do nothing.
        return StringUtil.isNotBlank(Parmater.getToken());
    }

    private void sleep(int sleepSecond) {
        try {
            TimeUnit.SECONDS.sleep(sleepSecond);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return 登陆的消息
     * @throws JSONException
     */
    private String buildLogInfo() throws JSONException {
        MinaSend send = new MinaSend();
        send.setUserId(Parmater.getCurrUserId());
        send.setDomain(Parmater.getLastDomain());
        // The login line is "PhoneConn" followed by the JSON of user id and domain; if serialising
        // fails, only the bare prefix is sent.
        String infoStr = "PhoneConn";
        try {
            infoStr = infoStr + JSONUtils.toJson(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoStr;
    }

    private void buildConnector() {
        connector = new NioSocketConnector();
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(buildCodecFactory()));
        connector.setHandler(new ConnectionHandler());
        connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDLE_RECONNECT_TIME_OUT);
        String minaIP = "";
        int minaPort = 0;

        String minaStr = ServerConfigCache.getMinaServerUrl();
        LogUtil.print("mina地址：" + minaStr);
        try {
            String[] strs = minaStr.split(":");
            minaIP = strs[0];
            minaPort = Integer.parseInt(strs[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connector.setDefaultRemoteAddress(new InetSocketAddress(minaIP, minaPort));
    }

    private TextLineCodecFactory buildCodecFactory() {
        TextLineCodecFactory factory = new TextLineCodecFactory(Charset.forName("UTF-8"),
                LineDelimiter.WINDOWS.getValue(),
                LineDelimiter.WINDOWS.getValue());
        // Lines are UTF-8, ended by CRLF in both directions, and have no length limit in either
        // direction.
        factory.setDecoderMaxLineLength(Integer.MAX_VALUE);
        factory.setEncoderMaxLineLength(Integer.MAX_VALUE);
        return factory;
    }

    public void disconnect() {
        LogUtil.print("disconnect Mina session ..." + session);
        // Needs init to have run first, since both executors are used without a null check;
        // shutdownNow interrupts a buildSession that is retrying.
        executorService.shutdownNow();
        scheduledExecutorService.shutdownNow();
        if (session != null) {
            session.close(true);
        }
        if (connector != null) {
            connector.dispose(true);
        }
    }
}
