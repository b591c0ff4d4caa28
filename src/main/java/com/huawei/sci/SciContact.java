/*
 * Declares two string-holding classes and three native routines that take a contact record, a
 * string and an index; results that are strings come back through CONTACT_STR elements.
 */
package com.huawei.sci;

public class SciContact {

    /**
     * CONTACT_STR wraps a single String so that native code can hand one back through an array
     * element.
     */
    public static class CONTACT_STR {
        public String pcContact;
    };

    public static class CONTACT_DATA_ST {
        public String pcName;

        public String pcMobile;

        public String pcHomeTel;

        public String pcMail;

        public String pcAddr;

        public String pcCompany;

        public String pcCompanyTel;

        public String pcDepartment;

        public String pcTitle;

        public String pcOtherPhone;

        public String pcMemo;
    }

    /**
     * A Java method cannot reassign its caller's reference, so the output string has to be placed
     * in an element of stString.
     */
    public static native int structToString(CONTACT_DATA_ST stContact, CONTACT_STR[] stString);

    public static native int getElementFromString(
            String pcString, 
            int iIndex, 
            CONTACT_STR stString[]);

    public static native boolean isContactString(String pcString);
}
