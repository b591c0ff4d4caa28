/*
 * Bridges a native meeting-control SDK to Android code. Static request methods either pass
 * arguments straight to SciMeeting or pack them into a SciXBuffer handle first. The single
 * MeetingControlCallBack registered in init unpacks native event buffers into Meeting,
 * Participant, MeetingContact and similar objects and sends them as LocalBroadcastManager intents.
 * init has to run first, because it stores the Context that every callback broadcasts with and
 * registers the callback before SciMeeting.initial. Before joining, setSysCfg copies proxy, domain
 * and SVN settings into LoginApi, and setCallCfg copies media, bit-rate, frame-rate and resolution
 * limits into CallApi. convertInfoEnum translates public MEETING_INFO_* ids, and getEventName
 * picks the broadcast action for generic control results.
 */
package com.huawei.rcs.meeting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciMeetingCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 会议管控基本业务接口
 * 
 * MeetingBaseApi负责会议基本业务的处理和管理，包括：会议SDK初始化、与会议管控服务器登录注销，
 * 查询、设置会议信息，加入其它用户等。
 */
public class MeetingBaseApi {
    /*
     *会议事件广播： 会议消息关键字；
     * 基础事件通知MEETING_BASE_EVENT_INFO(目前无通知类事件)
     */

    /** 发送结束会议广播事件*/
    public static final String EVENT_MEETING_CLOSE_MEETING_RSP = "com.huawei.rcs.meeting.CLOSE_MEETING_RSP";

    /** 发送锁定会议广播事件*/
    public static final String EVENT_MEETING_LOCK_MEETING_RSP = "com.huawei.rcs.meeting.LOCK_MEETING_RSP";

    /** 发送开始共享广播事件*/
    public static final String EVENT_MEETING_FREE_SHARETOKEN_RSP = "com.huawei.rcs.meeting.FREE_SHARETOKEN_RSP";

    /** 发送解锁会议广播事件*/
    public static final String EVENT_MEETING_UNLOCK_MEETING_RSP = "com.huawei.rcs.meeting.UNLOCK_MEETING_RSP";

    /** 发送静音会议广播事件*/
    public static final String EVENT_MEETING_MUTE_MEETING_RSP = "com.huawei.rcs.meeting.MUTE_MEETING_RSP";

    /** 发送取消静音会议广播事件*/
    public static final String EVENT_MEETING_UNMUTE_MEETING_RSP = "com.huawei.rcs.meeting.UNMUTE_MEETING_RSP";

    /** 发送静音与会者广播事件*/
    public static final String EVENT_MEETING_MUTE_PARTICIPANT_RSP = "com.huawei.rcs.meeting.MUTE_PARTICIPANT_RSP";

    /** 发送取消静音与会者广播事件*/
    public static final String EVENT_MEETING_UNMUTE_PARTICIPANT_RSP = "com.huawei.rcs.meeting.UNMUTE_PARTICIPANT_RSP";

    /** 发送延长会议广播事件*/
    public static final String EVENT_MEETING_PROLONG_MEETING_RSP = "com.huawei.rcs.meeting.PROLONG_MEETING_RSP";

    /** 发送转移主讲人广播事件*/
    public static final String EVENT_MEETING_TRANSFER_CHAIRRIGHT_RSP = "com.huawei.rcs.meeting.TRANSFER_CHAIRRIGHT_RSP";

    /** 发送响应邀请广播事件*/
    public static final String EVENT_MEETING_INVITE_PARTICIPANT_RSP = "com.huawei.rcs.meeting.INVITE_PARTICIPANT_RSP";

    /** 发送会议挂断与会者广播事件*/
    public static final String EVENT_MEETING_HANGUP_PARTICIPANT_RSP = "com.huawei.rcs.meeting.HANGUP_PARTICIPANT_RSP";

    /** 发送获取哪些与会者广播开始说话事件*/
    public static final String EVENT_MEETING_SPEAKER_REPORT = "com.huawei.rcs.meeting.SPEAKER_REPORT";

    /** 发送会议与会者广播内容改变事件*/
    public static final String EVENT_MEETING_PARTICIPANT_STATUS_CHANGED = "com.huawei.rcs.meeting.PARTICIPANT_STATUS_CHANGED";

    /** 发送会议加入与会者广播事件*/
    public static final String EVENT_MEETING_PARTICIPANT_JOIN = "com.huawei.rcs.meeting.PARTICIPANT_JOIN";

    /**发送企业通讯录信息广播事件*/
    public static final String EVENT_MEETING_ENTERPRISE_ADDRESSBOOK = "com.huawei.rcs.meeting.ENTERPRISE_ADDRESSBOOK";

    /** 发送设置自由模式广播事件*/
    public static final String EVENT_MEETING_SET_FREEMODE_RSP = "com.huawei.rcs.meeting.SET_FREEMODE_RSP";

    /** 发送强制举手上台模式广播事件*/
    public static final String EVENT_MEETING_SET_FIXEDMODE_RSP = "com.huawei.rcs.meeting.SET_FIXEDMODE_RSP";

    /** 发送举手上台模式广播事件*/
    public static final String EVENT_MEETING_SET_VASMODE_RSP = "com.huawei.rcs.meeting.SET_VASMODE_RSP";

    /** 发送会议中拼图模式广播事件*/
    public static final String EVENT_MEETING_SET_MIXEDPICTURE_RSP = "com.huawei.rcs.meeting.SET_MIXEDPICTURE_RSP";

    /** 发送会议中选看视频广播事件*/
    public static final String EVENT_MEETING_SELECT_VEDIO_RSP = "com.huawei.rcs.meeting.SELECT_VEDIO_RSP";

    /** 发送会议状态更改广播事件*/
    public static final String EVENT_MEETING_STATUS_CHANGED = "com.huawei.rcs.meeting.MEETING_STATUS_CHANGED";

    /** 发送会议显示界面状态广播事件*/
    public static final String EVENT_MEETING_DISPLAY_STATUS_CHANGED = "com.huawei.rcs.meeting.MEETING_DISPLAY_STATUS_CHANGED";

    /** 发送会议登陆阶段更改广播事件*/
    public static final String EVENT_MEETING_LOGIN_STAGE_CHANGED = "com.huawei.rcs.meeting.LOGIN_STAGE_CHANGED";

    /** 发送会议删除离线会诊广播事件*/
    public static final String EVENT_MEETING_DELETE_OFFLINEPART_RSP = "com.huawei.rcs.meeting.DELETE_OFFLINE_RSP";

    /** 发送临时口令更改广播事件*/
    public static final String EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE = "com.huawei.rcs.meeting.PRIVATECONF_GUESTPSW_CHANGE";

    /** 发送带临时口令登录广播事件*/
    public static final String EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP";

    /** 发送无状态登陆广播事件*/
    public static final String EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP";

    /** 发送开启数据会议广播事件*/
    public static final String EVENT_MEETING_START_DATA_CONFERENCE_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_START_DATA_CONFERENCE_RSP";

    /** 发送更新获取临时口令广播事件*/
    public static final String EVENT_MEETING_GET_TEMP_PASSWORD_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_GET_TEMP_PASSWORD_RSP";

    /** 发送会议录制操作结果(开启结束)广播事件*/
    public static final String EVENT_MEETING_RECORDING_OPT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_RECORDING_OPT_RSP";

    /** 发送审批主讲人权限广播事件*/
    public static final String EVENT_MEETING_APPROVE_CHAIR_RIGHT_APP_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_APPROVE_CHAIR_RIGHT_APP_RSP";

    /** 申请主讲人权限 */
    public static final String EVENT_MEETING_APPLY_CHAIR_RIGHT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_APPLY_CHAIR_RIGHT_RSP";

    /** 带密码申请主讲人权限 */
    public static final String EVENT_MEETING_APPLY_CHAIR_RIGHT_WITH_PASSWORD_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_APPLY_CHAIR_RIGHT_WITH_PASSWORD_RSP";

    /** 取消申请主讲人权限 */
    public static final String EVENT_MEETING_CANCEL_APPLY_CHAIR_RIGHT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_CANCEL_APPLY_CHAIR_RIGHT_RSP";

    /** 拒绝参会人员的主讲人权限申请 */
    public static final String EVENT_MEETING_REFUSE_APPLY_CHAIR_RIGHT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_REFUSE_APPLY_CHAIR_RIGHT_RSP";

    /** 参会者举手上台消息 */
    public static final String EVENT_MEETING_HANDS_UP_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_HANDS_UP_RSP";

    /** 参会者取消或拒绝举手上台消息 */
    public static final String EVENT_MEETING_HANDS_DOWN_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_HANDS_DOWN_RSP";

    /** 所有参会人员取消举手 */
    public static final String EVENT_MEETING_ALL_HANDS_DOWN_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_ALL_HANDS_DOWN_RSP";

    /** 安排会议议程 */
    public static final String EVENT_MEETING_ADD_AGENDA_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_ADD_AGENDA_RSP";

    /** 修改会议议程 */
    public static final String EVENT_MEETING_MODIFY_AGENDA_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_MODIFY_AGENDA_RSP";

    /** 删除会议议程 */
    public static final String EVENT_MEETING_DELETE_AGENDA_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_DELETE_AGENDA_RSP";

    /** 设置议程状态 */
    public static final String EVENT_MEETING_SET_AGENDA_STATUS_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_SET_AGENDA_STATUS_RSP";

    /** 会议议程发生改变 */
    public static final String EVENT_MEETING_AGENDA_CHANGED = "com.huawei.rcs.meeting.EVENT_MEETING_AGENDA_CHANGED";

    /** 会议视频显示模式发起更改事件 */
    public static final String EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING = "com.huawei.rcs.meeting.EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING";

    /** 会议视频显示模式更改成功事件 */
    public static final String EVENT_MEETING_MEDIA_TYPE_STATUS_CHANGE_FINISHED = "com.huawei.rcs.meeting.EVENT_MEETING_MEDIA_TYPE_STATUS_CHANGE_FINISHED";

    /** 切换会议媒体类型响应事件 */
    public static final String EVENT_MEETING_CHANGE_MEDIA_TYPE_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_CHANGE_MEDIA_TYPE_RSP";

    /** 会议中选看与会者响应事件 */
    public static final String EVENT_MEETING_SELECT_PARTICIPANT_VIDEO_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_SELECT_PARTICIPANT_VIDEO_RSP";

    /*会议消息关键字*/
    /** 会议基本事件信息数据*/
    public static final String PARAM_MEETING_EVENT_BASE_INFO = "PARAM_MEETING_EVENT_BASE_INFO";

    /** 发送空间没有会议ID的广播时,返回会议ID的key*/
    public static final String PARAM_MEETING_ID = "PARAM_MEETING_ID";

    /** 会议加入与会者广播事件参数信息key*/
    public static final String PARAM_PARTICIPANT = "PARAM_PARTICIPANT";

    /** 会议中与会者内容改变或者指示会议本端加入广播事件参数信息key*/
    public static final String PARAM_MEETING_INFO = "PARAM_MEETING_INFO";

    /** 说话人报告信息key*/
    public static final String PARAM_MEETING_SPEAKER_REPORT_INFO = "PARAM_MEETING_SPEAKER_REPORT_INFO";

    /** 会议中企业通讯录的关键字*/
    public static final String PARAM_CONTACT_ARRAY = "PARAM_CONTACT_ARRAY";

    /** 企业通讯录广播事件企业通讯录的总数量*/
    public static final String PARAM_MEETING_CONTACT_TOTLE_COUNT = "PARAM_MEETING_CONTACT_TOTLE_COUNT";

    /** 企业通讯录广播事件企业通讯录的返回数量*/
    public static final String PARAM_MEETING_CONTACT_RETURN_COUNT = "PARAM_MEETING_CONTACT_RETURN_COUNT";

    /** 登陆过程阶段*/
    public static final String PARAM_LOGIN_STAGE = "PARAM_LOGIN_STAGE";

    /** 会议临时口令*/
    public static final String PARAM_MEETING_TEMP_PASSWORD = "PARAM_MEETING_TEMP_PASSWORD";

    /** 结果代码*/
    public static final String PARAM_MEETING_RESULT_CODE = "PARAM_MEETING_RESULT_CODE";

    /** 录制操作标志,为0时表示开始录制,为1时标识结束录制*/
    public static final String PARAM_MEETING_RECORDING_OPT  = "PARAM_MEETING_RECORDING_OPT";

    /** 录制ID*/
    public static final String PARAM_MEETING_RECORD_ID  = "PARAM_MEETING_RECORD_ID";

    /** 会议议程信息*/
    public static final String PARAM_AGENDA_INFO = "PARAM_AGENDA_INFO";

    /** 视频窗口模式变更信息*/
    public static final String PARAM_MEETING_MEDIA_TYPE_STATUS = "PARAM_MEETING_MEDIA_TYPE_STATUS";

    /**
     * 会议配置类型之--- 服务端配置,表示IP地址
     */
    public static final int CONFIG_MAJOR_TYPE_SERVER_IP = 0;

    /**
     * 会议配置类型之--- 服务端配置, 表示服务端口
     */
    public static final int CONFIG_MAJOR_TYPE_SERVER_PORT = 1;

    /** 会议配置类型之--- 服务端配置,是否使用HTTPS*/
    public static final int CONFIG_MAJOR_TYPE_USE_HTTPS = 2;

    /**
     * 会议配置类型之--- 服务端配置, URI地址
     */
    public static final int CONFIG_MAJOR_TYPE_URI = 3;

    /**
     * 会议配置类型之--- 服务端配置, 是否支持预约会议
     */
    public static final int CONFIG_MAJOR_TYPE_SUPPORT_PRIVATE_MEETING = 4;

    /**
     * 会议配置类型之--- 服务端配置, 会议服务器支持私密会议,支持方式为设置目标会议Id "1"
     * 
     * @see #setConfig(int majorType, int minorType, String configValue)
     */
    public static final String SUPPORT_PRIVATE_MEETING_OPEN = "1";

    /**
     * 会议配置类型之--- 服务端配置, 会议服务器不支持私密会议，支持方式为设置目标会议Id "0"
     * 
     * @see #setConfig(int majorType, int minorType, String configValue)
     */
    public static final String SUPPORT_PRIVATE_MEETING_CLOSE = "0";

    /** 会议配置类型之--- 服务端配置, 服务器的版本号*/
    public static final int CONFIG_MAJOR_TYPE_SERVER_VERSION = 7;

    /** 会议配置类型之--- 服务端配置, 服务器查询时间类型*/
    public static final int CONFIG_MAJOR_TYPE_QUERY_TIME = 5;

    /**
     * 会议配置类型之--- 默认参数, 不关心此参数
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0x7FFFFFFF;

    /**
     * 会议配置类型之--- 服务端配置, 默认主控端口
     */
    public static final int CONFIG_MAJOR_TYPE_DEFAULT = 0x7FFFFFFF;

    /** 会议ID无效*/
    public static final int MEETING_ERROR_CONF_NOT_EXIST = 11115;

    /** 会议已经结束 */
    public static final int MEETING_ERROR_CONF_ALREADY_END = 11116;

    /** 无会议资源 */
    public static final int MEETING_ERROR_CONF_NO_RESOURCE = 11117;

    /** 会议参与者超过上限 */
    public static final int MEETING_ERROR_CONF_REACH_MAXNUM = 11118;

    /** 会议不支持获取会议共享信息 */
    public static final int MEETING_ERROR_CONF_NOT_SUPPORT_DATACONF = 11119;

    /** 会议还未开始 */
    public static final int MEETING_ERROR_CONF_NOT_START = 11120;

    /** 登录PIN码不存在错误*/
    public static final int MEETING_ERROR_LOGIN_NOT_EXIST = 11017;

    /** 因密码错误或账号信息错误登录会议室失败*/
    public static final int MEETING_ERROR_LOGIN_AUTHEN_FAIL = 11021;

    /** 因为登录PIN码已经使用导致参加私有会议失败*/
    public static final int MEETING_ERROR_LOGIN_PIN_USED = 11024;

    /** 会议已经锁定错误*/
    public static final int MEETING_ERROR_CONF_LOCKED = 11029;

    /** 与会者列表时，无效请求*/
    public static final int MEETING_ERROR_COMMON_INVALID_REQUEST = 10001;

    /** 与会者列表时，请求被拒绝*/
    public static final int MEETING_ERROR_COMMON_FORBIDDEN = 10002;

    /** 无权限请求与会者列表*/
    public static final int MEETING_ERROR_COMMON_NO_RIGHT = 10003;

    /** 服务器繁忙*/
    public static final int MEETING_ERROR_COMMON_SERVER_BUSY = 10004;

    /** 因为会议服务器内部错误导致查询与会者列表失败*/
    public static final int MEETING_ERROR_COMMON_SERVER_ERROR = 10005;

    /** 服务器不可用*/
    public static final int MEETING_ERROR_COMMON_SERVER_UNAVAILABLE = 10006;

    /** 未认证*/
    public static final int MEETING_ERROR_COMMON_UNAUTHORIZED = 10007;

    /** token错误*/
    public static final int MEETING_ERROR_COMMON_TOKENERROR = 10009;

    /** 未获取到token*/
    public static final int MEETING_ERROR_COMMON_NOTOKEN = 10010;

    /** 议程索引错误*/
    public static final int MEETING_ERROR_AGENDA_INDEX_ERROR = 11180;

    /** 议程开始时间错误*/
    public static final int MEETING_ERROR_AGENDA_STARTTIME_ERROR = 11181;

    /** 议程内容长度过长*/
    public static final int MEETING_ERROR_AGENDA_CONTENT_LENGTH_TOO_LONG = 11182;

    /** 议程数量已达到上限*/
    public static final int MEETING_ERROR_AGENDA_COUNT_REACH_MAXNUM = 11183;

    /** 议程状态错误*/
    public static final int MEETING_ERROR_AGENDA_STATUS_ERROR = 11184;

    /**
     * 会议自适应模式之--- 不自适应
     */
    public static final int MEETING_ADAPT_MODE_NOADAPT = 0;

    /**
     * 会议自适应模式之--- 完全自适应
     */
    public static final int MEETING_ADAPT_MODE_FULLADAPT = 1;

    /**
     * 会议业务事务类型之--- 预约会议
     */
    public static final int MEETING_BUSINESS_TYPE_SCHEDULE = 0;

    /**
     * 会议业务事务类型之--- 大容量会议
     */
    public static final int MEETING_BUSINESS_TYPE_MASS = 1;

    /**
     * 会议业务事务类型之--- 个人会议
     */
    public static final int MEETING_BUSINESS_TYPE_SELF = 2;

    /**
     * 会议业务事务类型之--- 及时会议
     */
    public static final int MEETING_BUSINESS_TYPE_ADHOC = 3;

    /**
     * 会议业务事务类型之--- 固定会议
     */
    public static final int MEETING_BUSINESS_TYPE_MCU = 4;

    /**
     * 会议业务事务类型之--- 私有会议
     */
    public static final int MEETING_BUSINESS_TYPE_PRIVATE = 5;

    /**
     * 会议业务事务类型之--- 智真会议
     */
    public static final int MEETING_BUSINESS_TYPE_TELEPRESENCE = 6;

    /**
     * 会议业务事务类型之--- 一点通呼叫
     */
    public static final int MEETING_BUSINESS_TYPE_GROUPCALL = 7;

    /** 会议业务事务类型之--- 会议短信群组聊天*/
    public static final int MEETING_BUSINESS_TYPE_SMSGROUP = 8;

    /** 会议业务事务类型之--- 组播*/
    public static final int MEETING_BUSINESS_TYPE_GROUPBROADCAST = 9;

    /** 会议业务事务类型, 组呼录音回放*/
    public static final int MEETING_BUSINESS_TYPE_GROUPPLAYBACK = 10;

    /** 会议业务事务类型之--- 会议告警*/
    public static final int MEETING_BUSINESS_TYPE_GROUPALARM = 11;

    /** 会议业务事务类型之--- 会议录音回放*/
    public static final int MEETING_BUSINESS_TYPE_CONFPLAYBACK = 12;

    /** 会议业务事务类型之--- 会议助手*/
    public static final int MEETING_BUSINESS_TYPE_CONFASSISTANT = 13;

    /**
     * 会议加密模式之--- 不加密
     */
    public static final int MEETING_ENCRYPT_MODE_NO = 0;

    /**
     * 会议加密模式之--- 自动加密
     */
    public static final int MEETING_ENCRYPT_MODE_AUTO = 1;

    /**
     * 会议加密模式之--- 强制加密
     */
    public static final int MEETING_ENCRYPT_MODE_FORCE = 2;

    /**
     * 会议配置类型之--- 服务端参数, 上传视频会议分辨率设置
     */
    public static final int MEETING_INFO_VIDEO_UPRES = 13;

    /**
     * 会议配置类型之--- 服务端参数, 下载视频会议分辨率设置
     */
    public static final int MEETING_INFO_VIDEO_DOWNRES = 14;

    /**
     * 会议配置类型之--- 服务端参数, 上传视频会议码率设置
     */
    public static final int MEETING_INFO_VIDEO_UPBANDWIDTH = 15;

    /**
     * 会议配置类型之--- 服务端参数, 下载视频会议码率设置
     */
    public static final int MEETING_INFO_VIDEO_DOWNBANDWIDTH = 16;

    /**
     * 会议配置类型之--- 服务端参数, 上传视频会议帧率设置
     */
    public static final int MEETING_INFO_VIDEO_UPFRAME = 17;

    /**
     * 会议配置类型之--- 服务端参数, 下载视频会议帧率设置
     */
    public static final int MEETING_INFO_VIDEO_DOWNFRAME = 18;

    /**
     * 会议配置类型之--- 账户配置, 账户名设置
     */
    public static final int MEETING_INFO_ACCOUNT_NAME = 19;

    /**
     * 会议配置类型之--- 账户配置, 账户密码设置
     */
    public static final int MEETING_INFO_ACCOUNT_PASSWORD = 20;

    /**
     * 会议配置类型之--- 账户配置, 账户授权名设置
     */
    public static final int MEETING_INFO_ACCOUNT_AUTHORNAME = 21;

    /**
     * 会议配置类型之--- 账户配置, 账户缺省域设置
     */
    public static final int MEETING_INFO_ACCOUNT_DOMAIN = 23;

    /**
     * 会议配置类型之--- 账户配置, 代理IP设置
     */
    public static final int MEETING_INFO_ACCOUNT_PROXYADDR = 22;

    /**
     * 会议配置类型之--- 日志配置, 接受方邮箱地址设置
     */
    public static final int MEETING_INFO_LOG_RECVEMAIL_ADDR = 24;

    /**
     * 会议配置类型之--- 日志配置, 邮件服务器地址设置
     */
    public static final int MEETING_INFO_LOG_SENDEMAIL_SERVER = 25;

    /**
     * 会议配置类型之--- 日志配置, 发送者邮箱地址设置
     */
    public static final int MEETING_INFO_LOG_SENDEMAIL_ADDR = 26;

    /**
     * 会议配置类型之--- 日志配置, 发送者邮箱密码设置
     */
    public static final int MEETING_INFO_LOG_SENDEMAIL_PWD = 27;

    /**
     * 会议配置类型之--- 会议配置, 不对称码率模式的使能开关设置
     */
    public static final int MEETING_INFO_ENABLE_ASY = 28;

    /**
     * 会议配置类型之--- 会议配置, 加密模式设置
     */
    public static final int MEETING_INFO_ENCRYPT_MODE = 29;

    /**
     * 会议配置类型之--- 会议配置, 业务事务类型设置
     */
    public static final int MEETING_INFO_BUSINESS_TYPE = 30;

    /**
     * 会议配置类型之--- 会议配置, 多画面路数设置
     */
    public static final int MEETING_INFO_MULTIPICTURE_NUMBER = 31;

    /**
     * 会议配置类型之--- 服务端参数, 数据会议服务器地址设置
     */
    public static final int MEETING_INFO_DATA_CONF_SERVER_ADDR = 32;

    /**
     * 会议配置类型之--- 服务端参数, 是否有数据资源设置
     */
    public static final int MEETING_INFO_HAS_DATA_RESOURCE = 33;

    /**
     * 会议配置类型之--- 服务端参数, 数据会议ID
     */
    public static final int MEETING_INFO_DATA_CONF_ID = 34;

    /**
     * 会议配置类型之--- 服务端参数, 数据会议令牌
     */
    public static final int MEETING_INFO_DATA_CONF_TOKEN = 35;

    /**
     * 会议配置类型之--- 服务端参数, 数据会议与会者ID
     */
    public static final int MEETING_INFO_DATA_CONF_PARTID = 36;

    /**
     * 会议配置类型之--- 服务端参数, 数据会议模式
     */
    public static final int MEETING_INFO_DATA_CONF_MODE = 37;

    /**
     * 会议配置类型之--- 服务端参数, 服务器地址
     */
    public static final int MEETING_INFO_SERVER_URL = 12;

    /** 会议配置类型之--- 账户配置,终端的接入号码*/
    public static final int MEETING_INFO_ACCESS_NUMBER = 10;

    /** 会议配置类型之--- 服务端配置, 登陆认证码*/
    public static final int MEETING_INFO_AUTH_CODE = 11;

    /**
     * 会议配置类型--请求参数-, 会议标题
     */
    public static final int MEETING_INFO_TITLE = 0;

    /**
     * 会议配置类型--请求参数-, 会议语言设置
     */
    public static final int MEETING_INFO_LANGUAGE = 1;

    /**
     * 会议配置类型--请求参数-, 会议类型设置
     */
    public static final int MEETING_INFO_MEDIATYPE = 3;

    /**
     * 会议配置类型--请求参数-, 会议自适应模式设置
     */
    public static final int MEETING_INFO_ADAPTMODE = 2;

    /**
     * 会议配置类型--请求参数-, 创建者昵称设置
     */
    public static final int MEETING_INFO_CREATER_NAME = 4;

    /**
     * 会议配置类型--请求参数-, 用户昵称设置
     */
    public static final int MEETING_INFO_USER_NAME = 5;

    /**
     * 会议配置类型--请求参数-, 用户会议角色设置
     */
    public static final int MEETING_INFO_USER_ROLE = 6;

    /**
     * 会议配置类型--请求参数-, 用户控制会议权限
     */
    public static final int MEETING_INFO_USER_CONFRIGHT = 7;

    /**
     * 会议配置类型--请求参数-, 用户控制与会者权限
     */
    public static final int MEETING_INFO_USER_PARTRIGHT = 8;

    /**
     * 会议配置类型--请求参数-, 用户是否使用多媒体资源
     */
    public static final int MEETING_INFO_USER_USE_AV_RESOURCE = 9;

    /** 会议配置类型-----本地配置， 密钥协商方式*/
    public static final int MEETING_INFO_SVN_MODE = 41;

    /** 会议配置类型-----登陆参数， 是否多流模式*/
    public static final int MEETING_INFO_MULTI_STREAM_FLAG = 42;

    /** 会议配置类型-----无状态登陆参数，数据会议临时令牌*/
    public static final int MEETING_INFO_DATA_CONF_TMP_TOKEN = 39;

    /** 会议配置类型-----无状态登陆参数，promary_url*/
    public static final int MEETING_INFO_DATA_CONF_URL = 38;

    /** 会议配置类型-----服务端数据参数，AES加密密钥*/
    public static final int MEETING_INFO_DATA_MEDIA_SECRET_KEY = 40;

    /** 会议配置类型-----本地参数，上传视频图像分辨率*/
    public static final int MEETING_INFO_IMAGE_TYPE = 43;

    /**
     * 会议媒体类型 --- 话音 + 数据，动态码率控制，帧率5
     */
    public static final int MEETING_MEDIA_VOICE_WITHDATA = 4;

    /**
     * 会议媒体类型 --- 话音
     */
    public static final int MEETING_MEDIA_VOICE = 0;

    /**
     * 会议媒体类型 --- 话音 + 视频 + 数据，自适应帧率，CIF
     */
    public static final int MEETING_MEDIA_VIDEO = 1;

    /**
     * 会议媒体类型 --- 话音+ 视频 + 数据，自适应帧率，4CIF
     */
    public static final int MEETING_MEDIA_HDVIDEO = 2;

    /**
     * 会议媒体类型 --- 话音+ 视频(互通电视) + 数据，自适应帧率，CIF
     */
    public static final int MEETING_MEDIA_TELEVIDEO = 3;

    /**
     * 会议媒体类型 --- 话音 + 视频 + 数据，自适应帧率,CIF
     */
    public static final int MEETING_MEDIA_VIDEO_WITHDATA = 5;

    /**
     * 会议媒体类型 --- 话音+ 视频(互通电视) + 数据，自适应帧率，CIF
     */
    public static final int MEETING_MEDIA_HDVIDEO_WITHDATA = 6;

    /** 会议媒体类型 --- 话音+ 视频(互通电视) + 数据，自适应帧率，CIF*/
    public static final int MEETING_MEDIA_TELEVIDEO_WITHDATA = 7;

    /**
     * 视频质量等级 MIN : 176x144
     */
    public static final int MEETING_VIDEO_LEVEL_LOW = 0;

    /**
     * 视频质量等级MID : 352x288
     */
    public static final int MEETING_VIDEO_LEVEL_MIDDLE = 1;

    /**
     * 视频质量等级MAX : 704x576
     */
    public static final int MEETING_VIDEO_LEVEL_HIGH = 2;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SINGLE = 0;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_TWO = 1;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_THREE = 2;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_FOUR = 3;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_FOURSIX = 4;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SIX = 5;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SEVEN = 6;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_EIGHT = 7;

    /**
     * 视频分屏模式
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_NINE = 8;

    /** 视频分屏模式*/
    public static final int MEETING_VIDEOMODE_IMAGETYPE_THIRTEENR = 9;

    /** 视频分屏模式*/
    public static final int MEETING_VIDEOMODE_IMAGETYPE_THIRTEENM = 10;

    /** 视频分屏模式*/
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SIXTEEN = 11;

    /**
     * 视频子屏幕模式
     */
    public static final int MEETING_VIDEOMODE_SUBSCREEN_MAIN = 0;

    /**
     * 视频子屏幕模式
     */
    public static final int MEETING_VIDEOMODE_SUBSCREEN_SUB = 1;

    /**
     * 会议状态--- 未激活
     */
    public static final int MEETING_STATE_SCHEDULE = 0;

    /**
     * 会议状态--- 成功创建会议
     */
    public static final int MEETING_STATE_CREATED = 2;

    /**
     * 会议状态--- 会议创建中
     */
    public static final int MEETING_STATE_CREATING = 1;

    /**
     * 会议状态--- 会议已销毁
     */
    public static final int MEETING_STATE_DESTROYED = 3;

    /**
     * 多流模式--- 单流
     */
    public final static int MEETING_MRP_SINGLE_STREAM = 0;

    /**
     * 多流模式--- 多流,不带拼图
     */
    public final static int MEETING_MRP_MULTI_STREAM_WITHOUT_MIXPICTURE = 1;

    /**
     * 多流模式--- 多流,带拼图
     */
    public final static int MEETING_MRP_MULTI_STREAM_WITH_MIXPICTURE = 2;

    /** 会议角色类型 ------游客*/
    public final static int MEETING_ROLE_TYPE_GUEST = 0;

    /** 会议角色类型 ------主讲人*/
    public final static int MEETING_ROLE_TYPE_CHAIRMAN = 1;

    /** 密钥协商方式 ------不使用SVN*/
    public static final int MEETING_SVN_MODE_NO_SVN = 0;

    /** 密钥协商方式 ------SVN_FREE*/
    public static final int MEETING_SVN_MODE_SVN_FREE = 1;

    /** 密钥协商方式 ------SVN_FORCE*/
    public static final int MEETING_SVN_MODE_SVN_FORCE = 2;

    /** 密钥协商方式 ------SBC_FREE*/
    public static final int MEETING_SVN_MODE_SBC_FREE = 3;

    /** 密钥协商方式 ------SBC_FORCE*/
    public static final int MEETING_SVN_MODE_SBC_FORCE = 4;

    /**
     * Written only by init and read by every broadcasting callback to obtain the
     * LocalBroadcastManager. Native events can arrive as soon as the callback is registered, so
     * init stores this first; until then LocalBroadcastManager.getInstance would be handed a null
     * context.
     */
    private static Context appContext;

    /**
     * The one callback object handed to SciMeetingCb in init. Every handler except the two address
     * stubs below follows the same shape. It returns 1 at once for a zero event handle, reads
     * fields with SciXBuffer getters, puts them into one intent and returns 0. Each getter takes a
     * handle, a key, an index and a last argument that is the type's zero value (null, 0, 0L or
     * false). Index 0 is used for single values, and list-shaped events read the same key again
     * with index i.
     */
    private static SciMeetingCb.MeetingControlCallBack meetingControlCallback = new SciMeetingCb.MeetingControlCallBack() {

        // Acknowledges the UA address query with 0 without reading the buffer or broadcasting, so
        // no intent reaches the app for this query.
        @Override
        public int sciMeetingCbQryUAAddrFinish(long pdwEvtID) {
            return 0;
        }

        // Like the UA stub above, the personal address query result is acknowledged with 0 and
        // produces no broadcast or log.
        @Override
        public int sciMeetingCbQryPersonAddrFinish(long pdwEvtID) {
            return 0;
        }

        /**
         * 企业通讯录查询结果通知
         */
        @Override
        public int sciMeetingCbQryEnAddrFinish(long pdwEvtID) {
            // A zero handle has no buffer behind it; returning 1 here keeps every SciXBuffer
            // getter away from handle 0. The other handlers start with the same guard.
            if (0 == pdwEvtID) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbQryEnAddrFinish evntId is null");
                return 1;
            }

            MeetingEventBaseInfo eventInfo = null;

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 106, 0, 0);

            // 构造会议事件基本信息对象
            eventInfo = new MeetingEventBaseInfo(pMeetingId, pCookie, pCmdRst,
                    pCmdRstCode);

            // iTotalCount is only forwarded. iReturnCount sizes the array and bounds the loop, so
            // a total of 120 with a return count of 20 yields a 20-slot array filled from
            // positions 0 to 19.
            int iTotalCount = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 202, 0, 0);
            int iReturnCount = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 201, 0, 0);
            // The array is allocated before the result check. A failed query (pCmdRst not 0)
            // therefore still broadcasts an array of iReturnCount null slots rather than an empty
            // array. For example, a return count of 5 with pCmdRst 1 gives five nulls, so
            // receivers should null-check entries.
            MeetingContact[] contactArray = new MeetingContact[iReturnCount];

            // Contacts are read only when the command result is 0. Every key is read at the same
            // index i, so all eight values of one MeetingContact come from the same position in
            // the buffer.
            if (pCmdRst == 0) {
                for (int i = 0; i < iReturnCount; i++) {
                    String pDsplyName = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 203, i, null);
                    String pFirstName = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 204, i, null);
                    String pOpenNbr = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 206, i, null);
                    String pMobileNbr = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 208, i, null);
                    String pLastName = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 205, i, null);
                    String pEmail = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 207, i, null);
                    String pUri = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 210, i, null);
                    int iType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 209, i, 0);

                    // The constructor order differs from the read order: the last name goes third,
                    // before the open and mobile numbers. Reordering the reads above is harmless,
                    // but the arguments here must keep MeetingContact's order.
                    MeetingContact meetingContact = new MeetingContact(
                            pDsplyName, pFirstName, pLastName, pOpenNbr,
                            pMobileNbr, pEmail, pUri, iType);
                    contactArray[i] = meetingContact;
                }
            }

            // Receivers get four extras under the PARAM_* keys: the base info, both counts, and
            // the array filled above, which includes null slots on failure.
            Intent intent = new Intent(EVENT_MEETING_ENTERPRISE_ADDRESSBOOK);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            intent.putExtra(PARAM_MEETING_CONTACT_TOTLE_COUNT, iTotalCount);
            intent.putExtra(PARAM_MEETING_CONTACT_RETURN_COUNT, iReturnCount);
            intent.putExtra(PARAM_CONTACT_ARRAY, contactArray);
            // The intent stays inside this app process and reaches only receivers registered with
            // LocalBroadcastManager. sendBroadcast queues delivery, so those receivers run after
            // this handler has returned.
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty(
                    "MeetingBaseApi",
                    "MeetingBaseApi sent EVENT_MEETING_ENTERPRISE_ADDRESSBOOK");
            return 0;
        }

        /**
         * 添加与会者
         */
        @Override
        public int sciMeetingCbParticipantJoin(long pdwEvtID) {
            // Same zero-handle guard as above; 1 tells the native side nothing was processed.
            if (0 == pdwEvtID) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbParticipantJoin evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pConfId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // Each join event describes one participant, so every field is read at index 0. The
            // third Participant argument is fixed at 0L here, as it is in every Participant built
            // in this class.
            String pDisplayName = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 201, 0, null);
            String pTelephone = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 202, 0, null);
            String pTitle = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 217, 0, null);
            String pMobile = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 218, 0, null);
            String pEmail = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 208, 0, null);
            boolean pDataRight = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 210, 0, false);
            boolean pVoiceActivity = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 211, 0, false);
            boolean pItIsSpeaking = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 212, 0, false);
            boolean pUpViewFrameReq = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 213, 0, false);
            boolean pRecvViewFrameReq = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 214, 0, false);
            boolean pOnHold = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 215, 0, false);
            boolean pSelfDefined = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 216, 0, false);
            // The local-joined flag (key 221) is read on join and in getCurPartsInfo only. The
            // change handler passes false in that slot instead of reading it.
            boolean pLocalJoined = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 221, 0, false);
            long pdwPtpID = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 102, 0, 0L);
            long pdwShowVideo = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 207, 0, 0L);
            int pBusinessType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 204, 0, 0);
            int pPartRole = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 205, 0, 0);
            // Video mode (key 206) is likewise read only on join and in getCurPartsInfo; the
            // change handler passes 0.
            int pVideoMode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 206, 0, 0);
            int pDataConfMode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 209, 0, 0);
            int pPartStatus = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 219, 0, 0);
            boolean pDataConfFlag = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 222, 0, false);
            int pPartMrpMultiStream = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 224, 0, 0);
            int pPartStreamWithPIP = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 225, 0, 0);
            // The argument order follows the Participant constructor, not the read order. The ID,
            // the 0L and the names come first, then the five ints with pdwShowVideo between them,
            // the flags, the three contact strings and finally the stream values.
            Participant partInfo = new Participant(pConfId, pdwPtpID, 0L,
                    pDisplayName, pTelephone, pBusinessType,
                    pPartRole, pVideoMode, pDataConfMode,
                    pPartStatus, pdwShowVideo, pDataRight, pVoiceActivity,
                    pItIsSpeaking, pUpViewFrameReq, pRecvViewFrameReq, pOnHold,
                    pSelfDefined, pLocalJoined, pTitle, pMobile, pEmail,
                    pDataConfFlag,
                    pPartMrpMultiStream,
                    pPartStreamWithPIP);

            // Join and change both use the PARAM_PARTICIPANT key, so one parsing routine on the
            // receiver side handles both actions.
            Intent intent = new Intent(EVENT_MEETING_PARTICIPANT_JOIN);
            intent.putExtra(PARAM_PARTICIPANT, partInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty(
                    "MeetingBaseApi",
                    "MeetingBaseApi sent EVENT_MEETING_PARTICIPANT_JOIN meetingId "
                            + pConfId);

            return 0;
        }

        /**
         * 与会者属性值改变
         */
        @Override
        public int sciMeetingCbParticipantChange(long pdwEvtID) {
            // Zero-handle guard for the change event; 1 is returned before any read.
            if (0 == pdwEvtID) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbParticipantChange evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pConfId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            String pDisplayName = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 201, 0, null);
            String pTelephone = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 202, 0, null);
            String pTitle = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 217, 0, null);
            String pMobile = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 218, 0, null);
            String pEmail = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 208, 0, null);
            boolean pDataRight = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 210, 0, false);
            boolean pVoiceActivity = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 211, 0, false);
            boolean pItIsSpeaking = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 212, 0, false);
            boolean pUpViewFrameReq = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 213, 0, false);
            boolean pRecvViewFrameReq = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 214, 0, false);
            boolean pOnHold = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 215, 0, false);
            boolean pSelfDefined = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 216, 0, false);
            long pdwPtpID = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 102, 0, 0L);
            long pdwShowVideo = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 207, 0, 0L);
            int pBusinessType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 204, 0, 0);
            int pPartRole = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 205, 0, 0);
            int pDataConfMode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 209, 0, 0);
            int pPartStatus = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 219, 0, 0);
            boolean pDataConfFlag = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 222, 0, false);
            int pPartMrpMultiStream = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 224, 0, 0);
            int pPartStreamWithPIP = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 225, 0, 0);
            // Built like the join participant, except that video mode is 0 and local-joined is
            // false, because this handler does not read keys 206 and 221. A receiver that merges a
            // change into a stored Participant should keep those two values from the join or from
            // getCurPartsInfo.
            Participant partInfo = new Participant(pConfId, pdwPtpID, 0L,
                    pDisplayName, pTelephone, pBusinessType,
                    pPartRole, 0, pDataConfMode,
                    pPartStatus, pdwShowVideo, pDataRight, pVoiceActivity,
                    pItIsSpeaking, pUpViewFrameReq, pRecvViewFrameReq, pOnHold,
                    pSelfDefined, false, pTitle, pMobile, pEmail, pDataConfFlag,
                    pPartMrpMultiStream,
                    pPartStreamWithPIP);

            // A change event is sent under PARTICIPANT_STATUS_CHANGED, which lets receivers tell a
            // new arrival from an update of a known one.
            Intent intent = new Intent(EVENT_MEETING_PARTICIPANT_STATUS_CHANGED);
            intent.putExtra(PARAM_PARTICIPANT, partInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty(
                    "MeetingBaseApi",
                    "MeetingBaseApi sent EVENT_MEETING_PARTICIPANT_STATUS_CHANGED meetingId "
                            + pConfId);

            return 0;
        }

        /**
         * 登陆会议状态
         */
        @Override
        public int sciMeetingCbLoginState(long pdwEvtID) {
            // Zero-handle guard for the login-state event.
            if (0 == pdwEvtID) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbLoginState evntId is null");
                return 1;
            }

            MeetingEventBaseInfo eventInfo = null;

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 106, 0, 0);

            // The stage is broadcast as a plain int. It also decides whether the second, display
            // broadcast follows.
            int pCurrentStage = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 107, 0, 0);

            // 构造会议事件基本信息对象
            eventInfo = new MeetingEventBaseInfo(pMeetingId, pCookie, pCmdRst,
                    pCmdRstCode);

            // The stage log goes out before any broadcast, so the log shows every stage even if no
            // receiver is registered.
            SciLog.logNty("MeetingBaseApi", "sciMeetingCbLoginState meetingId "
                    + pMeetingId + " cmdResult " + pCmdRst + " cmdRstCode "
                    + pCmdRstCode + " curStage " + pCurrentStage);

            // The stage broadcast is sent for every stage, before the check below. Listeners of
            // EVENT_MEETING_LOGIN_STAGE_CHANGED therefore also see stage 3.
            Intent intent = new Intent(EVENT_MEETING_LOGIN_STAGE_CHANGED);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            intent.putExtra(PARAM_LOGIN_STAGE, pCurrentStage);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            // Any stage other than 3 ends here after one intent. Stage 2 sends one intent, while
            // stage 3 sends two: the stage intent and then EVENT_MEETING_DISPLAY_STATUS_CHANGED.
            if (3 != pCurrentStage) {
                return 0;
            }

            // 登陆阶段为3时，发送会议展示广播
            Intent intent1 = new Intent(EVENT_MEETING_DISPLAY_STATUS_CHANGED);
            // The display intent reuses the same eventInfo object and carries no stage extra;
            // receivers only get the meeting ID, cookie and results.
            intent1.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent1);

            return 0;
        }

        /**
         * 各种操作结果通知
         */
        @Override
        public int sciMeetingCbCtrlOptFinish(long pdwEvtID) {
            // Zero-handle guard for generic control results; 1 is returned before the command type
            // is read.
            if (0 == pdwEvtID) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbCtrlOptFinish evntId is null");
                return 1;
            }

            // The command type (key 104) chooses the broadcast action through getEventName. An
            // unmapped type stops the handler with 1 before any other field is read.
            int cmdType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 104, 0, 0);
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi sciMeetingCbCtrlOptFinish enter cmdType is " + cmdType);

            // 根据通知的不同，转换通知内容
            String eventName = getEventName(cmdType);
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi sciMeetingCbCtrlOptFinish enter eventName is "
                            + eventName);
            // TextUtils.isEmpty treats null and "" alike, so one check covers getEventName's null
            // for unknown types. The recording types 0x2C and 0x2D have no case in getEventName
            // and would stop here. Their results are broadcast by sciMeetingCbConfRecordingFinish
            // instead.
            if (TextUtils.isEmpty(eventName)) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbCtrlOptFinish eventName is null!");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(
                    pMeetingId, pCookie, pCmdRst, pCmdRstCode);

            // The action varies, but the payload is the base info alone. For example, cmdType 0x11
            // becomes EVENT_MEETING_LOCK_MEETING_RSP, and the receiver reads
            // PARAM_MEETING_EVENT_BASE_INFO for the result and result code.
            Intent intent = new Intent(eventName);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi sciMeetingCbCtrlOptFinish sent "
                            + eventName + " cmdResult " + pCmdRst
                            + " cmdRstCode " + pCmdRstCode);

            return 0;
        }

        /**
         * 会议状态更改
         */
        @Override
        public int sciMeetingCbConfStateChange(long pdwEvtID) {
            // Zero-handle guard for the conference-state event.
            if (0 == pdwEvtID) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbConfStateChange evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMatMeetingID = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // 会议名
            String pName = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 201, 0, null);
            // 会议开始时间
            String pSysStartTime = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 203, 0, null);
            // 会议剩余时间
            String pRemainTime = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 218, 0, null);
            boolean pIsSelfCreate = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 207, 0, false);
            boolean pConfFlag = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 208, 0, false);
            boolean ischair = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 209, 0, false);
            boolean pisOnlineConf = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 217, 0, false);

            int pConfType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 204, 0, 0);
            int pConfMode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 202, 0, 0);
            int pConfState = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 205, 0, 0);
            int pMeetingRole = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 206, 0, 0);
            // These reads use the same keys as getCurMeetingInfo, so the broadcast Meeting and the
            // polled one are built the same way. The only difference is the ID source: key 101
            // here, and the caller's argument there.
            long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
            int pConfAttr = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 219, 0, 0);
            int imageType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 220, 0, 0);
            SciLog.logNty("MeetingBaseApi", "MeetingBaseApi chmsg imagetype " + imageType);

            // Constructor order: ID, name, start time, remaining time, mode (key 202), type (key
            // 204), state, role, four flags, cookie, attribute, image type. Mode goes before type
            // even though type is read first.
            Meeting mMeeting = new Meeting(pMatMeetingID,
                    pName,
                    pSysStartTime,
                    pRemainTime,
                    pConfMode,
                    pConfType,
                    pConfState,
                    pMeetingRole,
                    pIsSelfCreate,
                    pConfFlag,
                    ischair,
                    pisOnlineConf,
                    pCookie,
                    pConfAttr, imageType);

            // The Meeting travels under PARAM_MEETING_INFO rather than the base-info key the
            // control results use.
            Intent intent = new Intent(EVENT_MEETING_STATUS_CHANGED);
            intent.putExtra(PARAM_MEETING_INFO, mMeeting);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty(
                    "MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_STATUS_CHANGED meetingId "
                            + pMatMeetingID + " state " + pConfState);

            return 0;
        }

        /**
         * 说话人变化通知
         */
        @Override
        public int sciMeetingCbSpeakerChange(long pdwEvtID) {
            // Zero-handle guard for the speaker event.
            if (0 == pdwEvtID) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbSpeakerChange evntId is null");
                return 1;
            }

            // 说话人个数
            int iSpeaker = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 201, 0, 0);
            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);

            // Both arrays are sized by the speaker count (key 201) and filled at the same index,
            // so partIdArray[i] and partIsSpeakingArray[i] describe one participant. For example,
            // count 2 with ids 7 and 9 and flags true, false reports that 7 is speaking and 9 is
            // not.
            long[] partIdArray = new long[iSpeaker];
            boolean[] partIsSpeakingArray = new boolean[iSpeaker];

            // A count of 0 skips the loop but still broadcasts a report whose two arrays are
            // empty.
            for (int i = 0; i < iSpeaker; i++) {
                // 与会者ID
                long pPtpId = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 102, i, 0L);

                // 与会者是在开始说话 or 停止说话
                boolean pIsSpeaking = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 220, i, false);

                partIdArray[i] = pPtpId;
                partIsSpeakingArray[i] = pIsSpeaking;
            }

            // 构造说话声音报告对象
            MeetingSpeakerReportInfo mMeetingSpeakerInfo = new MeetingSpeakerReportInfo(
                    pMeetingId, iSpeaker, partIdArray,
                    partIsSpeakingArray);

            // The report is broadcast under PARAM_MEETING_SPEAKER_REPORT_INFO; the speaker count
            // is carried inside the object, not as a separate extra.
            Intent intent = new Intent(EVENT_MEETING_SPEAKER_REPORT);
            intent.putExtra(PARAM_MEETING_SPEAKER_REPORT_INFO, mMeetingSpeakerInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi sent EVENT_MEETING_SPEAKER_REPORT");

            return 0;
        }

        /**
         * 临时密码更改
         */
        @Override
        public int sciMeetingCbGuestPwdChanged(long pdwEvtID) {
            // Zero-handle guard for the guest-password-change event.
            if (0 == pdwEvtID) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbGuestPwdChanged evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(
                    pMeetingId, pCookie, pCmdRst, pCmdRstCode);

            // Only the base info is sent. No password field is read from this buffer, so receivers
            // must fetch it separately, for example through getTempPwd.
            Intent intent = new Intent(EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty(
                    "MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE meetingId "
                            + pMeetingId);

            return 0;
        }

        // Handles the temporary-password result, which has a different payload from the other
        // handlers.
        @Override
        public int sciMeetingCbGetTmpPwdRst(long pdwEvtID) {
            if (0 == pdwEvtID) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi scimeetingCbGetTmpPwdRst evntId is null");
                return 1;
            }

            // The result code (key 106) is read alone and no MeetingEventBaseInfo is built.
            // Receivers of this action read PARAM_MEETING_RESULT_CODE and
            // PARAM_MEETING_TEMP_PASSWORD instead of PARAM_MEETING_EVENT_BASE_INFO.
            int resultCode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 106, 0, 0);

            // The password is read with null as the getter's last argument, and whatever string
            // comes back is put into the intent unchanged.
            String tempPwd = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 108, 0, null);

            Intent intent = new Intent(EVENT_MEETING_GET_TEMP_PASSWORD_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            intent.putExtra(PARAM_MEETING_TEMP_PASSWORD, tempPwd);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_GET_TEMP_PASSWORD_RSP");

            return 0;
        }

        // Result of a temporary-password login; it carries the base info only.
        @Override
        public int sciMeetingCbConf4UcAttended(long pdwEvtID) {
            if (0 == pdwEvtID) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi scimeetingCbConf4UcAttended evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(
                    pMeetingId, pCookie, pCmdRst, pCmdRstCode);

            // This is the same action that getEventName maps for CONFCONTROL_TYPELOGINWITHTMPPWD.
            // Receivers get the same base-info payload whichever handler sends it.
            Intent intent = new Intent(EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP meetingId "
                            + pMeetingId);

            return 0;
        }

        // Result of a login that skips status reporting; same shape as the temporary-password
        // login result.
        @Override
        public int sciMeetingCbLoginWithoutStatusRptFinish(long pdwEvtID) {
            if (0 == pdwEvtID) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi scimeetingCbConf4UcAttended evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(
                    pMeetingId, pCookie, pCmdRst, pCmdRstCode);

            // This action is also the mapping getEventName gives
            // CONFCONTROL_TYPELOGINWITHOUTSTATUSREPORT, so it can arrive through either handler.
            Intent intent = new Intent(EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP meetingId "
                            + pMeetingId);

            return 0;
        }

        // Result of starting the data conference; only the base info is forwarded.
        @Override
        public int sciMeetingCbStartDataConferenceFinish(long pdwEvtID) {
            if (0 == pdwEvtID) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbStartDataConferenceFinish evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(
                    pMeetingId, pCookie, pCmdRst, pCmdRstCode);

            // Receivers check pCmdRst and pCmdRstCode in the base info to learn whether the data
            // conference started.
            Intent intent = new Intent(EVENT_MEETING_START_DATA_CONFERENCE_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty(
                    "MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_START_DATA_CONFERENCE_RSP meetingId "
                            + pMeetingId);

            return 0;
        }

        // Recording start and end results share this handler; a flag in the intent tells them
        // apart.
        @Override
        public int sciMeetingCbConfRecordingFinish(long evntId) {
            if (0 == evntId) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbConfRecordingFinish evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(evntId, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(evntId, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(evntId, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(evntId, 106, 0, 0);
            // 录制操作
            int cmdType = SciXBuffer.XBufGetFiledIntX(evntId, 104, 0, 0);
            // 录制ID
            String recordId = SciXBuffer.XBufGetFiledStrX(evntId, 210, 0, null);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(
                    pMeetingId, pCookie, pCmdRst, pCmdRstCode);

            // 转换录制操作为自定义标志
            int opt = 0;
            // The native types for start (0x2C) and end (0x2D) become 0 and 1 in
            // PARAM_MEETING_RECORDING_OPT, matching that key's documented meaning. Any other type
            // leaves opt at its initial 0.
            if (cmdType == CONFCONTROL_TYPERECORDINGSTART) {
                opt = 0;
            } else if (cmdType == CONFCONTROL_TYPERECORDINGEND) {
                opt = 1;
            }

            // The record ID string is forwarded as read, next to the flag and the base info, so
            // one receiver handles both outcomes.
            Intent intent = new Intent(EVENT_MEETING_RECORDING_OPT_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            intent.putExtra(PARAM_MEETING_RECORDING_OPT, opt);
            intent.putExtra(PARAM_MEETING_RECORD_ID, recordId);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_RECORDING_OPT_RSP meetingId "
                            + pMeetingId);

            return 0;
        }

        // Result of addAgenda. This handler and the generic control path both use
        // EVENT_MEETING_ADD_AGENDA_RSP.
        @Override
        public int sciMeetingCbConfAddAgenda(long zNtyId) {
            if (zNtyId == 0) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbConfAddAgenda zNtyId is null.");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pConfId = SciXBuffer.XBufGetFiledStrX(zNtyId, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(zNtyId, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(zNtyId, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(zNtyId, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(pConfId,
                    pCookie, pCmdRst, pCmdRstCode);

            // This is the action getEventName gives CONFCONTROL_TYPEADDAGENDA (0x3C), so the
            // base-info payload looks the same from either handler.
            Intent intent = new Intent(EVENT_MEETING_ADD_AGENDA_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_ADD_AGENDA_RSP pConfId "
                            + pConfId);

            return 0;
        }

        // Result of modifyAgenda; same payload pattern as the add handler.
        @Override
        public int sciMeetingCbConfModifyAgenda(long zNtyId) {
            if (zNtyId == 0) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbConfModifyAgenda zNtyId is null.");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pConfId = SciXBuffer.XBufGetFiledStrX(zNtyId, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(zNtyId, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(zNtyId, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(zNtyId, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(pConfId,
                    pCookie, pCmdRst, pCmdRstCode);

            // Shares its action with getEventName's CONFCONTROL_TYPEMODIFYAGENDA (0x3D) mapping.
            Intent intent = new Intent(EVENT_MEETING_MODIFY_AGENDA_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_MODIFY_AGENDA_RSP pConfId "
                            + pConfId);

            return 0;
        }

        // Result of deleteAgenda; same payload pattern as the add handler.
        @Override
        public int sciMeetingCbConfDeleteAgenda(long zNtyId) {
            if (zNtyId == 0) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbConfDeleteAgenda zNtyId is null.");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pConfId = SciXBuffer.XBufGetFiledStrX(zNtyId, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(zNtyId, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(zNtyId, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(zNtyId, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(pConfId,
                    pCookie, pCmdRst, pCmdRstCode);

            // Shares its action with getEventName's CONFCONTROL_TYPEDELETEAGENDA (0x3E) mapping.
            Intent intent = new Intent(EVENT_MEETING_DELETE_AGENDA_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_DELETE_AGENDA_RSP pConfId "
                            + pConfId);

            return 0;
        }

        // Result of setAgendaStatus; same payload pattern as the add handler.
        @Override
        public int sciMeetingCbConfAgendaStatus(long zNtyId) {
            if (zNtyId == 0) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbConfAgendaStatus zNtyId is null.");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pConfId = SciXBuffer.XBufGetFiledStrX(zNtyId, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(zNtyId, 103, 0, 0L);
            // 结果中的查询结果和操作结果信息
            int pCmdRst = SciXBuffer.XBufGetFiledIntX(zNtyId, 105, 0, 0);
            // 结果中的查询结果和操作结果信息
            int pCmdRstCode = SciXBuffer.XBufGetFiledIntX(zNtyId, 106, 0, 0);

            // 构造会议事件基本信息对象
            MeetingEventBaseInfo eventInfo = new MeetingEventBaseInfo(pConfId,
                    pCookie, pCmdRst, pCmdRstCode);

            // Shares its action with getEventName's CONFCONTROL_TYPESETAGENDASTATUS (0x40)
            // mapping.
            Intent intent = new Intent(EVENT_MEETING_SET_AGENDA_STATUS_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, eventInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_SET_AGENDA_STATUS_RSP pConfId "
                            + pConfId);

            return 0;
        }

        // Pushes the full agenda list whenever it changes, rather than a command result.
        @Override
        public int sciMeetingCbConfAgendaChanged(long zNtyId) {
            if (zNtyId == 0) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbConfAgendaChanged zNtyId is null.");
                return 1;
            }

            // 议程总数
            int iAgendaCount = SciXBuffer.XBufGetFiledIntX(zNtyId, 201, 0, 0);
            // 会议ID, 通过该值获取会议基本信息
            String pConfId = SciXBuffer.XBufGetFiledStrX(zNtyId, 101, 0, null);
            // 调用WeMeeting接口时传入的参数指针
            long pCookie = SciXBuffer.XBufGetFiledLongX(zNtyId, 103, 0, 0L);
            // 结果信息被读取但未使用
            SciXBuffer.XBufGetFiledIntX(zNtyId, 105, 0, 0);
            // Receivers of EVENT_MEETING_AGENDA_CHANGED get no result code; the MeetingAgendaInfo
            // holds only the ID, cookie, list and count.
            SciXBuffer.XBufGetFiledIntX(zNtyId, 106, 0, 0);

            // 议程参数列表
            List<MeetingAgendaParam> agendaList = new ArrayList<MeetingAgendaParam>();
            // Agendas are read at positions 0 to count-1, so the list keeps buffer order rather
            // than sorting by the agenda index field. If position 0 holds index 5 and position 1
            // holds index 3, the list keeps 5 first.
            for (int i = 0; i < iAgendaCount; i++) {
                // 序号
                int iAgendaIndex = SciXBuffer.XBufGetFiledIntX(zNtyId, 202, i, 0);
                // 开始时间
                String pStartTime = SciXBuffer.XBufGetFiledStrX(zNtyId, 203, i, null);
                // 持续时间
                long dwLength = SciXBuffer.XBufGetFiledLongX(zNtyId, 204, i, 0L);
                // 议程内容
                String pContent = SciXBuffer.XBufGetFiledStrX(zNtyId, 205, i, null);
                // 议程状态
                int iStatus = SciXBuffer.XBufGetFiledIntX(zNtyId, 206, i, 0);

                // MeetingAgendaParam takes start time, content, length, index and status in that
                // order, which differs from the read order above.
                MeetingAgendaParam agendaParam =
                        new MeetingAgendaParam(pStartTime, pContent, dwLength, iAgendaIndex, iStatus);
                agendaList.add(agendaParam);
                LogApi.i("MeetingBaseApi",
                    "sciMeetingCbLoginState " +
                    "iAgendaIndex" + iAgendaIndex + "pContent" + pContent + "dwLength" + dwLength +
                    "iStatus" + iStatus);
            }

            // The count passed here equals agendaList.size(), because the loop adds exactly one
            // entry per iteration.
            MeetingAgendaInfo agendaInfo = new MeetingAgendaInfo(pConfId,
                    pCookie, agendaList, iAgendaCount);

            Intent intent = new Intent(EVENT_MEETING_AGENDA_CHANGED);
            intent.putExtra(PARAM_AGENDA_INFO, agendaInfo);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty("MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_AGENDA_CHANGED pConfId "
                            + pConfId);

            return 0;
        }

        // Reports that a media-type switch finished. It carries a plain meeting ID instead of base
        // info.
        @Override
        public int sciMeetingCbMediaTypeStatusChanged(long zNtyId) {
            if (0 == zNtyId) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbMediaTypeStatusChanged evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(zNtyId, 101, 0, null);

            // The status int (key 201) is forwarded as is, beside the meeting ID under
            // PARAM_MEETING_ID. No cookie or result code is sent.
            int iMediaTypeStatus = SciXBuffer.XBufGetFiledIntX(zNtyId, 201, 0, 0);

            Intent intent = new Intent(EVENT_MEETING_MEDIA_TYPE_STATUS_CHANGE_FINISHED);
            intent.putExtra(PARAM_MEETING_ID, pMeetingId);
            intent.putExtra(PARAM_MEETING_MEDIA_TYPE_STATUS, iMediaTypeStatus);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty(
                    "MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_MEDIA_TYPE_STATUS_CHANGE_FINISHED meetingId "
                            + pMeetingId);

            return 0;
        }

        // Reports that a media-type switch began; it is the counterpart of the finished handler
        // above.
        @Override
        public int sciMeetingCbMediaTypeStatusChanging(long zNtyId) {
            if (0 == zNtyId) {
                LogApi.e("MeetingBaseApi",
                        "MeetingBaseApi sciMeetingCbMediaTypeStatusChanged evntId is null");
                return 1;
            }

            // 会议ID, 通过该值获取会议基本信息
            String pMeetingId = SciXBuffer.XBufGetFiledStrX(zNtyId, 101, 0, null);

            int iMediaTypeStatus = SciXBuffer.XBufGetFiledIntX(zNtyId, 201, 0, 0);

            // Same payload as the finished handler but under the START_CHANGING action, so a
            // receiver can pair a start with its finish by meeting ID.
            Intent intent = new Intent(EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING);
            intent.putExtra(PARAM_MEETING_ID, pMeetingId);
            intent.putExtra(PARAM_MEETING_MEDIA_TYPE_STATUS, iMediaTypeStatus);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            SciLog.logNty(
                    "MeetingBaseApi",
                    "MeetingBaseApi EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING meetingId "
                            + pMeetingId);

            return 0;
        }

    };

    /**
     * MeetingBaseApi初始化接口。 调用WeMeeting SDK最初始的接口，负责各种资源的初始化工作。
     * 
     * @param context 应用程序环境上下文. {@link android.content.Context}
     * @return 返回0成功，其他failed。
     */
    public static int init(Context context) {
        // Stored before the callback is registered, so no native event can reach a handler while
        // appContext is still unset.
        appContext = context;

        // c++在Java层注册的回调方法
        SciMeetingCb.setMeetingControlCallback(meetingControlCallback);

        // MeetingManageApi receives the same context before the native SDK is initialised.
        MeetingManageApi.init(context);

        // Only SciMeeting.initial's code is returned, so 0 reports native initialisation alone and
        // not the two calls before it.
        return SciMeeting.initial();
    }

    /**
     * MeetingBaseApi去初始化接口。 调用WeMeeting SDK最后需要调用的接口，负责各种资源的退出逻辑处理。
     * 
     * @return 返回0成功，其他failed。
     */
    public static int destroy() {
        // Only the native side is shut down. appContext and the registered callback stay as they
        // are, and a later init overwrites both.
        return SciMeeting.destroy();
    }

    /**
     * 登陆会议前，必须做一些系统的设置，以配置公共配置信息
     * 
     * @param meetingId
     * @return
     */
    public static int setSysCfg(String meetingId) {

        // Internal ids are passed directly and skip convertInfoEnum: 23 and 24 are what it returns
        // for MEETING_INFO_ACCOUNT_PROXYADDR and MEETING_INFO_ACCOUNT_DOMAIN. The pin argument is
        // 0.
        String proxyAdrr = SciMeeting.getInfoStr(23, 0, meetingId);
        String domainName = SciMeeting.getInfoStr(24, 0, meetingId);
        // Both values are required. If either is missing, nothing is written to LoginApi and 1 is
        // returned.
        if (TextUtils.isEmpty(proxyAdrr) || TextUtils.isEmpty(domainName)) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi setSysCfg: proxyAdrr or domainName is null.");
            return 1;
        }
        // Proxy and domain go to LoginApi keys 3 and 5. The minor type Integer.MAX_VALUE is the
        // same 0x7FFFFFFF value as CONFIG_MINOR_TYPE_DEFAULT.
        LoginApi.setConfig(3, Integer.MAX_VALUE, proxyAdrr);
        LoginApi.setConfig(5, Integer.MAX_VALUE, domainName);
        // 19 is convertInfoEnum's value for MEETING_INFO_SVN_MODE. The mode is handed to
        // SciMeeting and then chooses the proxy port.
        int svnMode = SciMeeting.getInfoInt(19, 0, meetingId);
        SciMeeting.setSvnMode(svnMode);
        // The default covers MEETING_SVN_MODE_NO_SVN and any unknown mode. Modes 0, 1 and 2 give
        // "5060", mode 3 (SBC_FREE) gives "80" and mode 4 (SBC_FORCE) gives "443".
        String proxyPort = "5060";
        switch (svnMode) {
            case MEETING_SVN_MODE_SVN_FREE:
            case MEETING_SVN_MODE_SVN_FORCE:
                proxyPort = "5060";
                break;
            case MEETING_SVN_MODE_SBC_FREE:
                proxyPort = "80";
                break;
            case MEETING_SVN_MODE_SBC_FORCE:
                proxyPort = "443";
                break;
            default:
                break;
        }
        // The port is written for every mode before the SVN branch, so it is already set even if
        // setSvnInfo later returns 1.
        LoginApi.setConfig(4, Integer.MAX_VALUE, proxyPort);

        // 设置svn信息，如果svn_mode是SVN_FREE或SVN_FORCE，需要设置svn信息
        if (MEETING_SVN_MODE_SVN_FREE == svnMode || MEETING_SVN_MODE_SVN_FORCE == svnMode) {
            // Only modes 1 and 2 need SVN credentials. setSvnInfo's code becomes this method's
            // result, so an empty SVN address, account or password fails setSysCfg after proxy,
            // domain and port were already written.
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi setSysCfg: svn mode is SVN_FREE or SVN_FORCE.");
            // The internal ids 16, 17 and 18 have no MEETING_INFO_* counterpart in
            // convertInfoEnum, so these values can only be read this way.
            String svnAddr = SciMeeting.getInfoStr(16, 0, meetingId);
            String svnAccount = SciMeeting.getInfoStr(17, 0, meetingId);
            String svnPassword = SciMeeting.getInfoStr(18, 0, meetingId);
            return setSvnInfo(svnAddr, svnAccount, svnPassword);
        }

        // Every mode other than 1 and 2 ends here with 0 once proxy, domain and port are set.
        return 0;
    }

    /**
     * 会议呼叫参数设置接口。
     * 
     * @param meetingId
     * @param spatialIdIndex
     * @param useLowRate
     * @return
     */
    public static int setCallCfg(String meetingId, int spatialIdIndex, boolean useLowRate) {
        // 4 is convertInfoEnum's value for MEETING_INFO_MEDIATYPE. A media type of 0 writes "66"
        // to CallApi config (0, 2); any other value writes "100".
        int mediaType = SciMeeting.getInfoInt(4, 0, meetingId);
        if (mediaType == 0) {
            CallApi.setConfig(0, 2, "66");

        } else {
            CallApi.setConfig(0, 2, "100");
        }

        // 46 maps from MEETING_INFO_DATA_CONF_MODE. Only mode 2 sets both CallApi (6, 1) and (6,
        // 2) to "yes". Every other value writes "no" to both, which also clears a "yes" left by an
        // earlier meeting.
        int dataConfMode = SciMeeting.getInfoInt(46, 0, meetingId);
        if (dataConfMode == 2) {
            CallApi.setConfig(6, 1, "yes");
            CallApi.setConfig(6, 2, "yes");
        } else {
            CallApi.setConfig(6, 1, "no");
            CallApi.setConfig(6, 2, "no");
        }

        // The rates, frame rates (internal 28 to 31) and resolutions (26, 27) are read at the
        // caller's spatialIdIndex, which takes the slot where the other reads pass 0.
        long upBandWidth = SciMeeting.getInfoLong(28, spatialIdIndex,
                meetingId);
        long downBandWidth = SciMeeting.getInfoLong(29,
                spatialIdIndex,
                meetingId);
        long upBandFrame = SciMeeting.getInfoLong(30, spatialIdIndex,
                meetingId);
        long downBandFrame = SciMeeting.getInfoLong(31,
                spatialIdIndex,
                meetingId);
        String upVideoResolution = SciMeeting.getInfoStr(26, spatialIdIndex,
                meetingId);
        String downVideoResolution = SciMeeting.getInfoStr(27,
                spatialIdIndex,
                meetingId);

        // Both resolutions are required. If either is empty, 1 is returned after the media-type
        // and data-mode settings above were written but before any video limit is set.
        if (TextUtils.isEmpty(upVideoResolution) || TextUtils.isEmpty(downVideoResolution)) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi setCallCfg: upResolution or downResolution is null.");
            return 1;
        }
        // Locale.US keeps lower-casing independent of the device language, and it makes matching
        // case-insensitive: "720P" becomes "720p" and maps to 14.
        upVideoResolution = upVideoResolution.toLowerCase(Locale.US);
        downVideoResolution = downVideoResolution.toLowerCase(Locale.US);
        int pType = getResolutionValue(upVideoResolution);
        int pTypeRecv = getResolutionValue(downVideoResolution);

        // 25 maps from MEETING_INFO_ENABLE_ASY. The receive cap uses the download rate only when
        // that flag and useLowRate are both true; otherwise it uses the upload rate. With up 1024
        // and down 512, asymmetric plus useLowRate gives receive 512000 and send 1024000, while
        // any other case gives 1024000 for both.
        if (SciMeeting.getInfoBool(25, 0, meetingId)) {
            // 使用非对称码率,对称码率时用upbandwidth的值
            if (useLowRate) {
                CallApi.setVideoMaxRecvBitRate('\0', downBandWidth * 1000);
            } else {
                CallApi.setVideoMaxRecvBitRate('\0', upBandWidth * 1000);
            }
        } else {
            // 使用对称码率，下载码率和上传码率一致
            CallApi.setVideoMaxRecvBitRate('\0', upBandWidth * 1000);
        }

        // The send cap always comes from the upload rate, times 1000, whichever branch above ran.
        CallApi.setVideoMaxSendBitRate('\0', upBandWidth * 1000);

        // The receive size comes from the download resolution and the send size from the upload
        // resolution, both through getResolutionValue.
        CallApi.setVideoMaxRecvSize('\0', pTypeRecv);
        CallApi.setVideoMaxSendSize('\0', pType);

        // Frame rates are passed unscaled, unlike the bit rates.
        CallApi.setVideoMaxRecvFrameRate('\0', downBandFrame);
        CallApi.setVideoMaxSendFrameRate('\0', upBandFrame);
        // 0 is reached only after all six video limits have been handed to CallApi.
        return 0;
    }

    /**
     * 设置配置参数或者修改配置参数
     * 
     * @param majorType 配置参数key
     * @param minorType 配置参数类型
     * @param confValue 配置参数值
     * @return 返回0成功，其他failed。
     * 
     * @see #CONFIG_MAJOR_TYPE_SERVER_IP
     * @see #CONFIG_MAJOR_TYPE_DEFAULT
     * @see #CONFIG_MAJOR_TYPE_SERVER_PORT
     * @see #CONFIG_MAJOR_TYPE_USE_HTTPS
     * @see #CONFIG_MAJOR_TYPE_URI
     * @see #CONFIG_MAJOR_TYPE_SUPPORT_PRIVATE_MEETING
     * @see #SUPPORT_PRIVATE_MEETING_OPEN
     * @see #SUPPORT_PRIVATE_MEETING_CLOSE
     */
    public static int setConfig(int majorType, int minorType, String confValue) {
        // Only null is rejected, without a native call. An empty string is passed on, as in
        // setConfig(CONFIG_MAJOR_TYPE_SUPPORT_PRIVATE_MEETING, CONFIG_MINOR_TYPE_DEFAULT,
        // SUPPORT_PRIVATE_MEETING_OPEN).
        if (null == confValue) {
            return 1;
        }
        // Returns SciMeeting.setCfgValue's code unchanged. The major and minor types are not
        // translated, unlike the MEETING_INFO_* ids used by getInfo*.
        return SciMeeting.setCfgValue(majorType, minorType, confValue);
    }

    /**
     * 获取配置信息
     * 
     * @param majorType 配置参数key
     * @param minorType 配置参数类型
     * @return 配置参数值
     * 
     * @see #CONFIG_MAJOR_TYPE_SERVER_IP
     * @see #CONFIG_MAJOR_TYPE_DEFAULT
     * @see #CONFIG_MAJOR_TYPE_SERVER_PORT
     * @see #CONFIG_MAJOR_TYPE_USE_HTTPS
     * @see #CONFIG_MAJOR_TYPE_URI
     * @see #CONFIG_MAJOR_TYPE_SUPPORT_PRIVATE_MEETING
     * @see #SUPPORT_PRIVATE_MEETING_OPEN
     * @see #SUPPORT_PRIVATE_MEETING_CLOSE
     */
    public static String getConfig(int majorType, int minorType) {
        // No checks or translation: CONFIG_MAJOR_TYPE_* values go to SciMeeting as given and the
        // string comes back unchanged.
        return SciMeeting.getCfgValue(majorType, minorType);
    }

    /**
     * 获取会议临时口令
     * 
     * @param meetingId
     * @param uri
     * @param pinNo
     * @return 返回0成功，其他failed。
     */
    public static int getTempPwd(String meetingId, String uri, String pinNo) {
        // Passes the three arguments through and returns the native code.
        return SciMeeting.getTempPwd(meetingId, uri, pinNo);
    }

    /**
     * 临时口令登录
     * 
     * @param meetingId
     * @param userName
     * @param pwd
     * @return
     */
    public static Meeting loginWithTmpPwd(String meetingId, String userName, String pwd) {
        // No argument is checked. A native return of 0 yields a Meeting with cookie 0L, and
        // anything else yields null.
        SciLog.logApi("MeetingBaseApi", "Meeting loginWithTmpPwd " + meetingId);
        return SciMeeting.loginWithTmpPwd(meetingId, userName, pwd) == 0 ? new Meeting(meetingId, 0L)
                : null;
    }

    /**
     * 登陆会议但不上报会议状态属性
     * 
     * @param meetingId
     * @param userName
     * @param pwd
     * @return
     */
    public static Meeting loginWithoutStatusReport(String meetingId, String userName, String pwd) {
        // Same pattern as loginWithTmpPwd: a Meeting with cookie 0L on native success, null
        // otherwise.
        SciLog.logApi("MeetingBaseApi", "Meeting loginWithoutStatusReport " + meetingId);
        return SciMeeting.loginWithoutStatusReport(meetingId, userName, pwd) == 0 ? new Meeting(
                meetingId, 0L) : null;
    }

    /**
     * 获取整型的信息内容
     * 
     * @param meetingId 要获取哪个会议的信息。
     * @param infoType 要获取的信息类型。int型。
     * @param pinNo 与会者pin值。
     * @return 返回要获取的信息内容。int型。
     */
    public static int getInfoInt(String meetingId, int infoType, int pinNo) {
        // An empty or null meeting ID returns 0x7FFFFFFF without any native call. convertInfoEnum
        // also produces that value for unknown types.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi getInfoInt meetingId is null!");
            return 0x7FFFFFFF;
        }

        // infoType is a public MEETING_INFO_* id and is translated first;
        // MEETING_INFO_CREATER_NAME (4) becomes internal 38. SciMeeting takes (type, pin,
        // meetingId), the reverse of this method's order.
        return SciMeeting.getInfoInt(convertInfoEnum(infoType), pinNo, meetingId);
    }

    /**
     * 获取长整型的信息内容
     * 
     * @param meetingId 要获取哪个会议的信息。
     * @param infoType 要获取的信息类型。long型。
     * @param pinNo 与会者pin值。
     * @return 返回要获取的信息内容。long型。
     */
    public static long getInfoLong(String meetingId, int infoType, int pinNo) {
        // The long variant uses the same 0x7FFFFFFF guard value as getInfoInt.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi getInfoLong meetingId is null!");
            return 0x7FFFFFFF;
        }

        // Same translation and argument order as getInfoInt. For example,
        // MEETING_INFO_VIDEO_UPBANDWIDTH (15) becomes internal 28.
        return SciMeeting.getInfoLong(convertInfoEnum(infoType), pinNo, meetingId);
    }

    /**
     * 获取字符串类型的信息内容
     * 
     * @param meetingId 要获取哪个会议的信息。
     * @param infoType 要获取的信息类型。String型。
     * @param pinNo 与会者pin值。
     * @return 返回要获取的信息内容。String型。
     */
    public static String getInfoStr(String meetingId, int infoType, int pinNo) {
        // The string variant returns null for an empty ID, so callers should check for null before
        // using the result.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi getInfoStr meetingId is null!");
            return null;
        }

        // Same translation as getInfoInt. For example, MEETING_INFO_VIDEO_UPRES (13) reads
        // internal 26, the value setCallCfg reads directly.
        return SciMeeting.getInfoStr(convertInfoEnum(infoType), pinNo, meetingId);
    }

    /**
     * 获取bool型的信息内容
     * 
     * @param meetingId 要获取哪个会议的信息。
     * @param infoType 要获取的信息类型。bool型。
     * @param pinNo 与会者pin值。
     * @return 返回要获取的信息内容。bool型。
     */
    public static boolean getInfoBool(String meetingId, int infoType, int pinNo) {
        // The boolean variant returns false for an empty ID, which cannot be told apart from a
        // real false.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi getInfoBool meetingId is null!");
            return false;
        }

        // Same translation as getInfoInt. For example, MEETING_INFO_ENABLE_ASY (28) becomes
        // internal 25, the value setCallCfg reads directly.
        return SciMeeting.getInfoBool(convertInfoEnum(infoType), pinNo, meetingId);
    }

    /**
     * 获取当前单个会议信息
     * 
     * @param meetingId 要获取哪个会议的信息。
     * @return 返回当前会议信息。Meeting类型。
     */
    public static Meeting getCurMeetingInfo(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi getCurMeetingInfo meetingId is null!");
        }

        // This is a synchronous query: the native call returns a buffer handle that is read
        // straight away. A handle of 0 yields null.
        long pdwEvtID = SciMeeting.getCurConfInfo(meetingId);
        if (0 == pdwEvtID) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi getCurMeetingInfo SciMeeting.getCurConfInfo failed!");
            return null;
        }

        // 会议名
        String pName = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 201, 0, null);
        // 会议开始时间
        String pSysStartTime = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 203, 0, null);
        // 会议剩余时间
        String pRemainTime = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 218, 0, null);

        // 是否是自己建的会议
        boolean pIsSelfCreate = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 207, 0, false);
        boolean pConfFlag = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 208, 0, false);
        boolean ischair = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 209, 0, false);
        boolean pisOnlineConf = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 217, 0, false);

        // 会议业务类型
        int pConfType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 204, 0, 0);
        // 会议模式
        int pConfMode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 202, 0, 0);
        // 会议状态
        int pConfState = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 205, 0, 0);
        int pMeetingRole = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 206, 0, 0);
        long pCookie = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 103, 0, 0L);
        int pConfAttr = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 219, 0, 0);
        int imageType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 220, 0, 0);

        // The ID comes from the caller rather than key 101. Everything else is built as in
        // sciMeetingCbConfStateChange.
        Meeting mMeeting = new Meeting(meetingId,
                pName,
                pSysStartTime,
                pRemainTime,
                pConfMode,
                pConfType,
                pConfState,
                pMeetingRole,
                pIsSelfCreate,
                pConfFlag,
                ischair,
                pisOnlineConf,
                pCookie,
                pConfAttr, imageType);

        return mMeeting;
    }

    /**
     * 获取当前与会人员列表
     * 
     * @param meetingId 要获取哪个会议的信息。
     * @return 返回当前与会人员列表信息。Participant类型。
     */
    public static List<Participant> getCurPartsInfo(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi getCurPartsInfo meetingId is null!");
        }

        // Synchronous, like getCurMeetingInfo: a zero handle yields null.
        long pdwEvtID = SciMeeting.getCurPartsInfo(meetingId);
        if (0 == pdwEvtID) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi getCurPartsInfo SciMeeting.getCurPartsInfo failed!");
            return null;
        }

        // The participant count comes from key 223. A count of 0 returns null rather than an empty
        // list, so null means either a failed query or no participants.
        int partCount = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 223, 0, 0);
        if (partCount == 0) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi partsCount is 0!");
            return null;
        }

        List<Participant> partsInfoList = new ArrayList<Participant>();
        // Every key is read at index i, so all fields of one Participant come from the same buffer
        // position; a count of 3 reads positions 0, 1 and 2.
        for (int i = 0; i < partCount; i++) {
            // 显示与会者姓名
            String pDisplayName = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 201, i, null);
            // 显示与会者号码
            String pTelephone = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 202, i, null);
            // 职位
            String pTitle = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 217, i, null);
            // 移动电话号码
            String pMobile = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 218, i, null);
            // 邮箱地址
            String pEmail = SciXBuffer.XBufGetFiledStrX(pdwEvtID, 208, i, null);

            // 是否允许与会者共享数据资料
            boolean pDataRight = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 210, i, false);
            // 是否开麦
            boolean pVoiceActivity = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 211, i, false);
            // 是否是说话人
            boolean pItIsSpeaking = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 212, i, false);
            // 是否允许与会者上传视频
            boolean pUpViewFrameReq = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 213, i, false);
            // 是否允许与会者接收视频
            boolean pRecvViewFrameReq = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 214, i, false);
            // 当前与会者是否被会议中其它与会者选看
            boolean pOnHold = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 215, i, false);
            // 是否本与会者录像
            boolean pSelfDefined = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 216, i, false);
            // 是否本地加入的会议
            boolean pLocalJoined = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 221, i, false);

            // WeMeeting内部序列号，用于识别唯一与会者
            long pdwPtpID = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 102, i, 0L);
            // 用于显示与会者
            long pdwShowVideo = SciXBuffer.XBufGetFiledLongX(pdwEvtID, 207, i, 0L);

            // 业务种类
            int pBusinessType = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 204, i, 0);
            // 与会者角色
            int pPartRole = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 205, i, 0);
            // 显示模式
            int pVideoMode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 206, i, 0);

            int pDataConfMode = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 209, i, 0);

            int pPartStatus = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 219, i, 0);

            boolean pDataConfFlag = SciXBuffer.XBufGetFiledBoolX(pdwEvtID, 222, i, false);

            // 是否是多流,0:单流，1:多流不带画中画，2：多流带画中画
            int pPartMrpMultiStream = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 224, i, 0);

            // 是否有画中画，0:没有画中画，1：有画中画
            int pPartStreamWithPIP = SciXBuffer.XBufGetFiledIntX(pdwEvtID, 225, i, 0);

            // Unlike the broadcast Participants, this one carries the caller's meetingId. Like the
            // join handler, it includes video mode and local-joined.
            Participant participant = new Participant(meetingId, pdwPtpID, 0L,
                    pDisplayName,
                    pTelephone,
                    pBusinessType,
                    pPartRole,
                    pVideoMode,
                    pDataConfMode,
                    pPartStatus,
                    pdwShowVideo,
                    pDataRight,
                    pVoiceActivity,
                    pItIsSpeaking,
                    pUpViewFrameReq,
                    pRecvViewFrameReq,
                    pOnHold,
                    pSelfDefined,
                    pLocalJoined,
                    pTitle,
                    pMobile,
                    pEmail,
                    pDataConfFlag,
                    pPartMrpMultiStream,
                    pPartStreamWithPIP);
            partsInfoList.add(participant);
        }

        // The list keeps buffer order and holds exactly partCount entries.
        return partsInfoList;
    }

    /**
     * 登陆会议服务器
     * 
     * @param meetingLoginParam 登陆参数
     * @return 登陆成功返回单个会议实例，其他返回null
     * 
     * @see #MEETING_MRP_SINGLE_STREAM
     * @see #MEETING_MRP_MULTI_STREAM_WITHOUT_MIXPICTURE
     * @see #MEETING_MRP_MULTI_STREAM_WITH_MIXPICTURE
     */
    public static Meeting login(MeetingLoginParam meetingLoginParam) {
        // Both a null parameter and an empty meeting ID return null before any native call.
        if (null == meetingLoginParam) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi login meetingLoginParam is null!");
            return null;
        }

        if (TextUtils.isEmpty(meetingLoginParam.getMeetingId())) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi login meeting id is null!");
            return null;
        }

        SciLog.logApi("MeetingBaseApi", "Meeting login " + meetingLoginParam.getMeetingId());
        // Nine fields go to the native login in this fixed order. The cookie is passed through so
        // that later events carrying it (key 103 in the callbacks) can be matched to this call.
        int retCode = SciMeeting.login(
                meetingLoginParam.getMeetingId(),
                meetingLoginParam.getPassword(),
                meetingLoginParam.getPinCode(),
                meetingLoginParam.getServerIP(),
                meetingLoginParam.getUserName(),
                meetingLoginParam.isAttendAudio(),
                meetingLoginParam.isAttendData(),
                meetingLoginParam.getLanguage(),
                meetingLoginParam.getCookie());
        // Only a nonzero native code counts as failure. On success the Meeting holds just the ID
        // and the caller's cookie, and fuller details come from getCurMeetingInfo or
        // EVENT_MEETING_STATUS_CHANGED.
        if (0 != retCode) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi login : SciMeeting.login failed!");
            return null;
        }

        return new Meeting(meetingLoginParam.getMeetingId(), meetingLoginParam.getCookie());
    }

    /**
     * 会议权限被提升为主讲人或者被降低为参会人登入专用接口 --主被机制专用接口
     * 
     * @param meetingLoginParam 登陆参数
     * @return 0表示成功，其它表示失败
     */
    public static int loginConference(MeetingLoginParam meetingLoginParam) {
        // This variant reports 0 or 1 instead of returning a Meeting.
        if (null == meetingLoginParam) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi loginConference meetingLoginParam is null!");
            return 1;
        }

        // A non-empty password is required here. The meeting ID is passed on without a check.
        if (TextUtils.isEmpty(meetingLoginParam.getPassword())) {
            LogApi.e("MeetingBaseApi", "MeetingBaseApi loginConference password is null!");
            return 1;
        }

        SciLog.logApi("MeetingBaseApi", "Meeting loginConference " + meetingLoginParam.getMeetingId());
        // Same native call and argument order as login.
        int retCode = SciMeeting.login(
                meetingLoginParam.getMeetingId(),
                meetingLoginParam.getPassword(),
                meetingLoginParam.getPinCode(),
                meetingLoginParam.getServerIP(),
                meetingLoginParam.getUserName(),
                meetingLoginParam.isAttendAudio(),
                meetingLoginParam.isAttendData(),
                meetingLoginParam.getLanguage(),
                meetingLoginParam.getCookie());
        // The native code is not passed through: any nonzero value becomes 1.
        if (0 != retCode) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi loginConference : SciMeeting.login failed!");
            return 1;
        }

        return 0;
    }

    /**
     * 邀请与会者
     * 
     * @param meetingPartInviteParam
     * @return 返回0成功，其他failed。
     */
    public static int inviteParticipants(MeetingPartInviteParam meetingPartInviteParam) {
        // The parameter, its meeting ID and its invite array are each checked before a buffer is
        // created. Any failure returns 1.
        if (null == meetingPartInviteParam) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi inviteParticipants meetingPartInviteParam is null!");
            return 1;
        }

        if (TextUtils.isEmpty(meetingPartInviteParam.getMeetingId())) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi inviteParticipants meetingId is null!");
            return 1;
        }

        if (null == meetingPartInviteParam.getPartInviteArray()) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi inviteParticipants meetingPartInviteParam.getPartInviteArray() is null!");
            return 1;
        }

        // 以下为异步方法的调用
        long pdwEvtID = SciXBuffer.XBufCreate("meetingPartInviteParam");
        // A zero handle from XBufCreate ends the call with 1 before any field is written.
        if (0 == pdwEvtID) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi inviteParticipants SciXBuffer.XBufCreate failed!");
            return 1;
        }

        SciLog.logApi("MeetingBaseApi", "Meeting inviteParticipants "
                + meetingPartInviteParam.getMeetingId());
        // The count is taken from the array length and written first, followed by the meeting ID
        // and cookie. The native side then sees one group of eight keys per participant, in array
        // order.
        int partCount = meetingPartInviteParam.getPartInviteArray().length;

        SciXBuffer.XBufAddIntValue(pdwEvtID, 2324, partCount);
        SciXBuffer.XBufAddStr(pdwEvtID, 2304,
                meetingPartInviteParam.getMeetingId());
        SciXBuffer.XBufAddLong(pdwEvtID, 2310,
                meetingPartInviteParam.getCookie());

        // Each element adds its eight values in the same key order. Two participants produce keys
        // 2325 to 2330 twice, with one group per element.
        for (int i = 0; i < partCount; i++) {
            MeetingPartInviteInfo partInvite = meetingPartInviteParam.getPartInviteArray()[i];
            // SciXBuffer.XBufAddStr 不能添加空值，若为空串，换成空格然后再添加
            addStrOrBlank(pdwEvtID, 2325, partInvite.getName());
            addStrOrBlank(pdwEvtID, 2326, partInvite.getNumber());
            addStrOrBlank(pdwEvtID, 2327, partInvite.getEmail());
            addStrOrBlank(pdwEvtID, 2328, partInvite.getSmsNumber());
            addStrOrBlank(pdwEvtID, 2331, partInvite.getAccount());
            addStrOrBlank(pdwEvtID, 2332, partInvite.getPosition());
            // Role and mute are written unconverted; only the six string fields go through
            // addStrOrBlank.
            SciXBuffer.XBufAddIntValue(pdwEvtID, 2329, partInvite.getRole());
            SciXBuffer.XBufAddBool(pdwEvtID, 2330, partInvite.isMute());
        }

        // The filled handle goes to SciMeeting.inviteParts, and its code is returned unchanged.
        return SciMeeting.inviteParts(pdwEvtID);
    }

    /**
     * 添加与会者
     * 
     * @param confId 会议ID。
     * @param partiId 与会者账号。
     * @param partiName 与会者名称。
     * @return 与会者Id。
     */
    public static long addPart(String confId, String partiId, String partiName) {
        // No checks: confId, partiId and partiName go straight to the native side, and its long
        // result is returned as is.
        SciLog.logApi("MeetingBaseApi", "Meeting addPart " + confId);
        return SciMeeting.addPart(confId, partiId, partiName);
    }

    /**
     * 查询企业通讯录
     * 
     * @param meetingContactQueryParam
     * @return 返回0成功，其他failed。
     * @note 具体结果在SciMeetingCb::sciMeetingCbQryEnAddrFinish回调函数中
     */
    public static int queryEnterpriseAddressbook(MeetingContactQueryParam meetingContactQueryParam) {
        // A null parameter or a zero buffer handle returns 1 before anything is written.
        if (null == meetingContactQueryParam) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi queryEnterpriseAddressbook meetingContactQueryParam is null!");
            return 1;
        }

        long pdwEvtID = SciXBuffer.XBufCreate("queryEnterpriseAddressbook");
        if (0 == pdwEvtID) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi queryEnterpriseAddressbook SciXBuffer.XBufCreate failed!");
            return 1;
        }

        SciLog.logApi("MeetingBaseApi", "Meeting queryEnterpriseAddressbook "
                + meetingContactQueryParam.getMeetingId());

        // Each field is written once. The meeting ID and cookie use the same keys as
        // inviteParticipants (2304, 2310), followed by keyword, query field, sort field, sort
        // order, start index, return count and phone mode.
        SciXBuffer.XBufAddStr(pdwEvtID, 2304,
                meetingContactQueryParam.getMeetingId());
        SciXBuffer.XBufAddStr(pdwEvtID, 2344,
                meetingContactQueryParam.getKeyword());
        SciXBuffer.XBufAddStr(pdwEvtID, 2345,
                meetingContactQueryParam.getQueryField());
        SciXBuffer.XBufAddStr(pdwEvtID, 2346,
                meetingContactQueryParam.getSortField());
        SciXBuffer.XBufAddIntValue(pdwEvtID, 2347,
                meetingContactQueryParam.getSortOrder());
        SciXBuffer.XBufAddIntValue(pdwEvtID, 2348,
                meetingContactQueryParam.getStartIndex());
        SciXBuffer.XBufAddIntValue(pdwEvtID, 2349,
                meetingContactQueryParam.getReturnCount());
        SciXBuffer.XBufAddLong(pdwEvtID, 2310,
                meetingContactQueryParam.getCookie());
        SciXBuffer.XBufAddIntValue(pdwEvtID, 2351,
                meetingContactQueryParam.getPhoneMode());

        // The native code is returned right away. Per the @note, the contacts arrive later through
        // sciMeetingCbQryEnAddrFinish as EVENT_MEETING_ENTERPRISE_ADDRESSBOOK.
        return SciMeeting.qryEnAddrBook(pdwEvtID);
    }

    /**
     * 设置会议消息交互IP
     * 
     * @param serverAddrIP
     * @return 返回0成功，其他failed。
     */
    public static int setConfControlServerAddr(String serverAddrIP) {
        // Only null is rejected; an empty address is passed on to SciMeeting.
        if (null == serverAddrIP) {
            LogApi.e("MeetingBaseApi",
                    "MeetingBaseApi setMeetingControlServerAddr serverAddr is null!");
            return 1;
        }
        return SciMeeting.setConfControlServerAddr(serverAddrIP);
    }

    /**
     * 登陆会议
     * 
     * @param meetingId
     * @param userName
     * @param password
     * @param isChairConf
     * @return
     */
    public static Meeting loginConfWithTempPwd(String meetingId, String userName, String password,
            boolean isChairConf) {
        // Same pattern as loginWithTmpPwd, with an extra chair flag: a native 0 gives a Meeting
        // with cookie 0L, anything else null.
        return SciMeeting.loginConfWithTempPwd(meetingId, userName, password, isChairConf) == 0
                ? new Meeting(
                        meetingId, 0L)
                : null;
    }

    /**
     * 会议安排议程接口
     * 
     * @param meetingAgendaInfo
     * @return 返回0成功，其他failed。
     */
    public static int addAgenda(MeetingAgendaInfo meetingAgendaInfo) {
        // retCode starts at 1, so both early exits report failure without touching native code.
        int retCode = 1;
        if (null == meetingAgendaInfo) {
            return retCode;
        }

        if (TextUtils.isEmpty(meetingAgendaInfo.getConferenceId())) {
            LogApi.e("MeetingBaseApi",
                    "MeetingManageApi AddAgenda pcConferenceId is invalid.");
            return retCode;
        }

        SciLog.logApi("MeetingBaseApi", "Meeting addAgenda "
                + meetingAgendaInfo.getConferenceId());

        // The buffer holds the count (2484), conference ID (2304) and cookie (2310). After those
        // come index, start time, length and content for each agenda, in list order.
        long context = SciXBuffer.XBufCreate("Agenda");
        SciXBuffer.XBufAddIntValue(context, 2484,
                meetingAgendaInfo.getAgendaCount());
        SciXBuffer.XBufAddStr(context, 2304,
                meetingAgendaInfo.getConferenceId());
        SciXBuffer.XBufAddLong(context, 2310, meetingAgendaInfo.getCookie());
        List<MeetingAgendaParam> tempArray = meetingAgendaInfo.getAgendaList();
        // The loop runs to getAgendaCount and indexes the list with it, so the count must not
        // exceed the list size.
        for (int index = 0; index < meetingAgendaInfo.getAgendaCount(); index++) {
            MeetingAgendaParam tempParam = tempArray.get(index);
            SciXBuffer.XBufAddIntValue(context, 2485,
                    tempParam.getIndex());
            SciXBuffer.XBufAddStr(context, 2486, tempParam.getStartTime());
            SciXBuffer.XBufAddLong(context, 2487, tempParam.getLength());
            SciXBuffer.XBufAddStr(context, 2488, tempParam.getContent());
        }

        // The native code is returned unchanged. The outcome arrives later as
        // EVENT_MEETING_ADD_AGENDA_RSP.
        retCode = SciMeeting.addAgenda(context);

        return retCode;
    }

    /**
     * 会议修改议程接口
     * 
     * @param meetingAgendaInfo
     * @return 返回0成功，其他failed。
     */
    public static int modifyAgenda(MeetingAgendaInfo meetingAgendaInfo) {
        // Null info or an empty conference ID returns 1 without creating a buffer.
        int retCode = 1;
        if (null == meetingAgendaInfo) {
            return retCode;
        }

        if (TextUtils.isEmpty(meetingAgendaInfo.getConferenceId())) {
            LogApi.e("MeetingBaseApi",
                    "MeetingManageApi ModifyAgenda pcConferenceId is invalid.");
            return retCode;
        }

        SciLog.logApi("MeetingBaseApi", "Meeting modifyAgenda "
                + meetingAgendaInfo.getConferenceId());

        // Same header as addAgenda: count, conference ID, cookie.
        long context = SciXBuffer.XBufCreate("Agenda");
        SciXBuffer.XBufAddIntValue(context, 2484,
                meetingAgendaInfo.getAgendaCount());
        SciXBuffer.XBufAddStr(context, 2304,
                meetingAgendaInfo.getConferenceId());
        SciXBuffer.XBufAddLong(context, 2310, meetingAgendaInfo.getCookie());
        List<MeetingAgendaParam> tempArray = meetingAgendaInfo.getAgendaList();
        // As in addAgenda, getAgendaCount drives the loop, so it must not exceed the list size.
        // Each agenda again contributes index, start time, length and content.
        for (int index = 0; index < meetingAgendaInfo.getAgendaCount(); index++) {
            MeetingAgendaParam tempParam = tempArray.get(index);
            SciXBuffer.XBufAddInt(context, 2485, tempParam.getIndex());
            SciXBuffer.XBufAddStr(context, 2486, tempParam.getStartTime());
            SciXBuffer.XBufAddLong(context, 2487, tempParam.getLength());
            SciXBuffer.XBufAddStr(context, 2488, tempParam.getContent());
        }

        // The native result is returned, and EVENT_MEETING_MODIFY_AGENDA_RSP reports the outcome
        // later.
        retCode = SciMeeting.modifyAgenda(context);

        return retCode;
    }

    /**
     * 会议删除议程接口
     * 
     * @param meetingAgendaInfo
     * @return 返回0成功，其他failed。
     */
    public static int deleteAgenda(MeetingAgendaInfo meetingAgendaInfo) {
        // Same guards as the other agenda calls: retCode stays 1 on null info or an empty ID.
        int retCode = 1;
        if (null == meetingAgendaInfo) {
            return retCode;
        }

        if (TextUtils.isEmpty(meetingAgendaInfo.getConferenceId())) {
            LogApi.e("MeetingBaseApi",
                    "MeetingManageApi DeleteAgenda pcConferenceId is invalid.");
            return retCode;
        }

        SciLog.logApi("MeetingBaseApi", "Meeting deleteAgenda "
                + meetingAgendaInfo.getConferenceId());

        // Same three header fields as addAgenda precede the per-agenda entries.
        long context = SciXBuffer.XBufCreate("Agenda");
        SciXBuffer.XBufAddIntValue(context, 2484,
                meetingAgendaInfo.getAgendaCount());
        SciXBuffer.XBufAddStr(context, 2304,
                meetingAgendaInfo.getConferenceId());
        SciXBuffer.XBufAddLong(context, 2310, meetingAgendaInfo.getCookie());
        List<MeetingAgendaParam> tempArray = meetingAgendaInfo.getAgendaList();
        // Deletion writes only each agenda's index. Start time, length and content in the list are
        // ignored.
        for (int index = 0; index < meetingAgendaInfo.getAgendaCount(); index++) {
            MeetingAgendaParam tempParam = tempArray.get(index);
            SciXBuffer.XBufAddInt(context, 2485, tempParam.getIndex());
        }

        // The native code is returned unchanged, with the outcome broadcast as
        // EVENT_MEETING_DELETE_AGENDA_RSP.
        retCode = SciMeeting.deleteAgenda(context);

        return retCode;
    }

    /**
     * 会议设置议程状态接口
     * 
     * @param meetingAgendaInfo
     * @return 返回0成功，其他failed。
     */
    public static int setAgendaStatus(MeetingAgendaInfo meetingAgendaInfo) {
        // Null info or an empty conference ID returns 1 before any buffer is created.
        int retCode = 1;
        if (null == meetingAgendaInfo) {
            return retCode;
        }

        if (TextUtils.isEmpty(meetingAgendaInfo.getConferenceId())) {
            LogApi.e("MeetingBaseApi",
                    "MeetingManageApi SetAgendaStatus pcConferenceId is invalid.");
            return retCode;
        }

        SciLog.logApi("MeetingBaseApi", "Meeting setAgendaStatus "
                + meetingAgendaInfo.getConferenceId());
        // Same header layout as the other agenda calls.
        long context = SciXBuffer.XBufCreate("Agenda");
        SciXBuffer.XBufAddIntValue(context, 2484,
                meetingAgendaInfo.getAgendaCount());
        SciXBuffer.XBufAddStr(context, 2304,
                meetingAgendaInfo.getConferenceId());
        SciXBuffer.XBufAddLong(context, 2310, meetingAgendaInfo.getCookie());
        List<MeetingAgendaParam> tempArray = meetingAgendaInfo.getAgendaList();
        // Each agenda contributes an index and status pair, keys 2485 and 2489. Start time, length
        // and content are not sent.
        for (int index = 0; index < meetingAgendaInfo.getAgendaCount(); index++) {
            MeetingAgendaParam tempParam = tempArray.get(index);
            SciXBuffer.XBufAddInt(context, 2485, tempParam.getIndex());
            SciXBuffer.XBufAddInt(context, 2489, tempParam.getStatus());
        }

        // The native code is returned unchanged, with the outcome broadcast as
        // EVENT_MEETING_SET_AGENDA_STATUS_RSP.
        retCode = SciMeeting.setAgendaStatus(context);

        return retCode;
    }

    /** 将分辨率字符串转换为呼叫模块使用的尺寸值 */
    private static int getResolutionValue(String resolution) {
        // Matching is exact against lower-case names, so callers lower-case first, as setCallCfg
        // does. "sqcif" gives 0, "qcif" 1, "4cif" 10, "720p" 14 and "1080p" 20.
        if (resolution.equals(sqcifResolution)) {
            return 0;
        } else if (resolution.equals(qcifResolution)) {
            return 1;
        } else if (resolution.equals(cif4Resolution)) {
            return 10;
        } else if (resolution.equals(p720Resolution)) {
            return 14;
        } else if (resolution.equals(p1080Resolution)) {
            return 20;
        }
        // Any unlisted string falls through to 4, including "cif" and "".
        return 4;
    }

    /**
     * These are the strings getResolutionValue compares against. They are not final, but nothing
     * here assigns them, so editing a value changes which input maps to which size.
     */
    private static String sqcifResolution = "sqcif";
    private static String qcifResolution = "qcif";
    private static String cif4Resolution = "4cif";
    private static String p720Resolution = "720p";
    private static String p1080Resolution = "1080p";

    /**
     * Splits the SVN address into host and port, checks all four values, and only then writes them
     * to LoginApi. A failed check therefore leaves earlier SVN settings in place.
     */
    private static int setSvnInfo(String svnAddr, String svnAccount, String svnPassword) {
        // Both locals are always reassigned by the branch below; the empty starting values are
        // never used.
        String realSvnAddr = "";
        String realSvnPort = "";

        // An empty address returns 1 before splitting, so the split never sees null.
        if (TextUtils.isEmpty(svnAddr)) {
            LogApi.d("MEETING_LOG", "MeetingBaseApi setSvnInfo: svnAddr is null.");
            return 1;
        }

        // 切分服务器地址的域名和端口
        String[] splitAddress = svnAddr.split(":", 2);
        // 判断拆解出来的字段数
        if (2 == splitAddress.length) {
            // With limit 2, only the first colon splits. "name:8443" gives host "name" and port
            // "8443", "a:b:c" gives host "a" and port "b:c", and "name:" gives an empty port,
            // which the check below rejects.
            realSvnAddr = splitAddress[0];
            realSvnPort = splitAddress[1];
        } else {
            // An address without a colon keeps its whole text as the host and uses port "443".
            realSvnAddr = svnAddr;
            realSvnPort = "443";
        }

        // ":8443" splits into an empty host and fails here with 1.
        if (TextUtils.isEmpty(realSvnAddr)) {
            LogApi.e("MEETING_LOG", "MeetingBaseApi setSvnInfo: realSvnAddr is null.");
            return 1;
        }

        // This catches a trailing colon, as in "name:", which leaves nothing after the split.
        if (TextUtils.isEmpty(realSvnPort)) {
            LogApi.e("MEETING_LOG", "MeetingBaseApi setSvnInfo: realSvnPort is null.");
            return 1;
        }

        // Account and password are checked only after the address, so an address problem is the
        // one reported first.
        if (TextUtils.isEmpty(svnAccount)) {
            LogApi.e("MEETING_LOG", "MeetingBaseApi setSvnInfo: svnAccount is null.");
            return 1;
        }

        if (TextUtils.isEmpty(svnPassword)) {
            LogApi.e("MEETING_LOG", "MeetingBaseApi setSvnInfo: svnPassword is null.");
            return 1;
        }

        // 设置服务器地址和端口
        LoginApi.setConfig(12, 0, realSvnAddr);
        // Address and port use minor type 0 with LoginApi keys 12 and 13.
        LoginApi.setConfig(13, 0, realSvnPort);

        // 设置密钥协商帐号密码
        LoginApi.setConfig(9, Integer.MAX_VALUE, svnAccount);
        // Account and password use minor type Integer.MAX_VALUE with keys 9 and 10. Reaching here
        // means all four values passed their checks.
        LoginApi.setConfig(10, Integer.MAX_VALUE, svnPassword);
        return 0;
    }

    /** 将对外的会议信息类型转换为SDK内部使用的信息标识 */
    private static int convertInfoEnum(int infoEnum) {
        // Public and internal ids often differ. MEETING_INFO_ADAPTMODE 2 becomes 3,
        // MEETING_INFO_MEDIATYPE 3 becomes 4 and MEETING_INFO_AUTH_CODE 11 becomes 32, while 0, 1
        // and 5 to 10 stay the same. Because MEETING_INFO_ACCOUNT_PROXYADDR (22) maps to 23, an
        // internal id passed to getInfo* would read a different item.
        switch (infoEnum) {
            case MEETING_INFO_TITLE:
                return 0;
            case MEETING_INFO_LANGUAGE:
                return 1;
            case MEETING_INFO_ADAPTMODE:
                return 3;
            case MEETING_INFO_MEDIATYPE:
                return 4;
            case MEETING_INFO_CREATER_NAME:
                return 38;
            case MEETING_INFO_USER_NAME:
                return 5;
            case MEETING_INFO_USER_ROLE:
                return 6;
            case MEETING_INFO_USER_CONFRIGHT:
                return 7;
            case MEETING_INFO_USER_PARTRIGHT:
                return 8;
            case MEETING_INFO_USER_USE_AV_RESOURCE:
                return 9;
            case MEETING_INFO_ACCESS_NUMBER:
                return 10;
            case MEETING_INFO_AUTH_CODE:
                return 32;
            case MEETING_INFO_SERVER_URL:
                return 13;
            case MEETING_INFO_VIDEO_UPRES:
                return 26;
            case MEETING_INFO_VIDEO_DOWNRES:
                return 27;
            case MEETING_INFO_VIDEO_UPBANDWIDTH:
                return 28;
            case MEETING_INFO_VIDEO_DOWNBANDWIDTH:
                return 29;
            case MEETING_INFO_VIDEO_UPFRAME:
                return 30;
            case MEETING_INFO_VIDEO_DOWNFRAME:
                return 31;
            case MEETING_INFO_ACCOUNT_NAME:
                return 20;
            case MEETING_INFO_ACCOUNT_PASSWORD:
                return 21;
            case MEETING_INFO_ACCOUNT_AUTHORNAME:
                return 22;
            case MEETING_INFO_ACCOUNT_PROXYADDR:
                return 23;
            case MEETING_INFO_ACCOUNT_DOMAIN:
                return 24;
            case MEETING_INFO_LOG_RECVEMAIL_ADDR:
                return 33;
            case MEETING_INFO_LOG_SENDEMAIL_SERVER:
                return 34;
            case MEETING_INFO_LOG_SENDEMAIL_ADDR:
                return 35;
            case MEETING_INFO_LOG_SENDEMAIL_PWD:
                return 36;
            case MEETING_INFO_ENABLE_ASY:
                return 25;
            case MEETING_INFO_ENCRYPT_MODE:
                return 37;
            case MEETING_INFO_BUSINESS_TYPE:
                return 39;
            case MEETING_INFO_MULTIPICTURE_NUMBER:
                return 40;
            case MEETING_INFO_DATA_CONF_SERVER_ADDR:
                return 41;
            case MEETING_INFO_HAS_DATA_RESOURCE:
                return 42;
            case MEETING_INFO_DATA_CONF_ID:
                return 43;
            case MEETING_INFO_DATA_CONF_TOKEN:
                return 44;
            case MEETING_INFO_DATA_CONF_PARTID:
                return 45;
            case MEETING_INFO_DATA_CONF_MODE:
                return 46;
            case MEETING_INFO_DATA_CONF_URL:
                return 47;
            case MEETING_INFO_DATA_CONF_TMP_TOKEN:
                return 48;
            case MEETING_INFO_DATA_MEDIA_SECRET_KEY:
                return 50;
            case MEETING_INFO_SVN_MODE:
                return 19;
            case MEETING_INFO_MULTI_STREAM_FLAG:
                return 52;
            case MEETING_INFO_IMAGE_TYPE:
                return 53;
            default:
                break;
        }
        // Unknown ids are logged and become 0x7FFFFFFF, which the getInfo* wrappers still pass on
        // to SciMeeting.
        LogApi.e("MEETING_LOG", "MeetingBaseApi switchMeetingInfoEnum: Unknow Meeting Info Enum:"
                + infoEnum);
        return 0x7FFFFFFF;
    }

    /** 本端静音*/
    private static final int CONFCONTROL_TYPEMUTECONF = 0x00000000;

    /** 本端取消静音*/
    private static final int CONFCONTROL_TYPEUNMUTECONF = 0x00000001;

    /** 结束会议*/
    private static final int CONFCONTROL_TYPEEND = 0x00000002;

    /** 开始共享*/
    private static final int CONFCONTROL_TYPESHAREDATA = 0x00000003;

    /** 为指定的与会者静音*/
    private static final int CONFCONTROL_TYPEMUTEAUDIO = 0x00000004;

    /** 为指定的与会者取消静音*/
    private static final int CONFCONTROL_TYPEUNMUTEAUDIO = 0x00000005;

    /** 邀请与会者*/
    private static final int CONFCONTROL_TYPEINVITE = 0x00000006;

    /** 结束与会者*/
    private static final int CONFCONTROL_TYPEENDPARTICIPANT = 0x00000007;

    /** 锁定会议*/
    private static final int CONFCONTROL_TYPELOCK = 0x00000011;

    /** 解锁会议*/
    private static final int CONFCONTROL_TYPEUNLOCK = 0x00000012;

    /** 延长会议*/
    private static final int CONFCONTROL_TYPEPROLONG = 0x00000013;

    /** 删除离线*/
    private static final int CONFCONTROL_TYPEDELETEOFFLINE = 0x00000014;

    /** 改变主讲*/
    private static final int CONFCONTROL_TYPECHANGECHAIR = 0x00000015;

    /** 设置会议举手上台模式*/
    private static final int CONFCONTROL_TYPESETVASMODE = 0x00000019;

    /** 设置会议自由模式*/
    private static final int CONFCONTROL_TYPESETFREEMODE = 0x0000001A;

    /** 设置会议强制举手上台模式*/
    private static final int CONFCONTROL_TYPESETFIXEDMODE = 0x0000001B;

    /** 设置会议画中画拼图模式*/
    private static final int CONFCONTROL_TYPESELECTMIXEDPICTURE = 0x0000001C;

    /** 设置会议中选看*/
    private static final int CONFCONTROL_TYPESELECTVIDEO = 0x0000001D;

    /** 带临时密码登录*/
    private static final int CONFCONTROL_TYPELOGINWITHTMPPWD = 0x00000031;

    /** 无状态上报登录*/
    private static final int CONFCONTROL_TYPELOGINWITHOUTSTATUSREPORT = 0x00000032;

    /** 审批主讲人权限*/
    private static final int CONFCONTROL_TYPE_APPROVE_CHAIR_RIGHT = 0x00000033;

    /** 申请主讲人权限*/
    private static final int CONFCONTROL_TYPE_APPLY_CHAIR_RIGHT = 0x00000034;

    /** 带密码申请主讲人权限*/
    private static final int CONFCONTROL_TYPE_APPLC_CHAIR_RIGHT_WITHOUT_PASSWORD = 0x00000035;

    /** 取消申请主讲人权限*/
    private static final int CONFCONTROL_TYPE_CANCEL_APPLY_CHAIR_RIGHT = 0x00000036;

    /** 拒绝参会人员的主讲人权限申请*/
    private static final int CONFCONTROL_TYPE_REFUSE_APPLY_CHAIR_RIGHT = 0x00000037;

    /** 说话人举手*/
    private static final int CONFCONTROL_TYPEHANDSUP = 0x00000039;

    /** 说话人取消或拒绝举手*/
    private static final int CONFCONTROL_TYPEHANDSDOWN = 0x0000003A;

    /** 所有参会人员取消举手*/
    private static final int CONFCONTROL_TYPEALLHANDSDOWN = 0x0000003B;

    /** 添加会议议程*/
    private static final int CONFCONTROL_TYPEADDAGENDA = 0x0000003C;

    /** 修改会议议程*/
    private static final int CONFCONTROL_TYPEMODIFYAGENDA = 0x0000003D;

    /** 删除会议议程*/
    private static final int CONFCONTROL_TYPEDELETEAGENDA = 0x0000003E;

    /** 设置会议议程状态*/
    private static final int CONFCONTROL_TYPESETAGENDASTATUS = 0x00000040;

    /** 切换会议媒体视频显示模式*/
    private static final int CONFCONTROL_TYPECHANGEMEDIATYPE = 0x00000041;

    /** 选看与会者视频*/
    private static final int CONFCONTROL_TYPESELECTPTPVIDEO = 0x00000042;

    /** 开启录音*/
    private static final int CONFCONTROL_TYPERECORDINGSTART = 0x0000002C;

    /** 结束录音*/
    private static final int CONFCONTROL_TYPERECORDINGEND = 0x0000002D;

    /**
     * sciMeetingCbCtrlOptFinish 接口中弹出事件通知的 根据传入的枚举类型来切换事件名称
     */
    private static String getEventName(int cmdType) {
        // Every case assigns an action and the default returns null, so callers receive either an
        // action string or null. sciMeetingCbCtrlOptFinish checks both with TextUtils.isEmpty.
        String eventName = "";
        // Covers the control commands whose result is only the base info. The recording start and
        // end types have no case here.
        switch (cmdType) {
            case CONFCONTROL_TYPEMUTECONF:
                eventName = EVENT_MEETING_MUTE_MEETING_RSP;
                break;
            case CONFCONTROL_TYPEUNMUTECONF:
                eventName = EVENT_MEETING_UNMUTE_MEETING_RSP;
                break;
            case CONFCONTROL_TYPEEND:
                eventName = EVENT_MEETING_CLOSE_MEETING_RSP;
                break;
            case CONFCONTROL_TYPESHAREDATA:
                eventName = EVENT_MEETING_FREE_SHARETOKEN_RSP;
                break;
            case CONFCONTROL_TYPEMUTEAUDIO:
                eventName = EVENT_MEETING_MUTE_PARTICIPANT_RSP;
                break;
            case CONFCONTROL_TYPEUNMUTEAUDIO:
                eventName = EVENT_MEETING_UNMUTE_PARTICIPANT_RSP;
                break;
            case CONFCONTROL_TYPEINVITE:
                eventName = EVENT_MEETING_INVITE_PARTICIPANT_RSP;
                break;
            case CONFCONTROL_TYPEENDPARTICIPANT:
                eventName = EVENT_MEETING_HANGUP_PARTICIPANT_RSP;
                break;
            case CONFCONTROL_TYPELOCK:
                eventName = EVENT_MEETING_LOCK_MEETING_RSP;
                break;
            case CONFCONTROL_TYPEUNLOCK:
                eventName = EVENT_MEETING_UNLOCK_MEETING_RSP;
                break;

            case CONFCONTROL_TYPEPROLONG:
                eventName = EVENT_MEETING_PROLONG_MEETING_RSP;
                break;

            case CONFCONTROL_TYPEDELETEOFFLINE:
                eventName = EVENT_MEETING_DELETE_OFFLINEPART_RSP;
                break;
            case CONFCONTROL_TYPECHANGECHAIR:
                eventName = EVENT_MEETING_TRANSFER_CHAIRRIGHT_RSP;
                break;
            case CONFCONTROL_TYPESETVASMODE:
                eventName = EVENT_MEETING_SET_VASMODE_RSP;
                break;
            case CONFCONTROL_TYPESETFREEMODE:
                eventName = EVENT_MEETING_SET_FREEMODE_RSP;
                break;
            case CONFCONTROL_TYPESETFIXEDMODE:
                eventName = EVENT_MEETING_SET_FIXEDMODE_RSP;
                break;
            case CONFCONTROL_TYPESELECTMIXEDPICTURE:
                eventName = EVENT_MEETING_SET_MIXEDPICTURE_RSP;
                break;
            case CONFCONTROL_TYPESELECTVIDEO:
                eventName = EVENT_MEETING_SELECT_VEDIO_RSP;
                break;
            case CONFCONTROL_TYPELOGINWITHTMPPWD:
                eventName = EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP;
                break;
            case CONFCONTROL_TYPELOGINWITHOUTSTATUSREPORT:
                eventName = EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP;
                break;
            case CONFCONTROL_TYPE_APPROVE_CHAIR_RIGHT:
                eventName = EVENT_MEETING_APPROVE_CHAIR_RIGHT_APP_RSP;
                break;
            case CONFCONTROL_TYPE_APPLY_CHAIR_RIGHT:
                eventName = EVENT_MEETING_APPLY_CHAIR_RIGHT_RSP;
                break;
            case CONFCONTROL_TYPE_APPLC_CHAIR_RIGHT_WITHOUT_PASSWORD:
                eventName = EVENT_MEETING_APPLY_CHAIR_RIGHT_WITH_PASSWORD_RSP;
                break;
            case CONFCONTROL_TYPE_CANCEL_APPLY_CHAIR_RIGHT:
                eventName = EVENT_MEETING_CANCEL_APPLY_CHAIR_RIGHT_RSP;
                break;
            case CONFCONTROL_TYPE_REFUSE_APPLY_CHAIR_RIGHT:
                eventName = EVENT_MEETING_REFUSE_APPLY_CHAIR_RIGHT_RSP;
                break;
            case CONFCONTROL_TYPEHANDSUP:
                eventName = EVENT_MEETING_HANDS_UP_RSP;
                break;
            case CONFCONTROL_TYPEHANDSDOWN:
                eventName = EVENT_MEETING_HANDS_DOWN_RSP;
                break;
            case CONFCONTROL_TYPEALLHANDSDOWN:
                eventName = EVENT_MEETING_ALL_HANDS_DOWN_RSP;
                break;
            case CONFCONTROL_TYPEADDAGENDA:
                eventName = EVENT_MEETING_ADD_AGENDA_RSP;
                break;
            case CONFCONTROL_TYPEMODIFYAGENDA:
                eventName = EVENT_MEETING_MODIFY_AGENDA_RSP;
                break;
            case CONFCONTROL_TYPEDELETEAGENDA:
                eventName = EVENT_MEETING_DELETE_AGENDA_RSP;
                break;
            case CONFCONTROL_TYPESETAGENDASTATUS:
                eventName = EVENT_MEETING_SET_AGENDA_STATUS_RSP;
                break;
            case CONFCONTROL_TYPECHANGEMEDIATYPE:
                eventName = EVENT_MEETING_CHANGE_MEDIA_TYPE_RSP;
                break;
            case CONFCONTROL_TYPESELECTPTPVIDEO:
                eventName = EVENT_MEETING_SELECT_PARTICIPANT_VIDEO_RSP;
                break;
            default:
                // Unknown types are logged with their value so that unmapped native commands can
                // be spotted; the caller then returns 1.
                LogApi.e("MEETING_LOG", "MeetingBaseApi getEventName: Unknow cmdType:"
                        + cmdType);
                return null;
        }

        return eventName;
    }

    /**
     * null and "" both become a single space. A participant with no email is written as " " under
     * key 2327, while any non-empty value, including one made only of spaces, goes through
     * unchanged.
     */
    private static void addStrOrBlank(long pdwEvtID, int key, String value) {
        String tr = " ";
        if (!TextUtils.isEmpty(value)) {
            tr = value;
        }
        // Exactly one string is added per call, so the per-participant key groups in
        // inviteParticipants keep the same shape whether or not a field is empty.
        SciXBuffer.XBufAddStr(pdwEvtID, key, tr);
    }
}
