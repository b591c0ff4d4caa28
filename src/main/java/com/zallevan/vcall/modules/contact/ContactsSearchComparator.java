/*
 * Orders contacts for a search key so the best matches come first. Each side is first reduced by
 * getStr to its lowercased IP phone or name containing the key, or to an empty string. compare
 * then applies tie-breaks in turn: a match beats no match, exact equality beats inequality, and a
 * whole token beats a part. After that an earlier key position wins, ending with the key wins, and
 * plain character order decides.
 */
package com.zallevan.vcall.modules.contact;

import com.zallevan.vcall.modules.contact.dto.MyContacts;

import java.util.Comparator;
import java.util.Locale;

public class ContactsSearchComparator implements Comparator<MyContacts> {

    /**
     * The key is searched for as given inside lowercased text, so an uppercase letter in it finds
     * no match.
     */
    private String key;

    public ContactsSearchComparator(String key) {
        this.key = key;
    }

    @Override
    public int compare(MyContacts lhs, MyContacts rhs) {

        int result = 1;

        String lStr = getStr(lhs, key);
        String rStr = getStr(rhs, key);

        // 左边没有，右边有时右边排在前边
        if ("".equals(lStr) && !"".equals(rStr)) {
            return result;
        }

        // 右边没有，左边有时左边排在前边
        if ("".equals(rStr) && !"".equals(lStr)) {
            return -1;
        }

        // 某一个结果和key完全一样就让那个排在前边
        if (lStr.equals(key) && !rStr.equals(key)) {
            return -1;
        }

        if (rStr.equals(key) && !lStr.equals(key)) {
            return 1;
        }

        // 是否有完整的字符串
        if (hasSubStr(lStr, key) && !hasSubStr(rStr, key)) {
            return -1;
        }

        if (hasSubStr(rStr, key) && !hasSubStr(lStr, key)) {
            return 1;
        }

        // 关键字位置靠前的靠前
        if (lStr.indexOf(key) < rStr.indexOf(key)) {
            return -1;
        } else if (lStr.indexOf(key) > rStr.indexOf(key)) {
            return 1;
        }

        // 两个结果关键字的起始位置一样时，以关键字结束的靠前
        if (lStr.endsWith(key) && !rStr.endsWith(key)) {
            return -1;
        }

        if (rStr.endsWith(key) && !lStr.endsWith(key)) {
            return 1;
        }

        // Reached only when every rule above ties. For example, key "li" with "liang" and "lin"
        // first differs at index 2, and 'a' is before 'n', so "liang" comes first.
        result = compareStr(lStr, rStr);

        return result;
    }

    /**
     * The IP phone is tried before the name, so a contact matching in both is ranked by its phone
     * text. A null field throws inside the try, and the result stays empty.
     */
    private String getStr(MyContacts contacts, String key) {

        String result = "";
        try {
            if (contacts.getIpPhone().toLowerCase(Locale.getDefault()).contains(key)) {
                result = contacts.getIpPhone();
            } else if (contacts.getName().toLowerCase(Locale.getDefault()).contains(key)) {
                result = contacts.getName();
            }
            result = result.toLowerCase(Locale.getDefault());
        } catch (Exception e) {
            // NULL POINT
        }
        return result;
    }

    /**
     * 功能：按字典顺序比较两个字符串
     */
    private int compareStr(String str1, String str2) {
        // Gives the same sign as String.compareTo: the first differing char by UTF-16 value
        // decides, otherwise the shorter string comes first, e.g. "li" before "lin".
        int len1 = str1.length();
        int len2 = str2.length();
        int lim = Math.min(len1, len2);

        int result = -1;

        try {
            int k = 0;
            while (k < lim) {
                char c1 = str1.charAt(k);
                char c2 = str2.charAt(k);
                if (c1 < c2) {
                    return result;
                } else if (c1 > c2) {
                    return 1;
                }
                k++;
            }
            if (len1 < len2) {
                return result;
            } else if (len1 > len2) {
                return 1;
            }
        } catch (Exception e) {
            // NULL POINT
        }
        return 0;
    }

    /**
     * True only when dstStr equals one whole piece of srcStr split at whitespace or '@', e.g.
     * "wang li" holds "li" but "lily" does not. A null argument yields false.
     */
    private boolean hasSubStr(String srcStr, String dstStr) {
        boolean result = false;
        try {
            String[] array = srcStr.split("[\\s@]");
            for (int i = 0; i < array.length; i++) {
                if (dstStr.equals(array[i])) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            // NULL POINT
        }
        return result;
    }
}
