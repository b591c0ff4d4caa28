/*
 * Converts text into a lowercase romanized string by mapping each character through PinyinHelper,
 * and upper-cases the first ASCII letter of a string for display.
 */
package com.huawei.rcs.eab;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.huawei.rcs.utils.PinyinHelper;

@SuppressLint("DefaultLocale")
public class PinyinUtils {
    @SuppressLint("DefaultLocale")
    public static String getPinYin(String chinese) {
        // Null and empty input are returned unchanged.
        if(TextUtils.isEmpty(chinese))
            return chinese;

        StringBuffer buffer = new StringBuffer();
        String pinyin = "";
        // Only the ASCII space is removed, so "a b" becomes "ab" while tabs and other whitespace
        // stay.
        chinese = chinese.replace(" ", "");
        char[] chars = chinese.toCharArray();

        int i = 0;
        try{
        for (; i < chars.length; i++) {
            String[] pinYin = null;
            // Only the first reading in the returned array is used, and a character with no
            // reading (null array) is appended as it is.
            pinYin = PinyinHelper.toPinyinStringArray(chars[i]);
            if (pinYin != null) {
                buffer.append(pinYin[0]);
            } else {
                buffer.append(String.valueOf(chars[i]));
            }
        }
        // Lowercases with the default locale, which the lint suppression allows; if anything in
        // the loop throws, the space-stripped input is returned instead.
        pinyin = buffer.toString().toLowerCase();
         }catch(Exception e){
         // fall back to the text without spaces
            return chinese;
        }
        return pinyin;
    }

    public static String capitalize(String s) {
        // s.toCharArray()将字符串转换成char类型的数组

        char[] ch = s.toCharArray();
        // Needs a non-null, non-empty string. Only a-z is shifted, so "xyz" becomes "Xyz" while
        // "Éa" or "1a" come back unchanged.
        if (ch[0] >= 'a' && ch[0] <= 'z') {
            ch[0] = (char) (ch[0] - 32); // 小写字母比大写字母的ASCII值大32
        }
        // 再将数组转成String型
        String newString = new String(ch);
        return newString;
    }
}
