/*
 * Converts the device's default time zone into the numeric index of a row in a fixed table of zone
 * offsets and place names. getTimezone formats the zone's raw offset as a "+hhmm" string through a
 * shared static formatter. It first looks for a row whose place names share words with the zone ID
 * and whose offset string matches, and otherwise takes the first row with a matching offset. When
 * neither search succeeds, the default index is returned. A private helper builds a similar signed
 * offset string by arithmetic.
 */
package com.huawei.cocomobile.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeZoneUtils {

    /**
     * Index returned when no row matches; it is the number of the zero-offset "Casablanca,
     * Monrovia" rows.
     */
    private static final int DEFAULT_TIME_ZONE = 25;

    /**
     * "Z" makes the formatter emit only the zone offset, such as "+0800", which is compared with
     * the third column of the table.
     */
    private static final String FORMAT_PATTERN = "Z";

    /**
     * Character class of comma, slash, backslash and space (the comma appears twice), used to
     * break a zone ID such as "Europe/Paris" into "Europe" and "Paris".
     */
    private static final String SPLIT_PATTERN = "[,/,\\\\, ]";

    /**
     * Shared by every call; getTimezone replaces its zone before each format, so the output
     * depends on the most recent setTimeZone.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat(FORMAT_PATTERN);

    /**
     * Each row holds the returned index, a colon offset, a compact offset matched against the
     * formatted "Z" string, and place names matched against the zone ID's words; getTimezone reads
     * only the first, third and fourth columns. Index numbers repeat for the zero-offset rows and
     * several rows share one offset, so row order decides which index the offset-only search
     * picks.
     */
    private static final String[][] TIME_ZOMES = {
            {
                    "1", "-12:00", "-1200", "Eniwetok, Kwajalein"
            },
            {
                    "2", "-11:00", "-1100", "Midway Island, Samoa"
            },
            {
                    "3", "-10:00", "-1000", "Hawaii"
            }, {
                    "4", "-09:00", "-0900", "Alaska"
            }, {
                    "5", "-08:00", "-0800", "Pacific Time(US&Canada);Tijuana"
            },
            {
                    "6", "-07:00", "-0700", "Arizona"
            }, {
                    "7", "-07:00", "-0700", "Mountain Time(US&Canada)"
            },
            {
                    "8", "-06:00", "-0600", "Central America"
            }, {
                    "9", "-06:00", "-0600", "Central Time(US&Canada)"
            },
            {
                    "10", "-06:00", "-0600", "Mexico City"
            }, {
                    "11", "-06:00", "-0600", "Saskatchewan"
            },
            {
                    "12", "-05:00", "-0500", "Bogota, Lima, Quito"
            },
            {
                    "13", "-05:00", "-0500", "Eastern Time(US&Canada)"
            },
            {
                    "14", "-05:00", "-0500", "Indiana(East)"
            },
            {
                    "15", "-04:00", "-0400", "Atlantic time(Canada)"
            },
            {
                    "16", "-04:00", "-0400", "Caracas, La Paz"
            },
            {
                    "17", "-04:00", "-0400", "Santiago"
            },
            {
                    "18", "-03:30", "-0330", "Newfoundland"
            },
            {
                    "19", "-03:00", "-0300", "Brasilia"
            },
            {
                    "20", "-03:00", "-0300", "Buenos Aires, Georgetown"
            },
            {
                    "21", "-03:00", "-0300", "Greenland"
            },
            {
                    "22", "-02:00", "-0200", "Mid+Atlantic"
            },
            {
                    "23", "-01:00", "-0100", "Azores"
            },
            {
                    "24", "-01:00", "-0100", "Cape Verde Is."
            },
            {
                    "25", "", "0000", "Casablanca, Monrovia"
            },
            {
                    "26", "", "0000", "Greenwich Mean Time:Dublin, Edinburgh, Lisbon, London"
            },
            {
                    "25", "00:00", "0000", "Casablanca, Monrovia"
            },
            {
                    "26", "00:00", "0000", "Greenwich Mean Time:Dublin, Edinburgh, Lisbon, London"
            },
            {
                    "25", "0", "0000", "Casablanca, Monrovia"
            },
            {
                    "26", "0", "0000", "Greenwich Mean Time:Dublin, Edinburgh, Lisbon, London"
            },
            {
                    "27", "+01:00", "+0100", "Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna"
            },
            {
                    "28", "+01:00", "+0100", "Belgrade, Bratislava, Budapest, Ljubljana, Prague"
            },
            {
                    "29", "+01:00", "+0100", "Brussels, Copenhagen, Madrid, Paris"
            },
            {
                    "30", "+01:00", "+0100", "Sarajevo, Skopje, Sofija, Vilnius, Warsaw, Zagreb"
            },
            {
                    "31", "+01:00", "+0100", "West Central Africa"
            },
            {
                    "32", "+02:00", "+0200", "Athens, Istanbul, Minsk"
            },
            {
                    "33", "+02:00", "+0200", "Bucharest"
            },
            {
                    "34", "+02:00", "+0200", "Cairo"
            },
            {
                    "35", "+02:00", "+0200", "Harare, Pretoria"
            },
            {
                    "36", "+02:00", "+0200", "Helsinki, Riga, Tallinn"
            },
            {
                    "37", "+02:00", "+0200", "Jerusalem"
            },
            {
                    "38", "+03:00", "+0300", "Baghdad"
            },
            {
                    "39", "+03:00", "+0300", "Kuwait, Riyadh"
            },
            {
                    "40", "+03:00", "+0300", "Moscow, St. Petersburg, Volgograd"
            },
            {
                    "41", "+03:00", "+0300", "Nairobi"
            },
            {
                    "42", "+03:30", "+0330", "Tehran"
            },
            {
                    "43", "+04:00", "+0400", "Abu Dhabi, Muscat"
            },
            {
                    "44", "+04:00", "+0400", "Baku, Tbilisi, Yerevan"
            },
            {
                    "45", "+04:30", "+0430", "Kabul"
            },
            {
                    "46", "+05:00", "+0500", "Ekaterinburg"
            },
            {
                    "47", "+05:00", "+0500", "Islamabad, Karachi, Tashkent"
            },
            {
                    "48", "+05:30", "+0530", "Calcutta, Chennai, Mumbai, New Delhi"
            },
            {
                    "49", "+05:45", "+0545", "Kathmandu"
            },
            {
                    "50", "+06:00", "+0600", "Almaty, Novosibirsk"
            },
            {
                    "51", "+06:00", "+0600", "Astana, Dhaka"
            },
            {
                    "52", "+06:00", "+0600", "Sri Jayawardenepura"
            },
            {
                    "53", "+06:30", "+0630", "Rangoon"
            },
            {
                    "54", "+07:00", "+0700", "Bangkok, Hanoi, Jakarta"
            },
            {
                    "55", "+07:00", "+0700", "Krasnoyarsk"
            },
            {
                    "56", "+08:00", "+0800", "Beijing, Chongqing, Hong Kong, Urumqi, Taipei"
            },
            {
                    "57", "+08:00", "+0800", "Irkutsk, Ulaan Bataar"
            },
            {
                    "58", "+08:00", "+0800", "Kuala Lumpur, Singapore"
            },
            {
                    "59", "+08:00", "+0800", "Perth"
            },
            {
                    "60", "+09:00", "+0900", "Osaka, Sapporo, Tokyo"
            },
            {
                    "61", "+09:00", "+0900", "Seoul"
            },
            {
                    "62", "+09:00", "+0900", "Yakutsk"
            },
            {
                    "63", "+09:30", "+0930", "Adelaide"
            },
            {
                    "64", "+09:30", "+0930", "Darwin"
            },
            {
                    "65", "+10:00", "+1000", "Brisbane"
            },
            {
                    "66", "+10:00", "+1000", "Canberra, Melbourne, Sydney"
            },
            {
                    "67", "+10:00", "+1000", "Guam, Port Moresby"
            },
            {
                    "68", "+10:00", "+1000", "Hobart"
            },
            {
                    "69", "+10:00", "+1000", "Vladivostok"
            },
            {
                    "70", "+11:00", "+1100", "Magadan, Solomon Is., New Caledonia"
            },
            {
                    "71", "+12:00", "+1200", "Auckland, Welington"
            },
            {
                    "72", "+12:00", "+1200", "Fiji, Kamchatka, Marshall Is."
            }
    };

    /**
     * Returns the table index for the current default zone: a row matching both offset and place
     * name wins, otherwise the first offset match, otherwise 25.
     */
    public static int getTimezone() {
        int result = DEFAULT_TIME_ZONE;
        TimeZone timezone = TimeZone.getDefault();
        String timezoneId = timezone.getID();
        // A SimpleTimeZone built from the raw offset alone carries no daylight-saving rules, so
        // the formatted string is the standard offset all year; a zone at UTC+1 yields "+0100"
        // even in summer.
        mDateFormat.setTimeZone(new SimpleTimeZone(timezone.getRawOffset(), timezoneId));
        String timezoneStr = mDateFormat.format(new Date());

        // With an empty ID the name search is skipped and only the offset search runs.
        if (!TextUtils.isEmpty(timezoneId)) {
            int maxSameCount = 0;
            for (int i = 0; i < TIME_ZOMES.length; i++) {
                String id = TIME_ZOMES[i][3];
                // The ID is split again for every row; for "Asia/Tokyo" the tokens are "Asia" and
                // "Tokyo".
                String[] tzs = timezoneId.split(SPLIT_PATTERN);
                if (tzs != null && tzs.length > 0) {
                    int sameCount = 0;
                    for (int j = 0; j < tzs.length; j++) {
                        String tzName = tzs[j];
                        // Matching is by substring of the place-name column, so "Tokyo" counts for
                        // row 60's "Osaka, Sapporo, Tokyo"; empty tokens from adjacent separators
                        // are ignored.
                        if (!TextUtils.isEmpty(tzName) && id.contains(tzName)) {
                            sameCount++;
                        }
                    }

                    // A row replaces the current pick only with strictly more shared words and an
                    // equal offset string, so among rows tied on word count the earliest wins;
                    // maxSameCount rises only on such a match, so a name match with the wrong
                    // offset is not counted.
                    if (sameCount > maxSameCount) {
                        if (TIME_ZOMES[i][2].equals(timezoneStr)) {
                            result = Integer.parseInt(TIME_ZOMES[i][0]);
                            maxSameCount = sameCount;
                        }
                    }
                }
            }

            // A positive count means some row matched on both name and offset; "Europe/Paris" at
            // "+0100" returns 29 here.
            if (maxSameCount > 0) {
                return result;
            }
        }

        // The offset-only fallback takes the first row in table order: "+0800" gives 56, and
        // "-0700" gives 6 rather than 7.
        for (int i = 0; i < TIME_ZOMES.length; i++) {
            String id = TIME_ZOMES[i][2];
            if (id.equals(timezoneStr)) {
                result = Integer.parseInt(TIME_ZOMES[i][0]);
                break;
            }
        }

        // If no offset matched either, result still holds the default 25.
        return result;
    }

    /**
     * Builds a signed offset string from the raw offset in milliseconds by integer division by
     * 36000, so whole hours map to hours times 100: UTC+8 gives 28,800,000 / 36000 = 800 and
     * "+0800".
     */
    private static String getGSMTimeZoneStr(TimeZone tz) {
        int offHour = tz.getRawOffset() / 36000; // 相对于0时区的偏移量
        String hourStr = offHour + "";
        String zone = "";
        if (offHour < 0) {
            // substring(1) removes the minus sign so the length test counts only digits; UTC-5
            // gives -500, digits "500", and "-0500".
            hourStr = hourStr.substring(1, hourStr.length());
            if (hourStr.length() < 4) { // 负的
                zone = "-0" + hourStr;
            } else {
                zone = "-" + hourStr;
            }
        } else if (offHour > 0) {
            if (hourStr.length() < 4) { // 正的
                zone = "+0" + hourStr;
            } else {
                zone = "+" + hourStr;
            }
        } else if (offHour == 0) { // 零时区
            // A zero offset is returned without a sign, matching the table's "0000" entries.
            zone = "0000";
        }
        return zone;
    }
}
