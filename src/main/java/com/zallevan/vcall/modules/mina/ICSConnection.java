/*
 * Keeps one MINA text-line socket connection to the server whose host:port comes from the server
 * config cache, and runs all work on it one task at a time. Callers use connect(flag, object),
 * which wraps the request in a ConnectTask, LoginTask or SendTask. addTask submits a task at once
 * when nothing is running and queues it otherwise. Every task ends by calling runTask, which
 * submits the next queued task, and the task tracker goes up once per added task and down once per
 * finished one. When a session is destroyed, or a connect attempt fails, a single
 * ReconnectionThread keeps calling connect(0, null) until a session is live.
 */
package com.zallevan.vcall.modules.mina;

import android.content.Context;
import android.os.Handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.mina.activity.LogActivity;
import com.zallevan.vcall.modules.mina.dto.MinaSend;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ICSConnection {
	public static final String MINA_LOG_TAG = "MINA";
	public Context context;
	private PushMessageService.TaskSubmitter taskSubmitter;
	private PushMessageService.TaskTracker taskTracker;

	/**
	 * The service supplies the context, submitter and tracker. Handler() binds to the calling
	 * thread's Looper, so this must be built on a thread that has one. The reconnection thread is
	 * created but not started, so startReconnectionThread has an object to lock on and test with
	 * isAlive.
	 */
	public ICSConnection(PushMessageService pushMessageService) {
		context = pushMessageService;
		taskList = new ArrayList<>();
		taskSubmitter = pushMessageService.getTaskSubmitter();
		taskTracker = pushMessageService.getTaskTracker();
		handler = new Handler();
		reconnection = new ReconnectionThread(this);
	}

    /**
     * In seconds: after this long with no reads or writes, MINA reports the session as idle to the
     * handler.
     */
    private static final int IDLE_RECONNECT_TIME_OUT = 120;

    private boolean connected = false;

	private String serviceToken;

	private IoSession session = null;

	private NioSocketConnector connector;
	private ConnectionHandler connectionHandler;

	/**
	 * True from the moment a task is submitted until it calls runTask; read and written only while
	 * holding taskList's lock.
	 */
	private boolean running = false;
	private Future<?> futureTask;
	private String getService = null;
	/**
	 * Disposes any previous connector, builds a new one and blocks until the attempt ends,
	 * returning true only if a session was opened. It runs on the task thread, so queued tasks
	 * wait meanwhile.
	 */
	public synchronized boolean connection() {
		if (connector != null) {
			connector.dispose();
		}
		connector = new NioSocketConnector();

        // UTF-8 lines ended by CRLF in both directions with no length limit, so each String
        // written goes out as one line and each received line reaches the handler as one message.
        TextLineCodecFactory textLineCodecFactory  = new TextLineCodecFactory(Charset.forName("UTF-8"),LineDelimiter.WINDOWS.getValue(),LineDelimiter.WINDOWS.getValue());
        textLineCodecFactory.setDecoderMaxLineLength(Integer.MAX_VALUE);
        textLineCodecFactory.setEncoderMaxLineLength(Integer.MAX_VALUE);
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(textLineCodecFactory));
		connectionHandler = new ConnectionHandler(context);
		connector.setHandler(connectionHandler);
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDLE_RECONNECT_TIME_OUT);
		
		String minaStr = ServerConfigCache.getMinaServerUrl();
		LogUtil.print("mina地址："+minaStr);
		try {
			String[] strs = minaStr.split(":");
			minaIP = strs[0];
			minaPort = Integer.parseInt(strs[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		LogUtil.print(MINA_LOG_TAG,"mina server is: " + minaIP + "---" + minaPort);
		connector.setDefaultRemoteAddress(new InetSocketAddress(minaIP, minaPort));
		connector.addListener(new IoListener() {
			@Override
			public void sessionDestroyed(IoSession session) throws Exception {
				session.close(true);
				ICSConnection.this.session.close(true);
				// Clearing the reference makes isConnected false, which keeps the reconnection
				// loop trying.
				ICSConnection.this.session = null;
				if (PushMessageService.needconnect()) {
					LogUtil.print(MINA_LOG_TAG,"开始重新连接");
					LogUtil.saveLogToSd("开始重新连接");
					startReconnectionThread();
				}
			}
		});
		// awaitUninterruptibly holds the thread until the attempt succeeds or fails.
		ConnectFuture connFuture = connector.connect(new InetSocketAddress(minaIP, minaPort));
		connFuture.awaitUninterruptibly();
		LogUtil.print(MINA_LOG_TAG,"connector.......");
		if (connFuture.isConnected()) {
			session = connFuture.getSession();
			LogUtil.print(MINA_LOG_TAG,"connector.isDisposed();   " + connector.isDisposed());
			LogUtil.print(MINA_LOG_TAG,"session: " + session);
			startShowLog();
			return true;
		}
		LogUtil.print(MINA_LOG_TAG,"connector.isDisposed();   " + connector.isDisposed());
		LogUtil.print(MINA_LOG_TAG,"session: " + session);
		// The log timer is restarted even after a failed attempt.
		startShowLog();
		return false;
	}

	/**
	 * False before the first connection and after sessionDestroyed has cleared the session.
	 */
	public boolean isConnected() {
        return (this.session != null && this.session.isConnected());
    }

	/** 
     * 判断连接状态 
     */  
    public void isCode() {  
        // Requires an existing session. If it is already closing, it is closed without waiting for
        // pending writes, and the service that owns it is disposed.
        if (session.isClosing()) {
            session.close(false);  
            session.getService().dispose();  
        }
    }

    /**
     * Tasks waiting to run, oldest first. This list is also the lock that guards running and
     * futureTask.
     */
    private List<Runnable> taskList;// 任务集合
	public List<Runnable> getTaskList() {
		return this.taskList;
	}
	public Future<?> getFutureTask() {
		return this.futureTask;
	}
	private Handler handler;
	public Handler getHandler() {
		return this.handler;
	}
	private Thread reconnection;
	/**
	 * Only one reconnection loop can be alive at a time. A finished Thread cannot be started
	 * again, so a new instance replaces it.
	 */
	public void startReconnectionThread() {
		synchronized (reconnection) {
			if (!reconnection.isAlive()) {
				reconnection = new ReconnectionThread(this);
				reconnection.setName("Reconnection Thread");
				reconnection.start();
			}
		}
	}

	/**
	 * The close is queued behind pending tasks, while the log timer stops at once and the retry
	 * loop is interrupted.
	 */
	public void disconnect() {
		LogUtil.print(MINA_LOG_TAG, "disconnect()...");
		terminatePersistentConnection();
		stopShowLog();
		try {
			reconnection.interrupt();
		} catch (Exception e) {
		}
	}

	public void terminatePersistentConnection() {

		LogUtil.print(MINA_LOG_TAG, "terminatePersistentConnection()...");
		// Closing inside a queued task lets sends that are already queued go out first. Like every
		// task, it ends with runTask so the queue moves on.
		Runnable runnable = new Runnable() {
			final ICSConnection icsConnection = ICSConnection.this;

			@Override
			public void run() {
				if (icsConnection.isConnected()) {
					LogUtil.print(MINA_LOG_TAG,"terminatePersistentConnection()... run()");
					session.close(true);
				}
				this.icsConnection.runTask();
			}
		};
		addTask(runnable);
	}


	/**
	 * object must be non-null for flags 1 and 2 because toString is called on it. Flag 2
	 * reconnects first when needed, and any other flag does nothing.
	 */
	public void connect(int flag, Object object) {  
		//0 登录任务;1 登录任务(发送指定内容);2 发送消息

		LogUtil.print(MINA_LOG_TAG, "connect()...");
		switch(flag){
		case 0:submitLoginTask();break;
		case 1:submitLoginTask1(object.toString());break;
		case 2:submitSendTask(object.toString());
		}
	}

	private void submitLoginTask() {
		LogUtil.print(MINA_LOG_TAG, "submitConnectTask()...");
		submitConnectTask();
	}

	private void submitLoginTask1(String object) {
		LogUtil.print(MINA_LOG_TAG, "submitConnectTask()112...");
		addTask(new LoginTask(object));
	}

	private void submitConnectTask() {
		LogUtil.print(MINA_LOG_TAG, "submitConnectTask()...");
		addTask(new ConnectTask());
	}

	public void submitSendTask(String object) {
		LogUtil.print(MINA_LOG_TAG, "submitSendTask()...");
		addTask(new SendTask(object));
	}

	/**
	 * The tracker is counted before taking the lock. A null future means submission failed, so
	 * that count is taken back.
	 */
	private void addTask(Runnable runnable) {
		LogUtil.print(MINA_LOG_TAG, "addTask(runnable)...");
		taskTracker.increase();
		synchronized (taskList) {
			if (taskList.isEmpty() && !running) {
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					taskTracker.decrease();
				}
			} else {
				taskList.add(runnable);
			}
		}
		LogUtil.print(MINA_LOG_TAG, "addTask(runnable)... done");
	}

	/**
	 * Clears the running state, then removes the oldest queued task and submits it. The last
	 * decrease is for the task that just finished. Example: with A running and B queued, the count
	 * is 2; A's runTask submits B and the count drops to 1; B's runTask finds the queue empty and
	 * the count drops to 0.
	 */
	public void runTask() {
		LogUtil.print(MINA_LOG_TAG, "runTask()..." + taskList);
		synchronized (taskList) {
			running = false;
			futureTask = null;
			if (!taskList.isEmpty()) {
				Runnable runnable = taskList.get(0);
				taskList.remove(0);
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					this.taskTracker.decrease();
				}
			}
		}
		this.taskTracker.decrease();
		LogUtil.print(MINA_LOG_TAG, "runTask()...done");
	}
	/**
	 * The next retry delay becomes the short initial one again. The cast holds because
	 * reconnection is only ever assigned ReconnectionThread instances.
	 */
	public void resetReconnectTimes() {
		LogUtil.print(MINA_LOG_TAG, "重置重连次数");
		if (reconnection!=null) {
			((ReconnectionThread) reconnection).resetTimes();
		}
	}
	/**
	 * A string held for other callers; nothing in this class reads it.
	 */
	public String getGetService() {
		return getService;
	}
	public void setGetService(String getService) {
		this.getService = getService;
	}
	/**
	 * The login line is the literal prefix followed by the current user id and domain as JSON. If
	 * serialization fails, only the prefix is returned.
	 */
	private String getUserInfo(){
		String re = "PhoneConn";
		MinaSend minaSend = new MinaSend();
		minaSend.setUserId(Parmater.getCurrUserId());
		minaSend.setDomain(Parmater.getLastDomain());
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			re+=objectMapper.writeValueAsString(minaSend);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return re;
	}
	/**显示session信息*/
	protected void sendLogBroadcast() {
		// Uses the current session. If it is null, getSessionInfo catches the failure and an empty
		// string is shown.
		LogActivity.showLog(getSessionInfo(session));
	}
	private Timer timer = null;
	/**开始刷新所连接的session信息*/
	protected void startShowLog() {
		// An existing timer is cancelled and replaced, so repeated connection attempts never leave
		// two polling timers. On the first call, the second check creates it.
		if (timer!=null) {
			timer.cancel();
			timer = new Timer();
		}
		if (timer == null) {
			timer = new Timer();
		}
		// First run after 5 s, then every 5 s.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.printVerbose(MINA_LOG_TAG, getSessionInfo(session));
				sendLogBroadcast();
			}
		}, 5*1000, 5*1000);
	}
	/**停止刷新所连接的session信息*/
	private void stopShowLog() {
		if (timer!=null) {
			timer.cancel();
		}
		// Nulling the field lets startShowLog build a fresh timer, since a cancelled Timer cannot
		// take new schedules.
		timer = null;
	}
	/**
	 * Writes the given text unchanged on the current session. A null text writes nothing and just
	 * hands control on.
	 */
	private class LoginTask implements Runnable {
		String json = null;
		ICSConnection icsConnection = ICSConnection.this;

		public LoginTask(String object){
			json = object;
		}

		@Override
		public void run() {
			LogUtil.print(MINA_LOG_TAG, "LoginTask.run()...");
			if (json != null) {
				session.write(json);
				icsConnection.runTask();
			}else{
				icsConnection.runTask();
			}
		}
	}	
	private class SendTask implements Runnable {
		String json = null;
		final ICSConnection icsConnection = ICSConnection.this;

		public SendTask(String object){
			json = object;
		}
		/**
		 * When not connected, one blocking connection attempt is made first. Blank text is never
		 * written.
		 */
		public void run() {
			LogUtil.print(MINA_LOG_TAG, "SendTask.run()...");
			boolean flag = icsConnection.isConnected();
			if (flag) {
				if (!StringUtil.isBlank(json)) {
					session.write(json);
					this.icsConnection.runTask();
				}else{
					this.icsConnection.runTask();
				}
			} else {
				// If connection fails session stays null, so the write is skipped and runTask still
				// runs.
				if (connection() && !StringUtil.isBlank(json)) {
					session.write(json);
					this.icsConnection.runTask();
				}else{
					this.icsConnection.runTask();
				}
			}
		}
	}

	/**
	 * Connects only when no live session exists. After success, the login line is the first thing
	 * written; after failure, the retry loop takes over. runTask is called on every path.
	 */
	private class ConnectTask implements Runnable {
		ICSConnection icsConnection = ICSConnection.this;
		public ConnectTask() {
		}

		public void run() {
			LogUtil.print(MINA_LOG_TAG, "ConnectTask.run()...");
			boolean flag1 = this.icsConnection.isConnected();
			if (!flag1){
				boolean isConn = connection();
				if (isConn) {
					session.write(getUserInfo());
				} else {
					startReconnectionThread();
				}
				this.icsConnection.runTask();
			}else{
				LogUtil.print(MINA_LOG_TAG,"connected already");
				this.icsConnection.runTask();
			}
		}
	}
	private String minaIP = "";
	private int minaPort =0;
	/**
	 * 格式化连接信息
	 */
	public static String getSessionInfo(IoSession session){
			String str = "";
			String localAddrStr="";
			String remoteAddrStr="";
			try{
				InetSocketAddress sAddress = (InetSocketAddress) session.getRemoteAddress();
				InetSocketAddress localAddress = (InetSocketAddress) session.getLocalAddress();
				str="session info:";
				if(localAddress!=null){
					localAddrStr += localAddress.getHostName()+"|"+localAddress.getAddress()+"|"+localAddress.getPort();
					str+=localAddrStr;
				}
				if(sAddress!=null){
					remoteAddrStr += sAddress.getHostName()+"|"+sAddress.getAddress()+"|"+sAddress.getPort();
					str+="|||"+remoteAddrStr;
				}
		}catch(Exception e){
			str = "";
		}
		return str;
		
	}
}
