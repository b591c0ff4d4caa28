/*
 * Reads an upgrade-check XML response with the platform pull parser and copies the text of six
 * elements (result code and description, version, date, update description, download link) into an
 * UpgradeInfo. The object is created at the document start and returned as soon as the closing
 * mobileTermManagementResult tag is reached. A null stream, any exception, or a document that ends
 * without that closing tag all give null.
 */
package com.huawei.cocomobile.parser;

import android.util.Xml;

import com.huawei.cocomobile.been.UpgradeInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析更新xml
 * 
 */
public class UpgradeInfoParser {
    /** 响应 */
    private static final String TAG_START = "mobileTermManagementResult";
    
    /** node-结果码 */
    private static final String TAG_RESULT_CODE = "resultCode";

    /** node-结果描述 */
    private static final String TAG_RESULT_DESC = "resultDesc";
    
    /** node-最新版本 */
    private static final String TAG_UPDATE_VERSION = "updateVersion"; 
    
    /** node-下载地址 */
    private static final String TAG_DOWNLOAD_URL = "downloadURL"; 
    
    /** node-版本时间 */
    private static final String TAG_UPDATE_DATE = "updateDate"; 
    
    /** node- 更新描述*/
    private static final String TAG_UPDATE_DESC = "updateDesc"; 
    
    /**
     * Holds the object being filled during parse(). It is replaced at each START_DOCUMENT and
     * never cleared, so after a null return it still holds the partly filled object.
     */
    UpgradeInfo upgradeInfo = null;
    public UpgradeInfoParser() {
    }
    
    public UpgradeInfo parse(InputStream is) {
        if (null != is) {
            XmlPullParser xmlPull = Xml.newPullParser();
            try {
                xmlPull.setInput(is, "UTF-8");
                // The loop starts from the current event, which for fresh input is START_DOCUMENT,
                // so the object exists before any start tag is handled.
                for (int eventType = xmlPull.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPull
                        .next()) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            upgradeInfo = new UpgradeInfo();
                            break;
                        case XmlPullParser.START_TAG:
                            // The null test covers start tags seen before an object exists. Names
                            // must match exactly and case-sensitively; elements with other names
                            // are skipped.
                            if (null != upgradeInfo
                                    && xmlPull.getName().equals(TAG_RESULT_CODE)) {
                                // next() moves to the element's text. For an empty element the
                                // next event is END_TAG, whose text is null, so the field becomes
                                // null. The loop's own next() then steps past that event.
                                xmlPull.next();
                                upgradeInfo.setResultCode(xmlPull.getText());
                            } else if (null != upgradeInfo
                                    && xmlPull.getName().equals(TAG_RESULT_DESC)) {
                                xmlPull.next();
                                upgradeInfo.setResultDesc(xmlPull.getText());
                            }else if (null != upgradeInfo
                                    && xmlPull.getName().equals(TAG_UPDATE_VERSION)) {
                                xmlPull.next();
                                upgradeInfo.setUpdateVersion(xmlPull.getText());
                            } else if (null != upgradeInfo
                                    && xmlPull.getName().equals(TAG_UPDATE_DATE)) {
                                xmlPull.next();
                                upgradeInfo.setUpdateDate(xmlPull.getText());
                            }
                            else if (null != upgradeInfo
                                    && xmlPull.getName().equals(TAG_UPDATE_DESC)) {
                                xmlPull.next();
                                upgradeInfo.setUpdateDesc(xmlPull.getText());
                            }
                            else if (null != upgradeInfo
                                    && xmlPull.getName().equals(TAG_DOWNLOAD_URL)) {
                                xmlPull.next();
                                upgradeInfo.setDownloadURL(xmlPull.getText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Returning here stops reading at the closing result tag, so anything
                            // after it is not read.
                            if (null != upgradeInfo
                                    && xmlPull.getName().equals(TAG_START)) {
                                return upgradeInfo;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Errors are only printed; control falls through to the null return below.
                e.printStackTrace();
            }
        }
        return null;
    }
}
