/*
 * Builds the SwitchConferenceMode SOAP request. It first checks session, key and mode, then adds
 * the session, the key fields, the sub-conference ID and the mode. It then nests an optional
 * videoParam element, which in turn may hold one participant element for the person shown in the
 * picture. Each protected helper appends its child only when its input is non-null, so optional
 * parts drop out rather than being sent empty.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.ConferenceKey;
import com.huawei.cocomobile.been.SubscriberInPic;
import com.huawei.cocomobile.been.VideoControlParams;

import org.ksoap2.serialization.SoapObject;

/**
 * 切换会议展示模式的请求参数转换类
 */
public class SwitchConferenceModeParser extends BaseConferenceParser {

    /** 展示模式的相关参数 */
    protected static final String NODE_VIDEO_PARAMS = "videoParam";

    /**
     * 解析切换会议展示模式的相关参数
     * 
     * @param session 授权码
     * @param conferenceKey 需要连接的会议标识
     * @param conferenceMode 切换的功能模式
     * @param videoCtrlParams 会议的展示模式
     * @return soapObject 切换会议展示模式的请求参数
     */
    public SoapObject parser2RequestParams(String session,
            ConferenceKey conferenceKey, String conferenceMode,
            VideoControlParams videoCtrlParams) {
        SoapObject soapObject = null;
        if (session == null) {
            throw new RuntimeException("用户 session 不能为空 。");
        }
        if (conferenceKey == null) {
            throw new RuntimeException("conferenceKey 不能为空。");
        }
        // Only session, key and mode are mandatory; videoCtrlParams may be null, and then the
        // videoParam element is simply left out.
        if (conferenceMode == null) {
            throw new RuntimeException("mode 不能为空。");
        }
        soapObject = new SoapObject("http://conference.example/webservice/types",
                "SwitchConferenceMode");
        // 添加用户请求会话句柄
        soapObject.addProperty("session", session);
        // 添加conferenceKey
        convertConferenceKeyToParams(conferenceKey, soapObject);
        // Like SetReportSpeakerParser, the sub-conference ID goes at the top level next to the key
        // fields, unchanged from the key.
        soapObject.addProperty("subConferenceID",
                conferenceKey.getSubConferenceId());
        // 添加功能模式
        soapObject.addProperty("mode", conferenceMode);
        // 添加展示模式的相关参数
        convertVideoControlParams(videoCtrlParams, soapObject);
        return soapObject;
    }

    /**
     * 添加参会者的相关信息
     * 
     * @param subscriberInPic 画面中显示的参会者
     * @param soapObject 用于设置参会者信息
     */
    protected void convertSubscriberInPicParams(SubscriberInPic subscriberInPic,
            SoapObject soapObject) {
        // A null participant omits the element entirely instead of sending empty index and
        // subscriber fields.
        if (subscriberInPic != null) {
            // Null namespace and the element name exactly as written; changing the name changes
            // the XML that is sent.
            SoapObject subscriberInPicParams = new SoapObject(null,
                    "displaySubsriber");
            subscriberInPicParams.addProperty("index",
                    subscriberInPic.getIndex());
            subscriberInPicParams.addProperty("subscriber",
                    subscriberInPic.getSubscriber());
            subscriberInPicParams.addProperty("isAssistStream",
                    subscriberInPic.isAssistStream());
            // Added to whatever object is passed in; from convertVideoControlParams that is
            // videoParam, so it sits two levels below the request.
            soapObject.addSoapObject(subscriberInPicParams);
        }
    }

    /**
     * SOAP 内嵌套里拼接SOAP
     * 
     * @param videoCtrlParams 会议的展示模式
     * @param soapObject 用于设置会议的展示模式的相关信息
     */
    protected void convertVideoControlParams(VideoControlParams videoCtrlParams,
            SoapObject soapObject) {
        // Here the same rule applies one level up: with no video parameters, no videoParam element
        // and no participant element appear.
        if (videoCtrlParams != null) {
            SoapObject videoCtrlParamsObject = new SoapObject(null,
                    NODE_VIDEO_PARAMS);
            // 设置展示模式的图像框的格式
            videoCtrlParamsObject.addProperty("imageType",
                    videoCtrlParams.getImageType());
            // 设置展示模式的展示格式切换的时间间隔
            videoCtrlParamsObject.addProperty("multiPicSwitchTime",
                    videoCtrlParams.getMultiPicSwitchTime());
            // 设置画面中显示的参会者
            convertSubscriberInPicParams(
                    videoCtrlParams.getSubscriberInPic(), videoCtrlParamsObject);
            // Attached after its fields and optional participant child are filled in, so the child
            // order is imageType, multiPicSwitchTime, then the participant.
            soapObject.addSoapObject(videoCtrlParamsObject);
        }
    }

}
