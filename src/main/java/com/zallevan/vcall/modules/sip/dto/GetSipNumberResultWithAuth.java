/*
 * Reply carrying the SIP account: data wraps resObj, which holds the SIP number and its password.
 * Reading them takes getData().getResObj(), and either level is null if it was never set.
 */
package com.zallevan.vcall.modules.sip.dto;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * Reply with the SIP account (number and password) to log in with.
 */
public class GetSipNumberResultWithAuth extends BaseResultWithAuth {
    /**
     * Package-private, unlike the other fields, so code in this package can also reach it
     * directly.
     */
    GetSipNumberData data;

    public GetSipNumberData getData() {
        return data;
    }

    public void setData(GetSipNumberData data) {
        this.data = data;
    }

    public static class GetSipNumberData {
        private SipNumber resObj;

        public SipNumber getResObj() {
            return resObj;
        }

        public void setResObj(SipNumber resObj) {
            this.resObj = resObj;
        }
    }

    public static class SipNumber {
        private String sip;
        private String password;

        public String getSip() {
            return sip;
        }

        public void setSip(String sip) {
            this.sip = sip;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
