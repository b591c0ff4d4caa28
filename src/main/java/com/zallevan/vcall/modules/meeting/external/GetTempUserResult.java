/*
 * Holds a response made of BaseResult's common fields and two nested levels, data and then resObj,
 * around four strings: a portal URL, a handed-out Mina URL, a user id and a token. Only getters
 * and setters exist. Nothing is validated or derived, and each level stays null until a setter
 * fills it.
 */
package com.zallevan.vcall.modules.meeting.external;

import com.zallevan.vcall.base.dto.BaseResult;

/**
 * 查询临时用户信息返回结果
 */
public class GetTempUserResult extends BaseResult {
    private GetTempUserData data;

    public GetTempUserData getData() {
        return data;
    }

    public void setData(GetTempUserData data) {
        this.data = data;
    }

    /**
     * Middle level of the nesting; its only content is the resObj holding the four strings.
     */
    public static class GetTempUserData {
        private GetTempUserResObj resObj;

        public GetTempUserResObj getResObj() {
            return resObj;
        }

        public void setResObj(GetTempUserResObj resObj) {
            this.resObj = resObj;
        }

        public static class GetTempUserResObj {
            private String portalUrl;
            private String handedOutMinaUrl;
            private String userId;
            private String token;

            public String getPortalUrl() {
                return portalUrl;
            }

            public void setPortalUrl(String portalUrl) {
                this.portalUrl = portalUrl;
            }

            public String getHandedOutMinaUrl() {
                return handedOutMinaUrl;
            }

            public void setHandedOutMinaUrl(String handedOutMinaUrl) {
                this.handedOutMinaUrl = handedOutMinaUrl;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }
    }
}
