package com.huawei.cocomobile.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceUtils {

	/**
	 * This is an implicit action intent shared by every call.
	 */
	private static Intent SERVICE_INTENT = new Intent("com.huawei.cocomobile.MEETING_SERVICE");

	public void startService(Context context){
		context.startService(SERVICE_INTENT);
	}
	
	public void stopService(Context context)
	{
	    context.stopService(SERVICE_INTENT);
	}
	
	public void bindService(Context context, ServiceConnection conn){
		// The flag 1 is Context.BIND_AUTO_CREATE.
		context.bindService(SERVICE_INTENT, conn, 1);
	}
	
	public void unbindService(Context context, ServiceConnection conn){
		context.unbindService(conn);
	}
	
	
}
