/*
 * Ends the user's session, either on request or when the server pushes an IM control message.
 * startLogoff and byKickoff both run logoffProcess, which removes the stored token, clears
 * favorites, groups and the contacts cache, stops the push service and logs out of SIP. gotIMMsg
 * decodes the pushed JSON and, by its "type", shows a PC-login notice or forces a kick-off.
 * PlatformUtil.isNotShowRun decides how the user is told: by a notification or through the top
 * activity.
 */
package com.zallevan.vcall.modules.setting;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.group.GroupManager;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.mina.ServiceManager;
import com.zallevan.vcall.modules.setting.dto.SendLogoff;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.notify.KickOffLoginNotify;
import com.zallevan.vcall.notify.PcLoginNotify;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.PlatformUtil;
import com.zallevan.vcall.utils.StringUtil;

import org.json.JSONObject;

public class LogOff {

    /**
     * Values of the "type" field in IM messages handled by gotIMMsg.
     */
    private static final int PC_LOGIN = 1;
    private static final int PASSWORD_CHANGE = 2;
    private static final int KICK_OFF = 3;

    public interface OnLogoffFinish {
        void logoffFinish();
    }

    /**
     * The server request is only fired and its callbacks are empty. Local data is cleared and
     * onLogoffFinish runs at once, whether the request succeeds, fails or is still pending.
     */
    public static void startLogoff(final OnLogoffFinish onLogoffFinish) {
        SendLogoff sendLogoff = new SendLogoff();
        sendLogoff.setDevToken(Parmater.getCurrUserId());
        SettingHelper.logoff(sendLogoff, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
            }

            @Override
            public void onFailed(Exception e, String msg) {
            }
        });

        logoffProcess();
        if (onLogoffFinish != null) {
            onLogoffFinish.logoffFinish();
        }
    }

    /**
     * 清除数据
     */
    public static void logoffProcess() {
        // The token is removed first; byKickoff checks that token to tell whether a session still
        // exists.
        clearPrefData();
        clearDatabase();
        clearCache();
        stopPushService();
        SipManager.logoutSip();
    }

    /**
     * 停止推送服务
     *
     */
    private static void stopPushService() {
        ServiceManager serviceManager = new ServiceManager(
                BaseApp
                        .getContext());
        serviceManager.stopService();
    }

    /**
     * 清空偏好数据
     */
    protected static void clearPrefData() {
        Parmater.removeToken();
    }

    /**
     * 清空数据库
     */
    private static void clearDatabase() {
        ContactDataUpdate.getInstance().clearFavorites();
        GroupManager.getInstance().clearGroup();
    }

    /**
     * 清空缓存
     */
    private static void clearCache() {
        ContactsCache.getInstance().clearCache();
    }

    public static void gotIMMsg(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // Invalid JSON or a missing "type" or "content" throws and is caught, so the message
            // is ignored; unknown types fall to default and do nothing.
            switch (jsonObject.getInt("type")) {
                // 1PC端登录 2密码已更改 3被踢下线
                case PC_LOGIN:
                    showPcLogin(jsonObject.getString("content"));
                    break;
                case PASSWORD_CHANGE:
                    passwdChanged(jsonObject.getString("content"));
                    break;
                case KICK_OFF:
                    byKickoff(jsonObject.getString("content"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 密码已改，踢下线
     */
    private static void passwdChanged(final String msg) {
        LogUtil.print("密码已更改，踢下线");
        // A password change is handled exactly like a kick-off, with the same message passed on.
        byKickoff(msg);
    }

    /**
     * 被踢下线
     */
    public static void byKickoff(final String msg) {
        LogUtil.print("被踢下线，开始注销退出");
        // Once the token reads blank, further kick-off messages do nothing, so a repeated push
        // does not clear data twice.
        if (!StringUtil.isBlank(Parmater.getToken())) {// 确保已登录
            logoffProcess();
            // When isNotShowRun is true, a notification carries the message and the app exits if
            // an activity is on top; otherwise the top activity asks the user to log in again with
            // the message.
            if (PlatformUtil.isNotShowRun(BaseApp.getContext())) {
                KickOffLoginNotify kickOffLoginNotify = new KickOffLoginNotify(
                        BaseApp.getContext());
                kickOffLoginNotify.setMsgContent(msg);
                kickOffLoginNotify.show();
                if (BaseSessionActivity.getTopActivity() != null) {
                    MainActivity
                            .exitApp(BaseSessionActivity.getTopActivity());
                }
            } else {
                if (BaseSessionActivity.getTopActivity() != null) {
                    MainActivity.reloginAndAlert(BaseSessionActivity
                            .getTopActivity(), msg);
                }

            }
        }
    }

    private static void showPcLogin(final String msg) {
        LogUtil.print("pc端登录，需要弹窗显示");
        // Reverse of the check in byKickoff: a dialog on the top activity when isNotShowRun is
        // false, a notification otherwise.
        if (!PlatformUtil.isNotShowRun(BaseApp.getContext())) {
            BaseSessionActivity.getTopActivity().showAlert(msg);
        } else {
            PcLoginNotify pcLoginNotify = new PcLoginNotify(BaseApp.getContext());
            pcLoginNotify.setMsgContent(msg).show();
        }
    }
}
