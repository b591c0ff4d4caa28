/*
 * Turns a contact's phone fields into selectable lists and back. The number lists and the matching
 * type-code lists are built in the same fixed order (mobile, home, IP, then the terminal-number
 * label), so an index in one list addresses the other. A contact's stored select type is turned
 * into a number string by getNumberByType or getNumberByTypeWithSip, into a list position by the
 * getSelectNumberIndex methods, and is corrected by the checkNumberType methods. Those methods
 * fall back to the first non-blank field when the stored type has no number. setSelect applies
 * that correction, and two format checks validate raw number strings.
 */
package com.zallevan.vcall.modules.contact;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactNumberHelper {
	/**
	 * Type codes stored as a contact's select type; only 0 to 3 have their own switch case, and
	 * any other code reads the mobile number.
	 */
	public static final int NUMBER_SELECT_TYPE_IPPHONE = 0;
	public static final int NUMBER_SELECT_TYPE_MOBILE = 1;
	public static final int NUMBER_SELECT_TYPE_HOMEPHONE = 2;
	public static final int NUMBER_SELECT_TYPE_SIP = 3;

	/**
	 * Builds the list getValidNumbersWithSip makes with its default read type, then swaps the
	 * plain terminal-number label for the video label. The result matches what
	 * getValidNumbersWithSip(contact, 3) would build.
	 */
	public static String[] getValidNumbersWithSipByVideo(MyContacts contact) {
		String[] arr = getValidNumbersWithSip(contact);
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				String num = arr[i];
				if (BaseApp.getContext().getString(R.string.enter_meeting_by_terminal_number).equals(num)) {
					arr[i] = BaseApp.getContext().getString(R.string.enter_meeting_by_terminal_number_for_video);
				}
			}
		}
		return arr;
	}

	/**
	 * Returns null for a null contact, otherwise the non-blank numbers in mobile, home, IP order;
	 * a contact with no numbers gives an empty array, not null.
	 */
	public static String[] getValidNumbers(MyContacts contact){
		String[] nums;
		if (contact==null){
			nums = null;
		}else {
			List<String> list = new ArrayList<String>();
			if (StringUtil.isNotBlank(contact.getMobileNumber())) {
				list.add(contact.getMobileNumber());
			}

			if (StringUtil.isNotBlank(contact.getHomePhone())) {
				list.add(contact.getHomePhone());
			}

			if (StringUtil.isNotBlank(contact.getIpPhone())){
				list.add(contact.getIpPhone());
			}
			nums = list.toArray(new String[0]);
		}
		return nums;
	}

	/**
	 * Same as getValidNumbers without the IP phone, so its positions line up with
	 * getValidNumberTypesNoIp.
	 */
	public static String[] getValidNumbersNoIp(MyContacts contact){
		String[] nums;
		if (contact==null){
			nums = null;
		}else {
			List<String> list = new ArrayList<String>();
			if (StringUtil.isNotBlank(contact.getMobileNumber())) {
				list.add(contact.getMobileNumber());
			}

			if (StringUtil.isNotBlank(contact.getHomePhone())) {
				list.add(contact.getHomePhone());
			}
			nums = list.toArray(new String[0]);
		}
		return nums;
	}

	public static String[] getValidNumbersWithSip(MyContacts contact) {
		return getValidNumbersWithSip(contact, 2);
	}

	public static String[] getValidNumbersWithSip(MyContacts contact, int readType) {
		String[] nums;
		if (contact == null) {
			nums = null;
		} else {
			List<String> list = new ArrayList<String>();
			if (StringUtil.isNotBlank(contact.getMobileNumber())) {
				list.add(contact.getMobileNumber());
			}

			if (StringUtil.isNotBlank(contact.getHomePhone())) {
				list.add(contact.getHomePhone());
			}

			if (StringUtil.isNotBlank(contact.getIpPhone())) {
				list.add(contact.getIpPhone());
			}

			// The label entry is added only when isAdType is true; readType 3 picks the video
			// wording and every other value picks the plain one.
			if (contact.isAdType()) {
				if (readType == 3) {
					list.add(BaseApp.getContext().getString(R.string.enter_meeting_by_terminal_number_for_video));
				} else {
					list.add(BaseApp.getContext().getString(R.string.enter_meeting_by_terminal_number));
				}
			}
			nums = list.toArray(new String[0]);
		}
		return nums;
	}

	public static String[] getValidNumbersWithSipNoIp(MyContacts contact) {
		String[] nums;
		if (contact == null) {
			nums = null;
		} else {
			List<String> list = new ArrayList<String>();
			if (StringUtil.isNotBlank(contact.getMobileNumber())) {
				list.add(contact.getMobileNumber());
			}

			if (StringUtil.isNotBlank(contact.getHomePhone())) {
				list.add(contact.getHomePhone());
			}

			if (contact.isAdType()) {
				list.add(BaseApp.getContext().getString(R.string.enter_meeting_by_terminal_number));
			}
			nums = list.toArray(new String[0]);
		}
		return nums;
	}

	/**
	 * Type codes come in the same order as getValidNumbers. A contact with only home and IP
	 * numbers gives [2, 0], matching [home, ip]. A null contact gives an empty array, never null.
	 */
	public static Integer[] getValidNumberTypes(MyContacts contact){
		List<Integer> list = new ArrayList<Integer>();
		if(contact != null){
			if (StringUtil.isNotBlank(contact.getMobileNumber())) {
				list.add(NUMBER_SELECT_TYPE_MOBILE);
			}

			if (StringUtil.isNotBlank(contact.getHomePhone())) {
				list.add(NUMBER_SELECT_TYPE_HOMEPHONE);
			}

			if (StringUtil.isNotBlank(contact.getIpPhone())){
				list.add(NUMBER_SELECT_TYPE_IPPHONE);
			}
		}
		return list.toArray(new Integer[0]);
	}

	public static Integer[] getValidNumberTypesNoIp(MyContacts contact){
		List<Integer> list = new ArrayList<Integer>();
		if(contact != null){
			if (StringUtil.isNotBlank(contact.getMobileNumber())) {
				list.add(NUMBER_SELECT_TYPE_MOBILE);
			}

			if (StringUtil.isNotBlank(contact.getHomePhone())) {
				list.add(NUMBER_SELECT_TYPE_HOMEPHONE);
			}

		}
		return list.toArray(new Integer[0]);
	}

	public static Integer[] getValidNumberTypesWithSip(MyContacts contact){
		List<Integer> list = new ArrayList<Integer>();
		if(contact != null){
			if (StringUtil.isNotBlank(contact.getMobileNumber())) {
				list.add(NUMBER_SELECT_TYPE_MOBILE);
			}

			if (StringUtil.isNotBlank(contact.getHomePhone())) {
				list.add(NUMBER_SELECT_TYPE_HOMEPHONE);
			}

			if (StringUtil.isNotBlank(contact.getIpPhone())){
				list.add(NUMBER_SELECT_TYPE_IPPHONE);
			}
			// The SIP code is appended for every non-null contact; unlike the string lists,
			// isAdType is not checked here.
			list.add(NUMBER_SELECT_TYPE_SIP);
		}
		return list.toArray(new Integer[0]);
	}

	public static Integer[] getValidNumberTypesWithSipNoIp(MyContacts contact){
		List<Integer> list = new ArrayList<Integer>();
		if(contact != null){
			if (StringUtil.isNotBlank(contact.getMobileNumber())) {
				list.add(NUMBER_SELECT_TYPE_MOBILE);
			}

			if (StringUtil.isNotBlank(contact.getHomePhone())) {
				list.add(NUMBER_SELECT_TYPE_HOMEPHONE);
			}

			list.add(NUMBER_SELECT_TYPE_SIP);
		}
		return list.toArray(new Integer[0]);
	}

	/**
	 * The read type passed is 2, which is not 3, so a SIP type resolves to the plain
	 * terminal-number label.
	 */
	public static String getNumberByTypeWithSip(MyContacts contact,int type){
		return getNumberByTypeWithSip(contact, type, NUMBER_SELECT_TYPE_HOMEPHONE);
	}

	public static String getNumberByTypeWithSip(MyContacts contact,int type, int readType){
		String selectNumber;
		if(contact == null){
			selectNumber = null;
		}else {
			switch (type) {
				case NUMBER_SELECT_TYPE_IPPHONE:
					selectNumber = contact.getIpPhone();
					break;
				case NUMBER_SELECT_TYPE_MOBILE:
					selectNumber = contact.getMobileNumber();
					break;
				case NUMBER_SELECT_TYPE_HOMEPHONE:
					selectNumber = contact.getHomePhone();
					break;
				case NUMBER_SELECT_TYPE_SIP:
					if (readType == 3) {
						selectNumber = BaseApp.getContext().getString(R.string.enter_meeting_by_terminal_number_for_video);
					} else {
						selectNumber = BaseApp.getContext().getString(R.string.enter_meeting_by_terminal_number);
					}
					break;
				// Unknown type codes fall back to the mobile number rather than null.
				default:
					selectNumber = contact.getMobileNumber();
					break;
			}
		}
		return selectNumber;
	}

	public static String getNumberByType(MyContacts contact,int type){
		String selectNumber;
		if(contact == null){
			selectNumber = null;
		}else {
			switch (type) {
				case NUMBER_SELECT_TYPE_IPPHONE:
					selectNumber = contact.getIpPhone();
					break;
				case NUMBER_SELECT_TYPE_MOBILE:
					selectNumber = contact.getMobileNumber();
					break;
				case NUMBER_SELECT_TYPE_HOMEPHONE:
					selectNumber = contact.getHomePhone();
					break;
				// Type 3 has no case here, so it reads the mobile number too.
				default:
					selectNumber = contact.getMobileNumber();
					break;
			}
		}
		return selectNumber;
	}

	/**
	 * Resolves the contact's own select type, using type as the read type; a value of 3 yields the
	 * video label for a SIP selection.
	 */
	public static String getSelectNumber(MyContacts contact, int type) {
		return getNumberByTypeWithSip(contact, contact.getSelectType(), type);
	}

	public static String getSelectNumber(MyContacts contact) {
		if(contact == null){
			return null;
		}else {
			return getNumberByTypeWithSip(contact, contact.getSelectType());
		}
	}

	/**
	 * Finds the position of the contact's select type in getValidNumberTypesWithSip, or -1 when it
	 * is absent. Example: mobile blank, home and IP set, select type 3 gives types [2, 0, 3] and
	 * index 2. A null contact gets an empty array, so -1 comes back without reading the contact.
	 */
	public static Integer getSelectNumberIndexWithSip(MyContacts contact){
		Integer[] is = getValidNumberTypesWithSip(contact);
		if(is!=null){
			for(int i=0; i<is.length;i++){
				if(is[i]==contact.getSelectType()){
					return i;
				}
			}
			return -1;
		}else {
			return -1;
		}
	}

	/**
	 * Searches only mobile, home and IP, so a SIP selection gives -1.
	 */
	public static Integer getSelectNumberIndex(MyContacts contact){
		Integer[] is = getValidNumberTypes(contact);
		if(is!=null){
			for(int i=0; i<is.length;i++){
				if(is[i]==contact.getSelectType()){
					return i;
				}
			}
			return -1;
		}else {
			return -1;
		}
	}

	public static Integer getSelectNumberIndexWithSipNoIp(MyContacts contact){
		Integer[] is = getValidNumberTypesWithSipNoIp(contact);
		if(is!=null){
			for(int i=0; i<is.length;i++){
				if(is[i]==contact.getSelectType()){
					return i;
				}
			}
			return -1;
		}else {
			return -1;
		}
	}

	public static Integer getSelectNumberIndexNoIp(MyContacts contact){
		Integer[] is = getValidNumberTypesNoIp(contact);
		if(is!=null){
			for(int i=0; i<is.length;i++){
				if(is[i]==contact.getSelectType()){
					return i;
				}
			}
			return -1;
		}else {
			return -1;
		}
	}

	/**
	 * Keeps type when it resolves to a non-blank number. Otherwise it tries mobile, home, IP and
	 * then SIP, and returns type unchanged if none qualifies. Example: type 2 with a blank home
	 * number and a set mobile returns 1.
	 */
	public static int checkNumberTypeWithSip(MyContacts contact, int type){
		int selectType = type;
		if (!isValidNumberTypeWithSip(contact, selectType)){
			if(isValidNumberTypeWithSip(contact, NUMBER_SELECT_TYPE_MOBILE)){
				selectType = NUMBER_SELECT_TYPE_MOBILE;
			}else if (isValidNumberTypeWithSip(contact, NUMBER_SELECT_TYPE_HOMEPHONE)) {
				selectType = NUMBER_SELECT_TYPE_HOMEPHONE;
			}else if (isValidNumberTypeWithSip(contact, NUMBER_SELECT_TYPE_IPPHONE)) {
				selectType = NUMBER_SELECT_TYPE_IPPHONE;
			}else if(isValidNumberTypeWithSip(contact,NUMBER_SELECT_TYPE_SIP)){
				selectType = NUMBER_SELECT_TYPE_SIP;
			}
		}
		return selectType;
	}

	/**
	 * Same fallback as checkNumberTypeWithSip but without the IP phone: mobile, home, then SIP.
	 */
	public static int checkNumberTypeWithSipForCaller(MyContacts contact,int type){
		int selectType = type;
		if (!isValidNumberTypeWithSip(contact, selectType)){
			if(isValidNumberTypeWithSip(contact, NUMBER_SELECT_TYPE_MOBILE)){
				selectType = NUMBER_SELECT_TYPE_MOBILE;
			}else if (isValidNumberTypeWithSip(contact, NUMBER_SELECT_TYPE_HOMEPHONE)) {
				selectType = NUMBER_SELECT_TYPE_HOMEPHONE;
			}else if(isValidNumberTypeWithSip(contact,NUMBER_SELECT_TYPE_SIP)){
				selectType = NUMBER_SELECT_TYPE_SIP;
			}
		}
		return selectType;
	}

	/**
	 * Checks type through getNumberByType, where 3 is tested against the mobile number and is kept
	 * when that is set; the fallbacks never include SIP.
	 */
	public static int checkNumberType(MyContacts contact, int type) {
		int selectType = type;
		if (!isValidNumberType(contact,selectType)){
			if(isValidNumberTypeWithSip(contact, NUMBER_SELECT_TYPE_MOBILE)){
				selectType = NUMBER_SELECT_TYPE_MOBILE;
			}else if(isValidNumberTypeWithSip(contact, NUMBER_SELECT_TYPE_HOMEPHONE)){
				selectType = NUMBER_SELECT_TYPE_HOMEPHONE;
			}else if(isValidNumberTypeWithSip(contact, NUMBER_SELECT_TYPE_IPPHONE)){
				selectType = NUMBER_SELECT_TYPE_IPPHONE;
			}
		}
		return selectType;
	}

	/**
	 * Uses the default read type, so SIP is judged by the plain terminal-number label.
	 */
	private static boolean isValidNumberTypeWithSip(MyContacts contact,int type){
		String selectNumber = getNumberByTypeWithSip(contact, type);
		return !StringUtil.isBlank(selectNumber);
	}

	private static boolean isValidNumberType(MyContacts contact,int type){
		String selectNumber = getNumberByType(contact, type);
		return !StringUtil.isBlank(selectNumber);
	}

	/**
	 * Counts only mobile, home and IP, so the SIP label never counts; a null contact yields false.
	 */
	public static boolean hasNumber(MyContacts contact) {
		Integer[] validNumberTypes = getValidNumberTypes(contact);
		return validNumberTypes.length != 0;
	}

	/**
	 * True only when at least two of mobile, home and IP are non-blank.
	 */
	public static boolean hasMultiNumber(MyContacts contact) {
		Integer[] validNumberTypes = getValidNumberTypes(contact);
		return validNumberTypes.length > 1;
	}

	/**
	 * Null always fails. The pattern must match the whole string: an optional leading plus, then
	 * only digits, commas or the letter a. Three shapes pass: 11 characters starting with 1, at
	 * least 14 starting with +, or 9 to 12 starting with 0. Example: "01234567890" is 11 long and
	 * starts with 0, so the third branch passes, while "+123" fits the pattern but is too short.
	 */
	public static boolean checkNumFormat(String num){
		boolean check = false;
		if(num!=null){
			Pattern pattern = Pattern.compile("^[+]?[0-9,a]*");
			Matcher matcher = pattern.matcher(num);

			if(matcher.matches() == true){
				if(num.length()==11 && num.startsWith("1")){
					check = true;
				}else if(num.length()>=14 && num.startsWith("+")){
					check = true;
				}else if((num.length()>=9 && num.length()<=12) && num.startsWith("0")){
					check = true;
				}
			}
		}
		return check;
	}

	/**
	 * Accepts digits only, exactly 11 long and starting with 1; an empty string fits the pattern
	 * but fails the length check.
	 */
	public static boolean checkMobileNumFormat(String num){
		boolean check = false;
		if(num!=null){
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher matcher = pattern.matcher(num);

			if(matcher.matches() == true){
				if(num.length()==11 && num.startsWith("1")){
					check = true;
				}
			}
		}
		return check;
	}

	/**
	 * Returns "" rather than null when there is no contact or no number; otherwise it returns the
	 * first non-blank of mobile, home and IP.
	 */
	public static String getFirstValidNumber(MyContacts contact){
		String str = "";
		if(contact == null){
			str = "";
		}else {
			Integer[] contactsType = getValidNumberTypes(contact);
			if (contactsType != null && contactsType.length != 0) {
				str = getNumberByTypeWithSip(contact, contactsType[0]);
			}
		}
		return str;
	}

	public static void setSelectForAll(List<MyContacts> myContacts, int type){
		if (myContacts!=null){
			for(MyContacts cont : myContacts){
				setSelect(cont, type);
			}
		}
	}

	/**
	 * Only contacts with isAdType true are changed. Their select type becomes
	 * checkNumberTypeWithSip's result, so a stored type with no number moves to the first usable
	 * one.
	 */
	public static void setSelect(MyContacts myContacts, int type){
		if(myContacts!=null && myContacts.isAdType()){
			int checkNumberTypeWithSip = checkNumberTypeWithSip(myContacts, type);
			myContacts.setSelectType(checkNumberTypeWithSip);
		}
	}
}
