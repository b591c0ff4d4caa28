/*
 * Builds the SOAP request that turns conference rebroadcast on or off. It checks that a session
 * and a conference key are given, then adds the session, the key fields from the inherited helper,
 * the sub-conference ID and the boolean option, in that order.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.ConferenceKey;

import org.ksoap2.serialization.SoapObject;

/**
 * 设置会议转播功能请求参数类
 */
public class SetReportSpeakerParser extends BaseParser {
    /** node-会话句柄 */
    public static final String NODE_SESSION = "session";

    /** node-转播开关 */
    public static final String NODE_OPTION = "option";

    /** node-处理结果 */
    public static final String NODE_CODE = "code";

    /** node-处理结果返回的描述 */
    public static final String NODE_DESCRIPTION = "description";

    /**
     * 解析请求会议中心端设置会议转播功能的参数
     * 
     * @param session 授权码
     * @param conferenceKey 需要连接的会议标识
     * @param option 转播开关，true转播，false不转播
     * @return soapObject 设置会议转播功能的请求参数
     */
    public SoapObject parser2RequestParams(String session,
            ConferenceKey conferenceKey, boolean option) {
        SoapObject soapObject = null;
        // Both checks run before any request object exists, so a missing argument fails with an
        // unchecked exception instead of yielding a partial request.
        if (session == null) {
            throw new RuntimeException("用户 session 不能为空 。");
        }
        if (conferenceKey == null) {
            throw new RuntimeException("conferenceKey 不能为空。");
        }
        soapObject = new SoapObject("http://conference.example/webservice/types",
                "SetReportSpeakerOn");
        soapObject.addProperty(NODE_SESSION, session);
        convertConferenceKeyToParams(conferenceKey, soapObject);
        // Taken straight from the key with no default, unlike VideoSelectionParser, which sends
        // "0" for an empty sub-conference ID.
        soapObject.addProperty("subConferenceID",
                conferenceKey.getSubConferenceId());
        soapObject.addProperty(NODE_OPTION, option);
        return soapObject;
    }

}
