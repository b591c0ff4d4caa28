/*
 * Builds search keys for a contact from its sort key and display name. The sort key is split on
 * single spaces. Where a token is a run of CJK ideographs (U+4E00–U+9FA5), the token just before
 * it is taken as that run's spelling. From this come the full spell, the initials and a syllable
 * list. getStringNum and getPinYinListNum turn spellings into phone-keypad digit strings.
 */
package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactToolsUtil {
	/**
	 * Funtion: get one Contact's full spell
	 * 
	 * @param sortkey_info
	 * @return lower-case full spell, or null if sortkey_info is null
	 */
	public static String getContactFullSpell(String sortkey_info, String display_name) {
		// A non-null sort key needs a non-null display_name, because equals is called on it.
		if (sortkey_info == null) {
			return null;
		} else if (display_name.equals(sortkey_info)) {
			// The sort key equals the name when there is no conversion. Example: "Tom Lee" becomes
			// "tomlee".
			return sortkey_info.replace(" ", "").toLowerCase(Locale.getDefault());
		}
		StringBuffer spellTemp = new StringBuffer();
		String[] tempString = sortkey_info.split(" ");
		int arrayLen = tempString.length;
		for (int i = 0; i < arrayLen; i++) {
			if (tempString[i].matches("[\\u4E00-\\u9FA5]+")) {
				// Needs each ideograph token to follow its spelling token, because index i-1 is
				// read. Example: "SUN 孙 WU 悟" takes tokens 0 and 2, giving "sunwu".
				spellTemp.append(tempString[i - 1].toLowerCase(Locale.getDefault()));
			}
		}

		return spellTemp.toString();
	}

	/**
	 * Funtion: get one Contact's brief spell
	 * 
	 * @param sortkey_info
	 * @return string type brief spell
	 */
	public static String getContactBriefSpell(String sortkey_info, String display_name) {
		if (sortkey_info == null) {
			return null;
		}
		String[] tempString = sortkey_info.split(" ");
		int arrayLen = tempString.length;

		StringBuffer spellTemp = new StringBuffer();
		if (display_name.equals(sortkey_info)) {
			if (!display_name.contains(" ")) {
				// A single-word name gives only its first character, e.g. "Tom" becomes "t".
				return display_name.substring(0, 1).toLowerCase(Locale.getDefault());
			}
			for (int i = 0; i < arrayLen; i++) {
				// Only tokens containing an ASCII letter or digit count, so "Tom Lee" gives "tl".
				if (tempString[i].matches(".*[0-9A-Za-z]+.*")) {
					spellTemp.append(tempString[i].substring(0, 1).toLowerCase(Locale.getDefault()));
				}
			}
			return spellTemp.toString();
		}
		for (int i = 0; i < arrayLen; i++) {

			if (tempString[i].matches("[\\u4E00-\\u9FA5]+")) {
				// Same pairing as the full spell, keeping initials: "SUN 孙 WU 悟" gives "sw".
				spellTemp.append(tempString[i - 1].substring(0, 1).toLowerCase(Locale.getDefault()));
			}
		}
		return spellTemp.toString();
	}

	/**
	 * Function: get Chinese Contact's sepll list
	 * 
	 * @param sortkey_info
	 * @return List type,(eg. "sun wu kong" return "sun" "wu" "kong")
	 */
	public static List<String> getPingYinList(String sortkey_info, String display_name) {
		List<String> tempList = null;
		if (sortkey_info == null) {
			return null;
		} else if (isContainChinese(display_name)) {
			tempList = new ArrayList<String>();
			String sortkey_info_low = sortkey_info.toLowerCase(Locale.getDefault());
			String[] tempString = sortkey_info_low.split(" ");
			int arrayLen = tempString.length;
			for (int i = 0; i < arrayLen; i++) {
				if (tempString[i].matches("[\\u4E00-\\u9FA5]+")) {
					// Lower-cased before splitting, so "SUN 孙 WU 悟" gives ["sun", "wu"].
					tempList.add(tempString[i - 1]);
				}
			}
		}

		return tempList;
	}

	public static Boolean isContainLetterOrNumber(CharSequence content) {
		if (content == null || content.length() == 0) {
			return false;
		}
		int length = content.length();
		for (int i = 0; i < length; i++) {
			// Stops at the first ASCII letter or digit. Other scripts and punctuation never count.
			String str = content.toString().substring(i, i + 1);
			boolean flag = str.matches("[0-9A-Za-z]+");
			if (flag) {
				return true;
			}
		}
		return false;

	}

	public static String getStringNum(String spellLetter) {
		StringBuilder numPingYing = new StringBuilder();
		char[] temp = spellLetter.toCharArray();
		int length = spellLetter.length();
		for (int i = 0; i < length; i++) {
			// Example: "sun" maps to "786". Upper-case letters map to '0', so callers pass lower
			// case.
			numPingYing.append((getOneNumByLtter(temp[i])));
		}
		return numPingYing.toString();
	}

	// 判断一个字符串是否都为汉字
	public static Boolean isChineseCharater(CharSequence content) {
		// Whole-string match, so an empty string or a mix with Latin letters gives false.
		Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]+");
		Matcher matcher = pattern.matcher(content);
		return matcher.matches();
	}

	public static Boolean isContainChinese(CharSequence content) {
		if (content == null || content.length() == 0) {
			return false;
		}
		// True if at least one ideograph appears anywhere.
		boolean flag = content.toString().matches(".*[\\u4E00-\\u9FA5]+.*");
		if (flag) {
			return true;
		}
		return false;
	}
	
	/*
	 * case 1 , somethins like "ni hao ma" case 2,from getPinYinList()
	 */

	public static List<String> getPinYinListNum(List<String> pingyin) {
		List<String> tempList = new ArrayList<String>();
		if (pingyin == null) {
			// Null in, null out. Each syllable keeps its length, e.g. ["sun", "wu"] becomes
			// ["786", "98"].
			return null;
 		}			
			int pingyinLen = pingyin.size();
			for (int k = 0; k < pingyinLen; k++) {
				char[] num = new char[pingyin.get(k).length()];
				char[] temps = pingyin.get(k).toCharArray();
				for (int j = 0; j < pingyin.get(k).length(); j++) {
					num[j] = getOneNumByLtter(temps[j]);
				}
				tempList.add(new String(num));
			}
		    return tempList;
	}

	// Maps a lower-case letter to its phone keypad digit; space stays space, anything else becomes '0'
	private static char getOneNumByLtter(char firstAlpha) {
		// The ints are the character codes of '2' to '9', ' ' and '0', so the cast gives those
		// characters directly.
		int num = 0;
		switch(firstAlpha){
		case 'a':case 'b':case 'c':num = 50;break;
		case 'd':case 'e':case 'f':num = 51;break;
		case 'g':case 'h':case 'i':num = 52;break;
		case 'j':case 'k':case 'l':num = 53;break;
		case 'm':case 'n':case 'o':num = 54;break;
		case 'p':case 'q':case 'r':case 's':num = 55;break;
		case 't':case 'u':case 'v':num = 56;break;
		case 'w':case 'x':case 'y':case 'z':num = 57;break;
		case ' ':num = 32;break;
		default:num = 48;
		}
		return (char) num;
	}
}
