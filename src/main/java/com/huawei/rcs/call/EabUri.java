package com.huawei.rcs.call;

import android.net.Uri;

public final class EabUri {
    /*
     * URI definition
     */

    /**
     * The content URI for this table.
     */
    static final Uri uri;
    
    static {
        uri = Uri.withAppendedPath(RichAddressBookProvider.getBaseUri(), "eab");
    }
    
}
