package com.huawei.rcs.call;

import android.net.Uri;

public final class AggregationUri {
    /*
     * URI definition
     */

    /**
     * The content URI for this table.
     */
    static Uri uri = null;
    
    static {
        // Built once when the class loads, from the base URI current at that moment. Later
        // setAuthority calls do not change it.
        uri = Uri.withAppendedPath(RichAddressBookProvider.getBaseUri(), "aggregation");
    }
    
}
