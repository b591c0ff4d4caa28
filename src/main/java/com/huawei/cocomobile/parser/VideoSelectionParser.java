/*
 * Builds the SetVideoSelections SOAP request from the user's session and conference IDs. It adds
 * one selections element for each destination screen, each paired with the same source screen.
 * Unlike the other request builders, it builds the conferenceKey element itself and replaces an
 * empty sub-conference ID with "0".
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.VideoSelection;
import com.huawei.cocomobile.user.ConferenceUser;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 选看界面转换参数对象的类
 */
public class VideoSelectionParser extends BaseParser {
    /** 源屏幕编号 */
    protected static final String NODE_SRC_SCREEN = "srcScreen";

    /** 目的屏幕编号 */
    protected static final String NODE_DST_SCREEN = "dstScreen";

    /** 选看字段 */
    protected static final String NODE_SELECTIONS = "selections";

    /**
     * 解析向中心服务器发送选看请求时候需要的参数
     * 
     * @param user 用户对象
     * @param videoSelection 选看的对象
     * @return soapObject 选看的参数对象
     */
    public SoapObject parser2RequestParams(ConferenceUser user,
            VideoSelection videoSelection) {
        // The user is not checked, so a null user throws here. Null session or ID values go to
        // addProperty unchanged.
        String sessionID = user.getSession();
        String id = user.getId();
        String subId = user.getSubId();
        SoapObject soapObject = null;
        // 子会议ID为空时默认为0
        if (TextUtils.isEmpty(subId)) {
            // TextUtils.isEmpty counts both null and "" as empty.
            subId = "0";
        }
        // 添加参数项并赋值
        soapObject = new SoapObject("http://conference.example/webservice/types",
                "SetVideoSelections");
        soapObject.addProperty("session", sessionID);
        SoapObject conferenceKeyObject = new SoapObject(null,
                "conferenceKey");
        conferenceKeyObject.addProperty("conferenceID", id);
        conferenceKeyObject.addProperty("subConferenceID", subId);
        soapObject.addSoapObject(conferenceKeyObject);
        // The same sub-conference ID appears both inside conferenceKey and as a top-level element.
        soapObject.addProperty("subConferenceID", subId);
        // 添加选看列表
        if (videoSelection != null) {
            // A null selection or destination list sends the request with no selections. Source 1
            // with destinations [2, 3] yields two elements, 1→2 and 1→3.
            List<String> dstScreens = videoSelection.getDstScreens();
            if (dstScreens != null) {
                // Read once and shared by every element; a null destination entry is still added.
                String srcScreen = videoSelection.getSrcScreen();
                for (String dst : dstScreens) {
                    parserVideoSelection(soapObject, srcScreen, dst);// 为每个目的屏幕添加一条选看记录
                }
            }
        }
        return soapObject;
    }

    /**
     * 设置选看对象
     * 
     * @param soapObject soapObject
     * @param srcScreen 源屏幕编号
     * @param dstScreen 目的屏幕编号
     */
    private void parserVideoSelection(SoapObject soapObject, String srcScreen,
            String dstScreen) {
        // Elements are appended in list order, so selections keep the order of getDstScreens().
        if (soapObject != null) {
            SoapObject videoSelection = new SoapObject(null, NODE_SELECTIONS);
            videoSelection.addProperty(NODE_SRC_SCREEN, srcScreen);
            videoSelection.addProperty(NODE_DST_SCREEN, dstScreen);
            soapObject.addSoapObject(videoSelection);
        }
    }

}
