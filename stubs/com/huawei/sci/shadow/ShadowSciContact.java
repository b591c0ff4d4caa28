/*
 * STAND-IN: the contact text conversion of the native engine (com.huawei.sci.SciContact's
 * natives), a device library that is not rebuilt. A contact travels as vCard 2.1 text; its
 * elements are numbered in the order of the CONTACT_DATA_ST fields: 0 name, 1 mobile, 2 home
 * phone, 3 mail, 4 address, 5 company, 6 company phone, 7 department, 8 title, 9 other phone,
 * 10 memo.
 */
package com.huawei.sci.shadow;

import com.huawei.sci.SciContact;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SciContact.class)
public class ShadowSciContact {

    /** vCard property of each element, in element order */
    private static final String[] PROPERTIES = {"FN", "TEL;CELL", "TEL;HOME", "EMAIL", "ADR", "ORG",
        "TEL;WORK", "X-DEPARTMENT", "TITLE", "TEL", "NOTE"};

    @Implementation
    protected static int structToString(SciContact.CONTACT_DATA_ST contact, SciContact.CONTACT_STR[] out) {
        if (contact == null || out == null || out.length == 0) {
            return 1;
        }
        String[] values = {contact.pcName, contact.pcMobile, contact.pcHomeTel, contact.pcMail, contact.pcAddr,
            contact.pcCompany, contact.pcCompanyTel, contact.pcDepartment, contact.pcTitle, contact.pcOtherPhone,
            contact.pcMemo};
        StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        for (int i = 0; i < PROPERTIES.length; i++) {
            if (values[i] != null && values[i].length() > 0) {
                sb.append(PROPERTIES[i]).append(':').append(values[i].replace("\r", "").replace("\n", "\\n"))
                        .append("\r\n");
            }
        }
        sb.append("END:VCARD\r\n");
        if (out[0] == null) {
            out[0] = new SciContact.CONTACT_STR();
        }
        out[0].pcContact = sb.toString();
        return 0;
    }

    @Implementation
    protected static int getElementFromString(String text, int index, SciContact.CONTACT_STR[] out) {
        if (!isContactString(text) || index < 0 || index >= PROPERTIES.length || out == null || out.length == 0) {
            return 1;
        }
        String prefix = PROPERTIES[index] + ":";
        for (String line : text.split("\r?\n")) {
            if (line.startsWith(prefix)) {
                if (out[0] == null) {
                    out[0] = new SciContact.CONTACT_STR();
                }
                out[0].pcContact = line.substring(prefix.length()).replace("\\n", "\n");
                return 0;
            }
        }
        return 1;
    }

    @Implementation
    protected static boolean isContactString(String text) {
        return text != null && text.trim().startsWith("BEGIN:VCARD") && text.contains("END:VCARD");
    }
}
