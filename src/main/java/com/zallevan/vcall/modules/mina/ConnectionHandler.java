/*
 * Handles events on the MINA session opened by MinaConnectionMgr: it logs lifecycle events, passes
 * each non-blank line other than the connect acknowledgement and the heartbeat to MainCommand as
 * JSON, and closes sessions that go idle.
 */
package com.zallevan.vcall.modules.mina;

import com.zallevan.vcall.modules.mina.activity.LogActivity;
import com.zallevan.vcall.modules.mina.command.ICommand;
import com.zallevan.vcall.modules.mina.command.MainCommand;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class ConnectionHandler extends IoHandlerAdapter {
    private ICommand cmd = new MainCommand();

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        LogUtil.print(session.getRemoteAddress() + "  is sessionOpened");
    }

    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        LogUtil.print("ConnectionHandler", "客户端接收到的信息" + message);
        String msg = message.toString();
        // Matches on containment, so any line that includes "PhoneConn@" is taken as the server's
        // reply to the login line and is never dispatched as a command.
        if (msg.contains("PhoneConn@")) {
            //服务器返回的连接成功消息
            LogUtil.print("ConnectionHandler", "APP 连接Mina成功 session：" + session);
        } else if (msg.equals("heartbeat")) {
            //心跳消息，仅记录日志
            LogActivity.showLog(session + "---" + message);
        } else if (!msg.equals("heartbeat") && StringUtil.isNotBlank(msg)) {
            // Any other non-blank text must be a JSON object; a line that is not valid JSON makes
            // the JSONObject constructor throw out of this method.
            cmd.doCommand(new JSONObject(msg));
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        LogUtil.print("发送信息:  " + message);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        LogUtil.print(session + "is exceptionCaught");
        cause.printStackTrace();
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        LogUtil.print(session + "is closed");
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status)
            throws Exception {
        LogUtil.print("sessionIdlesessionIdlesessionIdlesessionIdle: " + status);
        // The idle limit is 120 seconds of no reads or writes, set in
        // MinaConnectionMgr.buildConnector; once the session is closed it reports not connected,
        // and the next scheduled buildSession opens a new one.
        session.close(true);
    }
}
