/*
 * Wraps the native SciUportal session for the app. init registers one callback and gets the local
 * broadcast manager; login, logout, password change, token, role and config calls go straight to
 * SciUportal. The callback turns each native event into a local broadcast, either a status change
 * with old status, new status and stat code, or a provision result with an operation type and
 * status. getParam picks one service URL by type, splits it with SciUportal.parseHttpUrl and
 * returns the part asked for. All state is static and shared by every caller.
 */
package com.huawei.rcs.uportal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUportal;
import com.huawei.sci.SciUportalCb;

public class UportalApi {
  /**
   * Action of the status broadcast. old_status and new_status carry STATUS_* ints, while stat_code
   * carries a long, so receivers must read it with getLongExtra.
   */
  public final static String EVENT_UPORTAL_STATUS_CHANGED = "com.huawei.rcs.uportal.STATUS_CHANGED";
  public final static String PARAM_OLD_STATUS = "old_status";
  public final static String PARAM_NEW_STATUS = "new_status";
  public final static String PARAM_STAT_CODE = "stat_code";
  
  /**
   * Action of the provision broadcast. type carries the int operation code such as
   * PROV_TYPE_MODIFYPWD, and status carries the long stat code from the native layer.
   */
  public final static String EVENT_UPORTAL_PROVISION_RESULT = "com.huawei.rcs.uportal.PROVISION_RESULT";
  public final static String PARAM_PROV_TYPE = "type";
  public final static String PARAM_PROV_STATUS = "status";
  
  public final static int PROV_TYPE_MODIFYPWD = 0;
  
  /**
   * Values put into the status extras. The connecting and temp-unavailable handlers put
   * SciUportal.getStatus() into the same old_status extra as these constants.
   */
  public final static int STATUS_IDLE = 0;
  public final static int STATUS_CONNECTED = 1;
  public final static int STATUS_DISCONNECTED = 2;
  public final static int STATUS_CONNECTING = 3;
  public final static int STATUS_DISCONNECTING = 4;
  
  /**
   * Declared long to match the long dwStatCode the native callbacks pass, which goes unchanged
   * into stat_code.
   */
  public final static long STATCODE_SUCCESS = 0;
  public final static long STATCODE_AUTH_FAILED = 1;
  public final static long STATCODE_CONN_TIMEOUT = 2;
  public final static long STATCODE_CONN_ERROR = 3;
  public final static long STATCODE_LOCKED = 4;
  public final static long STATCODE_LOGINED = 5;
  public final static long STATCODE_GRAB_TIMEOUT = 6;
  public final static long STATCODE_OTHER = 255;
  
  /**
   * Selectors for getParam, each mapped to one SciUportal URI getter. PRESENCEPROXY reads
   * getGroupServerProxyUri, and any value outside 0..9 makes getParam return null.
   */
  public final static int SERVICE_TYPE_EAB = 0;
  public final static int SERVICE_TYPE_NAB = 1;
  public final static int SERVICE_TYPE_CAB = 2;
  public final static int SERVICE_TYPE_CABCONFIG = 3;
  public final static int SERVICE_TYPE_GROUPSERVER = 4;
  public static final int SERVICE_TYPE_PRESENCEPROXY = 5;
  public static final int SERVICE_TYPE_PUSH = 6;
  public static final int SERVICE_TYPE_MEDIAX = 7;
  public static final int SERVICE_TYPE_MMLTEL = 8;
  public static final int SERVICE_TYPE_DMS = 9;
  
  /**
   * Select which part of the parsed URL getParam returns. ALL returns the whole URL, but only
   * after it parsed without error.
   */
  public static final int PARAM_TYPE_ADDRESS = 0;
  public static final int PARAM_TYPE_PORT = 1;
  public static final int PARAM_TYPE_URI = 2;
  public static final int PARAM_TYPE_HTTPTYPE = 3;
  public static final int PARAM_TYPE_ALL = 4;
  
  public static final int CONFIG_MAJOR_TYPE_SERVER_IP = 0;
  public static final int CONFIG_MAJOR_TYPE_SERVER_PORT = 1;
  public static final int CONFIG_MAJOR_TYPE_RESETPWD_URL = 2;
  public static final int CONFIG_MAJOR_TYPE_ADMIN_URL = 3;
  public static final int CONFIG_MAJOR_TYPE_TRANSPORT_TYPE = 4;
  /**
   * Passed unchanged as minorType to setCfgValue and getCfgValue.
   */
  public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
  
  private final static String TAG = UportalApi.class.getName();
  private static Context mContext = null;
  /**
   * Set only at the end of init. A nonzero SciUportal.initial result is only logged, so it still
   * becomes true; an exception thrown earlier leaves it false so init can run again.
   */
  private static boolean hasInit = false;
  
  // local broadcast manager
  private static LocalBroadcastManager mLocalBroadcastManager;
  
  /**
   * Registered with SciUportalCb in init. Each handler builds an intent, sends it through
   * mLocalBroadcastManager and returns 0.
   */
  private static SciUportalCb.Callback sciUportalCb = new SciUportalCb.Callback () {
    
    @Override
    public int sciServerConnected() {
      SciLog.d(TAG, "Handle event server connected ok");
      Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
      // Reports a fixed CONNECTING to CONNECTED move with STATCODE_SUCCESS, without asking the
      // native layer for its status.
      intent.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTING);
      intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTED);
      intent.putExtra(PARAM_STAT_CODE, STATCODE_SUCCESS);
      
      mLocalBroadcastManager.sendBroadcast(intent);
      
      return 0;
    }
    
    @Override
    public int sciServerDisconnected(long dwStatCode) {
      SciLog.d(TAG, "Handle event server disconnected, dwStatCode = " + dwStatCode);
      
      Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
      // Old status is always given as CONNECTED, whatever state came before; only the stat code
      // comes from the event.
      intent.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTED);
      intent.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
      intent.putExtra(PARAM_STAT_CODE, dwStatCode);
      
      mLocalBroadcastManager.sendBroadcast(intent);
      
      SciLog.d(TAG, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);
      
      return 0;
    }
    
    @Override
    public int sciServerTempUnavailable(long dwStatCode) {
      SciLog.d(TAG, "Handle event server temp unavailable, dwStatCode = " + dwStatCode);
      // Reads the live native status as the old one, so receivers see the real state that led into
      // CONNECTING.
      int oldStatus = SciUportal.getStatus();
      
      Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
      intent.putExtra(PARAM_OLD_STATUS, oldStatus);
      intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTING);
      intent.putExtra(PARAM_STAT_CODE, dwStatCode);
      
      mLocalBroadcastManager.sendBroadcast(intent);
      
      SciLog.d(TAG, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);
      
      return 0;
    }
    
    @Override
    public int sciServerConnecting(long dwStatCode) {
      SciLog.d(TAG, "Handle event server connecting, dwStatCode = " + dwStatCode);
      int oldStatus = SciUportal.getStatus();
      
      Intent intent = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
      intent.putExtra(PARAM_OLD_STATUS, oldStatus);
      intent.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTING);
      intent.putExtra(PARAM_STAT_CODE, dwStatCode);
      
      mLocalBroadcastManager.sendBroadcast(intent);
      
      SciLog.d(TAG, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);
      
      return 0;
    }

    @Override
    public int sciNotifyProvisionResult(int iOpType, long dwStatCode) {
      SciLog.d(TAG, "Handle event provision result, iOpType = " + iOpType + " dwStatCode = " + dwStatCode);
      
      Intent intent = new Intent(EVENT_UPORTAL_PROVISION_RESULT);
      intent.putExtra(PARAM_PROV_TYPE, iOpType);
      intent.putExtra(PARAM_PROV_STATUS, dwStatCode);
      
      mLocalBroadcastManager.sendBroadcast(intent);
      
      return 0;
    }
    
  };
 
  /**
   * A null context logs and returns without setting hasInit, so a later call with a valid context
   * still initialises. Any exception is caught and only logged.
   */
  public static void init(Context ctx) {
    try {
      if (ctx == null) {
        Log.e(TAG, "init(),ctx = null");
        return;
      }
      if (hasInit) {
        return;
      }
      mContext = ctx;
      
      // A failure here is logged but setup goes on, so the callback and broadcast manager are
      // still installed.
      int iRet = SciUportal.initial();
      if (iRet != 0) {
        Log.e(TAG, "init() SciUportal.initial failed ");
      }
      SciUportalCb.setCallback(sciUportalCb);
      mLocalBroadcastManager = LocalBroadcastManager.getInstance(ctx);
      hasInit = true;
    } catch (Exception e) {
      Log.e(TAG, "init(),Exception e is ", e);
    }
    return;
  }
  
  /**
   * Does not reset hasInit, so a later init returns at once without calling SciUportal.initial
   * again.
   */
  public static void destroy() {
    SciUportal.destroy();
  }
  
  /**
   * Login the uportal server.
   * 
   * @param username username parameter.
   * @param password password parameter.
   */
  public static void login(String username, String password) {
    SciUportal.login(username, password);
  }
  
  /**
   * Logout the uportal server.
   * 
   */
  public static void logout() {
    SciUportal.logout();
  }
  
  public static int modifyPwd(String name, String oldpwd, String newpwd) {
    return SciUportal.modifyPwd(name, oldpwd, newpwd);
  }
  
  /**
   * Works in two steps: the first switch picks the URL for the service type, and the second picks
   * one part of it.
   */
  public static String getParam(int serviceType, int paramType) {
    String url = null;
    switch (serviceType) {
    
    case SERVICE_TYPE_EAB:
      url = SciUportal.getEabUri();
      break;
      
    case SERVICE_TYPE_NAB:
      url = SciUportal.getNabUri();
      break;
      
    case SERVICE_TYPE_CAB:
      url = SciUportal.getCabUri();
      break;
      
    case SERVICE_TYPE_CABCONFIG:
      url = SciUportal.getCabConfigUri();
      break;
      
    case SERVICE_TYPE_GROUPSERVER:
      url = SciUportal.getGroupServerUri();
      break;
      
    case SERVICE_TYPE_PRESENCEPROXY:
      url = SciUportal.getGroupServerProxyUri();
      break;
      
    case SERVICE_TYPE_PUSH:
      url = SciUportal.getPushUri();
      break;
      
    case SERVICE_TYPE_MEDIAX:
      url = SciUportal.getMediaXUri();
      break;
      
    case SERVICE_TYPE_MMLTEL:
      url = SciUportal.getMmltelUri();
      break;
      
    case SERVICE_TYPE_DMS:
      url = SciUportal.getDmsUri();
      break;
    default:
      return null;
    }
    // parseHttpUrl fills these four slots. The switch below reads slot 0 as HTTP type, 1 as
    // address, 2 as port and 3 as URI path.
    String param[] = {"", "", "", ""};
    int iRet = SciUportal.parseHttpUrl(url, param);
    // A parse failure returns null for every paramType, even PARAM_TYPE_ALL, which would only use
    // the raw url.
    if (iRet != 0) {
      return null;
    }
    String result = null;
    switch (paramType) {
    case PARAM_TYPE_ALL: {
      result = url;
    }
      break;
    case PARAM_TYPE_ADDRESS: {
      result = param[1];
    }
      break;
    case PARAM_TYPE_URI: {
      result = param[3];
    }
      break;
    case PARAM_TYPE_PORT: {
      result = param[2];
    }
      break;
    case PARAM_TYPE_HTTPTYPE: {
      result = param[0];
    }
      break;
    default:
      return null;
    }
    return result;
  }
  
  public static String getToken() {
    return SciUportal.getToken();
  }
  
  public static String getUserRole() {
    return SciUportal.getUserPermission();
  }
  
  public static String getConfResList() {
    return SciUportal.getConfResList();
  }
  
  public static String getUserName() {
    return SciUportal.getAuthName();
  }
  
  /**
   * Forwards the pair and value to the native layer and returns its status code without checking
   * it.
   */
  public static int setConfig(int majorType, int minorType, String value) {
    return SciUportal.setCfgValue(majorType, minorType, value);
  }
  
  public static String getConfig(int majorType, int minorType) {
    return SciUportal.getCfgValue(majorType, minorType);
  }
  
  public static String getConfFactoryId() {
    return SciUportal.getConfFactoryId();
  }
  
  /**
   * Cancel uportal login.
   * 
   */
  public static int cancelLogin() {
    SciLog.d(TAG, "Uportal cancel login.");
    return SciUportal.cancelLogin();
  }
}
