/*
 * Null-tolerant string checks and conversions: blank tests, two-decimal formatting, Base64, T9
 * digit strings, phone-number comparison, ID lookup and a count of Chinese characters.
 */
package com.zallevan.vcall.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * T9键盘上a到z对应的数字
     */
    private static final String T9_KEYS = "22233344455566677778889999";

    public static boolean isBlank(String str) {
        // trim makes strings of whitespace only count as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String null2blank(String str) {
        return str == null ? "" : str;
    }

    /**
     * 保留两位小数，如 12.5 → "12.50"
     */
    public static String get2DecNumber(double number) {
        // Locale.US keeps '.' as the decimal point. Example: 3.14159 gives "3.14".
        return String.format(Locale.US, "%.2f", number);
    }

    /**
     * UTF-8文本的Base64编码（不换行）
     */
    public static String textToBase64(String text) throws UnsupportedEncodingException {
        // NO_WRAP leaves out line breaks, so the result stays on one line.
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * 拼音转换为T9键盘的数字串，如 "zhang" → "94264"；其他字符不变
     */
    public static String str2NumberStrForT9(String str) {
        if (str == null) {
            return null;
        }
        String lower = str.toLowerCase(Locale.US);
        StringBuilder sb = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (c >= 'a' && c <= 'z') {
                // The index is the letter's offset from 'a'. Example: "Li3" lowercases to "li3", l
                // (11) maps to '5', i (8) to '4', and '3' stays, giving "543".
                sb.append(T9_KEYS.charAt(c - 'a'));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 比较两个电话号码，忽略空格、横线和国家码 +86
     */
    public static boolean isSamePhoneNumber(String number1, String number2) {
        if (number1 == null || number2 == null) {
            return false;
        }
        return formatPhoneNumber(number1).equals(formatPhoneNumber(number2));
    }

    private static String formatPhoneNumber(String number) {
        // Example: "+86 123-4567" and "1234567" both become "1234567". Only one prefix is
        // stripped, and +86 is checked first.
        String num = number.replace(" ", "").replace("-", "");
        if (num.startsWith("+86")) {
            num = num.substring(3);
        } else if (num.startsWith("0086")) {
            num = num.substring(4);
        }
        return num;
    }

    /**
     * 列表字符串中是否含有该ID（按子串匹配）
     */
    public static boolean isContain(String listStr, String id) {
        if (listStr == null || id == null) {
            return false;
        }
        // A plain substring test with no separator handling.
        return listStr.contains(id);
    }

    /**
     * 数组中是否有与该ID相同的项
     */
    public static boolean isContain(String[] ids, String id) {
        if (ids == null || id == null) {
            return false;
        }
        for (String item : ids) {
            // Calling equals on id means null entries in the array are passed over without
            // throwing.
            if (id.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符串内容
     *
     * @return 0 不含汉字，1 全部为汉字，2 汉字与其他字符混合
     */
    public static int checkStringContent(String str) {
        if (str == null) {
            return 0;
        }
        int chineseCount = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Counts only the basic CJK Unified Ideographs range. Example: "中文a" has 2 of 3
            // characters in range and returns 2; an empty string returns 0.
            if (c >= '\u4E00' && c <= '\u9FA5') {
                chineseCount++;
            }
        }
        if (chineseCount == 0) {
            return 0;
        }
        return chineseCount == str.length() ? 1 : 2;
    }
}
