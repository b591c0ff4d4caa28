package com.huawei.rcs.contact;

import android.content.Context;

import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Works out what the contact lists show about a contact from the capabilities and presence that
 * CapabilityApi caches for its numbers.
 */
public class CapqUtil {

    /**
     * Set only by createInstance. getInstance returns null until then, so it must run before
     * BO_Phone.getStatus is called with a capability.
     */
    private static CapqUtil instance = null;

    private Context context;

    /**
     * What a contact list shows for one contact: whether one of its numbers belongs to an RCS
     * user, the best status among those numbers (CapabilityApi.STAT_*, 255 when unknown), the
     * self note of that number and, per RCS number, the domain of its uri.
     */
    public static class BuddyInfo {
        private boolean rcsUser = false;
        private int status = CapabilityApi.STAT_BUFF;
        private String note = null;
        /**
         * Keyed by the number as the phone entry stores it, not by its only uri.
         */
        private HashMap<String, String> domains = new HashMap<String, String>();

        public boolean isRcsUser() {
            return rcsUser;
        }

        public int getStatus() {
            return status;
        }

        public String getNote() {
            return note;
        }

        public HashMap<String, String> getDomains() {
            return domains;
        }
    }

    public static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new CapqUtil(context);
        }
    }

    public static CapqUtil getInstance() {
        return instance;
    }

    private CapqUtil(Context context) {
        this.context = context;
    }

    /**
     * @return the info of the contact's numbers; online wins over any other status, and any
     *         status over offline
     */
    public BuddyInfo getBuddyInfo(long contactId) {
        BuddyInfo info = new BuddyInfo();
        ContactsManager manager = ContactsManager.getInstance();
        // Maps a contact id to the ids of its phone entries. Null for a contact with no known
        // numbers, which gives the default info.
        ArrayList<Long> phoneIds = manager.getContactIdHash().get(contactId);
        CapabilityApi capabilityApi = CapabilityApi.getInstance(context);
        if (phoneIds == null || capabilityApi == null) {
            return info;
        }
        ConcurrentHashMap<Long, BO_Phone> phonesHash = manager.getPhonesHash();
        // Loops over a copy of the id list, so changes to the manager's list during the loop do
        // not affect it.
        for (Long phoneId : new ArrayList<Long>(phoneIds)) {
            BO_Phone phone = phonesHash.get(phoneId);
            if (phone == null || phone.getNumber() == null) {
                continue;
            }
            // Capabilities and presence are cached under the number's only uri. A number with none
            // is skipped.
            String onlyUri = SysApi.PhoneUtils.getOnlyUri(phone.getNumber());
            if (onlyUri == null) {
                continue;
            }
            BO_Capability capability = capabilityApi.getCapabilities().get(onlyUri);
            if (capability == null || capability.getRCSType() == CapabilityApi.USER_TYPE_NOT_RCS
                    || capability.getRCSType() == CapabilityApi.USER_TYPE_VOBB) {
                continue;
            }
            BO_Pres pres = PresAllInfo.transferToPres(capabilityApi.getPres().get(onlyUri));
            int status = getStatus(capability, pres);
            info.rcsUser = true;
            // The first RCS number sets the status, and later ones replace it only to improve it:
            // any status beats offline, and online beats anything else. Example: offline, then S,
            // then online gives S, then online. Two statuses that are neither offline nor online
            // keep the first. The note follows the winning number.
            if (info.status == CapabilityApi.STAT_BUFF
                    || (info.status == CapabilityApi.STAT_OFFLINE && status != CapabilityApi.STAT_OFFLINE)
                    || (status == CapabilityApi.STAT_ONLINE && info.status != CapabilityApi.STAT_ONLINE)) {
                info.status = status;
                info.note = pres == null ? null : pres.getSelfNote();
            }
            // Domains are collected for every RCS number, whether or not its status won.
            String domain = getDomain(capability.getSipNumber());
            if (domain != null) {
                info.domains.put(phone.getNumber(), domain);
            }
        }
        return info;
    }

    /**
     * @return the info of a contact without numbers: no RCS user, status unknown
     */
    public BuddyInfo getInvalidBuddyInfo() {
        return new BuddyInfo();
    }

    /**
     * The status shown for a number: unknown (255) for a non-RCS number, offline for a blocked
     * buddy or a user that cannot be reached, else the status the user set.
     */
    public int getStatus(BO_Capability capability, BO_Pres pres) {
        // VoBB numbers are not filtered out here, unlike in getBuddyInfo and BO_Phone.isRcsUser.
        if (capability == null || capability.getRCSType() == CapabilityApi.USER_TYPE_NOT_RCS) {
            return CapabilityApi.STAT_BUFF;
        }
        // Checked before the real status: a blocked buddy shows offline even if its capability
        // says online.
        if (pres != null && pres.getFriendRelation() == CapabilityApi.EN_CAPQ_PRES_BLOCK) {
            return CapabilityApi.STAT_OFFLINE;
        }
        if (capability.getRealStatus() == CapabilityApi.STAT_OFFLINE) {
            return CapabilityApi.STAT_OFFLINE;
        }
        return capability.getActiveStatus();
    }

    /**
     * "sip:+86123@ims.example.com;user=phone" gives "ims.example.com"; a tel uri has none.
     */
    private static String getDomain(String uri) {
        if (uri == null) {
            return null;
        }
        // Takes the text after the first '@' up to the first ';'.
        int at = uri.indexOf('@');
        if (at < 0) {
            return null;
        }
        String domain = uri.substring(at + 1);
        int end = domain.indexOf(';');
        if (end >= 0) {
            domain = domain.substring(0, end);
        }
        return domain;
    }
}
