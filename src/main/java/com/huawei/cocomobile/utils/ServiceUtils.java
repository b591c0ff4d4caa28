/*
 * Starts, stops, binds and unbinds the meeting service, each time using a fresh explicit copy of
 * the action intent tied to the app's own package.
 */
package com.huawei.cocomobile.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceUtils {

	/**
	 * This is the action intent; each call copies it and limits the copy to this package.
	 */
	private static Intent SERVICE_INTENT = new Intent("com.huawei.cocomobile.MEETING_SERVICE");

	private static Intent serviceIntent(Context context){
		Intent intent = new Intent(SERVICE_INTENT);
		intent.setPackage(context.getPackageName());
		return intent;
	}

	public void startService(Context context){
		context.startService(serviceIntent(context));
	}
	
	public void stopService(Context context)
	{
	    context.stopService(serviceIntent(context));
	}
	
	public void bindService(Context context, ServiceConnection conn){
		// Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not running.
		context.bindService(serviceIntent(context), conn, 1);
	}
	
	public void unbindService(Context context, ServiceConnection conn){
		// The connection alone identifies the binding; no intent is needed.
		context.unbindService(conn);
	}
	
	
}
