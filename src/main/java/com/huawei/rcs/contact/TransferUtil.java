/*
 * Converts internal contact records into the public API objects: phones with their capability and
 * presence, contact summaries and recommendations. The two transfer2Phone forms read capability
 * and presence either from the record itself or from CapabilityApi's maps keyed by a normalised
 * URI of the number. Both hand these to transfer2Capability and transfer2Presence. Missing
 * capability data falls back to fixed default codes, and each converter that checks its input
 * returns null for a null one.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.system.SysApi;

/**
 * transfer bo to bi.
 * 
 */
public final class TransferUtil {
	private static Context ctx = null;

	/**
	 * transfer bo_phone to phone .
	 * 
	 * @param num
	 *            TELEPHONE NUM
	 * @return Phone
	 * 
	 */
	protected static Phone getPhone(final String num) {
		// Looks the number up in ContactsManager's phone records; when nothing is found the
		// conversion returns null.
		BO_Phone phoneTemp = ContactsManager.getInstance().getPhoneInfoByNumber(num, true);

		return transfer2Phone(phoneTemp);
	}
	
	/**
	 * transfer strange to phone .
	 * 
	 * @param num
	 *            TELEPHONE NUM
	 * @return Phone
	 * 
	 */
	protected static Phone getStrange(final String num) {
		// Same conversion as getPhone, fed by the manager's stranger lookup instead.
		BO_Phone phoneTemp = ContactsManager.getInstance().getStrangeInfoByNumber(num, true);
		return transfer2Phone(phoneTemp);
	}

	/**
	 * transfer phone.
	 * 
	 * @param phone
	 *            POJO
	 * @return the Phone POJO
	 * 
	 */
	protected static Phone transfer2Phone(final BO_Phone phone) {
		if (phone == null) {
			return null;
		} else {
			final Phone phoneTemp = new Phone(phone.getNumber());
			phoneTemp.setDisplayname(phone.getDisplayname());

			// Capability and presence may each be null; the defaults below apply when capability
			// is missing, and the status also takes presence into account.
			final BO_Capability capq = phone.getCapability();
			final BO_Pres pres = phone.getPres();

			phoneTemp.setContactId(phone.getContact_id());
			phoneTemp.setCapability(TransferUtil.transfer2Capability(capq));
			phoneTemp.setPres(TransferUtil.transfer2Presence(pres, phone.getNumber()));
			phoneTemp.setId(phone.getId());
			// Without capability, RCS type, status and service status default to 255 and real
			// status to 4; the other transfer2Phone uses 255 for real status.
			phoneTemp.setRCSType(capq == null ? 255 : capq.getRCSType());
			phoneTemp.setStatus(capq == null ? 255 : CapqUtil.getInstance().getStatus(capq, pres));
			phoneTemp.setRealStatus(capq == null ? 4 : capq.getRealStatus());
			phoneTemp.setServiceStatus(capq == null ? 255 : capq.getActiveStatus());
			phoneTemp.setPhotoid(phone.getPhotoId());
			phoneTemp.setSortkey(phone.getSortkey());
			phoneTemp.setType(phone.getType());
			// The match span from the last search is passed through, so search results keep their
			// highlight.
			phoneTemp.setSearchMatchInfo(phone.getSearchMatchInfo());

			return phoneTemp;
		}
	}
	
	/**
     * transfer phone.
     * 
     * @param contactinfo
     *            POJO
     * @param contact
     *            POJO
     * @return the Phone POJO
     * 
     */
    protected static Phone transfer2Phone(final ContactInfo contactinfo, final Contact contact) {
        if (contactinfo == null) {
            return null;
        } else {
            final Phone phoneTemp = new Phone(contactinfo.getContact());
            // Capability and presence come from CapabilityApi's maps by the normalised URI of the
            // number, not from the record, and are cast to their stored types.
            final String onlyUri = SysApi.PhoneUtils.getOnlyUri(contactinfo.getContact());
            final BO_Capability capq = (BO_Capability) CapabilityApi.getInstance(ctx).getCapabilities().get(onlyUri);
            final PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(ctx).getPres().get(onlyUri);
            final BO_Pres pres = PresAllInfo.transferToPres(presInfo);
            phoneTemp.setCapability(transfer2Capability(capq));
            phoneTemp.setPres(transfer2Presence(pres, contactinfo.getContact()));
            phoneTemp.setRCSType(capq == null ? 255 : capq.getRCSType());
            phoneTemp.setStatus(capq == null ? 255 : CapqUtil.getInstance().getStatus(capq, pres));
            phoneTemp.setServiceStatus(capq == null ? 255 : capq.getActiveStatus());
            phoneTemp.setRealStatus(capq == null ? 255 : capq.getRealStatus());
            // contact is read without a null check, so it must be non-null whenever contactinfo
            // is.
            phoneTemp.setDisplayname(contact.getDisplayName());
            phoneTemp.setContactId(contactinfo.getContactId());
            phoneTemp.setId(contactinfo.getId());
            phoneTemp.setPhotoid(contact.getPhotoId());
            phoneTemp.setSortkey(contact.getSortkey());
            phoneTemp.setType(contactinfo.getContactType());

            return phoneTemp;
        }
    }

	/**
	 * transfer Capability.
	 * 
	 * @param capq
	 *            POJO
	 * @return the ApiCapability
	 * 
	 */
	protected static Capability transfer2Capability(final BO_Capability capq) {

		if (capq == null) {
			return null;
		} else {
			// Copies each support flag and the last check time one by one; a new flag on
			// BO_Capability must be added here to reach the API object.
			final Capability capqTemp = new Capability();

			capqTemp.setIsSuptAc(capq.getIsSuptAc());
			capqTemp.setIsSuptCs(capq.getIsSuptCs());
			capqTemp.setIsSuptDp(capq.getIsSuptDp());

			capqTemp.setIsSuptFt(capq.getIsSuptFt());
			capqTemp.setIsSuptIm(capq.getIsSuptIm());
			capqTemp.setIsSuptIs(capq.getIsSuptIs());
			capqTemp.setIsSuptLs(capq.getIsSuptLs());
			capqTemp.setIsSuptMt(capq.getIsSuptMt());
			capqTemp.setIsSuptNab(capq.getIsSuptNab());
			capqTemp.setIsSuptPs(capq.getIsSuptPs());
			capqTemp.setIsSuptSms(capq.getIsSuptSms());
			capqTemp.setIsSuptSp(capq.getIsSuptSp());
			capqTemp.setIsSuptVc(capq.getIsSuptVc());
			capqTemp.setVsSuptVs(capq.getIsSuptVs());
			capqTemp.setIsSuptFtViaHttp(capq.getIsSuptFtViaHttp());
			capqTemp.setLastCheckTime(capq.getLastCheckTime());
			capqTemp.setIsSuptBarCycle(capq.getIsSuptBarCycle());
			return capqTemp;
		}
	}

	/**
	 * transfer presence.
	 * 
	 * @param pres
	 *            pos
	 * @param number
	 *            number
	 * @return AcPresence
	 * 
	 */
	protected static Presence transfer2Presence(final BO_Pres pres, final String number) {

		if (pres == null) {
			return null;
		} else {
			final Presence presenceTemp = new Presence();

			// Each presence text is stored under its own integer slot in the Presence map; the
			// number itself goes into the photo map.
			presenceTemp.setPresToHashMap(2, pres.getHomepage());
			presenceTemp.setPresToHashMap(1, pres.getNickName());
			presenceTemp.setPresToHashMap(7, pres.getNoteName());
			presenceTemp.setPresToHashMap(0, pres.getSelfNote());
			presenceTemp.setPresToHashMap(3, pres.getSocialNetwork());
			presenceTemp.setFriendRelation(pres.getFriendRelation());

			presenceTemp.setPresPhotoToHashMap(5, number);

			return presenceTemp;
		}
	}

	/**
	 * Null or empty name and sort key become ""; statuses above 4 collapse to 255, e.g. 3 stays 3
	 * and 7 becomes 255.
	 */
	protected static ContactSummary transfer2ContactSummary(final _ContactSummary contactsummary) {
		if (contactsummary == null) {
			return null;
		} else {
			ContactSummary result = new ContactSummary();

			result.setContactId(contactsummary.getContactId());
			result.setPhotoId(contactsummary.getPhotoId());
			result.setDisplayName(TextUtils.isEmpty(contactsummary.getDisplayName()) ? "" : contactsummary.getDisplayName());
			result.setSortkey(TextUtils.isEmpty(contactsummary.getSortkey()) ? "" : contactsummary.getSortkey());
			result.setRcsUser(contactsummary.isRcsUser());
			result.setNote(contactsummary.getNote());

			if (contactsummary.getStatus() <= 4) {
				result.setStatus(contactsummary.getStatus());
			} else {
				result.setStatus(255);
			}

			result.setSearchMatchInfo(contactsummary.getSearchMatchInfo());

			return result;
		}
	}

	/**
	 * Unlike the other converters this one has no null check, so bo must be non-null; capability
	 * and presence are passed on unconverted.
	 */
	protected static Recommend transfer2Recommend(BO_Recommend bo) {
		Recommend result = new Recommend(bo.getId(), bo.getSipNumber(), bo.getDisplayName(), bo.getReadFlag());
		result.setCapability(bo.getCapability());
		result.setPresence(bo.getPres());
		return result;
	}
}
