/*
 * Builds the SOAP request for joining a data conference and maps the reply onto a
 * DataConferenceAccount. parser2RequestParams checks the session and fills an
 * ApplyAttendDataConference SoapObject with the caller's nickname, conference ID, role and user
 * type. It also always asks for web audio/video and adds a language that getDefaultLanguage reads
 * from the shared user configuration. parserFromResponse copies named response properties, as
 * text, onto a new DataConferenceAccount.
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.DataConferenceAccount;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.config.UserConfig;
import com.huawei.cocomobile.utils.LogUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * Description: ApplyAttendDataConference的webservice解析类 .
 * 
 */
public class ApplyAttendDataConferenceParser extends BaseParser {

    private static final String NODE_NICK_NAME = "nickname";

    private static final String NODE_DATA_ACCOUNT = "dataAccount";

    private static final String NODE_DATA_PASSWORD = "password";

    private static final String NODE_DATA_CONFERENCE_ID = "dataConferenceID";

    private static final String NODE_CONFERENCE_ROLE = "conferenceRole";

    private static final String NODE_ENABLE_WEBAV = "enableWebAV";

    private static final String NODE_DATA_TOKEN = "dataTmpToken";

    private static final String NODE_DATA_SERVER = "dataServerAddr";

    private static final String NODE_PARTICIPANT_ID = "participantID";

    private static final String NODE_CONFIG_URL = "configURL";
    
    private static final String NODE_BACK_URL = "backURL";

    private static final String NODE_VERSION = "version";
    
    private static final String NODE_LANGUAGE = "language";

    private static final String NODE_USERTYPE = "userType";
    
    private static final String NODE_SUBJECT = "subject";
    
    private static final String NODE_CONF_MODE = "confMode";
    
    private static final String NODE_SVN_MODE = "svnMode";
    
    private static final String NODE_HTTP_CFG = "httpCFG";
    
    /**
     * Fallback language sent when the user configuration holds no system language.
     */
    private static final String DEFAULT_LANGUAGE = "zh-CN";

    public SoapObject parser2RequestParams(String userSession, String nickName, String conferenceID,
            String role,String userType) {

        // A null or blank session throws before anything is built. The other arguments go into the
        // request unchecked.
        if (userSession == null || "".equals(userSession.trim())) {
            throw new RuntimeException("用户session不能为空。");
        }

        SoapObject so = new SoapObject("http://mediax.huawei.com/webservice/types", "ApplyAttendDataConference");
        so.addProperty("session", userSession);
        so.addProperty(NODE_NICK_NAME, nickName);
        so.addProperty("conferenceID", conferenceID);
        so.addProperty("conferenceRole", role);
        // Always sent as a boxed true; callers of this method cannot turn web audio/video off.
        so.addProperty("enableWebAV", Boolean.valueOf(true));
        so.addProperty("userType", userType);
        
        // Read from the Config singleton each time a request is built, so the request carries
        // whatever system language is configured at that moment.
        so.addProperty("language",getDefaultLanguage());

        return so;

    }
    
    /**
     * Returns the configured system language, or zh-CN when it is null or empty. For example,
     * "en-US" stays "en-US", and "" becomes "zh-CN". Each call also writes the chosen value to the
     * debug log.
     */
    private String getDefaultLanguage(){
        UserConfig userConfig=Config.getInstance().getUserConfig();
        String language = userConfig.getSysLanguage();
        if(language==null||TextUtils.isEmpty(language)){
            language=DEFAULT_LANGUAGE;
        }
        LogUtils.d("ApplyAttendDataConferenceParser", "getDefaultLanguage language = "+language);
        return language;
    }

    /**
     * Returns null for a null response. Otherwise each field is filled from the property of the
     * matching name, converted with String.valueOf.
     */
    public DataConferenceAccount parserFromResponse(SoapObject object) {

        if (object == null) {
            return null;
        }

        DataConferenceAccount dataConferenceAccount = new DataConferenceAccount();

        String mValue;

        mValue = String.valueOf(object.getPropertySafely(NODE_DATA_CONFERENCE_ID));
        dataConferenceAccount.setConferenceId(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_DATA_SERVER));
        dataConferenceAccount.setServerAddr(mValue);
        // The dataAccount text is stored both as the account and through setToken. The separate
        // dataTmpToken property is stored later, through setDataTmpToken.
        mValue = String.valueOf(object.getPropertySafely(NODE_DATA_ACCOUNT));
        dataConferenceAccount.setAccount(mValue);
        dataConferenceAccount.setToken(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_DATA_PASSWORD));
        dataConferenceAccount.setPassword(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_VERSION));
        dataConferenceAccount.setVersion(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_PARTICIPANT_ID));
        dataConferenceAccount.setParticipantId(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_CONFIG_URL));
        dataConferenceAccount.setConfigUrl(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_BACK_URL));
        dataConferenceAccount.setBackUrl(mValue);
        mValue=String.valueOf(object.getPropertySafely(NODE_SUBJECT));
        dataConferenceAccount.setSubject(mValue);
        mValue=String.valueOf(object.getPropertySafely(NODE_SVN_MODE));
        dataConferenceAccount.setSvnMode(mValue);
        mValue=String.valueOf(object.getPropertySafely(NODE_CONF_MODE));
        dataConferenceAccount.setConfMode(mValue);
        mValue=String.valueOf(object.getPropertySafely(NODE_HTTP_CFG));
        dataConferenceAccount.setHttpCFG(mValue);
        mValue=String.valueOf(object.getPropertySafely(NODE_DATA_TOKEN));
        dataConferenceAccount.setDataTmpToken(mValue);
        return dataConferenceAccount;
    }
}
