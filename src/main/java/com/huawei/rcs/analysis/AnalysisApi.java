/*
 * Routes analytics events to the MobclickAgent library, but only while the shared static
 * analysisType is ANALYSIS_CONFIG_DOMESTIC_TYPE; every send, resume and pause method switches on
 * it and does nothing for the other values. The expected order is init to store the context, then
 * startAnalysis to pick the type, set up the library, read the device model and manufacturer and
 * register a callback. After that come the send, resume and pause methods, and finally releaseApi.
 * Events raised by the native SCI layer arrive through mAnalysisLogCallback, which picks a send
 * overload by how many parameters are non-null. All state is static, so it is shared by every
 * caller in the process.
 */
package com.huawei.rcs.analysis;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciUplogCb;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Description: analysis api
 * 
 */
public class AnalysisApi {
    public static final String TAG = "AnalysisApi";

    public static final String UILOGINEVENT = "UI_L";

    public static final String UIAUDIOCALLEVENT = "UI_ACa";

    public static final String UIVIDEOCALLEVENT = "UI_VCa";

    public static final String UIIMFILEEVENT = "UI_IFi";

    public static final String UIIMLOCATIONEVENT = "UI_ILo";

    public static final String UIIMPTTEVENT = "UI_IPT";

    public static final String UIIMPICTUREEVENT = "UI_IPi";

    public static final String UIIMTEXTEVENT = "UI_ITe";

    public static final String UIIMVIDEOEVENT = "UI_IVi";

    public static final String UIIMVCARDEVENT = "UI_IVC";

    public static final String ANALYSISSUCCESSRATE = "SuccessRate";

    public static final String ANALYSISAUDIOCALL = "AudioCall";

    public static final String ANALYSISVIDEOCALL = "VideoCall";

    public static final String ANALYSISCALLQOS = "QosInfo";

    public static final String ANALYSISCALLDELAY = "CallQos_Delay";

    public static final String ANALYSISCALLRECVBITRATE = "VideoCallQos_RecvBirate";

    public static final String ANALYSISCALLSENDBITRATE = "VideoCallQos_SendBirate";

    public static final String ANALYSISCALLLOSTRATIO = "CallQos_LostRatio";

    public static final String ANALYSISVIDEOCALLRESOLUTION = "VideoCallQos_Resolution";

    public static final String ANALYSISVIDEOCALLSENDFRAME = "VideoCallQos_SendFrame";

    public static final String ANALYSISVIDEOCALLRECVFRAME = "VideoCallQos_RecvFrame";

    public static final String ANALYSISRINGTIME = "Ring_Time";

    public static final String ANALYSISSINGLEIMTIME = "Send_TIME";

    public static final String ANALYSISSINGLEIMFILESPEED = "Send_KBTIME";

    public static final String ANALYSISGROUPIMSUCCESSRATE = "Group_SendSuccessRate";

    public static final String ANALYSISSINGLEIMSUCCESSRATE = "Single_SendSuccessRate";

    /**
     * Read by every send, resume and pause method; only ANALYSIS_CONFIG_DOMESTIC_TYPE leads to any
     * MobclickAgent call.
     */
    private static Analysis_Supported_Type analysisType = Analysis_Supported_Type.ANALYSIS_CONFIG_NONE;

    public enum Analysis_Supported_Type {
        ANALYSIS_CONFIG_NONE, ANALYSIS_CONFIG_DOMESTIC_TYPE, ANALYSIS_CONFIG_AMERICAN_TYPE
    }

    /**
     * Set to true by startAnalysis with any type other than NONE and never set back to false in
     * this class, so after one real start chooseAnalysisConf keeps taking effect even after init
     * or releaseApi.
     */
    private static boolean hasStarted = false;

    /**
     * Filled by getDeviceInfo from Build.MODEL and stays null until startAnalysis has run;
     * appended to auto-test parameters by the callback.
     */
    private static String deviceType = null;

    /**
     * Filled by getDeviceInfo from Build.MANUFACTURER and stays null until startAnalysis has run;
     * appended to auto-test parameters by the callback.
     */
    private static String munufacture = null;

    /**
     * Context used by startAnalysis and by the SCI callback; cleared by releaseApi.
     */
    private static Context ctx;

    /**
     * init analysisType and context
     * 
     * @param context
     */
    public static void init(Context context) {
        // Resets the type but not hasStarted, so a new startAnalysis is needed before any event is
        // sent again.
        analysisType = Analysis_Supported_Type.ANALYSIS_CONFIG_NONE;
        ctx = context;
    }

    /**
     * clear out analysisType and context
     * 
     */
    public static void releaseApi() {
        // If analysis never started, the type was already NONE, so after this call the type is
        // NONE in every case and later sends do nothing.
        chooseAnalysisConf(Analysis_Supported_Type.ANALYSIS_CONFIG_NONE);
        ctx = null;
    }

    /**
     * choose analysis type
     * 
     * @param type Analysis_Supported_Type
     */
    public static void chooseAnalysisConf(Analysis_Supported_Type type) {
        // Before startAnalysis has run with a non-NONE type the request is dropped silently, so
        // this method cannot switch analytics on by itself.
        if (hasStarted) {
            analysisType = type;
            LogApi.d(TAG, "chooseAnalysisConf type :" + type);
        }
    }

    /**
     * collect device info
     * 
     * @param ctx
     */
    private static void getDeviceInfo(Context ctx) {
        // Reads the static Build fields by reflection; field.get(null) works because those fields
        // are static.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                if (field.getName() != null) {
                    if (field.getName().equals("MODEL")) {
                        deviceType = field.get(null).toString();
                        Log.i(TAG, "deviceType: " + deviceType);
                    }
                    if (field.getName().equals("MANUFACTURER")) {
                        munufacture = field.get(null).toString();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect device info", e);
            }
        }
    }

    /**
     * analysis start interface method
     * 
     * @param type Analysis_Supported_Type
     * @param startInterval start interval, only logged
     */
    public static void startAnalysis(Analysis_Supported_Type type, long startInterval) {
        // The type is stored even when it is NONE, which turns every later send into a no-op;
        // hasStarted is raised only for a real type.
        analysisType = type;
        if (analysisType != Analysis_Supported_Type.ANALYSIS_CONFIG_NONE) {
            hasStarted = true;
        }
        LogApi.d(TAG, "startAnalysis type :" + type + " startInterval :" + startInterval);
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                // Only the domestic type configures MobclickAgent; the American type passes this
                // switch without setup, and the send methods ignore it as well.
                MobclickAgent.setAutoLocation(true);
                MobclickAgent.updateOnlineConfig(ctx);
                break;
            default:
                break;
        }
        // Device info is read and the callback registered for every type, including NONE, so the
        // callback may fire and then drop its events.
        getDeviceInfo(ctx);
        // Registered after getDeviceInfo so that auto-test parameters already see the model and
        // manufacturer.
        SciUplogCb.setAnalysisCallback(mAnalysisLogCallback);
    }

    /**
     * Forwards the resume to MobclickAgent in domestic mode only; other types ignore it.
     */
    public static void onAnalysisResume(Context context) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                MobclickAgent.onResume(context);
                break;
            default:
                break;
        }
    }

    public static void onAnalysisPause(Context context) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                MobclickAgent.onPause(context);
                break;
            default:
                break;
        }
    }

    /**
     * analysis class FROM SCI
     * 
     */
    private static SciUplogCb.AnalysisLogCallback mAnalysisLogCallback = new SciUplogCb.AnalysisLogCallback() {

        // Chooses the overload by the first null parameter: a null event ID drops the event, a
        // null first parameter sends the bare ID, a null second sends the first as a label,
        // otherwise a map from the second to the first is sent, plus a ThirdParam entry when a
        // third is given. For example (id, "ok", "result", null) sends the map {result=ok}.
        @Override
        public void sciUplogCbPrintStatic(String pcEventID, String pcFirstStaticParam,
                String pcSecondStaticParam, String pcThirdStaticParam, boolean isAutoTest) {
            if (pcEventID != null) {
                if (pcFirstStaticParam == null) {
                    sendAnalysisEvent(ctx, pcEventID); // event ,no param.
                } else {
                    // For auto-test events the first parameter gets manufacturer and model
                    // appended, so "ok" becomes "ok_" + munufacture + ":" + deviceType; if
                    // getDeviceInfo failed these read as "null".
                    if (isAutoTest) {
                        pcFirstStaticParam = pcFirstStaticParam + "_" + munufacture + ":"
                                + deviceType;
                    }
                    if (pcSecondStaticParam == null) {
                        sendAnalysisEvent(ctx, pcEventID, pcFirstStaticParam); // event ,one
                        // param.
                    } else {
                        // A fresh map is built for each event, so nothing carries over between
                        // callbacks.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(pcSecondStaticParam, pcFirstStaticParam);
                        if (pcThirdStaticParam == null) {
                            sendAnalysisEvent(ctx, pcEventID, map); // event ,two param.
                        } else {
                            map.put("ThirdParam", pcThirdStaticParam);
                            sendAnalysisEvent(ctx, pcEventID, map); // event ,three param.
                        }
                    }
                }
            }
        }
    };

    /**
     * send analysis event without parameter
     * 
     * @param context
     * @param analysisEventId
     */
    public static void sendAnalysisEvent(Context context, String analysisEventId) {
        // Uses the static analysisType, not anything the caller passes, so the outcome depends on
        // the last init, startAnalysis, chooseAnalysisConf or releaseApi call.
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                MobclickAgent.onEvent(context, analysisEventId);
                break;
            default:
                break;
        }
    }

    /**
     * send analysis event with parameter
     * 
     * @param context
     * @param analysisEventId
     * @param eventParamlabel
     */
    public static void sendAnalysisEvent(Context context, String analysisEventId,
            String eventParamlabel) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                MobclickAgent.onEvent(context, analysisEventId, eventParamlabel);
                break;
            default:
                break;
        }
    }

    /**
     * send analysis event with parameter
     * 
     * @param context
     * @param analysisEventId
     * @param eventParamMap
     */
    public static void sendAnalysisEvent(Context context, String analysisEventId,
            HashMap<String, String> eventParamMap) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                MobclickAgent.onEvent(context, analysisEventId, eventParamMap);
                break;
            default:
                break;
        }
    }

    /**
     * send analysis event with parameter and number
     * 
     * @param context
     * @param analysisEventId
     * @param eventParamMap
     * @param number
     */
    public static void sendAnalysisEventbyNumber(Context context, String analysisEventId,
            HashMap<String, String> eventParamMap, long number) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                // Adds the count under the "__ct__" key into the caller's own map, so the map is
                // changed after the call, must not be null in domestic mode, and loses any caller
                // entry of that name; for example number 42 stores "42".
                eventParamMap.put("__ct__", String.valueOf(number));
                MobclickAgent.onEvent(context, analysisEventId, eventParamMap);
                break;
            default:
                break;
        }
    }

    /**
     * Analysis event dutation callback with parameter
     * 
     * @param context
     * @param analysisEventId A string constant, representing the id.
     * @param duration When called, indicate the duration is added one time.
     */
    public static void sendAnalysisEventDuration(Context context, String analysisEventId,
            long duration) {
        // The duration is passed on unchanged; no unit conversion is done here.
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                MobclickAgent.onEventDuration(context, analysisEventId, duration);
                break;
            default:
                break;
        }
    }

    /**
     * Analysis event dutation callback with parameter
     * 
     * @param context
     * @param analysisEventId A string constant, representing the id.
     * @param eventParamlabel Event label constant.
     * @param duration
     */
    public static void sendAnalysisEventDuration(Context context, String analysisEventId,
            String eventParamlabel, long duration) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                MobclickAgent.onEventDuration(context, analysisEventId, eventParamlabel, duration);
                break;
            default:
                break;
        }
    }

    /**
     * Analysis event dutation callback with parameterMap
     * 
     * @param context
     * @param analysisEventId
     * @param eventParamMap
     * @param duration
     */
    public static void sendAnalysisEventDuration(Context context, String analysisEventId,
            HashMap<String, String> eventParamMap, long duration) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                MobclickAgent.onEventDuration(context, analysisEventId, eventParamMap, duration);
                break;
            default:
                break;
        }
    }
}
