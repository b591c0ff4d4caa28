/*
 * The kicked-off account notification, posted and cleared under id 0x3003.
 */
package com.zallevan.vcall.notify;

import android.content.Context;

/**
 * 被踢下线的通知；点击打开应用
 */
public class KickOffLoginNotify extends AccountNotify {

    public KickOffLoginNotify(Context context) {
        super(context, 0x3003);
    }
}
