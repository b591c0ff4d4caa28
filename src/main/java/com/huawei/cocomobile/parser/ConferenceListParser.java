/*
 * Builds the paged ListConference SOAP requests for the conference list and turns the paged
 * response into a Page of Conference items. Both request builders put the session on the request
 * and add a conferenceFilter child. That filter names the result fields, holds "conditions"
 * entries, and sets the sort and paging values. Which ownership conditions are added depends on
 * the configured media version and on the current web user's admin permission. On the response
 * side, parserListFromSoapObject reads the page metadata and hands each data node to
 * parserMeetingFromSoapObject, which also normalises conference length to milliseconds.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.Page;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.constants.SoapConstants;
import com.huawei.cocomobile.controller.MController;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.user.WebUser;
import com.huawei.cocomobile.utils.CommonUtils;
import com.huawei.cocomobile.utils.ConferenceDate;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ConferenceListParser extends BaseParser {

    /**
     * Element names written into the outgoing conferenceFilter and request.
     */
    private static final String NODE_SORT_FIELD = "sortField";
    private static final String NODE_CONFERENCE_FILTER = "conferenceFilter";
    private static final String NODE_PAGE_SIZE = "pageSize";
    private static final String NODE_PAGE_INDEX = "pageIndex";
    private static final String NODE_ACCOUNT_ID = "accountID";
    private static final String NODE_IS_INCLUDE_INVITE = "isIncludeInvitedConference";
    private static final String NODE_IS_ASCEND = "isAscend";
    private static final String NODE_RESULT_FIELDS = "resultFields";

    /**
     * Values for the type argument of parser2Params, which checkType maps to state and start-time
     * conditions. Any other value adds no condition and no sort direction.
     */
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_TODAY = 2;
    public static final int TYPE_FUTURE = 3;
    /**
     * Every request sorts on startTime. Only the direction varies, through isAscend.
     */
    protected static final String DEFAULT_SORT_FIELD = "startTime";
    protected static final boolean DEFAULT_IS_ASCEND = false;//默认按照时间的降序排列

    /**
     * 生成SoapObject数据包.
     *
     * @param paramsInfo session
     * @param pageIndex
     * @param pageSize
     * @param type
     * @return SoapObject
     */
    public SoapObject parser2Params(String paramsInfo, int pageIndex, int pageSize, int type) {
        // The request object is created before the session check, so callers always get a non-null
        // request even when the session is blank.
        SoapObject request = new SoapObject("http://soap.example/webservice/types", "ListConference");

        // A null or whitespace-only session returns the bare request with no session, filter or
        // paging, so the server receives an empty ListConference call.
        if (paramsInfo == null || "".equals(paramsInfo.trim())) {
            return request;
        }

        //session
        request.addProperty("session", paramsInfo);
        //对key的过滤
        SoapObject conferenceFilter = new SoapObject(null, NODE_CONFERENCE_FILTER);
        //resultFields
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "conferenceID");
        // ksoap2 addProperty appends rather than replaces, so each call adds another resultFields
        // element and the server receives seven of them.
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "subConferenceID");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "subject");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "startTime");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "length");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "conferenceState");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "scheduserName");

        //显示用户自己和被邀请控会的逻辑
        Config config = Config.getInstance();
        String mediaxVersion = config.getRealMediaxVersion();
        // When the configured version passes judgeMediaVersionOver9_2, the server is asked to
        // include invited conferences. Otherwise an admin web user gets a condition restricting
        // results to conferences whose web field equals that user's name. A non-admin user, or no
        // user, gets no ownership condition at all.
        if (mediaxVersion != null && SoapConstants.judgeMediaVersionOver9_2(mediaxVersion)) {
            request.addProperty(NODE_RESULT_FIELDS, NODE_ACCOUNT_ID);
            request.addProperty(NODE_IS_INCLUDE_INVITE, true);
        } else {
            //管理员按web用户名过滤
            WebUser webUser = MController.getInstance().getWebUser();
            if(webUser != null&& webUser.getPermission().isAdmin()){
                String userName = webUser.getName();
                SoapObject conditionsObj = new SoapObject(null, "conditions");
                conditionsObj.addProperty("key", "web");
                conditionsObj.addProperty("value", userName);
                conditionsObj.addProperty("matching", "equal");
                conferenceFilter.addSoapObject(conditionsObj);
            }
        }

        // The type conditions go into the filter before the sort and paging elements, so any
        // isAscend they add precedes sortField in the element order.
        checkType(type, conferenceFilter);

        conferenceFilter.addProperty(NODE_SORT_FIELD, DEFAULT_SORT_FIELD);
        conferenceFilter.addProperty(NODE_PAGE_INDEX, pageIndex);
        conferenceFilter.addProperty(NODE_PAGE_SIZE, pageSize);

        // The filter is attached only after all of its children are added.
        request.addSoapObject(conferenceFilter);

        return request;
    }

    /**
     * Adds the conditions for one list tab to the filter passed in. Conditions added separately
     * are sent as separate entries, which the server is expected to combine.
     */
    private void checkType(int type, SoapObject conferenceFilter) {
        // History means only conferences whose state equals Destroyed. No isAscend is added, so
        // the server's own default order applies.
        if (type == TYPE_HISTORY) {
            SoapObject conditionsObj = new SoapObject(null, "conditions");
            conditionsObj.addProperty("key", "conferenceState");
            conditionsObj.addProperty("value", "Destroyed");
            conditionsObj.addProperty("matching", "equal");
            conferenceFilter.addSoapObject(conditionsObj);
        } else if (type == TYPE_TODAY) {
            //大于昨天的开始
            SoapObject oneConditionsObj = new SoapObject(null, "conditions");
            // Today is an open window: startTime after the start of yesterday and before the start
            // of tomorrow, excluding Destroyed conferences, in ascending order. The bounds come
            // from ConferenceDate at the moment the request is built.
            oneConditionsObj.addProperty("key", "startTime");
            //当前时间的前一天的开始
            oneConditionsObj.addProperty("value", ConferenceDate.getYesterdayStartTime());
            oneConditionsObj.addProperty("matching", "more");
            conferenceFilter.addSoapObject(oneConditionsObj);

            //小于明天
            SoapObject anotherConditionsObj = new SoapObject(null, "conditions");
            anotherConditionsObj.addProperty("key", "startTime");
            //明天的开始
            anotherConditionsObj.addProperty("value", ConferenceDate.getTomorrowStartTime());
            anotherConditionsObj.addProperty("matching", "less");
            conferenceFilter.addSoapObject(anotherConditionsObj);

            SoapObject conditionsObj = new SoapObject(null, "conditions");
            conditionsObj.addProperty("key", "conferenceState");
            conditionsObj.addProperty("value", "Destroyed");
            conditionsObj.addProperty("matching", "unequal");
            conferenceFilter.addSoapObject(conditionsObj);

            conferenceFilter.addProperty(NODE_IS_ASCEND, true);
        } else if (type == TYPE_FUTURE) {
            // Future means startTime after the start of tomorrow and state not equal to Destroyed,
            // listed soonest first.
            SoapObject anotherConditionsObj = new SoapObject(null, "conditions");
            anotherConditionsObj.addProperty("key", "startTime");
            //明天的开始
            anotherConditionsObj.addProperty("value", ConferenceDate.getTomorrowStartTime());
            anotherConditionsObj.addProperty("matching", "more");
            conferenceFilter.addSoapObject(anotherConditionsObj);

            SoapObject conditionsObj = new SoapObject(null, "conditions");
            conditionsObj.addProperty("key", "conferenceState");
            conditionsObj.addProperty("value", "Destroyed");
            conditionsObj.addProperty("matching", "unequal");
            conferenceFilter.addSoapObject(conditionsObj);

            conferenceFilter.addProperty(NODE_IS_ASCEND, true);//会议升序
        }
    }

    /**
     * 生成SoapObject数据包
     *
     * @param paramsInfo session
     * @param pageIndex
     * @param pageSize
     * @param searchKeyWord
     * @param isAscend
     * @return SoapObject
     */
    public SoapObject parser2RequestParamsByHistory(String paramsInfo, int pageIndex, int pageSize, String searchKeyWord, boolean isAscend) {
        // Same request shape as parser2Params, but always restricted to Destroyed conferences,
        // with an optional keyword search and a caller-chosen sort direction.
        SoapObject request = new SoapObject("http://soap.example/webservice/types", "ListConference");

        if (paramsInfo == null || "".equals(paramsInfo.trim())) {
            return request;
        }

        //session
        request.addProperty("session", paramsInfo);
        //对key的过滤
        SoapObject conferenceFilter = new SoapObject(null, NODE_CONFERENCE_FILTER);
        //resultFields
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "conferenceID");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "subConferenceID");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "subject");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "startTime");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "length");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "conferenceState");
        conferenceFilter.addProperty(NODE_RESULT_FIELDS, "scheduserName");

        //显示用户自己和被邀请控会的逻辑
        Config config = Config.getInstance();
        String mediaxVersion = config.getRealMediaxVersion();
        // Unlike parser2Params, this branch adds only the include-invited flag and no extra
        // resultFields entry.
        if (mediaxVersion != null && SoapConstants.judgeMediaVersionOver9_2(mediaxVersion)) {
            request.addProperty(NODE_IS_INCLUDE_INVITE, true);
        } else {
            //管理员按web用户名过滤
            WebUser webUser = MController.getInstance().getWebUser();
            if(webUser != null&& webUser.getPermission().isAdmin()){
                String userName = webUser.getName();
                SoapObject conditionsObj = new SoapObject(null, "conditions");
                conditionsObj.addProperty("key", "web");
                conditionsObj.addProperty("value", userName);
                conditionsObj.addProperty("matching", "equal");
                conferenceFilter.addSoapObject(conditionsObj);
            }
        }

        // A null keyword skips the search. An empty string is still sent as a like condition. The
        // single condition carries three key elements that share one value.
        if (searchKeyWord != null) {
            SoapObject conditionsObj = new SoapObject(null, "conditions");
            conditionsObj.addProperty("key", "conferenceID");
            conditionsObj.addProperty("key", "subject");
            conditionsObj.addProperty("key", "scheduserName");
            conditionsObj.addProperty("value", searchKeyWord);
            conditionsObj.addProperty("matching", "like");
            conferenceFilter.addSoapObject(conditionsObj);
        }

        // Added unconditionally, so this builder only ever lists Destroyed conferences, whatever
        // the keyword.
        SoapObject conditionsObj = new SoapObject(null, "conditions");
        conditionsObj.addProperty("key", "conferenceState");
        conditionsObj.addProperty("value", "Destroyed");
        conditionsObj.addProperty("matching", "equal");
        conferenceFilter.addSoapObject(conditionsObj);

        // The caller's direction is used here, instead of the fixed true that checkType sets for
        // the today and future tabs.
        conferenceFilter.addProperty(NODE_IS_ASCEND, isAscend);
        conferenceFilter.addProperty(NODE_SORT_FIELD, DEFAULT_SORT_FIELD);
        conferenceFilter.addProperty(NODE_PAGE_INDEX, pageIndex);
        conferenceFilter.addProperty(NODE_PAGE_SIZE, pageSize);

        request.addSoapObject(conferenceFilter);

        return request;
    }

    // 解析会议列表,并且对会议的时长要做转换.
    public Page<Conference> parserListFromSoapObject(SoapObject soapObject
    ) throws MeetingException {
        // A null response yields an empty Page with no data, rather than an exception.
        Page<Conference> page = new Page<Conference>();

        if (soapObject != null) {
            SoapObject pageNode = (SoapObject) soapObject.getPropertySafely(RESPONE_NODE_PAGE);

            // Page children are matched by name, so their order in the response does not matter.
            // Unknown names are ignored.
            int count = pageNode.getPropertyCount();
            for (int i = 0; i < count; i++) {
                PropertyInfo infoTemp = new PropertyInfo();
                pageNode.getPropertyInfo(i, infoTemp);
                String nameTemp = infoTemp.getName();
                if (RESPONE_NODE_INDEX.equals(nameTemp)) {
                    // Integer.valueOf throws NumberFormatException if index or total is not
                    // numeric text.
                    page.setCurrentPage(Integer.valueOf(infoTemp.getValue().toString()));
                } else if (RESPONE_NODE_TOTAL.equals(nameTemp)) {
                    page.setTotalPage(Integer.valueOf(infoTemp.getValue().toString()));
                } else if (RESPONE_NODE_HAS_FIRST.equals(nameTemp)) {
                    // Boolean.valueOf yields true only for "true", ignoring case. Any other text,
                    // such as "1", becomes false.
                    page.setHasFirst(Boolean.valueOf(infoTemp.getValue().toString()));
                } else if (RESPONE_NODE_HAS_LAST.equals(nameTemp)) {
                    page.setHasLast(Boolean.valueOf(infoTemp.getValue().toString()));
                } else if (RESPONE_NODE_HAS_NEXT.equals(nameTemp)) {
                    page.setHasNext(Boolean.valueOf(infoTemp.getValue().toString()));
                } else if (RESPONE_NODE_HAS_PREV.equals(nameTemp)) {
                    page.setHasPrev(Boolean.valueOf(infoTemp.getValue().toString()));
                } else if (RESPONE_NODE_DATA.equals(nameTemp)) {
                    // Each data child is one conference, appended in response order. Several data
                    // nodes therefore build the page's list.
                    Conference item = parserMeetingFromSoapObject((SoapObject) infoTemp.getValue());
                    page.addData(item);
                }
            }
        }
        return page;
    }

    /**
     * Element names read from the ListConference response page.
     */
    private static final String RESPONE_NODE_PAGE = "page";
    private static final String RESPONE_NODE_INDEX = "index";
    private static final String RESPONE_NODE_TOTAL = "total";
    private static final String RESPONE_NODE_HAS_FIRST = "hasFirst";
    private static final String RESPONE_NODE_HAS_LAST = "hasLast";
    private static final String RESPONE_NODE_HAS_NEXT = "hasNext";
    private static final String RESPONE_NODE_HAS_PREV = "hasPrev";
    private static final String RESPONE_NODE_DATA = "data";
    private static final String RESPONE_NODE_KEY = "key";
    private static final String RESPONE_NODE_VALUE = "value";

    /**
     * Keys that may appear in each key/value pair of a conference data node.
     */
    private static final String FIELD_CONFERENCE_ID = "conferenceID";
    private static final String FIELD_SUB_CONFERENCE_ID = "subConferenceID";
    private static final String FIELD_SUBJECT = "subject";
    private static final String FIELD_START_TIME = "startTime";
    private static final String FIELD_LENGHT = "length";
    private static final String FIELD_CONFERENCE_STATUS = "conferenceState";
    private static final String FIELD_WEB = "web";
    private static final String FIELD_SCHED_USERNAME = "scheduserName";

    /**
     * SoapObject解析
     */
    private Conference parserMeetingFromSoapObject(SoapObject soapObject) {
        // Each child of a data node is expected to be a SoapObject holding one key and one value.
        // Keys that match no field, such as web or accountID, leave the Conference unchanged.
        int count = soapObject.getPropertyCount();
        Conference item = new Conference();
        for (int i = 0; i < count; i++) {
            SoapObject soapObject1 = (SoapObject) soapObject.getProperty(i);
            String key = soapObject1.getPropertySafelyAsString(RESPONE_NODE_KEY);
            String value = soapObject1.getPropertySafelyAsString(RESPONE_NODE_VALUE);

            if (FIELD_SUBJECT.equals(key)) {
                item.setTopic(value);
            } else if (FIELD_START_TIME.equals(key)) {
                // Long.valueOf throws NumberFormatException when the start time is missing or not
                // numeric text, and this method declares no checked exception for it.
                item.setStartTime(Long.valueOf(value));
            } else if (FIELD_CONFERENCE_ID.equals(key)) {
                item.setId(value);
            }else if(FIELD_SUB_CONFERENCE_ID.equals(key)){
                item.setSubId(value);
            }else if (FIELD_LENGHT.equals(key)) {
                long lengthMillis = CommonUtils.toLong(value);
                //若小于60000毫秒，就要乘以60000
                if(lengthMillis < (1000 * 60)){
                    item.setDuration(lengthMillis * (1000 * 60));
                }else{
                    item.setDuration(lengthMillis);//默认单位是毫秒
                }
            } else if (FIELD_CONFERENCE_STATUS.equals(key)) {
                item.setConferenceState(value);
            } else if (FIELD_SCHED_USERNAME.equals(key)) {
                item.setSchedUsername(value);
            }
        }

        // Fields that never appeared in the node keep the Conference defaults.
        return item;
    }
}
