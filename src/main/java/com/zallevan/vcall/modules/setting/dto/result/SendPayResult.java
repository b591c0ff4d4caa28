/*
 * An empty payment result that carries only what its base result holds.
 */
package com.zallevan.vcall.modules.setting.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

public class SendPayResult extends BaseResultWithAuth {
}
