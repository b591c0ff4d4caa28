/*
 * Turns names into pinyin strings for searching and sorting, using PinyinUtil for characters in
 * the U+4E00–U+9FA5 range. getPingYin builds full, initial-letter and per-character length strings
 * in a PinYinName. getPinYin gives a lowercase, space-separated reading in which non-convertible
 * characters stay as they are.
 */
package com.zallevan.vcall.utils;

import android.text.TextUtils;

import com.pinyin4android.PinyinUtil;
import com.zallevan.vcall.base.BaseApp;

import java.util.Locale;

public class PinyinUtils {

	/**
	 * Plain holder for the results of getPingYin. Its fields stay null when the input is blank or
	 * when conversion fails.
	 */
	public static class PinYinName {
		public String pinyin;
		public String simplePinyin;
		/**
		 * One decimal digit string per input character, each being the length of that character's
		 * pinyin, e.g. "41" for a four-letter syllable followed by one letter.
		 */
		public String pinyinCount;
		public String pinyin2;
		public String simplePinyin2;
		public String pinyinCount2;
	}

	/**
	 * 将字符串转换为全拼、拼音首字母以及每个字符拼音长度组成的字符串，
	 * 英文大写字母转为小写
	 */
	public static PinYinName getPingYin(String inputString) {

		PinYinName pinYinName = new PinYinName();
		// Blank input returns an empty holder with all fields null, not empty strings.
		if (StringUtil.isBlank(inputString)) {
			return pinYinName;
		}
		inputString = inputString.replaceAll(" ", "");
		char[] input = inputString.trim().toCharArray();

		String pinyin = "";
		String output1 = "";
		String pinyinCount = "";
		String output2 = "";
		String output3 = "";
		String eSimplePinyin = "";
		String ePinyinCount = "";

		try {
			for (int i = 0; i < input.length; i++) {
				String isEnglish = "";
				// Only one character is tested at a time, so the "+" quantifier matches exactly
				// that character. The range covers the basic CJK unified ideographs.
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
					pinyin = PinyinUtil.toPinyin(BaseApp.getContext(),
							input[i]);
				} else if ((input[i] >= 65 && input[i] <= 90)
						|| (input[i] >= 97 && input[i] <= 122)) {
					isEnglish = Character.toString(input[i]).toLowerCase(
							Locale.getDefault());
					pinyin = Character.toString(input[i]).toLowerCase(
							Locale.getDefault());
				} else {
					pinyin = Character.toString(input[i]);
				}
				output1 += pinyin;
				// Takes the first letter of each syllable. For input of a character whose pinyin
				// is "wang" followed by "A", the three outputs become "wanga", "wa" and "41".
				output2 += pinyin.substring(0, 1);
				pinyinCount += pinyin.length();
				if (!"".equals(isEnglish)) {
					output3 += isEnglish;
					eSimplePinyin += isEnglish.substring(0, 1);
					ePinyinCount += isEnglish.length();
				} else {
					output3 += pinyin;
					eSimplePinyin += pinyin.substring(0, 1);
					ePinyinCount += pinyin.length();
				}
			}
			// Fields are set only after the whole loop finishes. An exception mid-loop therefore
			// skips these lines, and the silent catch returns a holder with null fields.
			pinYinName.pinyin = output1;
			pinYinName.simplePinyin = output2;
			pinYinName.pinyinCount = pinyinCount;
			if (!output1.equals(output3)) {
				pinYinName.pinyin2 = output3;
				pinYinName.simplePinyin2 = eSimplePinyin;
				pinYinName.pinyinCount2 = ePinyinCount;
			}
		} catch (Exception e) {
		}
		return pinYinName;
	}

	/**
	 * 汉字转换为以空格分隔的小写拼音，非汉字字符保留，空格会被删除
	 * 
	 * @param chinese
	 *            汉字
	 * @return 拼音
	 */
	public static String getPinYin(String chinese) {
		// Null or empty input is returned unchanged.
		if (!TextUtils.isEmpty(chinese)) {
			StringBuffer pyhinyin = new StringBuffer();
			chinese = chinese.replace(" ", "");
			char[] nameChar = chinese.toCharArray();
			boolean spaceFlag = false;
			for (int i = 0; i < nameChar.length; i++) {
				try {
					String ch = PinyinUtil.toPinyin(BaseApp.getContext(),
							nameChar[i]);
					// A null result marks a character PinyinUtil does not convert, so the original
					// character is kept.
					if (ch != null) {
						// Each converted syllable is preceded by a space, so the result starts
						// with a space whenever the first character converts.
						pyhinyin.append(' ').append(ch);
						spaceFlag = true;
					} else {
						// A space is added only when switching from a syllable to plain
						// characters, so a run like "ab3" stays together. Converting "X" then "3",
						// where X reads "zhang", gives " zhang 3".
						if (spaceFlag) {
							pyhinyin.append(' ');
						}
						pyhinyin.append(nameChar[i]);
						spaceFlag = false;
					}
				} catch (Exception e2) {
					// Any conversion error abandons the work and returns the input with spaces
					// removed, without pinyin.
					return chinese;
				}
			}
			String uPinyin = pyhinyin.toString();
			uPinyin = uPinyin.toLowerCase();
			chinese = uPinyin;
		}
		return chinese;
	}
}
