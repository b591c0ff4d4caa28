/*
 * Holds the reply to a temporary-user request: the inherited auth result plus a data wrapper whose
 * resObj carries portalUrl, handedOutMinaUrl, userId and token. The classes hold data only, and
 * their nesting follows the shape noted beside the resObj field.
 */
package com.zallevan.vcall.modules.meeting.external;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

public class GetTempUserResultWithAuth extends BaseResultWithAuth {

	private GetTempUserData data;

	public GetTempUserData getData() {
		return data;
	}

	public void setData(GetTempUserData data) {
		this.data = data;
	}

	public static class GetTempUserData {
		private GetTempUserResObj resObj; // {'portalUrl':'portal url','handedOutMinaUrl':'mina url', 'userId':'user id', 'token':'token'}

		public GetTempUserResObj getResObj() {
			return resObj;
		}

		public void setResObj(GetTempUserResObj resObj) {
			this.resObj = resObj;
		}

		/**
		 * Every field is kept as the String received; nothing here checks or parses the URLs or
		 * the token.
		 */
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
