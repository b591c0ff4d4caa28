/*
 * An empty payment request type with no fields or methods.
 */
package com.zallevan.vcall.modules.setting.dto.send;

public class SendPay {
}
