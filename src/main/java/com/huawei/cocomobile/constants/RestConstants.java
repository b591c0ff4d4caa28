/*
 * Gathers the path fragments, query keys, header names and a request-body template for the REST
 * interface. Callers build request URLs by concatenating these fragments, so their leading and
 * trailing slashes, and the trailing "?", decide where separators end up.
 */
package com.huawei.cocomobile.constants;

/**
 * HCM模式REST接口常量类
 */
public class RestConstants {

    /**
     * A String.format template with two %s slots, filled in order: the first with the subscriber,
     * the second with the destination screen. It selects one subscriber into picture index 1.
     */
    public static final String SELECT_VIDEO_BODY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><videoSelections><videoSelection><subscriberInPics><subscriberInPic><index>1</index><type>0</type><subscriber>%s</subscriber></subscriberInPic></subscriberInPics><selectionByScreen>true</selectionByScreen><dstScreen>%s</dstScreen></videoSelection></videoSelections>";
    
    public static final int REST_PORT = 0;
    
    static public final String REST = "/rest/";
    /**
     * Contains a literal "{version}" placeholder that a caller must replace before the path is
     * usable.
     */
    static public final String GET_VERSION = "{version}/version";
    /**
     * Both fragments carry slashes on each side, so an id can be appended directly after them.
     */
    static public final String PARTICIPANTS = "/participants/";
    static public final String CONFERENCE = "/conferences/";

    static public final String ROLE_VALUE = "chair";
    static public final String ROLE = "role";
    static public final String PARTICIPANT_ID = "participantID";
    /**
     * Ends with a space because the HTTP Basic scheme puts the encoded credentials right after the
     * word "Basic" in the Authorization header.
     */
    static public final String AUTHORIZATION_PREFFIX = "Basic ";
    static public final String EMAIL_CONFIGRATION = "/configuration";
    /**
     * Unlike EMAIL_CONFIGRATION, this ends in "?", so query parameters can be appended straight
     * after it.
     */
    static public final String CONFIGRATION = "/configuration?";
    static public final String TERM_VERSION = "/termVersion/";
    static public final String ENABLEWEBAV = "enableWebAV";
    static public final String SELECT_VIDEO = "/srcScreen";
    static public final String SET_MORE_VIDEO = "/mixedPicture";
    static public final String MOBILE_TERM = "/mobileTerm";
    static public final String MOBILE_TERM_MANAGEMENT = "/mobileTermManagement";

    // 修改主持人
    static public final String CHAIR_TRANSFER = "/moderator";
    /**
     * token
     */
    public static final String TOKEN= "token";
    /**
     * 移动终端权限及管理员列表
     */
    public static final String GET_TERMINAL_LIST= "/authTerminalList";
    /**
     * 获取企业联系人列表的rest地址
     */
    public static final String GET_CONTACTORS_LIST= "/contactorList";

    /**
     * 请求头信息数据
     */
    public static final String USER_AGENT = "Restlet-Framework/2.0.6";

    /**
     * Standard HTTP header names that go with AUTHORIZATION_PREFFIX and USER_AGENT.
     */
    public static final String HEADER_AUTHORIZATION = "Authorization";

    public static final String HEADER_USER_AGENT = "User-Agent";

    /**
     * Standard conditional-request header, so the server can answer "not modified" when nothing
     * has changed since the given time.
     */
    public static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

}
