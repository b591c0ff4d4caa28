/*
 * Groups enumerated field values as constants in nested final classes, one class per kind of
 * field, so callers and TypeValidator share a single spelling for each value. Most groups are
 * strings with exact mixed casing, which TypeValidator restores from case-insensitive input.
 * SubscriberState and SvnMode hold int codes, and AccessValidateType holds boxed Integer values.
 * Some spellings repeat across groups: AddressType and ReminderType share "email", "sms", "im" and
 * "phone", and VoiceRecordState and VoiceTopicState have identical values. A string or number
 * alone therefore does not tell which group it came from.
 */
package com.huawei.cocomobile.types;

/**
 * Serves only as a namespace: its members are static nested classes whose fields are public static
 * final. The String and int fields are compile-time constants and are inlined into the code that
 * uses them, so changing a value needs that code recompiled.
 */
public class Types {
	/**
	 * 会议的类型
	 */
	public static final class ConferenceType {
		/**
		 * 自由会议
		 */
		public static final String ADHOC_CONFERENCE = "AdhocConference";
		/**
		 * 已预约会议
		 */
		public static final String SCHEDULE_CONFERENCE = "ScheduleConference";
		/**
		 * 列表会议
		 */
		public static final String MASS_CONFERENCE = "MassConference";
		/**
		 * 抄送会议
		 */
		public static final String CONF_PLAYBACK_CONFERENCE = "ConfPlayBack";
		/**
		 * 提醒会议
		 */
		public static final String CONF_ASSISTANT_CONFERENCE = "ConfAssistant";
		/**
		 * MCU会议
		 */
		public static final String MCU_CONFERENCE = "MCUConference";
		/**
		 * Telepresence会议
		 */
		public static final String TELEPRESENCE_CONFERENCE = "Telepresence";
		/**
		 * 短信群组
		 */
		public static final String SMS_GROUP_CONFERENCE = "SMSGroup";
		/**
		 * 组会议呼叫
		 */
		public static final String GROUP_CALL_CONFERENCE = "GroupCall";
		/**
		 * 组广播会议
		 */
		public static final String GROUP_BROADCAST_CONFERENCE = "GroupBroadcast";
		/**
		 * 组回放会议
		 */
		public static final String GROUP_PLAYBACK_CONFERENCE = "GroupPlayback";
		/**
		 * 群组警报
		 */
		public static final String GROUP_ALARM_CONFERENCE = "GroupAlarm";
		/**
		 * 个人会议
		 */
		public static final String SELF_CONFERENCE = "SelfConference";
		/**
		 * 个人电话会议
		 */
		public static final String PRIVATE_CONFERENCE = "PrivateConference";
	}

	/**
	 * 匹配类型
	 */
	public static final class MatchType {
		/**
		 * 相等
		 */
		public static final String EQUAL = "equal";
		/**
		 * 小于
		 */
		public static final String LESS = "less";
		/**
		 * 大于
		 */
		public static final String MORE = "more";
		/**
		 * 类似
		 */
		public static final String LIKE = "like";
		/**
		 * 不相等
		 */
		public static final String UNEQUAL = "unequal";
	}

	/**
	 * 与会者类型
	 */
	public static final class AttendeeType {
		/** 普通与会者 */
		public static final String NORMAL = "normal";
		/** TelePresence与会者 */
		public static final String TELEPRESENCE = "telepresence";
		/** VC与会者 */
		public static final String CONFERENCE = "conference";
	}

	/**
	 * 媒体类型
	 */
	public static final class MediaType {
		/** 语音 */
		public static final String VOICE = "Voice";
		/** 视频 */
		public static final String VIDEO = "Video";
		/** 数据 */
		public static final String DATA = "Data";
		/** 高清视频 */
		public static final String HDVIDEO = "HDVideo";
		/** TelePresence */
		public static final String TELEPRESENCE = "Telepresence";
	}

	/**
	 * 地址类型
	 */
	public static final class AddressType {
		/** E-Mail地址 */
		public static final String EMAIL = "email";
		/** 短信地址 */
		public static final String SMS = "sms";
		/** IM地址 */
		public static final String IM = "im";
		/** 电话号码*/
		public static final String PHONE = "phone";
		/** 左屏号码 */
		public static final String LEFT_PHONE = "leftPhone";
		/** 右屏号码 */
		public static final String RIGHT_PHONE = "rightPhone";
	}

	/**
	 * 会议中与会者角色
	 */
	public static final class ConferenceRole {
		/** 主席 */
		public static final String CHAIR = "chair";
		/** 一般与会者 */
		public static final String GENERAL = "general";
		/** 讲者 */
		public static final String LECTURER = "lecturer";
		/** VIP与会者 */
		public static final String VIP = "VIP";
		/** 旁听者 */
		public static final String SITTER_IN = "sitter_in";
	}

	/**
	 * 会议模式
	 */
	public static final class ConferenceMode {
		/** 普通会议 */
		public static final String COMMON = "common";
		/** 讲座 */
		public static final String LECTURE = "Lecture";
		/** 问答 */
		public static final String QA = "QA";
		/** 主辅视频会议 */
		public static final String PRIMARY_SECONDARY = "primarySecondary";
	}

	/**
	 * 计费方式
	 */
	public static final class ChargeMode {
		/** 会议预约者 */
		public static final String SCHEDULER = "scheduler";
		/** 与会者 */
		public static final String PARTICIPATOR = "participator";
	}

	/**
	 * 会议状态
	 */
	public static final class ConferenceState {
		/** 会议未生成 */
		public static final String NONCREATED = "Noncreated";
		/** 会议预约 */
		public static final String SCHEDULE = "Schedule";
		/** 会议可达 */
		public static final String CREATING = "Creating";
		/** 会议可接入 */
		public static final String CREATED = "Created";
		/** 会议终止 */
		public static final String DESTROYED = "Destroyed";
	}
	/**
	 * 与会者状态
	 */
	public static final class SubscriberState {
		/** 在会 */
		public static final int MEETING = 0;
		/** 呼叫中 */
		public static final int CALLING = 1;
		/** 加入会议 */
		public static final int JOIN_MEETING = 2;
		/** 离开会议 */
		public static final int LEAVE = 3;
		/** 号码不存在*/
		public static final int NUMBER_NOT_EXSIT = 4;
		/** 被叫忙*/
		public static final int CALLED_BUSY = 5;
		/** 无应答*/
		public static final int NO_RESPONSE = 6;
		/** 拒绝 */
		public static final int REJECT = 7;
		/** 呼叫失败 */
		public static final int CALL_FAILED = 8;
	}
	
	/**
	 * 视频控制模式
	 */
	public static final class VideoControlMode {
		/** 自由模式 */
		public static final String FREE = "Free";
		/** 固定模式 */
		public static final String FIXED = "Fixed";
		/** 自动浏览 */
		public static final String AUTO_BROWSE = "AutoBrowse";
		/** 自动锁定（语音激励） */
		public static final String VAS = "VAS";
		
		/**
		 * The only VideoControlMode member without its own doc comment.
		 * TypeValidator.checkVideoControlMode maps input such as "ROLLCALL" to this exact
		 * "RollCall" spelling.
		 */
		public static final String ROLL_CALL = "RollCall";
	}

	/**
	 * 语音会议预约纪录录音状态
	 */
	public static final class VoiceRecordState {
		/** 未录制 */
		public static final String UNRECORD = "UnRecord";
		/** 录制中 */
		public static final String RECORDING = "Recording";
		/** 已录制 */
		public static final String RECORDED = "Recorded";
	}

	/**
	 * 会议纪录专题录音状态
	 */
	public static final class VoiceTopicState {
		/** 未录制 */
		public static final String UNRECORD = "UnRecord";
		/** 录制中 */
		public static final String RECORDING = "Recording";
		/** 已录制 */
		public static final String RECORDED = "Recorded";
	}

	/**
	 * 会议记录的录制状态
	 */
	public static final class NetworkRecordState {
		/** 不可录制 */
		public static final String UNABLERECORD = "UnableRecord";
		/** 可以录制，当前正在录制 */
		public static final String ONRECORD = "OnRecord";
		/** 可以录制，当前未录制 */
		public static final String OFFRECORD = "OffRecord";
	}

	/**
	 * 视频布局格式
	 */
	public static final class ImageType {
		/** 单屏 */
		public static final String SINGLE = "Single";
		/** 两短布局 */
		public static final String TWO = "Two";
		/** 三短布局 */
		public static final String THREE = "Three";
		/** 四短布局 */
		public static final String FOUR = "Four";
		/** 六短布局 */
		public static final String SIX = "Six";
		/** 八短布局 */
		public static final String EIGHT = "Eight";
		/** 九短布局 */
		public static final String NINE = "Nine";
		/** 十三(R)短布局 */
		public static final String THIRTEEN_R = "ThirteenR";
		/** 十三(M)短布局 */
		public static final String THIRTEEN_M = "ThirteenM";
		/** 十六画面 */
		public static final String SIXTEEN = "Sixteen";
	}

	/**
	 * 数据布局格式
	 */
	public static final class SwitchMode {
		/** 可切换 */
		public static final String CHANGE_OVER_VOICE = "ChangeOverVoice";
		/** 固定 */
		public static final String FIXATION = "Fixation";
	}

	/**
	 * 语音编码
	 */
	public static final class AudioCodec {
		/** G711A */
		public static final String G711A = "G711A";
		/** G711U */
		public static final String G711U = "G711U";
		/** G722 */
		public static final String G722 = "G722";
		/** G728 */
		public static final String G728 = "G728";
		/** ALSINGLE */
		public static final String ALSINGLE = "ALSINGLE";
		/** ALDOUBLE */
		public static final String ALDOUBLE = "ALDOUBLE";
		/** G711 */
		public static final String G711 = "G711";
		/** G729 */
		public static final String G729 = "G729";
		/** G723 */
		public static final String G723 = "G723";
		/** AMR */
		public static final String AMR = "AMR";
		/** AMRWB */
		public static final String AMRWB = "AMRWB";
		/** EVRC */
		public static final String EVRC = "EVRC";
		/** EVRCB */
		public static final String EVRCB = "EVRCB";
	}

	/**
	 * 视频编码
	 */
	public static final class VideoCodec {
		/** H261 */
		public static final String H261 = "H261";
		/** H263 */
		public static final String H263 = "H263";
		/** H264 */
		public static final String H264 = "H264";
		/** MPEG4 */
		public static final String MPEG4 = "MPEG4";
	}

	/**
	 * 会议分辨率
	 */
	public static final class ResolutionRatio {
		/** QCIF */
		public static final String RR_QCIF = "QCIF";
		/** CIF */
		public static final String RR_CIF = "CIF";
		/** 4CIF */
		public static final String RR_4CIF = "4CIF";
		/** 720P */
		public static final String RR_720P = "720P";
		/** 720P60F */
		public static final String RR_720P60F = "720P60F";
		/** 1080P */
		public static final String RR_1080P = "1080P";
	}

	/**
	 * 会议码率
	 */
	public static final class BandWidth {
		/** 64K码率 */
		public static final String BW_64K = "64K";
		/** 128K码率 */
		public static final String BW_128K = "128K";
		/** 192K码率 */
		public static final String BW_192K = "192K";
		/** 256K码率 */
		public static final String BW_256K = "256K";
		/** 384K码率 */
		public static final String BW_384K = "384K";
		/** 512K码率 */
		public static final String BW_512K = "512K";
		/** 768K码率 */
		public static final String BW_768K = "768K";
		/** 1M码率 */
		public static final String BW_1M = "1M";
		/** 1.5M码率 */
		public static final String BW_1_5M = "1.5M";
		/** 2M码率 */
		public static final String BW_2M = "2M";
		/** 4M码率 */
		public static final String BW_4M = "4M";
		/** 6M码率 */
		public static final String BW_6M = "6M";
		/** 8M码率 */
		public static final String BW_8M = "8M";
	}

	/**
	 * 会议提示音
	 */
	public static final class Prompt {
		/**名字提示音 */
		public static final String NAME = "name";
		/** 线性提示音 */
		public static final String DING = "ding";
		/** 电话提示音 */
		public static final String PHONE = "phone";
		/** 交响乐 */
		public static final String DUDU = "dudu";
	}

	/**
	 * 会议提醒类型
	 */
	public static final class ReminderType {
		/** 电子邮件提醒 */
		public static final String EMAIL = "email";
		/** 短信提醒 */
		public static final String SMS = "sms";
		/** 即时通讯 */
		public static final String IM = "im";
		/** 电话提醒 */
		public static final String PHONE = "phone";
	}

	/**
	 * 登录类型
	 */
	public static final class LoginType {
		/*WEB登录类型*/
		public static final String WEB = "WEB";
		/*电话号码登录类型*/
		public static final String PHONE_NUMBER = "PhoneNumber";
		/*会议ID登录类型*/
		public static final String CONFERENCE_ID = "ConferenceID";
		/*终端号码登录类型*/
		public static final String TERMINAL_NUMBER = "terminalNumber";
		/*移动终端登录类型*/
		public static final String MOBILE = "Mobile";
	}
	
	/**
	 * 用户注册Terminal时请求方式，
	 */
	public static final class AccessValidateType {
		/**
		 * These are boxed Integer values, unlike the int codes elsewhere in Types, so they are not
		 * constant expressions. They cannot label switch cases and are not inlined into the code
		 * that uses them, so compare them with equals or after unboxing.
		 */
		public static final Integer DEFAULT = 0;
		/**
		 * SvnMode.SVN_MODE_MUST is also 1, so the group name, not the number, tells these codes
		 * apart.
		 */
		public static final Integer ID_PWD = 1;
		/**
		 * This equals SvnMode.SVN_MODE_NEVER and SubscriberState.JOIN_MEETING (both 2), so a bare
		 * 2 cannot be read without knowing which group produced it.
		 */
		public static final Integer ID_PIN = 2;
	}
	
	/**
	 * 地址簿类型
	 */
	public static final class AddressBookType {
		/** 个人 */
		public static final String PERSON = "Person";
		/** 公司 */
		public static final String ENTERPRISE = "Enterprise";
	}

	/**
	 * 自由会SVN模式
	 */
	public static final class SvnMode {
		/** 自由模式 */
		public static final int SVN_MODE_FREE = 0;
		/** 强制模式 */
		public static final int SVN_MODE_MUST = 1;
		/** 禁止模式 */
		public static final int SVN_MODE_NEVER = 2;
		/** SBC自由模式 */
		public static final int SVN_MODE_SBC_FREE = 3;
		/** SBC强制模式 */
		public static final int SVN_MODE_SBC_MUST = 4;
	}
}
