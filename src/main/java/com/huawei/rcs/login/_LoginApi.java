package com.huawei.rcs.login;

import android.content.Context;

/** What the login classes share inside the SDK: the context LoginApi.init was given. */
public class _LoginApi {
    /**
     * Null until LoginApi.init; while null, login events are not broadcast.
     */
    public static Context mContext;
}
