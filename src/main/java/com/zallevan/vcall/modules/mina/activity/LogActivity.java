/*
 * Shows a timestamped log on screen, fed by broadcasts from anywhere in the app. showLog sends the
 * text as a broadcast. The activity registers LogReceiver for that action in onCreate and
 * unregisters it in onDestroy, so text appears only while an instance exists. Each message is
 * stamped on arrival and appended to the text view on the main thread.
 */
package com.zallevan.vcall.modules.mina.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseSessionActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogActivity extends BaseSessionActivity {

	public static final String ACTION_LOG_RECEIVER = "action.log.receiver";
	public static final String EXT_LOG_RECEIVER = "ext.log.receiver";

	/**
	 * Broadcasts through the application context, so callers need no activity; the text shows only
	 * if a LogActivity has its receiver registered.
	 */
	public static void showLog(String str) {
		Intent myIntent = new Intent(ACTION_LOG_RECEIVER);
		myIntent.putExtra(EXT_LOG_RECEIVER, str);
		BaseApp.getContext().sendBroadcast(myIntent);
	}

	private LogReceiver logReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_log);
		super.onCreate(savedInstanceState);
		TextView logText = (TextView) findViewById(R.id.log_tv);
		// Lets the text view scroll once the lines grow past its height.
		ScrollingMovementMethod scrollinementMethod = (ScrollingMovementMethod) ScrollingMovementMethod
				.getInstance();
		logText.setMovementMethod(scrollinementMethod);
		initReceiver();
	}

	/**
	 * Bound to the main looper, so posted updates touch the view on the UI thread whatever thread
	 * delivers the broadcast.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public class LogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date date = new Date();
			final String time = sdf.format(date);
			final String receiveStr = intent
					.getStringExtra(LogActivity.EXT_LOG_RECEIVER);

			handler.post(new Runnable() {
				@Override
				public void run() {
					TextView logText = (TextView) findViewById(R.id.log_tv);
					String str = time + " " + receiveStr + "\n";
					// Appends rather than replaces, so the view keeps every line received since
					// creation, each ending in a newline.
					logText.setText(logText.getText() + str);
				}
			});
		}
	}

	private void initReceiver() {
		logReceiver = new LogReceiver();
		IntentFilter logFilter = new IntentFilter(
				LogActivity.ACTION_LOG_RECEIVER);
		registerReceiver(logReceiver, logFilter);
	}

	@Override
	protected void onDestroy() {
		if (logReceiver != null) {
			unregisterReceiver(logReceiver);
		}
		super.onDestroy();
	}
}
