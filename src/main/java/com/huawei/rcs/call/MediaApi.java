/*
 * Wraps the media module's USP configuration and messages. init keeps the application context and
 * registers a callback with UspSys, which turns a camera-error message into a local broadcast
 * carrying its result; setConfigInt and setConfigString write one setting each through a new
 * UspCfg.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class MediaApi {
    public static final int TYPE_HISI_CAMERA = 0;
    
    public static final int TYPE_HISI_ASSIST = 1;
    
    public static final String MEDIA_EVENT_CAMERA_ERROR = "MEDIA_EVENT_CAMERA_ERROR";
    
    public static final String MEDIA_PARAM_RESULT = "MEDIA_PARAM_RESULT";
    
    //Media cameraError , capture is failed
    public static final int MEDIA_CAMERA_ERR_CAPTURE = 0;
    public static final int MEDIA_CAMERA_ERR_DECODER = 1;
    
    public static final int VEDIO_RENDER_LAYER_TOP = 0;
    public static final int VEDIO_RENDER_LAYER_UP = 1;
    public static final int VEDIO_RENDER_LAYER_BOTTOM = 2;
    public static final int VEDIO_RENDER_LAYER_DOWN = 3;
  
    // USP消息：Camera异常消息
    private static final int MSG_MEDIA_CAMERA_ERR = 0;
        
    private static Context appContext;
    
    /**
     * Must run before any media message arrives, because the callback passes appContext to
     * LocalBroadcastManager.
     */
    public static void init(Context context) {
        appContext = context;
        
        setCallback(uspCallback);
    }
    
    public static int setCallback(UspSysCb callback) {
        return UspSys.registerCallBack(63, callback);
    }

    
    /**
     * Each call builds a fresh UspCfg for the initial instance with the fixed value 40 and returns
     * setUint's result unchanged.
     */
    public static int setConfigInt(int type, int value) {
        SciLog.logApi("MediaApi", "setConfigInt type " + type + " value " + value);
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(),
                40);
        return uspCfg.setUint(type, value);
    }    
    
    public static int setConfigString(int type, String value) {
        SciLog.logApi("MediaApi", "setConfigString type " + type + " value " + value);
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(),
                40);
        return uspCfg.setString(type, value);
    }     

    
    private static UspSysCb uspCallback = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            // Read before the switch, so it is fetched for every message, known or not.
            int result = uspMsg.getUint(0, 0);
            switch (uspMsg.getMsg()) {
                case MediaApi.MSG_MEDIA_CAMERA_ERR:
                    // Local receivers listen for MEDIA_EVENT_CAMERA_ERROR and read the int extra
                    // MEDIA_PARAM_RESULT.
                    Intent cameraErrorIntent = new Intent(MediaApi.MEDIA_EVENT_CAMERA_ERROR);
                    cameraErrorIntent.putExtra(MediaApi.MEDIA_PARAM_RESULT, result);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(cameraErrorIntent);
                    SciLog.logNty("MediaApi", "MEDIA_EVENT_CAMERA_ERROR: result:" + result);
                    break;

                default:
                    LogApi.e("MediaApi", "recive undefine msg:" + uspMsg.getMsg());
                    break;
            }
            
            // Returns 0 for every message, including unknown ones that were only logged.
            return 0;
        }
        
    };
}
