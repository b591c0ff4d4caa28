/*
 * Turns each conference-management operation into one SOAP round trip: a parser builds a request
 * object from the arguments, WebServiceAction sends it under a fixed operation name, and the same
 * parser (if any) turns the response into beans. Login, conference listing and search, password
 * change, conference detail and participant lookup, scheduling, subscriber and mute control,
 * locking, data conference, contacts, templates, account allocation and video control all follow
 * this build, send, parse path. The instance shares one Config with its WebServiceAction, and
 * Config supplies the cached MediaX version that picks the DisplayConference variant. Most calls
 * need a token from login as their first argument.
 */
package com.huawei.cocomobile.service;

import android.text.TextUtils;

import com.huawei.cocomobile.been.AllocateAccount;
import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.ConferenceKey;
import com.huawei.cocomobile.been.ConferenceTemplate;
import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.DataConferenceAccount;
import com.huawei.cocomobile.been.Page;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.been.Silence;
import com.huawei.cocomobile.been.Subscriber;
import com.huawei.cocomobile.been.VideoControlParams;
import com.huawei.cocomobile.been.VideoSelection;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.parser.AllocateAccountParser;
import com.huawei.cocomobile.parser.ApplyAttendDataConferenceParser;
import com.huawei.cocomobile.parser.ConferenceInfoParser;
import com.huawei.cocomobile.parser.ConferenceListParser;
import com.huawei.cocomobile.parser.ConferenceTemplateParser;
import com.huawei.cocomobile.parser.ContactListParser;
import com.huawei.cocomobile.parser.ContactParser;
import com.huawei.cocomobile.parser.GetVersionParser;
import com.huawei.cocomobile.parser.InviteSubscriberParser;
import com.huawei.cocomobile.parser.LeaveDataConferenceParser;
import com.huawei.cocomobile.parser.LockConferenceParser;
import com.huawei.cocomobile.parser.LoginParser;
import com.huawei.cocomobile.parser.LogoutParser;
import com.huawei.cocomobile.parser.PasswordChangeParser;
import com.huawei.cocomobile.parser.ProlongConferenceParser;
import com.huawei.cocomobile.parser.RemoveSubscriberParser;
import com.huawei.cocomobile.parser.ScheduleConferneceInfoParser;
import com.huawei.cocomobile.parser.SetBoardroomSilenceParser;
import com.huawei.cocomobile.parser.SetChairTopersonParser;
import com.huawei.cocomobile.parser.SetConferenceChairmanParser;
import com.huawei.cocomobile.parser.SetReportSpeakerParser;
import com.huawei.cocomobile.parser.SetSilenceParser;
import com.huawei.cocomobile.parser.SwitchConferenceModeParser;
import com.huawei.cocomobile.parser.VideoSelectionParser;
import com.huawei.cocomobile.types.Types;
import com.huawei.cocomobile.user.ConferenceUser;
import com.huawei.cocomobile.user.IBaseUser;
import com.huawei.cocomobile.user.WebUser;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class WebServiceInterface {

    /**
     * Sends every request in this class; created once in the constructor from the same Config, so
     * both objects read the same settings.
     */
    private WebServiceAction webservice;
    /**
     * Kept for the cached MediaX version and user settings that getConferenceInfo and
     * getSubscriberInfo read before choosing an operation name.
     */
    private Config config;

    /**
     * The Config passed here is kept and also handed to WebServiceAction, so changes made to that
     * Config later are seen by both.
     */
    public WebServiceInterface(Config conf) {
        config = conf;
        webservice = new WebServiceAction(conf);
    }

    /**
     * Fetches the server version string; unlike most calls it uses the three-argument action with
     * null as the first argument, and GetVersionParser turns the response into a String, not a
     * user.
     */
    public String getVersion() throws MeetingException {
        GetVersionParser parser = new GetVersionParser();
        SoapObject request = parser.parser2RequestParams();
        SoapObject result = webservice.action(null, "GetVersion", request);
        return parser.parserUserFromSoapObject(result);
    }

    /**
     * Delegates with a null session, which makes the two-argument overload build its request from
     * the user alone.
     */
    public IBaseUser login(IBaseUser user) throws MeetingException {
        return login(null, user);
    }

    /**
     * Without a session the request is built from the user only; with one, the session is added to
     * the request; both variants are sent as the Login operation.
     */
    public IBaseUser login(String session, IBaseUser user) throws MeetingException {
        LoginParser parser = new LoginParser();
        SoapObject request;
        if (session == null) {
            request = parser.parser2RequestParams(user);
        } else {
            request = parser.parser2RequestParams(session, user);
        }
        SoapObject result = webservice.action("Login", request);
        IBaseUser rs = parser.parserUserFromSoapObject(result);
        // The constant is compared first, so a null user type simply fails this check; the branch
        // runs only for conference-ID logins that produced a parsed result.
        if ("ConferenceID".equals(user.getType()) && rs != null)
        {
            // The parsed result is treated as a ConferenceUser here, and the id and password are
            // copied from the login input onto it.
            ConferenceUser u = (ConferenceUser) rs;
            u.setId(user.getName());
            u.setPassword(user.getPassword());
            // Anonymous parser subclass whose bean root is the conferenceinfo property of the
            // login response, so the meeting detail is read from the same response without a
            // second request.
            ConferenceInfoParser conferenceparser = new ConferenceInfoParser() {
                @Override
                public SoapObject getBeanRootFromSoapObject(SoapObject soapObject) {
                    return (SoapObject) soapObject.getProperty("conferenceinfo");
                }
            };
            // Parsed with false and null, the same flags createScheduleConference uses; the
            // resulting Conference is then attached to the logged-in user.
            Conference conference = conferenceparser.parserDetailFromSoapObject(result, false, null);
            u.setMeeting(conference);
        }
        return rs;
    }

    /**
     * The response is not read; the token is the only input to the LogoutParser request.
     */
    public void logout(String token) throws MeetingException {
        LogoutParser parser = new LogoutParser();
        SoapObject request = parser.parser2RequestParams(token);
        webservice.action("Logout", request);
    }

    /**
     * Type code 1 is passed to getConferences, so history, today and future listings differ only
     * in this number.
     */
    public Page<Conference> getHistoryConferences(String token, int pageNumer, int pageSize)
            throws MeetingException {
        return getConferences(token, pageNumer, pageSize, 1);
    }

    /**
     * Type code 2; for example getTodayConferences(t, 1, 20) sends ListConference with page 1,
     * size 20 and type 2.
     */
    public Page<Conference> getTodayConferences(String token, int pageNumer, int pageSize)
            throws MeetingException {
        return getConferences(token, pageNumer, pageSize, 2);
    }

    /**
     * Type code 3, the last of the three listing types.
     */
    public Page<Conference> getFutureConferences(String token, int pageNumer, int pageSize)
            throws MeetingException {
        return getConferences(token, pageNumer, pageSize, 3);
    }

    /**
     * Shared by the three listing methods; the type code goes straight into the ListConference
     * request, and ConferenceListParser turns the response into a Page.
     */
    protected Page<Conference> getConferences(String token, int pageNumer, int pageSize, int type)
            throws MeetingException {
        ConferenceListParser parser = new ConferenceListParser();
        SoapObject request = parser.parser2Params(token, pageNumer, pageSize, type);
        SoapObject result = webservice.action("ListConference", request);
        Page<Conference> page = parser.parserListFromSoapObject(result);
        return page;
    }

    /**
     * Uses the same ListConference operation and list parser as the plain listings, but builds the
     * request from a name keyword and a fixed false flag instead of a type code.
     */
    public Page<Conference> confereneSearchByHistory(String token, int pageNumber, int pageSize,
            String nameKeywords) throws MeetingException {
        ConferenceListParser parser = new ConferenceListParser();
        SoapObject request = parser.parser2RequestParamsByHistory(token, pageNumber, pageSize,
                nameKeywords, false);
        SoapObject result = webservice.action("ListConference", request);
        Page<Conference> page = parser.parserListFromSoapObject(result);
        return page;
    }

    public void modifyPassword(String accountname, String oldPassword, String newPassword)
            throws MeetingException {
        // A WebUser is built only to carry the account name and old password into the request; the
        // new password is passed separately.
        PasswordChangeParser pwparser = new PasswordChangeParser();
        WebUser user = new WebUser();
        user.setName(accountname);
        user.setPassword(oldPassword);
        SoapObject request = pwparser.parser2RequestParams(user, newPassword);
        // Sent through action4Provision rather than action, and the response is discarded.
        webservice.action4Provision("ModifyPasswordRequest", request);
    }

    /**
     * 获取指定会议的信息，通过mediax DisplayConference 接口取数据
     * 
     * @param token
     * @param cid
     *            会议ID
     * @return
     * @throws MeetingException
     */
    public Conference getConferenceInfo(String token, String cid, String condorcoId,
            boolean getParticaplProperty) throws MeetingException {
        // 取Mediax版本
        String dispConfMethod = "DisplayConference";
        // The cached MediaX version comes first; only when it is null or empty is the server asked
        // through WebServiceAction.getVersion, a request on each such call.
        String dispConfVersion = config.getRealMediaxVersion();
        if (TextUtils.isEmpty(dispConfVersion)) {
            dispConfVersion = webservice.getVersion();
        }
        // Only V300R008C00 switches to DisplayConferenceV2; V300R008C01, V300R008C02 and any other
        // value keep DisplayConference, e.g. "V300R008C01" stays on DisplayConference.
        if ("V300R008C00".equals(dispConfVersion)) {
            dispConfMethod = "DisplayConferenceV2";
        } else if ("V300R008C01".equals(dispConfVersion)) {
            dispConfMethod = "DisplayConference";
        } else if ("V300R008C02".equals(dispConfVersion)) {
            dispConfMethod = "DisplayConference";
        }

        ConferenceInfoParser parser = new ConferenceInfoParser();

        // The chosen operation name is passed to the request builder as well as to action, so the
        // request body and the operation it is sent under stay paired.
        SoapObject request = parser.parser2RequestParams(token, cid, condorcoId, dispConfMethod);
        // 通过mediax取会议详情
        SoapObject result = webservice.action(dispConfVersion, dispConfMethod, request);
        // getParticaplProperty is passed through to the parser; the third argument is null here.
        Conference conference = parser.parserDetailFromSoapObject(result, getParticaplProperty,
                null);
        // The ID given by the caller overwrites the parsed one unless the conference type is
        // PrivateConference, in which case the parsed id is kept.
        if (!"PrivateConference".equals(conference.getConferenceType())) {
            conference.setId(cid);
        }
        // Marks the bean as loaded with full detail before it is returned.
        conference.setAllLoaded(true);
        return conference;
    }

    /**
     * 获取指定会议的参与人
     * 
     * @param token
     * @param cid
     *            会议ID
     * @return
     * @throws MeetingException
     */
    public List<Participant> getSubscriberInfo(String token, String cid, String condorcoId)
            throws MeetingException {
        // 取Mediax版本
        String dispConfMethod = "DisplayConference";
        String dispConfVersion = config.getRealMediaxVersion();
        // With no cached version, the user config can force the V2 pairing without asking the
        // server; otherwise the version is fetched, and V300R008C00 then selects the V2 method.
        if (TextUtils.isEmpty(dispConfVersion)) {
            if (config.getUserConfig().isMediaxVerNullUseV2()) {
                dispConfVersion = "V300R008C00";
                dispConfMethod = "DisplayConferenceV2";
            } else {
                dispConfVersion = webservice.getVersion();
            }
        }
        // Whether the version came from the cache, the user setting or the server, V300R008C00
        // always leads to DisplayConferenceV2 here.
        if ("V300R008C00".equals(dispConfVersion)) {
            dispConfVersion = "V300R008C00";
            dispConfMethod = "DisplayConferenceV2";
        }

        // Uses the same request builder and operation choice as getConferenceInfo but parses only
        // the participant list from the response.
        ConferenceInfoParser parser = new ConferenceInfoParser();
        SoapObject request = parser.parser2RequestParams(token, cid, condorcoId, dispConfMethod);
        SoapObject result = webservice.action(dispConfVersion, dispConfMethod, request);
        List<Participant> subscribers = parser.parserMeetingSubscriberFromSoapObject(result);
        return subscribers;
    }

    /**
     * 设置会议讨论状态
     * 
     * @param token
     * @param cid
     * @param state
     * @throws MeetingException
     */
    public void setBoardroomSilenceState(String token, String cid, boolean state)
            throws MeetingException {
        // The boolean state goes into the request unchanged; nothing is read back.
        SetBoardroomSilenceParser parser = new SetBoardroomSilenceParser();
        SoapObject request = parser.parser2RequestParams(token, cid, state);
        webservice.action("SetBoardroomSilenceState", request);
    }

    /**
     * 修改预约会议
     * 
     * @param conference
     * @throws MeetingException
     */
    public void modifyScheduleConference(String token, Conference conference)
            throws MeetingException {
        // Unlike createScheduleConference, no SOAP version is set on the parser before the request
        // is built.
        ScheduleConferneceInfoParser parser = new ScheduleConferneceInfoParser();

        SoapObject request = parser.parser2ModifyRequestParams(token, conference);
        webservice.action("ModifyScheduleConference", request);
    }

    /**
     * 添加预约会议
     * 
     * @param conference
     * @return
     * @throws MeetingException
     */
    public Conference createScheduleConference(String token, Conference conference)
            throws MeetingException {
        ScheduleConferneceInfoParser parser = new ScheduleConferneceInfoParser();
        // The SOAP version from WebServiceAction is given to the parser before the request is
        // built from the conference.
        parser.setVersion(webservice.getSoapVersion());
        SoapObject request = parser.parser2RequestParams(token, conference);
        SoapObject result = webservice.action("CreateScheduleConference", request);
        // The argument is replaced by the bean parsed from the response, so the returned
        // Conference reflects what the server sent back.
        conference = parser.parserDetailFromSoapObject(result, false, null);
        return conference;
    }

    /**
     * 删除预约会议
     * 
     * @param token
     * @param conferenceKey
     * @throws MeetingException
     */
    public void removeScheduleConference(String token, ConferenceKey conferenceKey)
            throws MeetingException {
        // Identifies the conference by a ConferenceKey; the overload below sends the same
        // operation using separate conference and condorco ID strings.
        ConferenceInfoParser parser = new ConferenceInfoParser();
        SoapObject request = parser.parser2RemoveScheduleConferenceParams(token, conferenceKey);
        webservice.action("RemoveScheduleConference", request);
    }

    /**
     * 删除预约会议
     * 
     * @param token
     * @param conferenceID
     * @param condorcoID
     * @throws MeetingException
     */
    public void removeScheduleConference(String token, String conferenceID, String condorcoID)
            throws MeetingException {
        // Same RemoveScheduleConference operation as the ConferenceKey overload, with the IDs
        // passed as plain strings.
        ConferenceInfoParser parser = new ConferenceInfoParser();
        SoapObject request = parser.parser2RemoveScheduleConferenceParams(token, conferenceID,
                condorcoID);
        webservice.action("RemoveScheduleConference", request);
    }

    /**
     * 删除会议
     * 
     * @param token
     * @param conferenceKey
     * @throws MeetingException
     */
    public void removeConference(String token, ConferenceKey conferenceKey) throws MeetingException {
        // RemoveConference by key; the string overload below builds the request from the two IDs
        // instead.
        ConferenceInfoParser parser = new ConferenceInfoParser();
        SoapObject request = parser.parser2RemoveConferenceParams(token, conferenceKey);
        webservice.action("RemoveConference", request);
    }

    /**
     * 删除会议
     * 
     * @param token
     * @param conferenceID
     * @param condorcoID
     * @throws MeetingException
     */
    public void removeConference(String token, String conferenceID, String condorcoID)
            throws MeetingException {
        // Same RemoveConference operation as the key overload; the response is not read.
        ConferenceInfoParser parser = new ConferenceInfoParser();
        SoapObject request = parser.parser2RemoveConferenceParams(token, conferenceID, condorcoID);
        webservice.action("RemoveConference", request);
    }

    /**
     * 邀请与会人
     * 
     * @param token
     * @param subscriber
     * @throws MeetingException
     */
    public void inviteSubscriber(String token, Subscriber subscriber) throws MeetingException {
        // The whole Subscriber bean is handed to the parser; the response is ignored.
        InviteSubscriberParser parser = new InviteSubscriberParser();
        SoapObject request = parser.parser2RequestParams(token, subscriber);
        webservice.action("InviteSubscriber", request);
    }

    /**
     * 移除与会人
     * 
     * @param token
     * @param callID
     * @throws MeetingException
     */
    public void removeSubscriber(String token, String callID) throws MeetingException {
        RemoveSubscriberParser parser = new RemoveSubscriberParser();
        SoapObject request = parser.parser2RequestParams(token, callID);
        // The request comes from RemoveSubscriberParser and is sent under the RemoveSubscriber
        // operation name.
        webservice.action("RemoveSubscriber", request);
    }

    /**
     * set SetSilence or Dismute
     * 
     * @param token
     *            token
     * @param silence
     *            silence settings
     * @throws MeetingException
     *             MeetingException
     */
    public void setSetSilence(String token, Silence silence) throws MeetingException {
        // The operation name is passed to the builder and to action, so SetSilence and
        // SetListenState share one parser and one Silence bean.
        SetSilenceParser parser = new SetSilenceParser();
        SoapObject request = parser.parser2RequestParams("SetSilence", token, silence);
        webservice.action("SetSilence", request);
    }

    /**
     * set Mute or Dismute
     * 
     * @param token
     * @param silence
     * @throws MeetingException
     */
    public void setSetListenState(String token, Silence silence) throws MeetingException {
        // Same parser as setSetSilence, with SetListenState as both the request name and the
        // operation.
        SetSilenceParser parser = new SetSilenceParser();
        SoapObject request = parser.parser2RequestParams("SetListenState", token, silence);
        webservice.action("SetListenState", request);
    }

    /**
     * 延长会议
     * 
     * @param token
     * @param conferenceKey
     * @param duration
     * @throws MeetingException
     */
    public void prolongConference(String token, String conferenceKey, long duration)
            throws MeetingException {
        // The duration is passed to the parser as given; this method does no range check.
        ProlongConferenceParser plParser = new ProlongConferenceParser();
        SoapObject request = plParser.parser2RequestParams(token, conferenceKey, duration);
        webservice.action("ProlongConference", request);
    }

    /**
     * 锁定会议
     * 
     * @param token
     * @param conferenceKey
     * @throws MeetingException
     */
    public void lockConference(String token, String conferenceKey) throws MeetingException {
        // Lock and unlock both send LockConference; the true flag here asks for locking.
        LockConferenceParser parser = new LockConferenceParser();
        SoapObject request = parser.parser2RequestParams(token, conferenceKey, true);
        webservice.action("LockConference", request);
    }

    /**
     * 解锁会议
     * 
     * @param token
     * @param conferenceKey
     * @throws MeetingException
     */
    public void unlockConference(String token, String conferenceKey) throws MeetingException {
        // The false flag on the same LockConference operation is what makes this an unlock.
        LockConferenceParser parser = new LockConferenceParser();
        SoapObject request = parser.parser2RequestParams(token, conferenceKey, false);
        webservice.action("LockConference", request);
    }

    /**
     * Sends nickname, conference ID, role and user type, and parses the data conference account
     * from the response.
     */
    public DataConferenceAccount applyAttendDataConference(String token, String nickName,
            String conferenceId, String role, String userType) throws MeetingException {
        ApplyAttendDataConferenceParser parser = new ApplyAttendDataConferenceParser();
        SoapObject request = parser.parser2RequestParams(token, nickName, conferenceId,
                role, userType);
        SoapObject result = webservice.action("ApplyAttendDataConference", request);
        return parser.parserFromResponse(result);
    }

    /**
     * Returns true whenever any response object came back; its content is not inspected.
     */
    public boolean leaveDataConference(String token, String conferenceId, String participantKey)
            throws MeetingException {
        LeaveDataConferenceParser parser = new LeaveDataConferenceParser();
        SoapObject request = parser.parser2RequestParams(token, conferenceId, participantKey);
        SoapObject result = webservice.action("LeaveDataConference", request);
        return result != null;
    }

    /**
     * 创建个人联系人
     * 
     * @param token
     * @param reauest_uri
     * @param contactor
     * @return
     * @throws MeetingException
     */
    public boolean createContact(String token, String reauest_uri, Contact contactor)
            throws MeetingException {
        // Success is reported only as whether CreateContactor returned a response.
        ContactParser parser = new ContactParser();
        SoapObject request = parser.parser2CreateRequestParams(token, reauest_uri, contactor);
        SoapObject result = webservice.action("CreateContactor", request);
        return result == null ? false : true;
    }

    /**
     * 修改个人联系人
     * 
     * @param token
     * @param reauest_uri
     * @param contactor
     * @return
     * @throws MeetingException
     */
    public boolean modifyContact(String token, String reauest_uri, Contact contactor)
            throws MeetingException {
        // Like createContact, the result is just whether ModifyContactor returned a response.
        ContactParser parser = new ContactParser();
        SoapObject request = parser.parser2ModifyRequestParams(token, reauest_uri, contactor);
        SoapObject result = webservice.action("ModifyContactor", request);
        return result == null ? false : true;
    }

    /**
     * 删除个人联系人
     * 
     * @param token
     * @param request_uri
     * @param contactor
     * @param addressBookType
     * @return
     * @throws MeetingException
     */
    public boolean removeContact(String token, String request_uri, String contactor,
            String addressBookType) throws MeetingException {
        // The contact is identified by a string here rather than a Contact bean; the result is
        // whether a response came back.
        ContactParser parser = new ContactParser();
        SoapObject request = parser.parser2RemoveRequestParams(token, request_uri, contactor,
                addressBookType);
        SoapObject result = webservice.action("RemoveContactor", request);
        return result == null ? false : true;
    }

    /**
     * 
     * @param token
     * @param reauest_uri
     * @param keyword
     * @return
     * @throws MeetingException
     */
    public List<Contact> getContactList(String token, String reauest_uri, String keyword,
            String addressBookType) throws MeetingException {
        // The keyword and address book type go into a ListEnterpriseAddressbookRequest request.
        ContactListParser parser = new ContactListParser();
        SoapObject request = parser
                .parser2RequestParams(token, reauest_uri, keyword, addressBookType);
        SoapObject result = webservice.action("ListEnterpriseAddressbookRequest", request);
        Page<Contact> pagedContact;
        // The Page is parsed only when a response exists; if either the response or the parsed
        // page is null, a new empty list is returned instead of null.
        if (result != null && ((pagedContact = parser.parserResult(result)) != null)) {
            return pagedContact.getData();
        } else {
            return new ArrayList<Contact>();
        }
    }

    /**
     * 
     * @param token
     * @param request_uri
     * @param contactor
     * @param addressBookType
     * @return
     * @throws MeetingException
     */
    public Contact getContact(String token, String request_uri, String contactor,
            Types.AddressBookType addressBookType) throws MeetingException {
        // The address book type is passed as the Types enum here, whereas removeContact and
        // getContactList take it as a String.
        ContactParser parser = new ContactParser();
        SoapObject request = parser.parser2DisplayRequestParams(token, request_uri, contactor,
                addressBookType);
        SoapObject result = webservice.action("DisplayContactor", request);
        // Returns null when no response came back; otherwise the parser builds the Contact bean.
        return result != null ? parser.paserResultToBean(result) : null;
    }

    /**
     * 创建会议模板
     * 
     * @param token
     * @param conferenceTemplate
     * @throws MeetingException
     */
    public void createConferenceTemplate(String token, String request_uri,
            ConferenceTemplate conferenceTemplate) throws MeetingException {
        // The template bean and request URI are turned into a CreateConferenceTemplate request;
        // nothing is returned.
        ConferenceTemplateParser ctparser = new ConferenceTemplateParser();
        SoapObject request = ctparser.parser2CreateRequestParams(token, request_uri,
                conferenceTemplate);
        webservice.action("CreateConferenceTemplate", request);
    }

    /**
     * 修改会议模板
     * 
     * @param token
     * @param conferenceTemplate
     * @throws MeetingException
     */
    public void modifyConferenceTemplate(String token, String request_uri,
            ConferenceTemplate conferenceTemplate) throws MeetingException {
        // Same shape as createConferenceTemplate but sent as ModifyConferenceTemplate.
        ConferenceTemplateParser ctparser = new ConferenceTemplateParser();
        SoapObject request = ctparser.parser2ModifyRequestParams(token, request_uri,
                conferenceTemplate);
        webservice.action("ModifyConferenceTemplate", request);
    }

    /**
     * 删除会议模板
     * 
     * @param token
     * @param conferenceTemplate
     * @throws MeetingException
     */
    public void deleteConferenceTemplate(String token, String request_uri, int conferenceTemplate)
            throws MeetingException {
        // Deletion takes the template identifier as an int, while displayConferenceTemplate takes
        // it as a String.
        ConferenceTemplateParser ctparser = new ConferenceTemplateParser();
        SoapObject request = ctparser.parser2DeleteRequestParams(token, request_uri,
                conferenceTemplate);
        webservice.action("DeleteConferenceTemplate", request);
    }

    /**
     * 查询会议模板的详细信息
     * 
     * @param token
     * @param conferenceTemplate
     * @throws MeetingException
     */
    public ConferenceTemplate displayConferenceTemplate(String token, String request_uri,
            String conferenceTemplate) throws MeetingException {
        // Passes a null template so the four-argument overload uses the parser method that takes
        // only the response.
        return displayConferenceTemplate(token, request_uri, conferenceTemplate, null);
    }

    public ConferenceTemplate displayConferenceTemplate(String token, String request_uri,
            String conferenceTemplate, ConferenceTemplate ct) throws MeetingException {
        ConferenceTemplateParser ctparser = new ConferenceTemplateParser();
        SoapObject request = ctparser.parser2DisplayRequestParams(token, request_uri,
                conferenceTemplate);
        // Always sent as DisplayConferenceTemplateV2.
        SoapObject result = webservice.action("DisplayConferenceTemplateV2", request);
        // No response gives null; otherwise a caller-supplied template selects the two-argument
        // parser method with that object, and a null one selects the single-argument method.
        return result != null ? (ct != null ? ctparser.parserConferenceTemplateDetail(result, ct)
                : ctparser.parserConferenceTemplateDetail(result)) : null;
    }

    /**
     * 查询会议模板列表
     * 
     * @param token
     * @throws MeetingException
     */
    public List<ConferenceTemplate> getConferenceTemplateList(String token)
            throws MeetingException {
        // The list request carries only the token.
        ConferenceTemplateParser parser = new ConferenceTemplateParser();
        SoapObject request = parser.parser2ListRequestParams(token);
        SoapObject result = webservice.action("ListConferenceTemplate", request);
        Page<ConferenceTemplate> ctPage;
        // Same fallback as getContactList: a missing response or unparsable page yields a new
        // empty list.
        if (result != null && ((ctPage = parser.parserResult(result)) != null)) {
            return ctPage.getData();
        } else {
            return new ArrayList<ConferenceTemplate>();
        }
    }

    /**
     * Sent as AllocateWebUEAccount with the conference ID, password and call type; returns null
     * when no response came back.
     */
    public AllocateAccount getAllocateAccount(String token, String confID, String confPW,
            String callType) throws MeetingException {
        AllocateAccountParser parser = new AllocateAccountParser();
        SoapObject request = parser.parser2RequestParams(token, confID, confPW, callType);
        SoapObject result = webservice.action("AllocateWebUEAccount", request);
        return result != null ? parser.parserFromResponse(result) : null;
    }

    public void setVideoSelection(ConferenceUser user, VideoSelection videoSelection)
            throws MeetingException {
        // If the user or the selection is null, no request is sent and the method returns without
        // error.
        if (user != null && videoSelection != null) {
            VideoSelectionParser parser = new VideoSelectionParser();
            SoapObject request = parser.parser2RequestParams(user, videoSelection);
            webservice.action("SetVideoSelections", request);
        }
    }

    public void switchConferenceMode(String token, ConferenceKey conferenceKey, String mode,
            VideoControlParams videoCtrlParams) throws MeetingException {
        // Mode and video control parameters go into one SwitchConferenceMode request; the response
        // is ignored.
        SwitchConferenceModeParser parser = new SwitchConferenceModeParser();
        SoapObject request = parser.parser2RequestParams(token, conferenceKey, mode,
                videoCtrlParams);
        webservice.action("SwitchConferenceMode", request);
    }

    public void setReportSpeakerOn(String token, ConferenceKey conferenceKey, boolean action)
            throws MeetingException {
        // The boolean action is passed to the parser to form the SetReportSpeakerOn request.
        SetReportSpeakerParser parser = new SetReportSpeakerParser();
        SoapObject request = parser.parser2RequestParams(token, conferenceKey, action);
        webservice.action("SetReportSpeakerOn", request);
    }

    public void setChairToperson(String token, ConferenceKey conferenceKey, String sponeeDialnum,
            String chairmanDialNum) throws MeetingException {
        // Both dial numbers are passed to the parser unchanged and sent as SetChairToperson.
        SetChairTopersonParser parser = new SetChairTopersonParser();
        SoapObject request = parser.parser2RequestParams(token, conferenceKey, sponeeDialnum,
                chairmanDialNum);
        webservice.action("SetChairToperson", request);
    }

    public void setConferenceChairman(String token, ConferenceKey conferenceKey, String callId)
            throws MeetingException {
        // The chairman is named by call ID here, unlike setChairToperson, which uses dial numbers.
        SetConferenceChairmanParser parser = new SetConferenceChairmanParser();
        SoapObject request = parser.parser2RequestParams(token, conferenceKey, callId);
        webservice.action("SetConferenceChairman", request);
    }
}
