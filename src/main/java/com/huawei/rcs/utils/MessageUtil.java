package com.huawei.rcs.utils;

import android.text.TextUtils;

import com.google.common.io.Files;
import com.huawei.rcs.message.VCardEntry;
import com.huawei.sci.SciCfg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the message stack for peer URIs, location texts and vCard files.
 */
public class MessageUtil {

    private static final String LOCATION_QUERY = "q=";

    /**
     * The user part of a URI: "sip:+8613800000000@ims.example" gives "+8613800000000"; a plain
     * number is returned as it is.
     */
    public static String getUriUserPart(String uri) {
        return SciCfg.getUriUserPart(uri);
    }

    /**
     * Swaps the two coordinates after "q=" in a location link, for peers that put longitude
     * first: ".../?q=31.2,121.5" gives ".../?q=121.5,31.2". Text without a coordinate pair is
     * returned as it is.
     */
    public static String reverseLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            return location;
        }
        int start = location.indexOf(LOCATION_QUERY);
        if (start < 0) {
            return location;
        }
        start += LOCATION_QUERY.length();
        // The pair ends at the next parameter or at the end of the text, so "?q=31.2,121.5&z=10"
        // gives "?q=121.5,31.2&z=10".
        int end = location.indexOf('&', start);
        if (end < 0) {
            end = location.length();
        }
        String[] pair = location.substring(start, end).split(",");
        // One value, three values or an empty query leave the text unchanged. "31.2," also splits
        // to one value, because split drops trailing empty parts.
        if (pair.length != 2) {
            return location;
        }
        return location.substring(0, start) + pair[1] + "," + pair[0] + location.substring(end);
    }

    /**
     * Reads a vCard file; null when the file cannot be read or holds no vCard.
     */
    public static VCardEntry readVCard(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            // Reads the whole file as UTF-8 text, so a missing or unreadable file ends in the
            // IOException below.
            return VCardEntry.parse(Files.asCharSource(new File(path), StandardCharsets.UTF_8).read());
        } catch (IOException e) {
            return null;
        }
    }
}
