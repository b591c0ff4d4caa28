/*
 * Builds ksoap2 request objects for the display and remove conference calls, and turns a
 * conferenceInfo SOAP response into a Conference or a list of Participant objects. Each request
 * builder creates a SoapObject named after the web-service method and adds the session and then a
 * nested conferenceKey child. It returns a request with no children when the session is blank.
 * Response parsing starts at getBeanRootFromSoapObject, walks the children in document order and
 * dispatches on each element name to setters or to sub-parsers. Repeated elements are collected
 * and applied after the loop, and a Destroyed conference state can abort parsing with
 * MeetingException 1010.
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.Attendee;
import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.ConferenceKey;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.been.PasswordEntry;
import com.huawei.cocomobile.been.Reminder;
import com.huawei.cocomobile.been.Subscriber;
import com.huawei.cocomobile.been.VideoControlParams;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.types.TypeValidator;
import com.huawei.cocomobile.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Parsers called through this but not defined below, such as parserAttendeesFromSoapObject,
 * parserRemindersFromSoapObject and parserVideoControlParams, are inherited, so their behaviour
 * lives in the superclass chain.
 */
public class ConferenceInfoParser extends BaseConferenceParser 
{

	/**
	 * Exact child name that getBeanRootFromSoapObject looks up under the response body. The lookup
	 * is by this spelling only.
	 */
	protected static final String NODE_CONFERENCE_INFO = "conferenceInfo";
	protected static final String NODE_CONFERENCE_INFO_2 = "conferenceinfo";
    protected static final String NODE_ACCOUNT_ID = "accountID";
	
	/**
	 * Shorthand that fixes the SOAP method name to DisplayConference. Every other argument rule
	 * comes from the four-argument overload.
	 */
	public SoapObject parser2RequestParams(String session, String conferenceId, String subConferenceId)
	{
		return parser2RequestParams(session, conferenceId, subConferenceId, "DisplayConference");
	}
	
	/**
	 * Any method name can be passed, so other per-conference calls can reuse the same session plus
	 * conferenceKey body. The conference id is added even when it is null; only the session is
	 * checked.
	 */
	public SoapObject parser2RequestParams(String session, String conferenceId, String subConferenceId, String methodName)
	{
		SoapObject request = new SoapObject("http://conference.example/webservice/types", methodName);
		// The session is trimmed, so "  " counts as blank. The early return leaves the request
		// with neither session nor key, yet it still carries the method name.
		if(session == null || "".equals(session.trim()))
		{
			return request;
		}
		
		request.addProperty("session", session);
		
		// The key child has a null namespace and is added after the session. ksoap2 serializes
		// children in insertion order, so the body reads session then conferenceKey.
		SoapObject key = new SoapObject(null, "conferenceKey");
        key.addProperty("conferenceID", conferenceId);
        // TextUtils.isEmpty is true for both null and "". In either case the sub-conference id is
        // sent as the integer 0, so a null id yields subConferenceID 0.
        if(TextUtils.isEmpty(subConferenceId)){
        	key.addProperty("subConferenceID", 0);
        }
        else{
        	key.addProperty("subConferenceID", subConferenceId);
        }
        
        request.addSoapObject(key);
		return request;
	}
	
	/**
	 * Unlike the display builder, a null conferenceId also gives the bare request. subConferenceId
	 * is passed through as given, including null or "", with no default.
	 */
	public SoapObject parser2RemoveScheduleConferenceParams(String session, String conferenceId , String subConferenceId)
	{
		SoapObject request = new SoapObject("http://conference.example/webservice/types", "RemoveScheduleConference");
		if(session == null || "".equals(session.trim()) || conferenceId == null)
		{
			return request;
		}
		
		request.addProperty("session", session);
        SoapObject cKey = new SoapObject(null, "conferenceKey");
        cKey.addProperty("conferenceID", conferenceId);
        cKey.addProperty("subConferenceID", subConferenceId);
        request.addSoapObject(cKey);
		return request;
	}
	
	/**
	 * Same request as the string overload, but the ids come from the ConferenceKey getters as they
	 * are. A null key object gives the bare request.
	 */
	public SoapObject parser2RemoveScheduleConferenceParams(String session , ConferenceKey  conferenceKey)
	{
		SoapObject request = new SoapObject("http://conference.example/webservice/types", "RemoveScheduleConference");
		if(session == null || "".equals(session.trim()) || conferenceKey == null)
		{
			return request;
		}
		
		request.addProperty("session", session);
		
        SoapObject cKey = new SoapObject(null, "conferenceKey");
        cKey.addProperty("conferenceID", conferenceKey.getConferenceId());
        cKey.addProperty("subConferenceID", conferenceKey.getSubConferenceId());
        request.addSoapObject(cKey);
		return request;
	}
	
	/**
	 * Builds a RemoveConference request rather than RemoveScheduleConference. A null conferenceId
	 * still returns the bare request.
	 */
	public SoapObject parser2RemoveConferenceParams(String session , String conferenceId , String subConferenceId)
	{
		SoapObject request = new SoapObject("http://conference.example/webservice/types", "RemoveConference");
		if(session == null || "".equals(session.trim()) || conferenceId == null)
		{
			return request;
		}
		
		request.addProperty("session", session);
        SoapObject cKey = new SoapObject(null, "conferenceKey");
        cKey.addProperty("conferenceID", conferenceId);
        // Defaulting here uses the string "0", whereas the display builder adds the integer 0. For
        // example, subConferenceId "" becomes "0" and "7" stays "7".
        cKey.addProperty("subConferenceID", TextUtils.isEmpty(subConferenceId)?"0":subConferenceId);
        request.addSoapObject(cKey);
		return request;
	}
	
	/**
	 * Like the other RemoveConference builder, but the getter values are sent without the
	 * empty-to-"0" substitution.
	 */
	public SoapObject parser2RemoveConferenceParams(String session , ConferenceKey  conferenceKey)
	{
		SoapObject request = new SoapObject("http://conference.example/webservice/types", "RemoveConference");
		if(session == null || "".equals(session.trim()) || conferenceKey == null)
		{
			return request;
		}
		
		request.addProperty("session", session);
		
        SoapObject cKey = new SoapObject(null, "conferenceKey");
        cKey.addProperty("conferenceID", conferenceKey.getConferenceId());
        cKey.addProperty("subConferenceID", conferenceKey.getSubConferenceId());
        request.addSoapObject(cKey);
		return request;
	}
	

	/**
	 * Picks the conferenceInfo child and casts it to SoapObject. Both parse methods below start
	 * here, so the child name and its case must match NODE_CONFERENCE_INFO.
	 */
	@Override
	public SoapObject getBeanRootFromSoapObject(SoapObject soapObject) 
	{
		return (SoapObject) soapObject.getProperty(NODE_CONFERENCE_INFO); 
	}

	/**
	 * Fills the caller's conference when one is given, so fields absent from this response keep
	 * their earlier values. getSubscriber switches on both subscriber parsing and the Destroyed
	 * check. Name matching is case-sensitive for branches using equals, such as startTime and
	 * size, and case-insensitive for those using equalsIgnoreCase. An element name matching no
	 * branch is ignored.
	 */
	@Override
	public Conference parserDetailFromSoapObject(SoapObject soapObject, boolean getSubscriber , Conference conference) throws MeetingException 
	{
		if(conference == null){
			conference = new Conference();
		}
		SoapObject conferenceInfo = getBeanRootFromSoapObject(soapObject);
		int count = conferenceInfo.getPropertyCount();
		
		// Reminders and attendees are gathered locally and set once after the loop. They therefore
		// replace the conference's lists, while passwords, media types and subscribers go through
		// add methods instead.
		List<Reminder> reminders = new ArrayList<Reminder>();
		List<Attendee> attendees = new ArrayList<Attendee>();
		for(int i = 0 ; i < count ; i++)
		{
			PropertyInfo info = new PropertyInfo();
			conferenceInfo.getPropertyInfo(i, info);

			String nodeName = info.getName();
			Object infoValue = info.getValue();
            // A nil element leaves value as "". The numeric branches then hand "" to
            // Integer.parseInt or Long.valueOf, and the resulting NumberFormatException is not
            // caught in this method.
            String value = "";
            if (infoValue != null) {
                value = String.valueOf(infoValue);
            }
            
            // conferenceKey
            if("conferenceKey".equals(nodeName)) {
                // The key element must hold a nested SoapObject for this cast. Its conferenceID is
                // copied into the conference id as well as the key.
                SoapObject obj = (SoapObject) info.getValue();
                ConferenceKey key = this.parserConferenceKeyFromSoapObject(obj);
                conference.setConferenceKey(key);
                conference.setId(key.getConferenceId());
            }

            // startTime
            else if("startTime".equals(nodeName)) {
                String str = value;
                // Only startTime goes through CommonUtils.toLong; the other long fields use
                // Long.valueOf directly.
                conference.setStartTime(CommonUtils.toLong(str));
            }

            // timeZone
            else if("timeZone".equals(nodeName)) {
                conference.setTimeZone(Integer.parseInt(value));
            }

            // length
            else if("length".equals(nodeName)) {
                conference.setDuration(Long.valueOf(value));
            }

            // subject
            else if("subject".equals(nodeName)) {
                conference.setTopic(value);
            }

            // accessNumber
            else if ("accessNumber".equals(nodeName)) {
                    conference.setAccessNumber(value);
            }

            // mode
            else if("mode".equalsIgnoreCase(nodeName)) {
                    conference.setMode(value);
            }
            // conference type
            else if("conferenceType".equalsIgnoreCase(nodeName)) {
                conference.setConferenceType(value);
            }
            // guest enter flag
            else if("isPermitGuestEnter".equalsIgnoreCase(nodeName)) {
                // parseBoolean is true only for "true" in any case. Anything else, including ""
                // from a nil element, gives false.
                conference.setIsPermitGuestEnter(Boolean.parseBoolean(value));
            }

            // size
            else if("size".equals(nodeName)) {
                conference.setMaxNum(Integer.parseInt(value));
            }

            // lockState
                else if("lockState".equals(nodeName)) {
                    conference.setLockState(Boolean.parseBoolean(value));
                }

            // status
            else if("conferenceState".equals(nodeName)) {
            	conference.setConferenceState(value);
            	// The state is stored before the check, so a caller-supplied conference keeps the
            	// Destroyed state and every field parsed before it. Reminders, attendees and the
            	// loaded flag are not set when this throws. Without getSubscriber, Destroyed is
            	// stored and parsing continues.
            	if (getSubscriber && "Destroyed"
                            .equalsIgnoreCase(value)) {
					throw new MeetingException(1010);
				}
			}

			// password
            else if("passwords".equals(nodeName)) {
            	
                    // Each passwords element is parsed on its own and added, so a response with
                    // chair and guest entries adds one PasswordEntry per element.
                    SoapObject obj = (SoapObject) info.getValue();
                    PasswordEntry pwd = this.parserPwdFromSoapObject(obj);
                    conference.addPassword(pwd);
            }

            // mediaType
            else if("mediaTypes".equalsIgnoreCase(nodeName)) {
                // Each mediaTypes element contributes one value, checked by
                // TypeValidator.checkMediaType before it is added.
                conference.addMediaType(TypeValidator.checkMediaType(value));
            }

            // attendees
            else if("attendees".equals(nodeName)) {
                SoapObject obj = (SoapObject) info.getValue();
                Attendee attendee = this.parserAttendeesFromSoapObject(obj);
                // The conference pin code is overwritten by each attendee that carries one. With
                // attendees A (pincode 111) then B (222), the conference ends with 222; an
                // attendee with a null pincode leaves it unchanged.
                if (attendee.getPincode() != null) {
                    conference.setPinCode(attendee.getPincode());
                }
                attendees.add(attendee);
            }

            // subscribers
            else if ("subscribers".equals(nodeName)) {
            	// With getSubscriber false the element is matched here and dropped, so it never
            	// reaches later branches.
            	if (getSubscriber) {
            		SoapObject obj = (SoapObject) info.getValue();
            		Subscriber sucriber = this.parserSubscribersFromSoapObject(obj);
            		conference.addSubscriber(sucriber);
            	}
            }
				// language
            else if ("language".equals(nodeName)) {
           		// This exact-case branch sees "language" first. The equalsIgnoreCase branch
           		// further down is reached only by other casings such as "Language".
           		conference.setLanguage(value);
			}
				// reminders
            else if("reminders".equalsIgnoreCase(nodeName)) {
                    SoapObject obj = (SoapObject) info.getValue();
                    Reminder r = this.parserRemindersFromSoapObject(obj);
                    reminders.add(r);
            }

           
            // confSilenceFlag
            else if ("confSilenceFlag".equalsIgnoreCase(nodeName)) {
            	// Boolean.valueOf(String) follows the same rule as parseBoolean: only "true",
            	// ignoring case, gives true.
            	conference.setConfSilenceFlag(Boolean.valueOf(value));
			}
			
			// remainningTime
            else if ("remainningTime".equalsIgnoreCase(nodeName)) {
            	conference.setRemainningTime(Long.valueOf(value));
			}
			
			// isCycleType
            else if ("isCycleType".equalsIgnoreCase(nodeName)) {
            	conference.setCycleType(Boolean.valueOf(value));
			}
			//accessValidateType
            else if("accessValidateType".equalsIgnoreCase(nodeName)) {
            	
            	// Parsed with Integer.valueOf, so a non-numeric or empty value throws, like the
            	// other numeric branches.
            	conference.setAccessValidateType(Integer.valueOf(value));
            }
            

			// scheduserName
            else if ("scheduserName".equalsIgnoreCase(nodeName)) {
            	conference.setSchedUsername(value);
			}
			
			// isAllowVideoControl
            else if ("isAllowVideoControl".equalsIgnoreCase(nodeName)) {
            	conference.setAllowVideoControl(Boolean.valueOf(value));
			}
			// videoControlParams
            else if ("videoControlParams".equals(nodeName)) {
            	SoapObject obj = (SoapObject) info.getValue();
            	// The nested element is handed whole to the inherited video-control parser, and
            	// its result replaces any earlier value.
            	VideoControlParams sdvideoControlParams = this.parserVideoControlParams(obj);
            	conference.setVideoControlParams(sdvideoControlParams);
			}
			// language
            else if ("language".equalsIgnoreCase(nodeName)) {
               		conference.setLanguage(value);
			 }
			// guetsNeedPassword
            else if ("guetsNeedPassword".equalsIgnoreCase(nodeName)) {
               		// The element name is matched as spelled, so a response must use exactly these
               		// letters in some case.
               		conference.setGuestNeedPassword(Boolean.valueOf(value));
			}
			// isAllowInvite
            else if ("isAllowInvite".equalsIgnoreCase(nodeName)) {
               		conference.setAllowInvite(Boolean.valueOf(value));
			}
			//isAutoInvite
            else if ("isAutoInvite".equalsIgnoreCase(nodeName)) {
               		conference.setAutoInvite(Boolean.valueOf(value));
			}
		    // autoProlong
            else if ("autoProlong".equalsIgnoreCase(nodeName)) {
               		conference.setAutoProlong(Boolean.valueOf(value));
			}
		    // autoProlongTime
            else if ("autoProlongTime".equalsIgnoreCase(nodeName)) {
            		conference.setAutoProlongTime(Long.valueOf(value));
                    
			} 
		    // allowRecord
            else if ("isAllowRecord".equalsIgnoreCase(nodeName)) {
               		conference.setAllowRecord(Boolean.valueOf(value));
			} 
		    // isAutoRecord
            else if ("isAutoRecord".equalsIgnoreCase(nodeName)) {
               		conference.setAutoRecord(Boolean.valueOf(value));
			} 
		    // encryptMode
            else if ("encryptMode".equalsIgnoreCase(nodeName)) {
               		conference.setEncryptMode(value);
			}  
		    // isWaitChairman
            else if ("isWaitChairman".equalsIgnoreCase(nodeName)) {
                	conference.setWaitChairman(Boolean.valueOf(value));
			}
		    // welcomeVoiceID
            else if ("welcomeVoiceID".equalsIgnoreCase(nodeName)) {
               		conference.setWelcomVoice(Long.valueOf(value));
			}
		    // firstAttendeeVoiceID
            else if ("firstAttendeeVoiceID".equalsIgnoreCase(nodeName)) {
               		conference.setFirstAttendeeVoice(Long.valueOf(value));
			}
		    // enterVoiceID
            else if ("enterVoiceID".equalsIgnoreCase(nodeName)) {
               		conference.setEnterVoice(Long.valueOf(value));
			}
		  	// leaveVoiceID
            else if ("leaveVoiceID".equalsIgnoreCase(nodeName)) {
                conference.setLeaveVoice(Long.valueOf(value));
			}
           //calleeNeedPassword
            else if ("calleeNeedPassword".equalsIgnoreCase(nodeName)) {
                conference.setCalleeNeedPassword(Boolean.valueOf(value));
            }
           //accountID
            else if ("accountID".equalsIgnoreCase(nodeName)) {
                conference.setAccountId(value);
            }


		}
		
		conference.setReminders(reminders);
		conference.setAttendees(attendees);
		// Reached only when the loop finishes without throwing, so the flag marks a conference
		// that went through a full parse.
		conference.setAllLoaded(true);
		return conference;
	}

	/**
	 * Unlike parserDetailFromSoapObject, subscribers are always parsed here, and the Destroyed
	 * check always applies. If conferenceState comes after some subscribers, those already
	 * converted are discarded when the exception is thrown.
	 */
	@Override
	public List<Participant> parserMeetingSubscriberFromSoapObject(SoapObject soapObject) throws MeetingException {
		SoapObject conferenceInfo = getBeanRootFromSoapObject(soapObject);
		List<Participant> participants = new ArrayList<Participant>();
		
		int count = conferenceInfo.getPropertyCount();
		for(int i = 0 ; i < count ; i++)
		{
			PropertyInfo info = new PropertyInfo();
			conferenceInfo.getPropertyInfo(i, info);

			String nodeName = info.getName();

            if ("subscribers".equals(nodeName)) {
                SoapObject obj = (SoapObject) info.getValue();
                Subscriber sbuscriber = this.parserSubscribersFromSoapObject(obj);
                participants.add(sbuscriber.toParticipant());
            }
            else if("conferenceState".equals(nodeName)) {
                // String.valueOf on a null value gives "null", which does not match Destroyed, so
                // a nil state is passed over.
                String value = String.valueOf(info.getValue());
                if("Destroyed".equalsIgnoreCase(value)){
                	throw new MeetingException(1010);
                }
			}
			
		}
		
		return participants;
	}
	
	
	
	/**
	 * Children with a null value are skipped, so their fields keep PasswordEntry defaults. Element
	 * names are matched case-sensitively.
	 */
	private PasswordEntry parserPwdFromSoapObject(SoapObject obj)
	{
		PasswordEntry pwd = new PasswordEntry();
		
        int count = obj.getPropertyCount();
        for (int i = 0; i < count; i++) {
            PropertyInfo info = new PropertyInfo();
            obj.getPropertyInfo(i, info);

            String nodeName = info.getName();
            Object infoValue = info.getValue();
            if(infoValue != null){
            	String value = String.valueOf(infoValue);

            	if ("conferenceRole".equals(nodeName)) {
                	pwd.setRole(TypeValidator.checkConferenceRole(value));
            	}
            	else if ("password".equals(nodeName)) {
            		// A password element that arrives as a nested SoapObject, as an empty element
            		// does, leaves the password unset rather than storing the object's text.
            		if(!(infoValue instanceof SoapObject)){
            			pwd.setPassword(value);
            		}
                }
                else if("autoMake".equals(nodeName)) {
                	pwd.setAutoMake(Boolean.valueOf(value));
                }
            }
        }
        return pwd;
	}
	
	/**
	 * Walks the subscriber's children in order with case-sensitive names; unknown names,
	 * assistantSubscriberInfo, netCondition and mediaInfo change nothing. String fields use
	 * String.valueOf, so a nil child gives the text "null". The subscribeName branch is the one
	 * that stores a real null instead.
	 */
	private Subscriber parserSubscribersFromSoapObject(SoapObject obj)
	{
				Subscriber subscriber = new Subscriber();
				
                int proCount = obj.getPropertyCount();
                for (int j = 0; j < proCount; j++) {
                    PropertyInfo subcriberInfo = new PropertyInfo();
                    obj.getPropertyInfo(j, subcriberInfo);

                    String nodeName = subcriberInfo.getName();
                    
					if ("conferenceKey".equals(nodeName)) 
					{
						// The nested key goes through the same by-name key parser used for the
						// conference itself.
						ConferenceKey conferenceKey = this.parserConferenceKeyFromSoapObject((SoapObject) subcriberInfo.getValue());
						subscriber.setConferenceKey(conferenceKey);
					}
					else if("subConferenceID".equals(nodeName)) 
					{
						subscriber.setSubConferenceId(String.valueOf(subcriberInfo.getValue()));
					}
					else if("subscriberID".equals(nodeName)) 
					{
						subscriber.setSubscriberId(String.valueOf(subcriberInfo.getValue()));
					}
					else if("callID".equals(nodeName)) 
					{
						subscriber.setCallId(String.valueOf(subcriberInfo.getValue()));
					}
					else if("isMute".equals(nodeName)) 
					{
						subscriber.setMute(Boolean.valueOf(String.valueOf(subcriberInfo.getValue())));
					}
					else if("allowVideo".equals(nodeName)) 
					{
						subscriber.setAllowVideo(Boolean.valueOf(String.valueOf(subcriberInfo.getValue())));
					}
					else if("attendTime".equals(nodeName)) 
					{
						// attendTime and leftTime are parsed from the value's text with
						// Long.valueOf, so they must be numeric.
						subscriber.setAttendTime(Long.valueOf(String.valueOf(subcriberInfo.getValue())));
					}
					else if("leftTime".equals(nodeName)) 
					{
						subscriber.setLeftTime(Long.valueOf(String.valueOf(subcriberInfo.getValue())));
					}
					else if("conferenceRole".equals(nodeName)) 
					{
						subscriber.setConferenceRole(TypeValidator.checkConferenceRole(String.valueOf(subcriberInfo.getValue())));
					}
					else if("state".equals(nodeName)) 
					{
						// The state goes value to text to Integer.valueOf, then through
						// TypeValidator.checkSubscriberState. The value is read with toString, not
						// String.valueOf.
						subscriber.setState(TypeValidator.checkSubscriberState(Integer.valueOf(subcriberInfo.getValue().toString())));
					}
					else if("isRollcalled".equals(nodeName)) 
					{
						subscriber.setRollcalled(Boolean.valueOf(String.valueOf(subcriberInfo.getValue())));
					}
					else if("hasTokenRing".equals(nodeName)) 
					{
						subscriber.setHasTokenRing(Boolean.valueOf(String.valueOf(subcriberInfo.getValue())));
					}
					else if("canListen".equals(nodeName))
					{
						subscriber.setCanListen(Boolean.valueOf(String.valueOf(subcriberInfo.getValue())));
					}
					else if("indexID".equals(nodeName))
					{
						subscriber.setIndexId(String.valueOf(subcriberInfo.getValue()));
					}
					else if("type".equals(nodeName))
					{
						subscriber.setType(TypeValidator.checkAttendeeType(String.valueOf(subcriberInfo.getValue())));
					}
					else if("assistantSubscriberInfo".equals(nodeName))
					{
						// not parsed
					}
					else if("viewedCallID".equals(nodeName))
					{
						Object value = subcriberInfo.getValue();
						// an empty element arrives as a SoapObject without properties
						if(value != null  && (value instanceof SoapObject))
						{
							SoapObject soapValue = (SoapObject)value;
							if(soapValue.getPropertyCount() == 0){
								// An empty viewedCallID arrives as a SoapObject with no children.
								// continue skips the setter, so the id keeps its default; a text
								// value such as "42" is stored as "42".
								continue;
							}
						}
						subscriber.setViewedCallId(String.valueOf(value));
					}
					else if("isSpeaking".equals(nodeName))
					{
						subscriber.setSpeaking(Boolean.valueOf(String.valueOf(subcriberInfo.getValue())));
					}
					else if ("netCondition".equals(nodeName)) {
						//TODO:netCondition
					}
					else if("mediaInfo".equals(nodeName))
					{
						//TODO:mediaInfo
					}
					else if("subscribeName".equals(nodeName))
					{
						Object value = subcriberInfo.getValue();
						if(value != null  && (value instanceof SoapObject))
						{
							// Any SoapObject value is skipped here, whatever its child count,
							// unlike the viewedCallID branch, which checks for zero children.
							continue;
						}
						else{
							subscriber.setSubscribeName(value != null ? String.valueOf(value) : null);
						}
					}
					else if("mediaAbility".equals(nodeName))
					{
						Object value = subcriberInfo.getValue();
                        // Each mediaAbility element adds one entry, so three elements give three
                        // abilities. A nil element adds null rather than "null".
                        subscriber.addMediaAbility(value != null ? String
                                .valueOf(value) : null);
					}
                }
        return subscriber;
	}
	
	/**
	 * Reads both ids by name with getPropertySafelyAsString, so child order inside the key does
	 * not matter, unlike the loop parsers.
	 */
	private ConferenceKey parserConferenceKeyFromSoapObject(SoapObject obj) 
	{
		ConferenceKey key = new ConferenceKey();
		
		key.setConferenceId(obj.getPropertySafelyAsString("conferenceID"));
		key.setSubConferenceId(obj.getPropertySafelyAsString("subConferenceID"));
		
		return key;
	}

}
