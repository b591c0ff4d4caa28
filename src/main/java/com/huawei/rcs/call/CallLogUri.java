/*
 * Holds the content URI of the provider's calllog table, computed once at class load.
 */
package com.huawei.rcs.call;

import android.net.Uri;

public final class CallLogUri {
    public static final Uri uri;
    
    static {
        uri = Uri.withAppendedPath(RichAddressBookProvider.getBaseUri(), "calllog");
    }
}
