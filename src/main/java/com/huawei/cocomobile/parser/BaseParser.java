package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.ConferenceKey;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.user.IBaseUser;

import org.ksoap2.serialization.SoapObject;

/**
 * <p>
 * Description: The param of base interface class: put some params inside.
 * </p>
 */
public class BaseParser {

    protected static final String RESPONE_NODE_KEY = "key";

    protected static final String RESPONE_NODE_VALUE = "value";

    protected static final String RESPONE_NODE_HAS_NEXT = "hasNext";

    protected static final String RESPONE_NODE_HAS_PREV = "hasPrev";

    protected static final String RESPONE_NODE_HAS_FIRST = "hasFirst";

    protected static final String RESPONE_NODE_HAS_LAST = "hasLast";

    protected static final String RESPONE_NODE_TOTAL = "total";

    protected static final String RESPONE_NODE_INDEX = "index";

    protected static final String RESPONE_NODE_PAGE = "page";

    protected static final String RESPONE_NODE_DATA = "data";

    protected static final String NODE_CONFERENCE_KEY = "conferenceKey";

    protected static final String NODE_CONFERENCE_ID = "conferenceID";

    protected static final String NODE_SUB_CONFERENCE_ID = "subConferenceID";

    protected static final String NODE_PAGE_INDEX = "pageIndex";

    protected static final String NODE_PAGE_SIZE = "pageSize";

    protected static final String NODE_SORT_FIELD = "sortField";

    protected static final String NODE_IS_ASCEND = "isAscend";

    protected static final String NODE_SESSION = "session";

    protected static final String NODE_RESULT_FIELDS = "resultFields";

    protected static final String NODE_CONDITION = "conditions";

    protected static final String NODE_CONDITION_KEY = "key";

    protected static final String NODE_CONDITION_MATCHING = "matching";

    protected static final String NODE_CONDITION_VALUE = "value";

    /**
     * Convert conferenceKey to soap params. An empty sub conference id is set to "0".
     * 
     * @param conferenceKey
     *            Conference key for querying conference detail.
     * @param soap
     *            Input param.
     */
    protected void convertConferenceKeyToParams(ConferenceKey conferenceKey, SoapObject soap) {
        // A null key adds no conferenceKey node. A missing node is different from a node that
        // holds empty ids.
        if (conferenceKey != null) {
            SoapObject conferenceKeyObj = new SoapObject(null, NODE_CONFERENCE_KEY);
            conferenceKeyObj.addProperty(NODE_CONFERENCE_ID, conferenceKey.getConferenceId());
            // This writes "0" back into the caller's ConferenceKey, so the change is still there
            // after the call returns. Both null and "" count as empty, because TextUtils.isEmpty
            // treats them the same.
            if (TextUtils.isEmpty(conferenceKey.getSubConferenceId())) {
                conferenceKey.setSubConferenceId("0");
            }
            // The sub conference id is read after the default is applied, so this node is never
            // empty. For example, a key with id "123" and no sub id is sent as 123 with sub id 0.
            conferenceKeyObj.addProperty(NODE_SUB_CONFERENCE_ID, conferenceKey.getSubConferenceId());
            soap.addSoapObject(conferenceKeyObj);
        }
    }

    /** The request of a call without parameters; each such parser overrides it. */
    public SoapObject parser2RequestParams() {
        return null;
    }

    /** The request of a call that takes the session; each such parser overrides it. */
    public SoapObject parser2RequestParams(String session) {
        return null;
    }

    /** The request of a call that takes a user; each such parser overrides it. */
    public SoapObject parser2RequestParams(IBaseUser user) {
        return null;
    }

    /** The result of a reply; each parser overrides it with its own result type. */
    public Object parserUserFromSoapObject(SoapObject soapObject) throws MeetingException {
        return null;
    }
}
