/*
 * Fixed client-wide settings: default server and help addresses, HTTP timeout, image compression
 * and default billing values.
 */
package com.zallevan.vcall.config;

/**
 * 客户端 通用固定配置
 */

public class Config {

    /**
     * 默认服务器地址
     */
    public static final String DEFAULT_SERVER_URL = "https://m.server.example/";

    /**
     * 10 * 1000 gives 10000, read as milliseconds per the trailing note.
     */
    public static final int HTTP_TIME_OUT = 10 * 1000; // 10s

    public static final int FINISH_STATUS_CHANGE_DELAY = 3000;

    public static final int PHOTO_SIZE = 640; // 表示图片大小，这里是压缩用的

    /**
     * Not final, so code can change this rate at runtime for every later reader.
     */
    public static int IMAGE_COMPRESS_RATE = 70;// 图片压缩比例

    public static final String ADMIN_HELP_URL = "http://www.server.example/vscall/help.html"; // 管理员帮助手册访问地址

    public static final int MIN_FREE_BILLING_VALUE = 1000;// 每个企业免费的部分，次数

    public static final int DEFAULT_BILLING_VALUE = 15;// APP默认的金额，元。

}
