package com.huawei.rcs.utils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin readings of one Chinese character, through pinyin4j: lower case, without tone marks,
 * "ü" written as "v".
 */
public class PinyinHelper {

    /**
     * Shared by all callers and set once in the static block below; nothing here changes it
     * afterwards.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinHelper() {
    }

    /**
     * @return the readings of the character, or null when it is not a Chinese character
     */
    public static String[] toPinyinStringArray(char ch) {
        try {
            // Gives one entry per reading, so a character with several readings gives several
            // entries.
            return net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Thrown only for an invalid format combination, which the fixed settings above are
            // not. Callers get the same null as for a non-Chinese character.
            return null;
        }
    }
}
