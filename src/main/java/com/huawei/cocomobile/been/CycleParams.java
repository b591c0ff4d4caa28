/*
 * Empty type whose reference ConferenceTemplate stores and shares when copying.
 */
package com.huawei.cocomobile.been;

public class CycleParams {
}
