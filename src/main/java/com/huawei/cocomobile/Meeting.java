/*
 * An Android Application subclass that prepares the whole process when it starts. It sets the log
 * directory, creates the exception reporter and initialises the RCS call SDK. It then loads
 * Config, applies the configured log level and builds a default MeetingType from the configured
 * custom version. Finally it registers an EventReceiver for the kill action and for connectivity
 * changes, and unregisters it in onTerminate. killApp copies the last log, then restarts the
 * package and kills its own process.
 */
package com.huawei.cocomobile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;

import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.exception.ExceptionReporter;
import com.huawei.cocomobile.service.EventReceiver;
import com.huawei.cocomobile.user.MeetingType;
import com.huawei.cocomobile.utils.LogUtils;
import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.hme.HmeVideo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.stg.SvnStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;

public class Meeting extends RCSApplication {
	private static final String TAG = "Meeting";
	private static final String PACKAGE_NAME = "com.huawei.cocomobile";

	private EventReceiver mEventReceiver = null;
	private MeetingType mMeetingType;

	@Override
	public void onCreate() {
		super.onCreate();

		// Logs are written under the app's private files directory, for example <filesDir>/log.
		LogUtils.SelfPath = getFilesDir().toString() + "/log";
		ExceptionReporter.createInstance(getBaseContext());

		// initCaasSDK reads no Config values, so it can run before loadConfig.
		initCaasSDK();
		
		final Config config = Config.getInstance();
		config.loadConfig(this);

		// The log level comes from the loaded config, so it can only be applied after loadConfig.
		LogUtils.LOG_LEVEL = config.getLogConfig().getLevel();

		// This reads the user config, so it must come after loadConfig.
		setDefaultMeetingType();

		Context context = getApplicationContext();
		mEventReceiver = new EventReceiver(context);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.cocomobile.ACTION_KILL");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is kept in a field so that onTerminate can unregister this same instance.
		registerReceiver(mEventReceiver, filter);
	}
	
	@Override
	public void onTerminate() {
		LogUtils.e(TAG, "onTerminate");
		LogApi.copyLastLog();
		this.unregisterReceiver(mEventReceiver);
		super.onTerminate();
	}
	
	public EventReceiver getEventReceiver() {
		return mEventReceiver;
	}
	
	/**
	 * Versions 0 and 2 grant permissions 2, 4 and 8, and version 1 grants only 4. Any other
	 * version still replaces mMeetingType, but with a MeetingType on which setPermission was never
	 * called.
	 */
	private void setDefaultMeetingType() {
		int version = Config.getInstance().getUserConfig().getMeeting_custom_version();
		MeetingType meetingType = new MeetingType();
		switch (version) {
		case 0:
			meetingType.setPermission(2);
			meetingType.setPermission(4);
			meetingType.setPermission(8);
			break;

		case 1:
			meetingType.setPermission(4);
			break;

		case 2:
			meetingType.setPermission(2);
			meetingType.setPermission(4);
			meetingType.setPermission(8);
			break;

		default:
			break;
		}

		setMeetingType(meetingType);
	}

	/**
	 * The last log is copied before the process dies. When context is null the package restart is
	 * skipped and only the process is killed.
	 */
	public static void killApp(Context context) {
		LogUtils.e(TAG, "killApp");
		LogApi.copyLastLog();
		if (context != null) {
			final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(PACKAGE_NAME);
		}
		
		Process.killProcess(Process.myPid());
	}

	private void initCaasSDK() {
		LoginApi.setConfig(0, Integer.MAX_VALUE, String.valueOf(0));
		HmeAudio.setup(this);
		HmeVideo.setup(this);
		CallApi.init(this);
		
		SysApi.loadTls(new DefaultTlsHelper());
		SysApi.loadStg(new SvnStgHelper());
		SysApi.loadStg(new NatStgHelper());
		
		CallApi.setCustomCfg("CallLogInsertSysDB", "no");
		CallApi.setAssistVideoEnable(true);
	}

	public MeetingType getMeetingType() {
		return mMeetingType;
	}

	public void setMeetingType(MeetingType meetingType) {
		mMeetingType = meetingType;
	}
}
