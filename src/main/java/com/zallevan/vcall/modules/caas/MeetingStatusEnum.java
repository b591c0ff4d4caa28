package com.zallevan.vcall.modules.caas;

/**
 * 会议状态
 * 
 */
public enum MeetingStatusEnum {

    /**
     * 规划的
     */
    Schedule,

    /**
     * 创建中
     */
    Creating,

    /**
     * 已经被创建
     */
    Created,
    /**
     * 已关闭
     */
    Destroyed;
}
