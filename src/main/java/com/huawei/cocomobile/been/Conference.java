/*
 * Holds the settings and live state of one conference: identifiers, schedule, media types,
 * passwords, participants, attendees, reminders, prompts and many feature flags, each read and
 * written through plain accessors. Some getters fill defaults lazily and store them: getTimeZone
 * asks TimeZoneUtils when the stored zone is 0, and getConferenceState and getConferenceType turn
 * null into an empty string. The copy constructor builds new media-type and reminder lists but
 * shares every other list and nested object with its source. Parceling carries only seven fields,
 * written and read in the same order, so every other field comes back at its default after
 * crossing a Parcel.
 */
package com.huawei.cocomobile.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.config.UserConfig;
import com.huawei.cocomobile.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Conference implements Parcelable
{
	private String mId;
	
	private String mSubId;
	
	private String mTopic;
	
	private long mStartTime;
	
	//时区,默认为0，外部使用时，通过getTimeZone获取本地时区
	private int mTimeZone = 0;
	
	/**
	 * Both constructors leave this non-null and holding "Voice"; only setMediaTypes can make it
	 * null, and removeMediaType then fails because it does not create the list.
	 */
	private List< String > mMediaTypes;
	
	private boolean mIsAllowVideoControl;
	
	private VideoControlParams mVideoControlParams;
	
	private String mChargeMode = "scheduler";
	
	private String mConferenceMode = "common";
	
	private String mSchedUsername;
	
	private String mSchedUserMobile;
	
	/**
	 * Null until addPassword or setPasswords; searched by role, in list order, by getChairPassword
	 * ("chair") and getGuestPassword ("general").
	 */
	private List< PasswordEntry > mPasswords;
	
	private long mDuration;
	
	private int mMaximumNum;
	
	/**
	 * Starts as "Schedule"; setting null is read back as "" because getConferenceState replaces
	 * null with an empty string and keeps it.
	 */
	private String mConferenceState = "Schedule";
	
	private ConferenceKey mConferenceKey;
	
	private String mDataConferenceId;
	
	private String mAccessNumber;
	
	private boolean mRecordState;
	
	private boolean mLockState;
	
	private boolean mTopicState;
	
	/**
	 * Exposed under the subscriber names: getSubscribers, setSubscribers and addSubscriber all
	 * work on this list of Participant objects.
	 */
	private List< Participant > mParticipants;
	
	private List< Attendee > mAttendees;
	
	private String mLanguage = "Chinese";
	
	private long mSummerTime;
	
	private String mEnterPrompt;
	
	private String mLeavePrompt;
	
	private List< Reminder > mReminders;
	
	private boolean mIsAllowInvite;
	
	private boolean mIsAutoInvite;
	
	private Agenda mAgenda;
	
	private boolean mIsCycleType;
	
	private CycleParams mCycleParams;
	
	private String mVoiceTopicState = "UnRecord";
	
	private boolean mCalleeNeedPassword;
	
	//是否对会议设置与会者上限
	private boolean mNeedParticipatorLimit;
	
	//是否录制会议
	private boolean mIsAllowRecord;
	
	private boolean mIsAllowKinescope;
	
	private String mVoiceRecordState;
	
	//静音标志
	private boolean mSilenceFlag;
	
	//点名标志
	private boolean mRollcallFlag;
	
	//自动延长的开关
	private boolean mAutoProlong;
	
	//自动延长时长
	private long mAutoProlongTime = 15 * 60 * 1000;
	
	//融合会议标志
	private boolean mConvergent;
	
	//会议模式
	private String mMode;
	
	//会议类型
	private String mConferenceType = "ScheduleConference";
	
	//是否允许访客入会
	private boolean mIsPermitGuestEnter = false;
	
	//会议辅流视频
	private AssistantMedia mAssistantMediaParams;
	
	//是否上报主讲人
	private boolean mIsReportSpeaker;
	
	//是否上报网络状况
	private boolean mIsReportNetCondition;
	
	//会议剩余时长
	private long mRemainningTime = -1;
	
	/**
	 * Boxed so that null can mean unset; isNeedPinCode returns false while it is null and true
	 * only for the values 2, 5 or 8.
	 */
	private Integer mAccessValidateType;
	
	private String mPinCode;
	
	private String mAccountId;
	
	/**
	 * Starts true, unlike the other boolean flags, which start false.
	 */
	private boolean mGuestNeedPassword = true;
	
	private boolean mAutoRecord;
	
	private String mEncryptMode;
	
	private boolean mWaitChairman;
	
	/**
	 * The copy constructor does not copy this flag and parceling does not carry it, so a copy or
	 * an unparceled conference starts with false.
	 */
	private boolean mIsAllLoaded = false;
	
	private Long mWelcomeVoiceId; // 欢迎软声
	
	private Long mFirstAttendeeVoice; // 第一方软声
	
	private Long mEnterVoice; // 进入提示音
	
	private Long mLeaveVoice; // 离开提示音
	
	private int mTag;
	
	private boolean mMCU_AM;
	
	/**
	 * Seeds the media list with "Voice", which removeMediaType refuses to remove; cleanMediaType
	 * and setMediaTypes can still drop it.
	 */
	public Conference()
	{
		mMediaTypes = new ArrayList< String >();
		mMediaTypes.add( "Voice" );
	}
	
	/**
	 * Only the media types and reminders get new lists; passwords, participants, attendees and
	 * objects such as the agenda, cycle params and conference key are shared, so changing them
	 * through either conference shows in both. A null source media list becomes ["Voice"], while a
	 * null reminder list stays null.
	 */
	public Conference( Conference conference )
	{
		this.mId = conference.mId;
		this.mSubId = conference.mSubId;
		this.mStartTime = conference.mStartTime;
		this.mTimeZone = conference.mTimeZone;
		this.mDuration = conference.mDuration;
		this.mTopic = conference.mTopic;
		this.mMaximumNum = conference.mMaximumNum;
		this.mMediaTypes = new ArrayList< String >( );
		if( conference.mMediaTypes != null )
		{
		    this.mMediaTypes.addAll( conference.mMediaTypes );
		}
		else
		{
		    mMediaTypes.add( "Voice" );
		}
		this.mIsAllowVideoControl = conference.mIsAllowVideoControl;
		this.mVideoControlParams = conference.mVideoControlParams;
		this.mChargeMode = conference.mChargeMode;
		this.mConferenceMode = conference.mConferenceMode;
		this.mSchedUsername = conference.mSchedUsername;
		this.mSchedUserMobile = conference.mSchedUserMobile;
		// Shared reference: addPassword, setPassword or clearPassword on the copy also changes the
		// source's list.
		this.mPasswords = conference.mPasswords;
		this.mConferenceState = conference.mConferenceState;
		this.mConferenceKey = conference.mConferenceKey;
		this.mDataConferenceId = conference.mDataConferenceId;
		this.mAccessNumber = conference.mAccessNumber;
		this.mRecordState = conference.mRecordState;
		this.mLockState = conference.mLockState;
		this.mTopicState = conference.mTopicState;
		// Participants and attendees are shared with the source, so adding through addSubscriber
		// or addAttendee on the copy also grows the source's list once that list exists.
		this.mParticipants = conference.mParticipants;
		this.mAttendees = conference.mAttendees;
		this.mSummerTime = conference.mSummerTime;
		this.mEnterPrompt = conference.mEnterPrompt;
		this.mLeavePrompt = conference.mLeavePrompt;
		if( conference.mReminders != null )
		{
		    this.mReminders = new ArrayList< Reminder >( );
		    this.mReminders.addAll( conference.mReminders );
		}
		this.mAgenda = conference.mAgenda;
		this.mIsCycleType = conference.mIsCycleType;
		this.mCycleParams = conference.mCycleParams;
		this.mVoiceTopicState = conference.mVoiceTopicState;
		this.mCalleeNeedPassword = conference.mCalleeNeedPassword;
		this.mNeedParticipatorLimit = conference.mNeedParticipatorLimit;
		this.mIsAllowKinescope = conference.mIsAllowKinescope;
		this.mVoiceRecordState = conference.mVoiceRecordState;
		this.mSilenceFlag = conference.mSilenceFlag;
		this.mRollcallFlag = conference.mRollcallFlag;
		this.mConvergent = conference.mConvergent;
		this.mMode = conference.mMode;
		this.mConferenceType = conference.mConferenceType;
		this.mIsPermitGuestEnter = conference.mIsPermitGuestEnter;
		this.mAssistantMediaParams = conference.mAssistantMediaParams;
		this.mIsReportSpeaker = conference.mIsReportSpeaker;
		this.mIsReportNetCondition = conference.mIsReportNetCondition;
		this.mRemainningTime = conference.mRemainningTime;
		this.mLanguage = conference.getLanguage( );
		this.mAutoProlong = conference.mAutoProlong;
		this.mAutoProlongTime = conference.mAutoProlongTime;
		this.mIsAllowInvite = conference.mIsAllowInvite;
		this.mIsAutoInvite = conference.mIsAutoInvite;
		this.mIsAllowRecord = conference.mIsAllowRecord;
		this.mAutoRecord = conference.mAutoRecord;
		this.mEncryptMode = conference.mEncryptMode;
		this.mWelcomeVoiceId = conference.mWelcomeVoiceId;
		this.mFirstAttendeeVoice = conference.mFirstAttendeeVoice;
		this.mEnterVoice = conference.mEnterVoice;
		this.mLeaveVoice = conference.mLeaveVoice;
		this.mTag = conference.mTag;
		this.mAccountId = conference.mAccountId;
		this.mPinCode = conference.mPinCode;
		this.mAccessValidateType = conference.mAccessValidateType;
		this.mWaitChairman = conference.mWaitChairman;
		this.mGuestNeedPassword = conference.mGuestNeedPassword;
		this.mMCU_AM = conference.mMCU_AM;
	}
	
	public String getId()
	{
		return mId;
	}
	
	public void setId( String id )
	{
		this.mId = id;
	}
	
	public String getSubId()
	{
		return mSubId;
	}
	
	public void setSubId( String subId )
	{
		this.mSubId = subId;
	}
	
	public String getTopic()
	{
		return mTopic;
	}
	
	public void setTopic( String topic )
	{
		this.mTopic = topic;
	}
	
	public long getStartTime()
	{
		return mStartTime;
	}
	
	public void setStartTime( long starTime )
	{
		Calendar calendar = GregorianCalendar
		        .getInstance( Locale.getDefault( ) );
		calendar.setTimeInMillis( starTime );
		calendar.setTimeZone( TimeZone.getTimeZone( "GMT+0800" ) );
		mStartTime = calendar.getTimeInMillis( );
	}
	
	/**
	 * Treats 0 as unset and fills it from TimeZoneUtils on first read, caching the result. So a
	 * zone explicitly set to 0 is read back as the local zone, and a conference rebuilt from a
	 * Parcel, which carries no zone, reports the local zone too.
	 */
	public int getTimeZone()
	{
		if( mTimeZone == 0 )
		{
			mTimeZone = TimeZoneUtils.getTimezone();
		}
		return mTimeZone;
	}
	
	public void setTimeZone( int timeZone )
	{
		this.mTimeZone = timeZone;
	}
	
	public List< String > getMediaTypes()
	{
		return mMediaTypes;
	}
	
	public void setMediaTypes( List< String > list )
	{
		this.mMediaTypes = list;
	}
	
	public String getPinCode()
	{
		return mPinCode;
	}
	
	public void setPinCode( String pinCode )
	{
		this.mPinCode = pinCode;
	}
	
	/**
	 * Ignores null, creates the list on first use and skips a type already present, so each type
	 * appears at most once when added here; setMediaTypes can still bring in duplicates.
	 */
	public void addMediaType( String type )
	{
		if( type == null )
		{
			return;
		}
		
		if( mMediaTypes == null )
		{
			mMediaTypes = new ArrayList< String >();
		}
		
		if( !mMediaTypes.contains( type ) )
		{
			mMediaTypes.add( type );
		}
	}
	
	/**
	 * Null and "Voice" are never removed. Unlike addMediaType this does not create the list, so
	 * mMediaTypes must be non-null, which holds after either constructor unless
	 * setMediaTypes(null) was called.
	 */
	public void removeMediaType( String type )
	{
		if( null == type || "Voice".equals( type ) )
		{
			return;
		}
		
		if( mMediaTypes.contains( type ) )
		{
			mMediaTypes.remove( type );
		}
	}
	
	/**
	 * Empties the list, "Voice" included, but keeps the list object, so later addMediaType calls
	 * reuse it.
	 */
	public void cleanMediaType()
	{
		if( mMediaTypes != null )
		{
			mMediaTypes.clear();
		}
	}
	
	/**
	 * Clears in place; a null reminder list is left null rather than created.
	 */
	public void cleanReminderType()
	{
		if(mReminders != null)
		{
			mReminders.clear();
		}
	}
	
	public boolean isAllowVideoControl()
	{
		return mIsAllowVideoControl;
	}
	
	public void setAllowVideoControl( boolean isAllowVideoControl )
	{
		this.mIsAllowVideoControl = isAllowVideoControl;
	}
	
	public VideoControlParams getVideoControlParams()
	{
		return mVideoControlParams;
	}
	
	public void setVideoControlParams( VideoControlParams videoControlParams )
	{
		this.mVideoControlParams = videoControlParams;
	}
	
	public String getChargeMode()
	{
		return mChargeMode;
	}
	
	public void setChargeMode( String chargeMode )
	{
		mChargeMode = chargeMode;
	}
	
	public String getConferenceMode()
	{
		return mConferenceMode;
	}
	
	public void setConferenceMode( String conferenceMode )
	{
		this.mConferenceMode = conferenceMode;
	}
	
	public String getSchedUsername()
	{
		return mSchedUsername;
	}
	
	public void setSchedUsername( String schedUsername )
	{
		this.mSchedUsername = schedUsername;
	}
	
	public String getSchedUserMobile()
	{
		return mSchedUserMobile;
	}
	
	public void setSchedUserMobile( String schedUserMobile )
	{
		this.mSchedUserMobile = schedUserMobile;
	}
	
	public List< PasswordEntry > getPasswords()
	{
		return mPasswords;
	}
	
	public void setPasswords( List< PasswordEntry > passwords )
	{
		this.mPasswords = passwords;
	}
	
	/**
	 * Replaces the entry only when 0 <= location < size; an out-of-range index is ignored rather
	 * than thrown, e.g. location 2 on a two-entry list does nothing. The list must be non-null
	 * because its size is read first.
	 */
	public void setPassword( int location, PasswordEntry password )
	{
		if( location < mPasswords.size() && location >= 0 )
		{
			this.mPasswords.set( location, password );
		}
	}
	
	/**
	 * Ignores null and creates the list on first use; duplicates are kept, and the role lookups
	 * return the first matching entry.
	 */
	public void addPassword( PasswordEntry password )
	{
		if( password == null )
		{
			return;
		}
		
		if( mPasswords == null )
		{
			mPasswords = new ArrayList< PasswordEntry >();
		}
		
		mPasswords.add( password );
	}
	
	public void clearPassword()
	{
		if( mPasswords != null )
		{
			mPasswords.clear();
		}
	}
	
	/**
	 * Never returns null: a null state is replaced by "" and stored, so later reads see "" too.
	 */
	public String getConferenceState()
	{
		if( mConferenceState == null )
		{
			mConferenceState = "";
		}
		return mConferenceState;
	}
	
	public void setConferenceState( String conferenceState )
	{
		this.mConferenceState = conferenceState;
	}
	
	public ConferenceKey getConferenceKey()
	{
		return mConferenceKey;
	}
	
	public void setConferenceKey( ConferenceKey conferenceKey )
	{
		this.mConferenceKey = conferenceKey;
	}
	
	public String getDataConferenceId()
	{
		return mDataConferenceId;
	}
	
	public void setDataConferenceId( String dataConferenceId )
	{
		this.mDataConferenceId = dataConferenceId;
	}
	
	public String getAccessNumber()
	{
		return mAccessNumber;
	}
	
	public void setAccessNumber( String accessNumber )
	{
		this.mAccessNumber = accessNumber;
	}
	
	public boolean isRecordState()
	{
		return mRecordState;
	}
	
	public void setRecordState( boolean recordState )
	{
		this.mRecordState = recordState;
	}
	
	public boolean isLockState()
	{
		return mLockState;
	}
	
	public void setLockState( boolean lockState )
	{
		this.mLockState = lockState;
	}
	
	public boolean isTopicState()
	{
		return mTopicState;
	}
	
	public void setTopicState( boolean topicState )
	{
		this.mTopicState = topicState;
	}
	
	public List< Participant > getSubscribers()
	{
		return mParticipants;
	}
	
	public void setSubscribers( List< Participant > subscribers )
	{
		this.mParticipants = subscribers;
	}
	
	/**
	 * Stores the result of toParticipant, not the Subscriber itself, so the list keeps holding
	 * Participant objects.
	 */
	public void addSubscriber( Subscriber subscriber )
	{
		if( subscriber == null )
		{
			return;
		}
		
		if( mParticipants == null )
		{
			mParticipants = new ArrayList< Participant >();
		}
		
		this.mParticipants.add( subscriber.toParticipant() );
	}
	
	public List< Attendee > getAttendees()
	{
		return mAttendees;
	}
	
	public void setAttendees( List< Attendee > attendees )
	{
		this.mAttendees = attendees;
	}
	
	/**
	 * Ignores null and creates the list on first use; no duplicate check is made.
	 */
	public void addAttendee( Attendee attendee )
	{
		if( attendee == null )
		{
			return;
		}
		
		if( mAttendees == null )
		{
			mAttendees = new ArrayList< Attendee >();
		}
		
		this.mAttendees.add( attendee );
	}
	
	public String getLanguage()
	{
		return mLanguage;
	}
	
	public void setLanguage( String language )
	{
		this.mLanguage = language;
	}
	
	public long getSummerTime()
	{
		return mSummerTime;
	}
	
	public void setSummerTime( long summerTime )
	{
		this.mSummerTime = summerTime;
	}
	
	public String getEnterPrompt()
	{
		return mEnterPrompt;
	}
	
	public void setEnterPrompt( String enterPrompt )
	{
		this.mEnterPrompt = enterPrompt;
	}
	
	public String getLeavePrompt()
	{
		return mLeavePrompt;
	}
	
	public void setLeavePrompt( String leavePrompt )
	{
		this.mLeavePrompt = leavePrompt;
	}
	
	public boolean isAllowInvite()
	{
		return mIsAllowInvite;
	}
	
	public void setAllowInvite( boolean isAllowInvite )
	{
		this.mIsAllowInvite = isAllowInvite;
	}
	
	public boolean isAutoInvite()
	{
		return mIsAutoInvite;
	}
	
	public void setAutoInvite( boolean isAutoInvite )
	{
		this.mIsAutoInvite = isAutoInvite;
	}
	
	public List< Reminder > getReminders()
	{
		return mReminders;
	}
	
	public void setReminders( List< Reminder > reminders )
	{
		this.mReminders = reminders;
	}
	
	/**
	 * Ignores null and creates the list on first use; the same reminder can be added more than
	 * once.
	 */
	public void addReminder( Reminder reminder )
	{
		if( reminder == null )
		{
			return;
		}
		
		if( mReminders == null )
		{
			mReminders = new ArrayList< Reminder >();
		}
		
		mReminders.add( reminder );
	}
	
	public boolean isMCU_AM()
	{
		return mMCU_AM;
	}
	
	public Agenda getAgenda()
	{
		return mAgenda;
	}
	
	public void setAgenda( Agenda agenda )
	{
		this.mAgenda = agenda;
	}
	
	public boolean isCycleType()
	{
		return mIsCycleType;
	}
	
	public void setCycleType( boolean isCycleType )
	{
		this.mIsCycleType = isCycleType;
	}
	
	public CycleParams getCycleParams()
	{
		return mCycleParams;
	}
	
	public void setCycleParams( CycleParams cycleParams )
	{
		this.mCycleParams = cycleParams;
	}
	
	public String getVoiceTopicState()
	{
		return mVoiceTopicState;
	}
	
	public void setVoiceTopicState( String voiceTopicState )
	{
		this.mVoiceTopicState = voiceTopicState;
	}
	
	public boolean isCalleeNeedPassword()
	{
		return mCalleeNeedPassword;
	}
	
	public void setCalleeNeedPassword( boolean calleeNeedPassword )
	{
		this.mCalleeNeedPassword = calleeNeedPassword;
	}
	
	public boolean isNeedParticipatorLimit()
	{
		return mNeedParticipatorLimit;
	}
	
	public void setNeedParticipatorLimit( boolean needParticipatorLimit )
	{
		this.mNeedParticipatorLimit = needParticipatorLimit;
	}
	
	public boolean isAllowRecord()
	{
		return mIsAllowRecord;
	}
	
	public void setAllowRecord( boolean isAllowRecord )
	{
		this.mIsAllowRecord = isAllowRecord;
	}
	
	public boolean isAllowKinescope()
	{
		return mIsAllowKinescope;
	}
	
	public void setAllowKinescope( boolean isAllowKinescope )
	{
		this.mIsAllowKinescope = isAllowKinescope;
	}
	
	public String getVoiceRecordState()
	{
		return mVoiceRecordState;
	}
	
	public void setVoiceRecordState( String voiceRecordState )
	{
		this.mVoiceRecordState = voiceRecordState;
	}
	
	public boolean isConfSilenceFlag()
	{
		return mSilenceFlag;
	}
	
	public void setConfSilenceFlag( boolean confSilenceFlag )
	{
		this.mSilenceFlag = confSilenceFlag;
	}
	
	public boolean isRollcallFlag()
	{
		return mRollcallFlag;
	}
	
	public void setRollcallFlag( boolean rollcallFlag )
	{
		this.mRollcallFlag = rollcallFlag;
	}
	
	public boolean isAutoProlong()
	{
		return mAutoProlong;
	}
	
	public void setAutoProlong( boolean autoProlong )
	{
		this.mAutoProlong = autoProlong;
	}
	
	public long getAutoProlongTime()
	{
		return mAutoProlongTime;
	}
	
	public void setAutoProlongTime( long autoProlongTime )
	{
		this.mAutoProlongTime = autoProlongTime;
	}
	
	public boolean isConvergent()
	{
		return mConvergent;
	}
	
	public void setConvergent( boolean convergent )
	{
		this.mConvergent = convergent;
	}
	
	public String getMode()
	{
		return mMode;
	}
	
	public void setMode( String mode )
	{
		this.mMode = mode;
	}
	
	/**
	 * @return 会议类型
	 */
	public String getConferenceType()
	{
		// Null is turned into "" and stored, so callers can compare the result without a null
		// check.
		if(mConferenceType == null)
		{
			mConferenceType = "";
		}
		return mConferenceType;
	}
	
	/**
	 * @param conferenceType 类型/
	 */
	public void setConferenceType(String conferenceType)
	{
		this.mConferenceType = conferenceType;
	}
	
	public boolean isPermitGuestEnter()
	{
		return mIsPermitGuestEnter;
	}
	
	public void setIsPermitGuestEnter( boolean isPermitGuestEnter )
	{
		this.mIsPermitGuestEnter = isPermitGuestEnter;
	}
	
	public AssistantMedia getAssistantMediaParams()
	{
		return mAssistantMediaParams;
	}
	
	public void setAssistantMediaParams( AssistantMedia assistantMediaParams )
	{
		this.mAssistantMediaParams = assistantMediaParams;
	}
	
	public boolean isReportSpeaker()
	{
		return mIsReportSpeaker;
	}
	
	public void setReportSpeaker( boolean isReportSpeaker )
	{
		this.mIsReportSpeaker = isReportSpeaker;
	}
	
	public boolean isReportNetCondition()
	{
		return mIsReportNetCondition;
	}
	
	public void setReportNetCondition( boolean isReportNetCondition )
	{
		this.mIsReportNetCondition = isReportNetCondition;
	}
	
	public long getRemainningTime()
	{
		return mRemainningTime;
	}
	
	public void setRemainningTime( long remainningTime )
	{
		this.mRemainningTime = remainningTime;
	}
	
	public Integer getAccessValidateType()
	{
		return mAccessValidateType;
	}
	
	/**
	 * Takes a primitive int, which is boxed on assignment, so once set the type cannot return to
	 * null through this setter.
	 */
	public void setAccessValidateType( int accessValidateType )
	{
		this.mAccessValidateType = accessValidateType;
	}
	
	/**
	 * <p>函数说明：判断是否需要输PIN码</p>
	 */
	public boolean isNeedPinCode()
	{
		// The null check comes first because comparing a null Integer with == 2 would unbox it and
		// throw NullPointerException. Examples: 5 gives true, 3 gives false, unset gives false.
		boolean isNeedPinCode = false;
		if( mAccessValidateType != null )
		{
			isNeedPinCode =
					mAccessValidateType == 2
					        || mAccessValidateType == 5
					        || mAccessValidateType == 8;
		}
		return isNeedPinCode;
	}
	
	public long getDuration()
	{
		return mDuration;
	}
	
	public void setDuration( long duration )
	{
		this.mDuration = duration;
	}
	
	public int getMaxNum()
	{
		return mMaximumNum;
	}
	
	public void setMaxNum( int maxNum )
	{
		this.mMaximumNum = maxNum;
	}
	
	/**
	 * Walks the passwords in list order and returns the password of the first entry whose role is
	 * exactly "chair"; returns null if the list is null, empty or has no such role.
	 */
	public String getChairPassword()
	{
		String password = null;
		if( mPasswords != null )
		{
			for( PasswordEntry passwordEntry : mPasswords )
			{
				String role = passwordEntry.getRole();
				if( role != null && "chair".equals( role ) )
				{
					password = passwordEntry.getPassword();
					break;
				}
			}
		}
		
		return password;
	}
	
	/**
	 * @param bMCU_AM The bMCU_AM to set.
	 */
	public void setMCU_AM( boolean bMCU_AM )
	{
		this.mMCU_AM = bMCU_AM;
	}
	
	/**
	 * @return 查询代表的密码
	 * */
	public String getGuestPassword()
	{
		String password = null;
		if( mPasswords != null )
		{
			for( PasswordEntry passwordEntry : mPasswords )
			{
				String role = passwordEntry.getRole();
				if( role != null && "general".equals( role ) )
				{
					password = passwordEntry.getPassword();
					break;
				}
			}
		}
		
		return password;
	}
	
	/**
	 * @return 是否自动录制
	 */
	public boolean isAutoRecord()
	{
		return mAutoRecord;
	}
	
	/**
	 * @param autoRecord 自动录制
	 */
	public void setAutoRecord( boolean autoRecord )
	{
		this.mAutoRecord = autoRecord;
	}
	
	public boolean isGuestNeedPassword()
	{
		return mGuestNeedPassword;
	}
	
	public void setGuestNeedPassword( boolean guestNeedPassword )
	{
		mGuestNeedPassword = guestNeedPassword;
	}
	
	public String getEncryptMode()
	{
		return mEncryptMode;
	}
	
	public void setEncryptMode( String encryptMode )
	{
		mEncryptMode = encryptMode;
	}
	
	public boolean isWaitChairman()
	{
		return mWaitChairman;
	}
	
	public void setWaitChairman( boolean waitChairman )
	{
		mWaitChairman = waitChairman;
	}
	
	public Long getWelcomeVoiceId()
	{
		return mWelcomeVoiceId;
	}
	
	public void setWelcomVoice( Long mWelcomeVoiceId )
	{
		this.mWelcomeVoiceId = mWelcomeVoiceId;
	}

	public Long getFirstAttendeeVoice()
	{
		return mFirstAttendeeVoice;
	}

	public void setFirstAttendeeVoice( Long mFirstAttendeeVoiceId )
	{
		this.mFirstAttendeeVoice = mFirstAttendeeVoiceId;
	}
	
	// 进入提示音
	public Long getEnterVoice()
	{
		return mEnterVoice;
	}

	public void setEnterVoice( Long mEnterVoice )
	{
		this.mEnterVoice = mEnterVoice;
	}
	
	// 离开提示音
	public Long getLeaveVoice()
	{
		return mLeaveVoice;
	}
	
	public void setLeaveVoice( Long mLeaveVoice )
	{
		this.mLeaveVoice = mLeaveVoice;
	}
	
	public int getTag()
	{
		return mTag;
	}
	
	public void setTag( int mTag )
	{
		this.mTag = mTag;
	}
	
	public boolean isAllLoaded()
	{
		return mIsAllLoaded;
	}
	
	public void setAllLoaded( boolean allLoaded )
	{
		this.mIsAllLoaded = allLoaded;
	}
	
	public String getAccountId()
	{
		return mAccountId;
	}
	
	public void setAccountId(String id)
	{
		mAccountId = id;
	}
	
	/**
	 * Returns 0 because the parcel holds only strings and numbers, no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * @see {@link android.os.Parcelable#writeToParcel}
	 * */
	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// The write order must match CREATOR.createFromParcel exactly: three strings, two longs,
		// an int, then a string. A new field has to go at the same position on both sides, or
		// every later read gets the wrong value.
		dest.writeString( mId );
		dest.writeString( mSubId );
		dest.writeString( mTopic );
		dest.writeLong( mStartTime );
		dest.writeLong( mDuration );
		dest.writeInt( mMaximumNum );
		dest.writeString( mAccountId );
	}
	
	/**
	 * Maps the configured system language: "english" becomes "en-US" and "chinese" becomes "zh";
	 * any other value leaves mLanguage unchanged, which by default is "Chinese". The match is
	 * case-sensitive and calls equals on the returned value, so getSysLanguage must not return
	 * null.
	 */
	public void useSysLanguageSetLanguage()
	{
		UserConfig userConfig = Config.getInstance().getUserConfig();
		String localLanguage = userConfig.getSysLanguage();
		if( localLanguage.equals( "english" ) )
		{
			mLanguage = "en-US";
		}
		else if( localLanguage.equals( "chinese" ) )
		{
			mLanguage = "zh";
		}
	}
	/**
	 * Rebuilds a conference through the default constructor, so media types start as ["Voice"] and
	 * every field not in the parcel takes its declared default.
	 */
	public static final Parcelable.Creator< Conference > CREATOR =
			new Parcelable.Creator< Conference >() {
				
				@Override
				public Conference createFromParcel( Parcel source )
				{
					Conference conference = new Conference();
					conference.setId( source.readString());
					conference.setSubId( source.readString());
					conference.setTopic( source.readString());
					// The start time goes through setStartTime rather than straight into the
					// field, the same path as any other caller setting it.
					conference.setStartTime( source.readLong() );
					conference.setDuration( source.readLong() );
					conference.setMaxNum( source.readInt() );
					conference.setAccountId( source.readString() );
					return conference;
				}
				
				@Override
				public Conference[] newArray( int size )
				{
					return new Conference[size];
				}
			};
}
