package com.huawei.rcs.social.adpater.model;

/**
 * The user who made an activity: a profile like Person.
 */
public class Actor extends Person {
}
