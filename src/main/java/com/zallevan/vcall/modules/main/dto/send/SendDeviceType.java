/*
 * Describes the client app in requests. An instance initializer fills all three fields when the
 * object is built: the client info from PlatformUtil, the fixed tag "HELPER", and the app version
 * from AppUtil. The setters can replace them afterwards.
 */
package com.zallevan.vcall.modules.main.dto.send;

import com.zallevan.vcall.utils.AppUtil;
import com.zallevan.vcall.utils.PlatformUtil;

public class SendDeviceType {
    private String clientType;
    private String appProdType;
    private String version;

    {
        // Instance initializers run before any constructor body, so even a default-constructed
        // object comes out filled in.
        clientType = PlatformUtil.getClientInfo();
        appProdType = "HELPER";
        version = AppUtil.getCurrentVersion();
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getAppProdType() {
        return appProdType;
    }

    public void setAppProdType(String appProdType) {
        this.appProdType = appProdType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
