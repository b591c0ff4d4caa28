/*
 * Declares one permission name constant, WRITE_DATABASE, in a nested permission class.
 */
package com.lidroid.xutils;

public final class Manifest {
    public static final class permission {
        public static final String WRITE_DATABASE = "com.huawei.android.permission.WRITE_DATABASE";
    }
}
