/*
 * Application subclass that brings up the RCS SDK when the process starts. It sets up the upgrade,
 * audio, video and call modules, applies the call and video limits, and loads the TLS helper and
 * two STG helpers. It then starts the app's own service and registers three in-process broadcast
 * receivers. Login status changes are logged and forwarded to SipManager. Incoming invitations
 * that are not of session type 2 start the call-entry flow, and call status 4 opens the attend
 * panel. The receivers are unregistered in onTerminate.
 */
package com.zallevan.vcall.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.hme.HmeVideo;
import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.stg.SvnStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.utils.LogUtil;

import java.io.Serializable;

public class BaserRCSApp extends RCSApplication {
	@Override
	public void onCreate() {
		// The base class setup runs before any SDK module below is initialised or configured.
		super.onCreate();
		UpgradeApi.init(getApplicationContext());
		HmeAudio.setup(this);
		HmeVideo.setup(this);
		CallApi.init(getApplicationContext());
		CallApi.setConfig(5, 65535, "2");
		CallApi.setConfig(4, 65535, "0");
		
		CallApi.setVideoLevel(50);
		// The first argument is the char '\0', whose value is 0. The bit-rate and frame-rate
		// limits here all receive 1024*1000 = 1,024,000, and both size limits receive 20.
		CallApi.setVideoMaxRecvBitRate('\0', 1024*1000);
		CallApi.setVideoMaxRecvSize('\0', 20);
		CallApi.setVideoMaxRecvFrameRate('\0', 1024*1000);
		CallApi.setVideoMaxSendBitRate('\0', 1024*1000);
		CallApi.setVideoMaxSendSize('\0', 20);
		CallApi.setVideoMaxSendFrameRate('\0', 1024*1000);
		
		// One TLS helper is loaded, followed by two STG helpers, the SVN one and then the NAT one.
		SysApi.loadTls(new DefaultTlsHelper());
		SysApi.loadStg(new SvnStgHelper());
		SysApi.loadStg(new NatStgHelper());
		CallApi.setAssistVideoEnable(true);
		// 开启service
		Intent mIntent = new Intent( );
		// Setting the package makes the intent explicit to this app. Android 5.0 and later reject
		// startService with an implicit intent.
		mIntent.setAction( "com.zallevan.vcall.SERVICE" );
		mIntent.setPackage( getPackageName() );
		startService( mIntent );
		
		// The receiver fields are set by their initializers when the object is constructed, so
		// they are non-null here. LocalBroadcastManager delivers only broadcasts sent in-process
		// through it, and the this context and the application context resolve to the same
		// manager.
		LocalBroadcastManager.getInstance(this).registerReceiver(LoginStatusChangedReceiver, new IntentFilter( "com.huawei.rcs.login.STATUS_CHANGED"));
		//监听来电
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callInvitationReceiver, new IntentFilter( "com.huawei.rcs.call.INVITATION"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceive, new IntentFilter( "com.huawei.rcs.call.STATUS_CHANGED"));
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android does not call onTerminate on production devices, so these unregistrations
		// normally run only in emulated process environments.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(LoginStatusChangedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callInvitationReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callStatusChangedReceive);
	}
	
	BroadcastReceiver callInvitationReceiver = new BroadcastReceiver( ) {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Each event is written three ways: to the console, to the SD-card log, and through
			// CaasHelper's debug channel.
			LogUtil.print("receive call invitation");
			LogUtil.saveLogToSd("receive call invitation");
			CaasHelper caasHelper = new CaasHelper();
			caasHelper.sendLogDebug("receive call invitation");
			Serializable s = intent.getSerializableExtra("call_session");
			
			// The call_session extra must hold a CallSession. Sessions whose type is 2 are only
			// logged and never reach SipManager.
			CallSession session = (CallSession) s;
			if(session.getType() != 2) {
				SipManager.getInstance().startCallEnter(context, session);
			}
		}
	};
	
	private BroadcastReceiver LoginStatusChangedReceiver= new BroadcastReceiver( ) {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.print("got sip login result!");
			intent.getIntExtra( "old_status", -1 );
			// A missing status defaults to -1, which falls to the default branch and does nothing.
			int newStatus = intent.getIntExtra( "new_status", -1 );
			int reason = intent.getIntExtra( "reason", -1 );
			// The log labels pair the values as 0 idle, 1 connected, 2 disconnected, 3 connecting
			// and 4 disconnecting.
			switch( newStatus ) {
				case 1:
					LogUtil.print("login status: STATUS_CONNECTED, reason:" + reason);
					LogUtil.saveLogToSd("login status: STATUS_CONNECTED, reason:" + reason);
					
					CaasHelper caasHelper1 = new CaasHelper();
					caasHelper1.sendLogDebug("login status: STATUS_CONNECTED, reason:" + reason);
					SipManager.getInstance().receiveSipConnected();
					break;
				case 3:
					LogUtil.print("login status: STATUS_CONNECTING, reason:" + reason);
					LogUtil.saveLogToSd("login status: STATUS_CONNECTING, reason:" + reason);
					
					CaasHelper caasHelper2 = new CaasHelper();
					caasHelper2.sendLogDebug("login status: STATUS_CONNECTING, reason:" + reason);
					// Only reason 0xff (255) during connecting is reported as a login failure. Any
					// other reason is just logged.
					if(reason == 0xff) {
						SipManager.getInstance().loginFailed("STATUS_CONNECTING", reason);
					}
					break;
				case 2:
					LogUtil.print("login status: STATUS_DISCONNECTED, reason:" + reason);
					LogUtil.saveLogToSd("login status: STATUS_DISCONNECTED, reason:" + reason);
					
					CaasHelper caasHelper3 = new CaasHelper();
					caasHelper3.sendLogDebug("login status: STATUS_DISCONNECTED, reason:" + reason);
					// A disconnect is forwarded together with its reason. The disconnecting and
					// idle cases below are only logged.
					SipManager.getInstance().receiveSipDisconnected("STATUS_DISCONNECTED", reason);
					break;
				case 4:
					LogUtil.print("login status: STATUS_DISCONNECTING, reason:" + reason);
					LogUtil.saveLogToSd("login status: STATUS_DISCONNECTING, reason:" + reason);
					
					CaasHelper caasHelper4 = new CaasHelper();
					caasHelper4.sendLogDebug("login status: STATUS_DISCONNECTING, reason:" + reason);
					break;
				case 0:
					LogUtil.print("login status: STATUS_IDLE, reason:" + reason);
					LogUtil.saveLogToSd("login status: STATUS_IDLE, reason:" + reason);
					
					CaasHelper caasHelper5 = new CaasHelper();
					caasHelper5.sendLogDebug("login status: STATUS_IDLE, reason:" + reason);
					break;
				default:break;
			}

		}
	};
	
	/**
	 * 通话的状态监听
	 */
	private BroadcastReceiver callStatusChangedReceive= new BroadcastReceiver( ) {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra( "call_session" );
			// A missing status defaults to 0. Only status 4 triggers an action, passing the
			// session to the static startAttendPanel.
			int newStatus = intent.getIntExtra( "new_status", 0 );
			switch (newStatus) {
			case 4:
				SipManager.startAttendPanel(session);
				break;

			default:
				break;
			}
			
		}
	};
}
