package com.zallevan.vcall.modules.main.dto.send;

/**
 * 清除该用户的推送设备令牌；请求只带通用的token
 */
public class ClearDeviceToken {
}
