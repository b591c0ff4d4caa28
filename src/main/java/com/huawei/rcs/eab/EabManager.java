/*
 * Keeps in-memory state for the contact book layer and routes lookups between the stored tables
 * and the network. createInstance must run first: it builds the singleton, then initTable fills
 * the group member counts from EabGroupTable and EabGroupMappingTable, which needs getInstance to
 * be non-null. Contact reads try EabContactTable, fall back to EabStrangerTable, and may then call
 * queryContactInfo, which sends SciEab.queryEab only when EabUtils.isNeedFresh says the stored
 * time stamp is stale. Two static maps, query state per contact uri and member count per group,
 * are shared by all callers and emptied by cleanTable.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EabManager {
    public static final String TAG                    = "EAB_EabManager";
    /**
     * Query states stored per contact uri by setQueryState; getQueryState reports Queried (2) for
     * a uri that was never set.
     */
    protected static final int Unquery                = 0;
    protected static final int Querying               = 1;
    protected static final int Queried                = 2;
    protected static final int DELETE_ONE             = 0;
    protected static final int DELETE_ALL             = 1;
    protected static final int CONTACT_TYPE_ENTERPRISE = 0;
    protected static final int CONTACT_TYPE_CUSTOM    = 1;
    
    protected static final int CONTACT_TYPE_BUTT      = 0xFF;

    /**
     * Set to true only by setEabManagerPara with majorType 2 and value "1"; nothing here sets it
     * back to false.
     */
    protected static boolean isSupportPrvEAB = false;
    
    private static EabManager instance = null;
    
    /**
     * Both maps are created lazily by initTable or the get...Instance accessors, and cleanTable
     * clears them without dropping them.
     */
    private static HashMap<String, Integer> QueryStateTable = null;
    private static HashMap<String, Integer> GroupMemberCountTable = null;

    /**
     * The singleton is built only once, but initTable runs on every call, so each call re-counts
     * members and overwrites the stored count of every group whose mapping list is not null.
     */
    protected static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new EabManager(context);
        }
        initTable();
    }

    /**
     * Must run after instance is set, because it stores counts through getInstance(); calling it
     * earlier would throw a NullPointerException.
     */
    private static void initTable() {
    	if(QueryStateTable == null) {
    		QueryStateTable = new HashMap<String, Integer>();
    	}
    	if(GroupMemberCountTable == null) {
    		GroupMemberCountTable = new HashMap<String, Integer>();
    	}
    	// count the members of every known group
    	List<String>  groupNameList = EabGroupTable.getInstance().getGroupNameList();
    	if(groupNameList != null) {
    		for(String groupName : groupNameList) {
    			List<String>  contactUriList = EabGroupMappingTable.getInstance().getContactUriList(groupName);
    			if(contactUriList != null) {
    				int memberCount = contactUriList.size();
    				// Example: a group mapped to three contact uris gets count 3, replacing any
    				// value left by earlier add or delete calls.
    				EabManager.getInstance().setGroupMemberCount( groupName, memberCount);
    			}
    		}
    	}
    }

    protected static EabManager getInstance() {
        return instance;
    }

    /**
     * The context is not kept; the manager holds no per-instance state.
     */
    private EabManager(Context context) {

    }

    /**
     * QueryState method to store the queried state for contacts
     */
    protected static synchronized HashMap<String, Integer> getQueryInstance() {
    	if(QueryStateTable == null) {
    	    QueryStateTable = new HashMap<String, Integer>();
    	}
    	return QueryStateTable;
    }
    
    /**
     * get group member counts from memory
     */
    protected static synchronized HashMap<String, Integer> getGroupInstance() {
    	if(GroupMemberCountTable == null) {
    		GroupMemberCountTable = new HashMap<String, Integer>();
    	}
    	return GroupMemberCountTable;
    }
    
    /**
     * cookie for query result
     */
    protected static synchronized long getCookie() {
        // Always 0, so every query sent by queryContactInfo carries the same cookie.
        return 0;
    }

    /**
     * Returns null both when groupName is null and when EabGroupTable has no uri for it, so
     * callers must check the result.
     */
    protected static EabGroup getEabGroup(String groupName) {
        EabGroup eabgroup = null;
        if (groupName == null) {
            LogApi.e(TAG, "getEabGroup groupName is null");
        } else {
            eabgroup = new EabGroup();
            eabgroup.setGroupName(groupName);
            // find groupName
            String groupUri = EabGroupTable.getInstance().getGroupUri(groupName);
            if(groupUri == null) {
            	LogApi.e(TAG, "getEabGroup groupName does not exist");
            	eabgroup = null;
            } else {
            	eabgroup.setGroupUri(groupUri);
            }
            
        }

        return eabgroup;
    }

    /**
     * get contact or friend info
     * @param contactUri
     * @return EabContact
     */
    protected EabContact getContactInfo(String contactUri) {
        EabContact eabContact;
        List<EabGroup> eabgroupList = null;
        
        eabContact = EabContactTable.getInstance().getContactInfo(contactUri);

        List<String> groupNameList = EabGroupMappingTable.getInstance().getGroupNameList(contactUri);

        if (groupNameList != null) {
            eabgroupList = new ArrayList<EabGroup>();
            for (String groupName : groupNameList) {
                // A group without a stored uri yields null and is still added, so the list can
                // hold null elements.
                EabGroup eabgroup = getEabGroup(groupName);
                eabgroupList.add(eabgroup);
            }
        }
        
        // Stranger data is used only when the main table has no entry; the group list built above
        // is attached in either case and stays null when the mapping table returns null.
        if(eabContact == null) {
    		EabContact strangerContact = EabStrangerTable.getInstance().getContactInfo(contactUri);
    	    if(strangerContact != null) {
    	    	eabContact = strangerContact;
    	    	eabContact.setGroupList(eabgroupList);
    	    }
    	} else {
    		eabContact.setGroupList(eabgroupList);
    	}
        
        /*look for the enterprise information and query enterprise information from network*/
        if(null == eabContact || CONTACT_TYPE_ENTERPRISE == eabContact.getContactType()){
            queryContactInfo(contactUri);        	
        }
        
        return eabContact;
    }

    /**
     * get contact or friend summary info
     * @param contactUri
     * @return EabContactSummary
     */
    protected EabContactSummary getContactSummaryInfo(String contactUri) {
        EabContactSummary contact = EabContactTable.getInstance().getContactSummary(contactUri);
        if(contact == null) {
    		contact = EabStrangerTable.getInstance().getContactSummary(contactUri);
    	}
        
        return contact;
    }

    /**
     * query contact info from the server when the stored info is stale
     * @param contactUri
     * @return 0
     */
    protected int queryContactInfo(String contactUri) {
    	//query the enterprise contact information.
        if (contactUri != null) {
        	
        	// Etag and time stamp fall back to the stranger table separately, so one can come from
        	// each table when only one of them is empty in the contact table.
        	String etag = EabContactTable.getInstance().getEtag(
            		contactUri);
            String oldTimeStamp = EabContactTable.getInstance().getTimeStamp(
            		contactUri);

            if(TextUtils.isEmpty(etag)) {
                etag = EabStrangerTable.getInstance().getEtag(contactUri);
    		}
            
            if(TextUtils.isEmpty(oldTimeStamp)) {
            	oldTimeStamp = EabStrangerTable.getInstance().getTimeStamp(
                		contactUri);
    		}
            
            String timeStamp = EabUtils.getCurrentSysTime();            
            //judge the interval of time stamp.
        	boolean isNeedFresh = EabUtils.isNeedFresh(oldTimeStamp, timeStamp);
        	// The query is skipped when the stored time stamp is recent enough; the method returns
        	// 0 either way, so callers cannot tell whether a request was sent.
        	if(isNeedFresh) {
        		long cookie = EabManager.getCookie();
        		long buffId = SciAdapter.querySingleEabSetBuffer(contactUri, etag);
                SciEab.queryEab(cookie, buffId, 1);
        	}
        }
        
        return 0;
    }

    /**
     * update group mapping
     * @param groupName
     * @param addedValue
     */
    protected int updateGroupMapping(String groupName, ContentValues addedValue) {
        int ret = EabGroupMappingTable.getInstance().updateMappingInfo(groupName, addedValue);

        return ret;
    }
    
    /**
     * Overwrites any earlier state for the uri; HashMap also accepts a null uri as a key.
     */
    protected static int setQueryState(String contctUri, int queryState) {
    	
    	getQueryInstance().put(contctUri, queryState);
    	return 0;
    }
    
    protected static int getQueryState(String contctUri) {
        // Default 2 equals Queried, so an unknown uri is treated as already queried rather than as
        // Unquery.
        int ret = 2;
    	Object obj = getQueryInstance().get(contctUri);
    	if(null != obj){
    		ret = (Integer)obj;
    	}
    	return ret;
	}
    
    protected static int addGroupMemberCount(String groupName) {
    	GroupMemberCountTable = getGroupInstance();
        if (GroupMemberCountTable != null) {
            LogApi.e(TAG, "GroupMemberCountTable groupName is already exists ");
        } else {
        	LogApi.e(TAG, "GroupMemberCountTable groupName does not exists");
        }  
        
        // A group missing from the map starts at 0, so the first add stores 1; a stored 3 becomes
        // 4.
        int count = 0;
        Object obj = GroupMemberCountTable.get(groupName);
        if(obj != null) {
        	count = (Integer)obj;
        }
       
        count++;
        GroupMemberCountTable.put(groupName, count);
    	return 0;
    }
  
    protected int deleteGroupMemberCount(String groupName) {
    	GroupMemberCountTable = getGroupInstance();
        if (GroupMemberCountTable != null) {
            LogApi.e(TAG, "GroupMemberCountTable groupName is already exists ");
        } else {
        	LogApi.e(TAG, "GroupMemberCountTable groupName does not exists");
        }  
        
        // Mirror of addGroupMemberCount: a stored 3 becomes 2, and a group missing from the map
        // reads 0 and is stored as -1.
        int count = 0;
        Object obj = GroupMemberCountTable.get(groupName);
        if(obj != null) {
        	count = (Integer)obj;
        }
       
        count--;
        GroupMemberCountTable.put(groupName, count);
    	return 0;
    }
    
    /**
     * Drops the entry entirely, after which getGroupMemberCount reports 0 for the group.
     */
    protected int removeGroupMemberCount(String groupName) {
    	GroupMemberCountTable = getGroupInstance();
    	GroupMemberCountTable.remove(groupName);
    	return 0;
	}
  
    protected int getGroupMemberCount(String groupName) {
    	GroupMemberCountTable = getGroupInstance();
        
        // Unknown groups give 0, so a missing group and an empty group look the same to callers.
        int count = 0;
        Object obj = GroupMemberCountTable.get(groupName);
        if(obj != null) {
        	count = (Integer)obj;
        }
    	return count;
    }
    
    protected int setGroupMemberCount(String groupName, int memberCount) {
    	getGroupInstance().put(groupName, memberCount);
    	return 0;
    }
    
    /**
     * The maps are emptied in place rather than set to null, so references already handed out by
     * getQueryInstance or getGroupInstance see the cleared contents.
     */
    protected int cleanTable() {
    	if(QueryStateTable != null) {
    		QueryStateTable.clear();
    	}
    	
    	if(GroupMemberCountTable != null) {
    		GroupMemberCountTable.clear();
    	}
		return 0;
    	
    }
    
    protected static void setEabManagerPara(int majorType
            , int minorType, String value) {
        // Only majorType 2 is handled and minorType is ignored; any value other than "1" leaves
        // the flag unchanged.
        if (value != null) {
            switch (majorType) {
            case 2:
                if (value.equals("1")) {
                    isSupportPrvEAB = true;
                } 
                break;

            default:
                break;
            }
        }
    }

    protected static boolean getIsSuptPrvEab() {
        return isSupportPrvEAB;
    }

    /**
     * modify contents of personal card
     * @param myInfo
     * @return 1 if myInfo is null, otherwise the result of the modify request
     */
    protected int modifyMyInfo(EabContact myInfo) {
        // 1 is returned only for a null argument; otherwise the result of SciEab.modifyEab is
        // passed through.
        int ret = 1;
        if (myInfo == null) {
            LogApi.e(TAG, "modifyMyInfo myInfo is null");
        } else {
            String uri = myInfo.getUri();
            // The etag from the contact table is written into the caller's object before it is
            // turned into a buffer, so myInfo is changed as a side effect.
            String etag = EabContactTable.getInstance().getEtag(uri);            
            myInfo.setEtag(etag);
            long pContactBuf = SciAdapter.getInstance().getContactBufId(myInfo);
            
            ret = SciEab.modifyEab(0L, pContactBuf);
        }

        return ret;
    }

    /**
     * Copies the listed profile fields one by one; etag and group list of the source are not
     * carried over, and null input gives null.
     */
    protected EabMyInfo transferContatcToMyInfo(EabContact contact) {

        EabMyInfo myContact = null;
        if (contact == null) {
            LogApi.e(TAG, "transferContatcToMyInfo contact is null");
        } else {
            myContact = new EabMyInfo();
            myContact.setUri(contact.getUri());
            myContact.setName(contact.getName());
            myContact.setGender(contact.getGender());
            myContact.setTitle(contact.getTitle());
            myContact.setFax(contact.getFax());
            myContact.setEmail(contact.getEmail());
            myContact.setPocNum(contact.getPocNum());
            myContact.setMsgNum(contact.getMsgNum());
            myContact.setAutoTel(contact.getAutoTel());
            myContact.setOfficeTel(contact.getOfficeTel());
            myContact.setHomeTel(contact.getHomeTel());
            myContact.setMobilePhone(contact.getMobilePhone());
            myContact.setSecondHomeTel(contact.getSecondHomeTel());
            myContact.setSecondOfficeTel(contact.getSecondOfficeTel());
            myContact.setSecondMobileTel(contact.getSecondMobileTel());
            myContact.setHomeAddress(contact.getHomeAddress());
            myContact.setOfficeAddress(contact.getOfficeAddress());
            myContact.setOtherAddress(contact.getOtherAddress());
            myContact.setAge(contact.getAge());
            myContact.setBirthday(contact.getBirthday());
            myContact.setInterest(contact.getInterest());
            myContact.setCountry(contact.getCountry());
            myContact.setZone(contact.getZone());
            myContact.setCity(contact.getCity());
        }

        return myContact;
    }

    /**
     * Strips the first four characters, e.g. "abcd1234" becomes "1234"; null, empty and uris of at
     * most four characters are returned unchanged.
     */
    protected String getAccountFromUri(String uri) {
        String account = uri;
        if (TextUtils.isEmpty(uri)) {
            LogApi.e(TAG, "getAccountFromUri uri is empty");
        } else if (uri.length() <= 4) {
            LogApi.e(TAG, "getAccountFromUri uri length is less than 4");
        } else {
            account = uri.substring(4);
        }

        return account;
    }

}
