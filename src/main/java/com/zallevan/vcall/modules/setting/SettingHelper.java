/*
 * Sends the settings-related requests to the server: each static method joins the configured
 * server base URL with a fixed endpoint path and passes the request object and the caller's
 * callback to ProtocolService, so the result only arrives through that callback. The class keeps
 * no state of its own; the base URL and token are read from Parmater on every call.
 */
package com.zallevan.vcall.modules.setting;

import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.setting.dto.ChangPassword;
import com.zallevan.vcall.modules.setting.dto.SendLogoff;
import com.zallevan.vcall.modules.setting.dto.UploadPhoto;
import com.zallevan.vcall.modules.setting.dto.result.ShareTextResult;
import com.zallevan.vcall.modules.setting.dto.send.FeedBackSend;
import com.zallevan.vcall.service.ProtocolService;

public class SettingHelper {

    public static void modifyPasswd(ChangPassword request,
                                    GotResultCallback<BaseResultWithAuth> got) {
        ProtocolService.post(Parmater.getServerUrl() + "/helper/client/updatePwd",
                request, got);
    }

    public static void uploadPhoto(UploadPhoto request,
                                    GotResultCallback<BaseResultWithAuth> got) {
        // The session token is read when the call is made and appended as a query parameter,
        // unlike the password change, so it must already be set.
        ProtocolService.post(Parmater.getServerUrl() + "/helper/client/changePhoto?token=" +
                Parmater.getToken(), request, got);
    }

    public static void logoff(SendLogoff request,
                                   GotResultCallback<BaseResultWithAuth> got) {
        // Logging off goes through get rather than post, still passing the request object along.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/devToken/logout", request, got);
    }

    /**
     * The four share-text calls differ only in endpoint path; each sends no request object and
     * expects a ShareTextResult.
     */
    public static void getShareText(GotResultCallback<ShareTextResult> got) {
        ProtocolService.get(Parmater.getServerUrl() + "/helper/share/recommend", null, got);
    }

    public static void getInviteText(GotResultCallback<ShareTextResult> got) {
        ProtocolService.get(Parmater.getServerUrl() + "/helper/share/Invited", null, got);
    }

    public static void getShareCopyText(GotResultCallback<ShareTextResult> got) {
        ProtocolService.get(Parmater.getServerUrl() + "/helper/share/recommendLink", null, got);
    }

    public static void getInviteCopyText(GotResultCallback<ShareTextResult> got) {
        ProtocolService.get(Parmater.getServerUrl() + "/helper/share/InvitedLink", null, got);
    }

    public static void sendFeedback(FeedBackSend feedBackSend, GotResultCallback<BaseResultWithAuth> got) {
        ProtocolService.post(Parmater.getServerUrl() + "/helper/feedback/saveFeedback",
                feedBackSend, got);
    }
}
