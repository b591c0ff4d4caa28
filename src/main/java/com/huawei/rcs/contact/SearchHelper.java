/*
 * Searches the cached phone list and the contacts provider for entries that match typed text, and
 * records where each entry matched so the match can be highlighted. Each query becomes a
 * case-insensitive regex, with dial-pad digits widened to their keypad letters. The regex is tried
 * in turn against display name, number, initials (short letter), full spelling, company and email,
 * and the first hit becomes a SearchMatchInfo. searchContact keeps static state across calls
 * (results per key, the last key and the phones that matched it), so a key that extends the
 * previous one rescans only those phones. clearSearchCache breaks that chain, so the next
 * searchContact starts again from all phones.
 */
package com.huawei.rcs.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides search functions over the contacts and their phones.
 */
@SuppressLint("ParserError")
public class SearchHelper {
    private static final String TAG = "Contact_SearchHelper";
    private static final int HAS_PHONE_NUMBER = 1;
    /**
     * Indexed by digit value: each entry is a regex character class that matches the digit itself
     * or its keypad letters, e.g. '7' becomes [7PQRS]; 0 and 1 match only themselves.
     */
    private static String[] NUM_TO_LETTER_ARR = { "[0]", "[1]", "[2ABC]", "[3DEF]", "[4GHI]", "[5JKL]",
            "[6MNO]", "[7PQRS]", "[8TUV]", "[9WXYZ]" };
    /**
     * Maps each full searchContact key to the list it returned, so repeating a key returns the
     * same list instance; emptied when the key chain breaks or after clearSearchCache.
     */
    private static HashMap<String, List<_ContactSummary>> searchResultHash = new HashMap<String, List<_ContactSummary>>();
    /**
     * Phones behind the last searchContact result, possibly several per matched contact; a
     * following key that extends the last one scans only these, and searchContactOnCache treats an
     * empty list as a call to search everything.
     */
    private static List<BO_Phone> lastSearchResult = new ArrayList<BO_Phone>();
    /**
     * Key of the previous searchContact call; null means there is no chain to extend.
     */
    private static String lastSearchKey = null;

    private Context mContext;

    /** Ends the incremental search, so the next search drops the cached results. */
    static void clearSearchCache() {
        lastSearchKey = null;
    }

    public SearchHelper(Context context) { // NO_UCD
        mContext = context;
    }

    /**
     * Search in dialPlate.
     * 
     * @param condition
     *            condition
     * @return List<BO_Phone>
     */
    public List<BO_Phone> searchInDialPlate(String condition) {
        List<BO_Phone> phonesCache = ContactsManager.getInstance().getAllPhones();

        List<BO_Phone> result;

        // Blank input returns every phone with its match info cleared, so stale highlights do not
        // linger; other input returns initials hits first, then the rest.
        if (null == condition || "".equals(condition.trim())) {
            for (BO_Phone phone : phonesCache) {
                phone.clearSearchMatchInfo();
            }
            result = new ArrayList<BO_Phone>(phonesCache);

        } else {
            // Example: "23" becomes [2ABC][`]?[3DEF][`]?, so it matches the digits 23 or letter
            // pairs such as AD in names or their spellings.
            String regularExp = getRegularExpressionInDialPlate(condition);

            result = new ArrayList<BO_Phone>();
            HashMap<Long, BO_Phone> resultMap = new HashMap<Long, BO_Phone>();
            SearchMatchInfo info;

            // Both matchers are built once and reset for each phone; containMatcher finds the
            // pattern anywhere, fromBeginMatcher only at the start of its input.
            Matcher containMatcher = Pattern.compile(regularExp, Pattern.CASE_INSENSITIVE).matcher("");
            Matcher fromBeginMatcher = Pattern.compile("^" + regularExp, Pattern.CASE_INSENSITIVE).matcher("");

            for (BO_Phone phone : phonesCache) {
                info = null;
                // Matching with short letter
                if (!phone.getSortkey().equalsIgnoreCase(phone.getDisplayname())) {
                    info = matchShortLetter(containMatcher, phone.getShortLetter(), phone.getDisplayname(), true);
                }

                if (null != info) {
                    phone.setSearchMatchInfo(info);
                    result.add(phone);
                    // Used only as a set of ids already in the result, so the second pass does not
                    // add a phone twice.
                    resultMap.put(phone.getId(), null);
                }
            }

            for (BO_Phone phone : phonesCache) {
                if (resultMap.containsKey(phone.getId())) {
                    continue;
                }
                // Second pass order: the name by the keypad regex, then the number by the raw
                // input, then the full spelling anchored at its start.
                info = matchName(containMatcher, phone.getDisplayname());
                if (null == info) {
                    // The number is searched for the typed text as a literal substring, so keypad
                    // widening does not apply here; e.g. "23" matches 0123.
                    info = matchNumber(phone.getNumber(), condition);
                }

                if (null == info && !phone.getSortkey().equalsIgnoreCase(phone.getFullLetter())) {
                    info = matchFullLetter(fromBeginMatcher, phone.getFullLetter(), phone.getDisplayname(), true);
                }

                if (null != info) {
                    phone.setSearchMatchInfo(info);
                    result.add(phone);
                }
            }
            resultMap.clear();

        }
        return result;
    }

    /**
     * Search all the phone those contain condition.
     * 
     * @param condition
     *            the search condition.
     * @return list of the BO_Phones.
     */
    public List<BO_Phone> searchPhone(String condition) {

        // build the regular expression for searching
        // and set all the searched phones searchMatchInfo.
        String regularExp = "";
        // A blank condition leaves the expression empty; search then takes its blank branch and
        // never compiles it.
        if (null != condition && !condition.trim().equals("")) {
            regularExp = getRegularExpression(condition);
        }

        return search(regularExp, condition);
    }

    private List<BO_Phone> search(String regularExp, String condition) {
        List<BO_Phone> phonesCache = ContactsManager.getInstance().getAllPhones();

        List<BO_Phone> result;
        if (null == condition || "".equals(condition.trim())) {
            for (BO_Phone phone : phonesCache) {

                // Null entries in the phone list are logged and skipped in both branches.
                if (null == phone) {
                    LogApi.e(TAG, "phone is null tag one");
                    continue;
                }
                phone.clearSearchMatchInfo();
            }
            result = new ArrayList<BO_Phone>(phonesCache);

        } else {
            result = new ArrayList<BO_Phone>();

            Matcher containMatcher = Pattern.compile(regularExp, Pattern.CASE_INSENSITIVE).matcher("");
            Matcher fromBeginMatcher = Pattern.compile("^" + regularExp, Pattern.CASE_INSENSITIVE).matcher("");

            for (BO_Phone phone : phonesCache) {
                if (null == phone) {
                    LogApi.e(TAG, "phone is null tag two");
                    continue;
                }

                // Company and email are passed as null, so only name, number, initials and full
                // spelling can match, all with highlighting.
                SearchMatchInfo info = getMatchInfo(condition, phone.getDisplayname(), phone.getSortkey(),
                        phone.getNumber(), null, null, phone.getShortLetter(), phone.getFullLetter(),
                        fromBeginMatcher, containMatcher, true);
                if (null != info) {
                    phone.setSearchMatchInfo(info);
                    result.add(phone);
                }
            }

            phonesCache.clear();
        }

        return result;
    }

    /**
     * Tries the fields in a fixed order and returns the first hit: name, number, initials, full
     * spelling, company, email, or null if none match. The sortkey is dereferenced, so callers
     * must pass a non-null one.
     */
    private SearchMatchInfo getMatchInfo(String condition, String displayname, String sortkey, String number,
            String company, String email, String shortLetter, String fullLetter, Matcher fromBeginMatcher,
            Matcher containMatcher, boolean highlight) { // NO_UCD

        SearchMatchInfo info = matchName(condition, displayname, highlight);
        if (null == info) {
            info = matchNumber(number, condition);
        }

        // Both spelling checks are skipped when the sort key equals the display name ignoring
        // case, so such an entry can match only on name, number, company or email.
        if (null == info && !sortkey.equalsIgnoreCase(displayname)) {
            info = matchShortLetter(containMatcher, shortLetter, displayname, highlight);
        }

        if (null == info && !sortkey.equalsIgnoreCase(displayname)) {
            info = matchFullLetter(fromBeginMatcher, fullLetter, displayname, highlight);
        }

        if (null == info) {
            info = matchString(company, condition);

        }
        if (null == info) {
            info = matchString(email, condition);

        }

        return info;
    }

    /**
     * Case-insensitive substring search done by upper-casing both sides in the default locale;
     * condition must be non-null. With highlight the span covers the found text, e.g. "li" in "Ali
     * Li" gives 1..3; without it a 0..0 span still marks a match.
     */
    private SearchMatchInfo matchName(String condition, String displayname, boolean bhighlight) {
        SearchMatchInfo info = null;
        if (null != displayname && !displayname.trim().equals("")) {
            // matching the name
            int begin = displayname.toUpperCase(Locale.getDefault()).indexOf(
                    condition.toUpperCase(Locale.getDefault()));
            if (begin > -1) {
                // if matched, save the match information.
                if (bhighlight) {
                    info = new SearchMatchInfo(displayname, begin, begin + condition.length());
                } else {
                    info = new SearchMatchInfo(displayname, 0, 0);
                }
            }
        }

        return info;
    }

    /**
     * Regex form used by the dial-pad search; the span is the matcher's first find in the display
     * name.
     */
    private SearchMatchInfo matchName(Matcher matcher, String displayname) { // NO_UCD
        SearchMatchInfo info = null;
        if (null != displayname && !displayname.trim().equals("")) {
            // matching the name
            matcher.reset(displayname);
            if (matcher.find()) {
                // if matched, save the match information.
                info = new SearchMatchInfo(displayname, matcher.start(), matcher.end());

            }
        }

        return info;
    }

    /**
     * Unlike the name and number checks, company and email count only when they start with the
     * condition, e.g. "hu" matches "Hub Ltd" at 0 but not "The Hub".
     */
    private SearchMatchInfo matchString(String mastring, String condition) {
        SearchMatchInfo info = null;
        // matching the email or company, only from the beginning
        if (null != mastring && !mastring.trim().equals("")) {
            LogApi.d(TAG, "testsearch: email and company :" + mastring);
            int begin = mastring.toUpperCase(Locale.getDefault()).indexOf(condition.toUpperCase(Locale.getDefault()));
            if (begin == 0) {
                LogApi.d(TAG, "testsearch: email and company");
                info = new SearchMatchInfo(mastring, begin, begin + condition.length());

            }
        }

        return info;
    }

    /**
     * Matches anywhere in the number; a blank or null number never matches, which is how no-phone
     * contacts, passed "", skip this step.
     */
    private SearchMatchInfo matchNumber(String number, String condition) {
        SearchMatchInfo info = null;
        // matching the number
        if (null != number && !number.trim().equals("")) {
            int begin = number.toUpperCase(Locale.getDefault()).indexOf(condition.toUpperCase(Locale.getDefault()));
            if (begin > -1) {
                info = new SearchMatchInfo(number, begin, begin + condition.length());
            }
        }

        return info;

    }

    /**
     * Finds the pattern anywhere in the initials and maps that span onto the display name by
     * position. When the end runs past the name length, the span is moved to the name's tail with
     * the found text's length: name length 3 and match length 2 give 1..3. Without highlight the
     * span is 0..0.
     */
    private SearchMatchInfo matchShortLetter(Matcher matcher, String shortLetter, String displayName, boolean bhighlight) {

        SearchMatchInfo info;
        // matching the short letter
        matcher.reset(shortLetter);

        if (matcher.find()) {

            if (!bhighlight) {
                info = new SearchMatchInfo(displayName, 0, 0);
            } else if (matcher.end() > displayName.length()) {
                LogApi.d(TAG, "matchShortLetter error, shortLetter=" + shortLetter + " displayName=" + displayName);
                info = new SearchMatchInfo(displayName, displayName.length() - matcher.group().length(),
                        displayName.length());
            } else {
                info = new SearchMatchInfo(displayName, matcher.start(), matcher.end());
            }

        } else {
            info = null;
        }

        return info;
    }

    /**
     * A find anywhere counts as a match, but only a find starting at offset 0 is highlighted. The
     * span end is the number of backtick-separated parts in the found text: "zhang`s" splits into
     * 2 parts, so characters 0..2 of the display name are marked; a trailing backtick adds no
     * part.
     */
    private SearchMatchInfo matchFullLetter(Matcher matcher, String fullLetter, String displayName, boolean highlight) {
        SearchMatchInfo info;
        // matching the full letter
        matcher.reset(fullLetter);
        if (matcher.find()) {
            String match = matcher.group();
            if (highlight && matcher.start() == 0) {
                // the number of `-separated parts of the match is used as the highlight end
                info = new SearchMatchInfo(displayName, 0, match.split("`").length);
                LogApi.d(TAG, "matchFullLetter start= " + matcher.start() + "; end=" + match.split("`").length);
            } else {
                info = new SearchMatchInfo(displayName, 0, 0);
            }
        } else {
            info = null;
        }
        return info;
    }

    /**
     * Each character becomes one regex unit followed by an optional backtick, so the input also
     * matches across the separators in spelled-out strings; digits become keypad classes, any
     * other character is quoted literally.
     */
    private String getRegularExpressionInDialPlate(String condition) {
        StringBuffer regularExp = new StringBuffer();
        char c;

        for (int i = 0; i < condition.length(); i++) {
            c = condition.charAt(i);

            if ('9' >= c && '0' <= c) {
                regularExp.append(NUM_TO_LETTER_ARR[condition.charAt(i) - '0']);
            } else {
                regularExp.append(Pattern.quote("" + c));
            }
            regularExp.append("[`]?");
        }
        return regularExp.toString();
    }

    /**
     * Same as the dial-pad form, but every character, digits included, is quoted literally: "ab"
     * gives \Qa\E[`]?\Qb\E[`]?.
     */
    private String getRegularExpression(String condition) {
        StringBuffer regularExp = new StringBuffer();
        char c;

        for (int i = 0; i < condition.length(); i++) {
            c = condition.charAt(i);
            regularExp.append(Pattern.quote("" + c)).append("[`]?");
        }

        return regularExp.toString();
    }

    public List<_ContactSummary> searchContact(String condition) {
        List<BO_Phone> searchcache = new ArrayList<BO_Phone>();
        if (null == searchResultHash) {
            searchResultHash = new HashMap<String, List<_ContactSummary>>();
        }
        // After clearSearchCache the next call starts fresh by dropping all cached results and the
        // narrowing pool.
        if (lastSearchKey == null && !searchResultHash.isEmpty()) {
            searchResultHash.clear();
            lastSearchResult.clear();
        }
        // An exact repeat of any cached key returns the stored list without searching.
        if (searchResultHash.containsKey(condition)) {
            return searchResultHash.get(condition);
        }
        // Narrowing applies only when the new key starts with the last one: after "an", "ann"
        // rescans the phones that matched "an". "bn", or an uncached shorter "a", clears
        // everything and searches from scratch.
        if (null == lastSearchKey || !(condition.indexOf(lastSearchKey) == 0)) {
            searchResultHash.clear();
            lastSearchResult.clear();
        } else {
            // An empty pool means the last key matched nothing, so any extension of that key
            // returns the key's stored result.
            if (lastSearchResult.isEmpty()) {
                return searchResultHash.get(lastSearchKey);
            } else {
                searchcache = lastSearchResult;
            }
        }

        // Only the last space-separated word is searched, and highlighting is off when the key has
        // more than one word; e.g. "ann li" searches "li" over the current pool without spans.
        String[] searchkeys = condition.split(" ");
        boolean bhighlight = searchkeys.length > 1 ? false : true;

        List<_ContactSummary> searchresult = searchContactOnCache(searchkeys[searchkeys.length - 1], searchcache, bhighlight);
        searchResultHash.put(condition, searchresult);
        lastSearchKey = condition;
        return searchresult;
    }

    /**
     * The outcome depends on the static lastSearchResult. When it is empty, searchCache is
     * ignored: all phones are scanned, filtered to contact ids present in the contacts provider,
     * and no-phone contacts are added. Otherwise only searchCache is scanned, with no filter. On
     * return lastSearchResult holds every phone of every matched contact.
     */
    public List<_ContactSummary> searchContactOnCache(String condition, List<BO_Phone> searchCache, boolean bhighlight) { // NO_UCD

        List<BO_Phone> phonesCache = new ArrayList<BO_Phone>();
        HashMap<String, BO_Phone> phonesInPhoneBook = null;
        List<_ContactSummary> result = new ArrayList<_ContactSummary>();
        HashMap<Long, _ContactSummary> hmResult = new HashMap<Long, _ContactSummary>();
        // build the regular expression for searching
        // and set all the searched phones searchMatchInfo.

        String regularExp = getRegularExpression(condition);

        final Matcher matcher = Pattern.compile(regularExp, Pattern.CASE_INSENSITIVE).matcher("");
        // Uses a word-boundary anchor where the other searches use ^; matchFullLetter still
        // highlights only finds at offset 0.
        final Matcher fromBeginMatcher = Pattern.compile("\\b" + regularExp, Pattern.CASE_INSENSITIVE).matcher("");

        // without a previous result to narrow, search all phones and the phone book
        if (lastSearchResult.isEmpty()) {
            searchCache = ContactsManager.getInstance().getAllPhones();
            phonesInPhoneBook = getPhonesInPhoneBook();
        }

        for (BO_Phone phone : searchCache) {
            long contactId = phone.getContact_id();

            if (null == phonesInPhoneBook || phonesInPhoneBook.containsKey(String.valueOf(contactId))) {

                // A contact with several numbers is added only once, using its first matching
                // phone; its other phones are still kept for the next narrowing search.
                if (hmResult.containsKey(contactId)) {
                    phonesCache.add(phone);
                    continue;
                }

                SearchMatchInfo matchInfo = getMatchInfo(condition, phone.getDisplayname(), phone.getSortkey(),
                        phone.getNumber(), phone.getCompany(), phone.getEmail(), phone.getShortLetter(),
                        phone.getFullLetter(), fromBeginMatcher, matcher, bhighlight);

                if (null != matchInfo) {
                    _ContactSummary contact = new _ContactSummary(contactId, phone.getDisplayname(), phone.getPhotoId(),
                            phone.getSortkey());
                    contact.setSearchMatchInfo(matchInfo);

                    CapqUtil.BuddyInfo buddyInfo;
                    // Phones with no number get the invalid buddy info; the others are looked up
                    // by contact id for RCS flag, status, note and domains.
                    if (null == phone.getNumber() || "".equals(phone.getNumber())) {
                        buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                    } else {
                        buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    }
                    contact.setRcsUser(buddyInfo.isRcsUser());
                    contact.setStatus(buddyInfo.getStatus());
                    contact.setNote(buddyInfo.getNote());
                    contact.setDomains(buddyInfo.getDomains());
                    hmResult.put(contactId, contact);
                    result.add(contact);
                    phonesCache.add(phone);
                }
            }
        }
        // No-phone contacts are collected only on a full scan; phonesInPhoneBook is non-null
        // exactly then, which searchNoPhoneContact relies on.
        if (lastSearchResult.isEmpty()) {
            searchNoPhoneContact(result, condition, phonesInPhoneBook, phonesCache); // NO_UCD
        }
        hmResult.clear();
        // When narrowing, searchCache is the previous pool list itself, so it is emptied before
        // lastSearchResult is pointed at the new pool.
        searchCache.clear();
        lastSearchResult = phonesCache;

        return result;
    }

    /**
     * Scans provider contacts flagged as having no phone number. Their initials and full spelling
     * come from the sort key and display name, and the number is empty, so number matching is
     * skipped. Matches get no RCS details, and their placeholder phones join the pool so later
     * narrowing can still find them.
     */
    private void searchNoPhoneContact(List<_ContactSummary> result, String condition, HashMap<String, BO_Phone> phonesInPhoneBook,
            List<BO_Phone> phonesCache) {
        String regularExp = getRegularExpression(condition);
        Matcher matcher = Pattern.compile(regularExp, Pattern.CASE_INSENSITIVE).matcher("");
        Matcher fullLetterMatcher = Pattern.compile("^" + regularExp, Pattern.CASE_INSENSITIVE).matcher("");

        Set<Map.Entry<String, BO_Phone>> entrys = phonesInPhoneBook.entrySet();

        for (Map.Entry<String, BO_Phone> entry : entrys) {
            BO_Phone boPhone = entry.getValue();
            if (!boPhone.getHasPhoneNum()) {
                long id = boPhone.getContact_id();
                String displayname = boPhone.getDisplayname();
                long photoid = boPhone.getPhotoId();
                String sortkey = boPhone.getSortkey();
                String email = boPhone.getEmail();
                String company = boPhone.getCompany();

                SearchMatchInfo matchInfo = getMatchInfo(condition, displayname, sortkey, "", company, email,
                        SortkeyUtils.parseShortLetter(sortkey, displayname), SortkeyUtils.parseFullLetter(sortkey, displayname),
                        fullLetterMatcher, matcher, true);

                if (null != matchInfo) {
                    _ContactSummary contact = new _ContactSummary(id, displayname, photoid, sortkey);
                    contact.setSearchMatchInfo(matchInfo);
                    result.add(contact);
                    phonesCache.add(boPhone);
                }
            }
        }
    }

    /**
     * Returns one placeholder phone per provider contact, keyed by its id as a string. Each
     * carries only name, sort key, photo id and the has-number flag; the number is empty and email
     * and company are null. A null cursor yields an empty map, which on a full scan filters out
     * every phone.
     */
    private HashMap<String, BO_Phone> getPhonesInPhoneBook() {
        HashMap<String, BO_Phone> result = new HashMap<String, BO_Phone>();
        Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.PHOTO_ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.SORT_KEY_PRIMARY }, null, null, null);
        if (null != cursor) {

            try {
                if (cursor.moveToFirst()) {
                    int iID = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    int iDispalyName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    int iSortkey = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
                    int iPhotoID = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
                    int iHasPhoneNumber = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

                    long contactId;
                    String displayname;
                    String sortkey;
                    long photoid;
                    int iHasPhoneNum;
                    boolean bHasPhoneNum;
                    String id;
                    String company = null;
                    String email = null;

                    do {
                        contactId = cursor.getLong(iID);
                        displayname = cursor.getString(iDispalyName);
                        sortkey = cursor.getString(iSortkey);
                        photoid = cursor.getLong(iPhotoID);
                        iHasPhoneNum = cursor.getInt(iHasPhoneNumber);
                        id = String.valueOf(contactId);
                        bHasPhoneNum = false;
                        // Any non-zero HAS_PHONE_NUMBER counts as having a number.
                        if (0 != iHasPhoneNum) {
                            bHasPhoneNum = true;
                        }

                        BO_Phone boPhone = new BO_Phone(0L, contactId, 0L, "", displayname, 0, sortkey, photoid);
                        boPhone.setHasPhoneNum(bHasPhoneNum);
                        boPhone.setEmail(email);
                        boPhone.setCompany(company);
                        result.put(id, boPhone);
                    } while (cursor.moveToNext());
                }
            } finally {
                // The cursor is closed even when reading a row throws.
                if (null != cursor) {
                    cursor.close();
                }

            }
        }
        return result;

    }
}
