/*
 * The PC-login account notification, posted and cleared under id 0x3002.
 */
package com.zallevan.vcall.notify;

import android.content.Context;

/**
 * PC端登录的通知；点击打开应用
 */
public class PcLoginNotify extends AccountNotify {

    public PcLoginNotify(Context context) {
        super(context, 0x3002);
    }
}
