/*
 * Builds a mute or unmute SOAP request whose operation name comes from the caller rather than
 * being fixed. After checking the session and Silence, it adds the session, the key fields of the
 * Silence's conference key, the call ID and the operation flag.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.ConferenceKey;
import com.huawei.cocomobile.been.Silence;

import org.ksoap2.serialization.SoapObject;

public class SetSilenceParser extends BaseParser {
    // 通话标识
    private static final String NODE_CALL_ID = "callID";

    // 设定静音的类型 true 静音 false 取消静音
    private static final String NODE_OPERATION = "operation";

    /**
     * 解析设置静音的请求参数
     * 
     * @param method
     *            请求的方法名
     * @param session
     *            授权码
     * @param silent
     *            静音设置
     * @return SoapObject 设置静音的请求参数
     */
    public SoapObject parser2RequestParams(String method, String session,
            Silence silent) {
        if (session == null) {
            throw new RuntimeException("用户 session 不能为空 。");
        }
        if (silent == null) {
            throw new RuntimeException("silence 不能为空 。");
        }
        SoapObject soapObject = new SoapObject("http://conference.example/webservice/types",
                method);
        soapObject.addProperty("session", session);
        // Unlike session and silence, the key is not checked here; what happens on null is left to
        // the inherited helper.
        ConferenceKey conferenceKey = silent.getConferenceKey();
        convertConferenceKeyToParams(conferenceKey, soapObject);
        // Call ID and flag follow the key fields, because properties are written in the order they
        // are added.
        soapObject.addProperty(NODE_CALL_ID, silent.getCallId());
        soapObject.addProperty(NODE_OPERATION, silent.isOperation());
        return soapObject;
    }

}
