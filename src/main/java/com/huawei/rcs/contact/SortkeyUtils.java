package com.huawei.rcs.contact;

import com.huawei.rcs.utils.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Spells a contact name out in letters for searching: each Chinese character becomes its pinyin
 * syllable and each run of letters or digits one word. The reading of a Chinese character comes
 * from the sort key when it has the form the contacts provider uses for Chinese names
 * ("ZHANG 张 SAN 三"), else from the pinyin table. For example "张三" gives "ZHANG`SAN" and "ZS".
 */
public final class SortkeyUtils {

    private static final String SEPARATOR = "`";

    private SortkeyUtils() {
    }

    /**
     * @return the syllables of the name separated by "`"
     */
    public static String parseFullLetter(String sortkey, String displayName) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : getSyllables(sortkey, displayName)) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(syllable);
        }
        return sb.toString();
    }

    /**
     * @return the first letter of each syllable of the name
     */
    public static String parseShortLetter(String sortkey, String displayName) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : getSyllables(sortkey, displayName)) {
            // Letters and digits keep their case and only Chinese readings are upper-cased, so
            // "tom" gives "t" here and "tom" in parseFullLetter.
            sb.append(syllable.charAt(0));
        }
        return sb.toString();
    }

    private static List<String> getSyllables(String sortkey, String displayName) {
        // An empty or null display name falls back to the sort key; if both are null the list is
        // empty and both methods return "".
        String name = (displayName == null || displayName.length() == 0) ? sortkey : displayName;
        List<String> syllables = new ArrayList<String>();
        if (name == null) {
            return syllables;
        }
        Map<Character, String> readings = getReadings(sortkey);
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] pinyin = PinyinHelper.toPinyinStringArray(c);
            // A character with a table reading ends the running word and stands as its own
            // syllable.
            if (pinyin != null && pinyin.length > 0) {
                addWord(syllables, word);
                // The sort key settles which reading applies; without one the first table reading
                // is used.
                String reading = readings.get(c);
                syllables.add((reading != null ? reading : pinyin[0]).toUpperCase());
            } else if (Character.isLetterOrDigit(c)) {
                word.append(c);
            } else {
                // Spaces and punctuation only end a word and are dropped.
                addWord(syllables, word);
            }
        }
        addWord(syllables, word);
        return syllables;
    }

    private static void addWord(List<String> syllables, StringBuilder word) {
        if (word.length() > 0) {
            syllables.add(word.toString());
            word.setLength(0);
        }
    }

    /**
     * "ZHANG 张 SAN 三": each single Chinese character with the word of letters before it.
     */
    private static Map<Character, String> getReadings(String sortkey) {
        Map<Character, String> readings = new HashMap<Character, String>();
        if (sortkey == null) {
            return readings;
        }
        String[] tokens = sortkey.trim().split("\\s+");
        for (int i = 1; i < tokens.length; i++) {
            String token = tokens[i];
            String before = tokens[i - 1];
            // Only a single Chinese character right after a letters-only token is taken; a
            // character that appears twice keeps the reading of its last occurrence.
            if (token.length() == 1 && PinyinHelper.toPinyinStringArray(token.charAt(0)) != null
                    && before.matches("[A-Za-z]+")) {
                readings.put(token.charAt(0), before);
            }
        }
        return readings;
    }
}
