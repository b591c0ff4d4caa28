package com.huawei.cocomobile.been;

/**
 * Empty placeholder type with no fields.
 */
public class Agenda {
}
