package com.huawei.rcs.message;

import android.text.TextUtils;

import java.util.Locale;

/**
 * A vCard as sent or received, kept as its text.
 */
public class VCardEntry {

    private final String text;

    private VCardEntry(String text) {
        this.text = text;
    }

    /**
     * Reads a vCard text ("BEGIN:VCARD" ... "END:VCARD"); null when the text holds none.
     */
    public static VCardEntry parse(String text) {
        // The marker matches in any case; Locale.US keeps the upper-casing fixed whatever the
        // device language is. Only BEGIN:VCARD is looked for.
        if (TextUtils.isEmpty(text) || !text.toUpperCase(Locale.US).contains("BEGIN:VCARD")) {
            return null;
        }
        return new VCardEntry(text);
    }

    /** The vCard text. */
    @Override
    public String toString() {
        return text;
    }
}
