package com.huawei.rcs.eab;

public class EabUtils {
    public static final String TAG = "EAB_EabUtils";

    /**
     * Both stamps must be decimal millisecond strings, or Long.valueOf throws
     * NumberFormatException. If either is null, a refresh is always needed.
     */
    public static boolean isNeedFresh(String oldTimeStamp, String newTimeStamp) {
        boolean isNeedFresh = false;
        long dwOldStamp = 0;
        long dwNewStamp = 0;

        if (oldTimeStamp != null && newTimeStamp != null) {
            dwOldStamp = Long.valueOf(oldTimeStamp);
            dwNewStamp = Long.valueOf(newTimeStamp);
        } else {
            // no stamp to compare against, just update it
            isNeedFresh = true;
            return isNeedFresh;
        }

        // The limit is 3600000 ms (1 hour) with private EAB, otherwise 86400000 ms (24 h). For
        // example, old=0 and new=3600001 refreshes only in private mode. Exactly at the limit
        // there is no refresh.
        if (EabManager.getIsSuptPrvEab()) {
            // private eab, 1 hour
            if ((dwNewStamp - dwOldStamp) > 3600000)
                // more than one hour, update
                isNeedFresh = true;
        } else {
            // 24 hours otherwise
            if ((dwNewStamp - dwOldStamp) > 86400000)
                // more than one day, update
                isNeedFresh = true;
        }

        return isNeedFresh;
    }

    /**
     * Epoch milliseconds as a decimal string, the format isNeedFresh expects.
     */
    public static String getCurrentSysTime() {
        long time_stamp = System.currentTimeMillis();
        return String.valueOf(time_stamp);
    }
}
