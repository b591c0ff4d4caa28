package com.huawei.rcs.social.adpater.model;

/**
 * Image details, as FullImage has them. Each field stays null when the JSON omits it.
 */
public class Image extends FullImage {
}
