package com.zallevan.vcall.services;

import com.huawei.rcs.RCSService;

/**
 * The app's own service, which BaserRCSApp starts by the action com.zallevan.vcall.SERVICE: the
 * SDK's RCSService as it is (the system restarts it after it is killed).
 */
public class VCallService extends RCSService {
}
