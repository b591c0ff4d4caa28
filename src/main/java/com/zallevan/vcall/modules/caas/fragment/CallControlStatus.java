package com.zallevan.vcall.modules.caas.fragment;

/**
 * Call-control states; most come in start/end pairs such as RECORDING and ENDRECORDING.
 */
public enum CallControlStatus {
    ALLSILENCE, // 会议静音
    ENDALLSILENCE, // 会议解除静音
    RECORDING, // 会议录音
    ENDRECORDING, // 会议停止录音
    LOCKED, // 会议锁定
    ENDLOCKED, // 会议解除锁定
    NOTICE_ANSWERED,
    isChair, // 主持人
    Destroyed // 销毁终端
}
