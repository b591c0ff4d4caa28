/*
 * Singleton front end to a native conference library. Resolution, component set, log path and log
 * level are only stored in fields and take effect at the next joinConf, so they must be set before
 * joining. joinConf downloads configuration bytes from a URL on a worker thread and blocks until
 * that finishes. If bytes arrived, it starts the native callback thread, waits one second, sets
 * the native log path and passes the bytes to the native join. Most other methods call the native
 * layer at once, with strings sent as UTF-8 bytes and their character count.
 */
package com.draritec.conference.service;

import android.os.Environment;
import android.util.Log;

import com.draritec.conference.callback.api.ConferenceCallback;
import com.draritec.conference.callback.impl.CallbackImpl;
import com.draritec.conference.jni.ConferenceJni;
import com.draritec.conference.jni.RtThreadJni;
import com.draritec.conference.util.NetUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class ConferenceService {

	private static final String tag = ConferenceService.class.getSimpleName();

	/**
	 * Created lazily by getInstance; joinConf calls setSec through it, not through this.
	 */
	private static ConferenceService instance;

	/**
	 * Rebuilt on every joinConf call and handed to both the callback thread and the native join.
	 */
	CallbackImpl callbackImpl;

	/** 1 最大桌面分辨率宽 */
	int nMaxResolutionWidth;

	/** 2 最大桌面分辨率高 */
	int nMaxResolutionHeight;
	/** 3 选择的组件号 */
	int componetSet;

	/**
	 * Written on the callback thread with the start result; in this class it is only logged.
	 */
	boolean isRtThread = false;

	/**
	 * Written by the download thread and read after it is joined; true only when non-null bytes
	 * arrived.
	 */
	boolean isGetConfig;

	/**
	 * Replaced by setLogPath and handed to the native log setup inside joinConf.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath()+"/HuaWeiSDK/";

	public static final int RT_LOG_LEVEL_NONE = -1;
	public static final int RT_LOG_LEVEL_ERROR = 0;
	public static final int RT_LOG_LEVEL_WARNING = 1;
	public static final int RT_LOG_LEVEL_INFO = 2;
	public static final int RT_LOG_LEVEL_STATE = 3;
	public static final int RT_LOG_LEVEL_FUNC = 4;

	/**
	 * Each session type is a distinct power of two, so they can be OR-ed into componetSet, e.g.
	 * CHAT | DS = 4 | 256 = 260.
	 */
	public static final int RT_SESS_TYPE_CHAT = 4;
	public static final int RT_SESS_TYPE_FILETRANSFER = 8;
	public static final int RT_SESS_TYPE_DS = 256;
	public static final int RT_SESS_TYPE_AS = 2048;
	public static final int RT_SESS_TYPE_POLLING = 4096;
	public static final int RT_SESS_TYPE_CB = 16384;

	/**
	 * Defaults to FUNC (4), the highest level listed; it is sent to the native side only during
	 * joinConf.
	 */
	private int logLevel = RT_LOG_LEVEL_FUNC;
	/**
	 * Holds the downloaded configuration; it stays null when the download returns nothing.
	 */
	private byte[] config = null;

	/**
	 * 获得此类实例对象
	 *
	 * @return ConferenceService本类的实例
	 */
	public static ConferenceService getInstance() {
		if (instance == null) {
			instance = new ConferenceService();
		}
		return instance;
	}

	/**
	 * 获得配置信息,启动回调线程,执行jni加入调用
	 *
	 * @param callback
	 * @param url
	 * @throws InterruptedException
	 */
	public void joinConf(final ConferenceCallback callback, final String url)
			throws InterruptedException {
		// 保存回调对象以便于之后调用
		callbackImpl = new CallbackImpl();
		// The int fields are copied by value here, so setter calls after this point do not change
		// this join.
		callbackImpl.setConferenceCallback(callback);
		// 保存参数数据
		callbackImpl.setnMaxResolutionHeight(nMaxResolutionHeight);
		callbackImpl.setnMaxResolutionWidth(nMaxResolutionWidth);
		callbackImpl.setComponetSet(componetSet);
		// 没有配置v1就认可为开启Sec
		if (url.contains("version=v1") == false) {
			// Any URL without the exact text "version=v1" turns security on; with it, setSec is
			// not called and the earlier native setting stays.
			instance.setSec(true);
		}
		// The download runs on its own thread, but the join below still makes the caller wait for
		// it.
		Thread netThread = new Thread() {
			@Override
			public void run() {
				try {
					// Reset first so a true value left by an earlier join is not read.
					isGetConfig = false;
					// 调用拉取配置信息的方法NetUtil.getBytes()，放置在byte[]中
					config = NetUtil.getBytes(url, null, 0);
					isGetConfig = true;
					// 判断配置信息是否为空
					if (config == null) {
						Log.i(tag, "config is null");
						isGetConfig = false;
						// Null bytes clear the flag, so joinConf stops after notifying the
						// callback.
						callback.onNoConfig();
					} else {
						Log.i(tag, "config:" + config.toString());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					callback.onNoConfig();
				}
			}
		};
		try {
			netThread.start();
			// Joining also makes the thread's writes to config and isGetConfig visible to this
			// thread.
			netThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (isGetConfig) {
			// 启动回调线程
			Thread RtThread = new Thread() {
				@Override
				public void run() {
					isRtThread = RtThreadJni.getInstance().onStartRtThread(
							callbackImpl);
					Log.i("JoinService", "run result=" + isRtThread);
				}
			};
			RtThread.start();
			// This fixed pause is the only ordering between starting the callback thread and the
			// native calls below; isRtThread is never checked first.
			Thread.sleep(1000);
			Log.i(tag, "setLogPath:" + path);
			RtThreadJni.SetLogPath(path.getBytes(), path.length(),
					logLevel);
			if (config != null) {
				ConferenceJni.onJoin(callbackImpl, config);
			}
		}
	}

	/**
	 * SetKey加密
	 *
	 * @param key
	 *            秘钥
	 */
	public void setKey(String key) {
		// The key goes as default-charset bytes along with its character count.
		ConferenceJni.setKey(key.getBytes(), key.length());
	}

	/** 离开会议. */
	public void leaveConf() {
		Log.i(tag, "leaveConf()");
		// CallbackImpl.JOINSTATE is shared static state where 1 means not in a conference; setting
		// it to 1 afterwards turns a second call into a log line only.
		if (CallbackImpl.JOINSTATE != 1) {
			ConferenceJni.leaveConf();
			CallbackImpl.JOINSTATE = 1;
		} else {
			Log.i(tag, "not in conf");
		}

	}

	public void forceLeaveConf(long userId){
		ConferenceJni.forceLeaveConf(userId);
	}

	/**
	 * 得到或释放数据令牌
	 *
	 * @param action
	 *            非0为获取令牌，0为释放令牌
	 */
	public int getOrReleaseDataTokens(int action) {
		// Returns the native result unchanged.
		int nResult =  ConferenceJni.getOrReleaseDataTokens(action);
		return nResult;
	}

	/**
	 * 获取自己的ID
	 *
	 * @return
	 */
	public int getMySelfId() {
		return ConferenceJni.getSelfID();
	}

	/** 投票回复 */
	public void sendAnswer(String status) {
		Log.i(tag, "vote:" + status);
		try {
			// UTF-8 is a charset every Java platform must support, so this catch should not run;
			// the length sent is the string's character count, not the byte count.
			ConferenceJni.sendVoteResult(status.getBytes("utf-8"),
					status.length());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 申请PaperID */
	public int allocPaperID() {
		return ConferenceJni.allocPaperID();
	}

	/** 新建投票 */
	public void sendNewVote(String status) {
		try {
			ConferenceJni.sendNewVote(status.getBytes("utf-8"), status.length());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 投票广播 */
	public void publishVoteResults(String status) {
		try {
			ConferenceJni.publishVoteResults(status.getBytes("utf-8"),
					status.length());
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}

	/** 投票更新时间 */
	public void SendUpdateVoteTime(String status, int nUserID) {
		try {
			ConferenceJni.sendUpdateVoteTime(status.getBytes("utf-8"),
					status.length(), nUserID);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}

	/** 结束投票 */
	public void endVote(String status) {
		try {
			// Here and in finishVote the length sent is the character count plus two, unlike the
			// other vote calls.
			ConferenceJni.endVote(status.getBytes("utf-8"),
					status.length() + 2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 完成投票 */
	public void finishVote(String status) {
		try {
			ConferenceJni.finishVote(status.getBytes("utf-8"),
					status.length() + 2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 会议桌面视频初始化
	 *
	 * @param nWidth
	 *            桌面分辨率宽
	 * @param nHeight
	 *            桌面分辨率高
	 */
	public void setnMaxResolutionWidth(int nWidth, int nHeight) {
		Log.i(tag, "nMaxResolutionWidth=" + nWidth + " nMaxResolutionHeight="
				+ nHeight);
		// Only stored; copied into the callback object at the next joinConf.
		nMaxResolutionHeight = nHeight;
		nMaxResolutionWidth = nWidth;
	}

	/**
	 * 设置组件号,必须在加入会议之前设置
	 *
	 * @param nSet
	 *            组件号 ConferenceService.RT_SESS_TYPE_AS | ConferenceService.RT_SESS_TYPE_DS |
	 *            ConferenceService.RT_SESS_TYPE_CHAT | ConferenceService.RT_SESS_TYPE_POLLING |
	 *            ConferenceService.RT_SESS_TYPE_CB | ConferenceService.RT_SESS_TYPE_FILETRANSFER;
	 * 
	 */
	public void setComponet(int nSet) {
		Log.i(tag, "setComponet " + nSet);
		// For example, RT_SESS_TYPE_AS | RT_SESS_TYPE_CHAT stores 2048 + 4 = 2052.
		componetSet = nSet;
	}

	/**
	 * 设置日志路径,在加入会议前设置
	 *
	 * @param path
	 */
	public void setLogPath(String path) {
		File dir = Environment.getExternalStorageDirectory();
		// The argument is relative to the external storage root and no separator is appended, so
		// "logs/" gives "<root>/logs/".
		this.path = dir.getPath()+"/"+path;
	}

	/**
	 * 设置日志级别
	 *
	 * @param nLevel
	 *            级别
	 *            RT_LOG_LEVEL_NONE=-1;RT_LOG_LEVEL_ERROR=0;RT_LOG_LEVEL_WARNING=1;
	 *            RT_LOG_LEVEL_INFO=2;RT_LOG_LEVEL_STATE=3;RT_LOG_LEVEL_FUNC=4;
	 */
	public void setLevel(int nLevel) {
		// Reaches the native side only at the next joinConf.
		logLevel = nLevel;
	}

	/**
	 * 设置自动重连及超时时间
	 * @param needReconect
	 * @param time
	 */
	public void setAutoReconnect(boolean needReconect, int time) {
		Log.i(tag, "needReconect=" + needReconect + " time=" + time);
		// Unlike the stored settings above, these proxy, security and component calls go to the
		// native layer immediately.
		ConferenceJni.setAutoReconnect(needReconect, time);
	}

	/**
	 * 必须在登录以前设置
	 * @param set
	 */
	public void dynamicLoadComponents(int set){
		Log.i(tag, "dynamicLoad="+set);
		ConferenceJni.dynamicLoadComponents(set);
	}

	/**
	 * 设置安全协议
	 * @param value
	 */
	public void setSec(boolean value){
		Log.i(tag, "setSec " + value);
		ConferenceJni.setSec(value);
	}

	/**
	 * 设置代理信息
	 * @param host 	Example: host types: 203.0.113.1:8080, www.test.example, www.test.example/test
	 * @param port  代理端口
	 * @param user  代理用户名
	 * @param passwd 代理密码
	 * @param type 代理类型 0没有代理, 1 http代理
	 */
	public void setProxyInfo(String host, int port, String user, String passwd, int type){
		Log.i(tag, "host " + host + "port " + port + "user " + user + "type " + type);
		ConferenceJni.setProxyInfo(host, port, user, passwd, type);
	}

	/**
	 * 删除代理信息
	 */
	public void deleteProxyInfo(){
		Log.i(tag, "deleteProxyInfo");
		ConferenceJni.DeleteProxyInfo();
	}
}
