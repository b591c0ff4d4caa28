/*
 * Converts a Conference bean into the SOAP requests that create or modify a scheduled conference,
 * and picks the conference node out of a response. Both request builders add the session, build a
 * wrapper object and hand it to convertMeetingDetails2SoapObjet. That method writes the bean's
 * fields as child properties in a fixed order, adding optional ones only when they are set. It
 * reuses helpers from ConferenceInfoParser for media types, video control, passwords, attendees
 * and reminders. The flag returned by convertMediaType also gates the video-control and
 * assistant-media blocks.
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.AssistantMedia;
import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.ConferenceKey;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ScheduleConferneceInfoParser extends ConferenceInfoParser
{

    private static final String NODE_CONFERENCE_INFO = "conference";

    static final String NODE_SCHEDULE_CONFERENCE_INFO_CREATE = "scheduleConferneceInfo";

    static final String NODE_SCHEDULE_CONFERENCE_INFO_MODIFY = "scheduleConferenceInfo";

    private String version;
    
    @Override
    public  SoapObject getBeanRootFromSoapObject(SoapObject inResult)
    {
        // The cast fails with ClassCastException if the conference property is present but is a
        // plain value rather than a nested object.
        Object obj = inResult.getProperty(NODE_CONFERENCE_INFO);
        
       return (SoapObject)obj; 
    }
    
    /**
     * 将会议参数转换成 SoapObject
     * 
     * @param session
     *            会话ID
     * @param meetingDetails
     *            会议参数 
     * @return SoapObject
     */
    public SoapObject parser2RequestParams(String session, Conference meetingDetails)
    {
        SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types",
                "CreateScheduleConference");
        
        // 会话ID
        request.addProperty("session", session);
        
        // The create wrapper is named scheduleConferneceInfo and the modify wrapper
        // scheduleConferenceInfo. The name is what gets serialized, so each builder keeps its own
        // constant. A null namespace leaves the wrapper unqualified.
        Object conferenceDetailObj = new SoapObject(null, NODE_SCHEDULE_CONFERENCE_INFO_CREATE);

        convertMeetingDetails2SoapObjet(meetingDetails, (SoapObject) conferenceDetailObj);

        request.addSoapObject((SoapObject) conferenceDetailObj);
        return request;
    }

    /**
     * 修改会议参数转换成 SoapObject
     * 
     * @param session
     *            会话ID
     * @param meetingDetails
     *            会议参数
     * @return SoapObject
     */
    public SoapObject parser2ModifyRequestParams(String session, Conference meetingDetails)
    {
        SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types",
                "ModifyScheduleConference");
        
        request.addProperty("session", session);
        
        Object conferenceDetailObj = new SoapObject(null, NODE_SCHEDULE_CONFERENCE_INFO_MODIFY);
        
        convertMeetingDetails2SoapObjet(meetingDetails, (SoapObject) conferenceDetailObj);
        
        request.addSoapObject((SoapObject) conferenceDetailObj);
        
        return request;
    }

    /**
     * meetingDetailsBean must be non-null, since its getters are called without a check.
     * Properties serialize in the order added here, so moving a call changes the element order in
     * the request.
     */
    private void convertMeetingDetails2SoapObjet(Conference meetingDetailsBean,
            SoapObject conferenceDetailObj)
    {
        // 状态：会议的状态
        conferenceDetailObj.addProperty("conferenceState", meetingDetailsBean.getConferenceState());
        // 开始时间：会议的开始时间
        
        conferenceDetailObj.addProperty("startTime", Long.valueOf(meetingDetailsBean.getStartTime()));
        
        // 时区
        conferenceDetailObj.addProperty("timeZone", Integer.valueOf(meetingDetailsBean.getTimeZone()));
        // 持续时间：会议持续时间
        conferenceDetailObj.addProperty("length", Long.valueOf(meetingDetailsBean.getDuration()));
        // 会议与会者规模
        conferenceDetailObj.addProperty("size", Integer.valueOf(meetingDetailsBean.getMaxNum()));
        // 主题
        conferenceDetailObj.addProperty("subject", meetingDetailsBean.getTopic());

        // 用户类型
        conferenceDetailObj.addProperty("userType", "MOBILE");
        
        // A null key adds no conferenceKey element, as handled in convertConferenceKey.
        ConferenceKey conferenceKey = meetingDetailsBean.getConferenceKey();
        // 会议键：会议ID和子会议ID。
        convertConferenceKey(conferenceDetailObj, conferenceKey);

        List<String> mediaTypes = meetingDetailsBean.getMediaTypes();
          // The returned flag is passed to convertVideoControlParams and also decides, further
          // down, whether assistant media parameters are sent.
          boolean isHDVideo = convertMediaType(mediaTypes, conferenceDetailObj);

        // 是否允许与会者控制视频布局
        boolean isAllowVideoControl = meetingDetailsBean.isAllowVideoControl();
        conferenceDetailObj.addProperty("isAllowVideoControl", isAllowVideoControl);
        
        // Video control parameters are sent only when participants may control the layout.
        // Otherwise only the false flag goes out.
        if (isAllowVideoControl)
        {
            convertVideoControlParams(meetingDetailsBean.getVideoControlParams(),
                    conferenceDetailObj, isHDVideo, false);
        }

        // 计费模式
        conferenceDetailObj.addProperty("chargeMode", meetingDetailsBean.getChargeMode());
        
        // 会议模式
        conferenceDetailObj.addProperty("conferenceMode", meetingDetailsBean.getConferenceMode());
        
        // 夏令时
        conferenceDetailObj.addProperty("summerTime", Long.valueOf(meetingDetailsBean.getSummerTime()));
          
          conferenceDetailObj.addProperty("isCycleType", meetingDetailsBean.isCycleType());
          conferenceDetailObj.addProperty("calleeNeedPassword", meetingDetailsBean.isCalleeNeedPassword());
              
          // 密码：登录时需要指定会议密码。
          convertPassword(meetingDetailsBean.getPasswords(), conferenceDetailObj);
          
        // 与会者信息
        convertAttendees(meetingDetailsBean.getAttendees(), conferenceDetailObj);
        
        // 定时提醒
        convertReminders(meetingDetailsBean.getReminders(), conferenceDetailObj);
        
        // This value is a boxed Integer, so null leaves the element out instead of sending a
        // default.
        Integer accessValidateType = meetingDetailsBean.getAccessValidateType();
        if (null != accessValidateType)
        {
            // 是否开启密码认证
            conferenceDetailObj.addProperty("accessValidateType", accessValidateType);
        }
        
        String schedUsername = meetingDetailsBean.getSchedUsername();
        // TextUtils.isEmpty covers both null and the empty string, so neither adds a scheduserName
        // element.
        if (!TextUtils.isEmpty(schedUsername))
        {
            conferenceDetailObj.addProperty("scheduserName", schedUsername);
        }
        // Assistant media parameters need both the flag from convertMediaType and a non-null bean.
        // If either is missing, no assistantMediaParams element is added.
        if( isHDVideo)
        {
            
        
        // 辅流参数
        AssistantMedia assistantMediaParams = meetingDetailsBean.getAssistantMediaParams();
        
        if (assistantMediaParams != null)
        {
            SoapObject assistantMediaParamsObj = new SoapObject(null, "assistantMediaParams");
            // 类型
            assistantMediaParamsObj.addProperty("type", assistantMediaParams.getType());
            // 识别码
            assistantMediaParamsObj.addProperty("code", assistantMediaParams.getCode());
            // 多点识别码
            assistantMediaParamsObj.addProperty("mpi", assistantMediaParams.getMpi());
            // 带宽
            assistantMediaParamsObj.addProperty("bandWidth", assistantMediaParams.getBandWidth());

            // 大小：辅流接收类型
            assistantMediaParamsObj.addProperty("size", assistantMediaParams.getSize());

            conferenceDetailObj.addSoapObject(assistantMediaParamsObj);
        }
        }
        conferenceDetailObj.addProperty("language", meetingDetailsBean.getLanguage());

        // isAutoInvite is sent only alongside isAllowInvite set to true.
        if (meetingDetailsBean.isAllowInvite())
        {
            conferenceDetailObj.addProperty("isAllowInvite", true);
            conferenceDetailObj.addProperty("isAutoInvite", meetingDetailsBean.isAutoInvite());
        }
        else
        {
            conferenceDetailObj.addProperty("isAllowInvite", false);

        }
        
        // autoProlongTime is sent only when autoProlong is on.
        if (meetingDetailsBean.isAutoProlong())
        {
            conferenceDetailObj.addProperty("autoProlong", true);
            // 自动延长时间
            conferenceDetailObj.addProperty("autoProlongTime",
                    Long.valueOf(meetingDetailsBean.getAutoProlongTime()));
        }
        else
        {
            conferenceDetailObj.addProperty("autoProlong", false);
            
        }
        
        // 是否允许录制
        if (meetingDetailsBean.isAutoRecord())
        {
            // isAllowRecord follows isAutoRecord, so whenever isAutoRecord is written here its
            // value is true.
            conferenceDetailObj.addProperty("isAllowRecord", true);
            conferenceDetailObj.addProperty("isAutoRecord", meetingDetailsBean.isAutoRecord());
        }
        else
        {
            conferenceDetailObj.addProperty("isAllowRecord", false);
        }
        
        conferenceDetailObj.addProperty("guetsNeedPassword", meetingDetailsBean.isGuestNeedPassword());
        // 码流加密模式
        String encryptMode = meetingDetailsBean.getEncryptMode();
        // Encryption mode is sent only when the media list contains HDVideo or Telepresence and
        // the mode is non-empty. The null check on mediaTypes keeps the contains calls from
        // throwing.
        if(mediaTypes!=null && (mediaTypes.contains("HDVideo") || mediaTypes.contains("Telepresence")))
        {
            if (!TextUtils.isEmpty(encryptMode))
            {
                conferenceDetailObj.addProperty("encryptMode", encryptMode);
            }
        }
        //等待会议主席
        conferenceDetailObj.addProperty("isWaitChairman", meetingDetailsBean.isWaitChairman());
            // Welcome and first-attendee voice IDs are sent whenever they are non-null, including
            // a value of 0.
            Long welcomeVoiceId = meetingDetailsBean.getWelcomeVoiceId();
            if (welcomeVoiceId != null)
            {
                conferenceDetailObj.addProperty("welcomeVoiceID", welcomeVoiceId);
            }
            Long fistAttendeeVoice = meetingDetailsBean.getFirstAttendeeVoice();
            if (fistAttendeeVoice != null)
            {
                conferenceDetailObj.addProperty("firstAttendeeVoiceID",
                        fistAttendeeVoice);
            }
            Long enterVoiceId = meetingDetailsBean.getEnterVoice();
            // enterVoiceId is unboxed for the comparison, so the null check must come first. A
            // value of 0 counts as unset: 0 is skipped, while 5 is sent as enterVoiceID.
            if (enterVoiceId != null && enterVoiceId != 0)
            {
                conferenceDetailObj.addProperty("enterVoiceID", enterVoiceId);
            }
            Long leaveVoiceId = meetingDetailsBean.getLeaveVoice();
            // Same rule as enterVoiceId: null and 0 both leave leaveVoiceID out.
            if (leaveVoiceId != null && leaveVoiceId != 0)
            {
                conferenceDetailObj.addProperty("leaveVoiceID", leaveVoiceId);
            } 

    }
    
    /**
     * 将 ConferenceKey 添加到 SoapObject
     * 
     * @param conferenceDetailObj 
     * @param conferenceKey
     */
    private void convertConferenceKey(SoapObject conferenceDetailObj, ConferenceKey conferenceKey)
    {
        if (conferenceKey != null)
        {
            SoapObject conferenceKeyObj = new SoapObject(null, "conferenceKey");
            
            conferenceKeyObj.addProperty("conferenceID", conferenceKey.getConferenceId());

            // subConferenceID is always sent as 0, whatever the key holds. Only the conference ID
            // is taken from the key.
            conferenceKeyObj.addProperty("subConferenceID", Integer.valueOf(0));

            conferenceDetailObj.addSoapObject(conferenceKeyObj);
        }
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
