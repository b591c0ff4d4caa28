/*
 * Thin request layer for login, server setup, version checks, password reset and trial
 * registration. Each method joins a base address with a fixed path and passes the request object
 * and callback to ProtocolService, with no result handling here. Most calls use
 * Parmater.getServerUrl, the function and version calls use ServerConfigCache.getCaasServerUrl,
 * and login takes its server address from the caller.
 */
package com.zallevan.vcall.modules.main;

import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.main.dto.result.AppVersionInfoResult;
import com.zallevan.vcall.modules.main.dto.result.GetRegistedEntNames;
import com.zallevan.vcall.modules.main.dto.result.GetTempTokenResult;
import com.zallevan.vcall.modules.main.dto.result.RegistUserResult;
import com.zallevan.vcall.modules.main.dto.result.VerifyCodeResult;
import com.zallevan.vcall.modules.main.dto.send.GetRegistEnt;
import com.zallevan.vcall.modules.main.dto.send.Login;
import com.zallevan.vcall.modules.main.dto.send.RegistUser;
import com.zallevan.vcall.modules.main.dto.send.ResetPassword;
import com.zallevan.vcall.modules.main.dto.send.SendVerifyCode;
import com.zallevan.vcall.modules.main.dto.send.VerifyCode;
import com.zallevan.vcall.modules.setting.dto.CheckNewVersion;
import com.zallevan.vcall.service.ProtocolService;

public class MainHelper {

    /**
     * 登陆
     */
    public void login(Login userLogin, String serverUrl, GotResultCallback<?> callback) {
        // The server address comes from the argument rather than Parmater, so a login can target a
        // server other than the stored one.
        ProtocolService.get(serverUrl + "/helper/login/vcall", userLogin, callback);
    }

    /**
     * 更新服务器配置
     */
    public void updateServerConfig(GotResultCallback<?> callback) {
        ProtocolService.get(Parmater.getServerUrl() + "/out/interface/getAllServiceAddressList", null, callback);
    }

    /**
     * 更新功能权限配置
     */
    public void updateFunctionAuth(GotResultCallback<?> callback) {
        // The CAAS address is read at call time, so these requests go to whatever
        // ServerConfigCache holds when they run.
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/getCaasfuntion",
                null, callback);
    }

    public void checkNewVersion(CheckNewVersion checkNewVersion,
                                GotResultCallback<AppVersionInfoResult> callback) {
        // Sends the client type and running version that AppUpdate puts in CheckNewVersion; the
        // reply's version field decides whether AppUpdate offers an update.
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/init/lastVersion",
                checkNewVersion, callback);
    }

    /**
     * 重设密码验证用户
     */
    public static void resetPassword(ResetPassword resetPassword, GotResultCallback<BaseResultWithAuth> callback) {
        // Static like the rest below, so callers need no MainHelper instance, unlike the four
        // methods above.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/password/verificationPasswordReset", resetPassword, callback);
    }

    /**
     * 设置新密码
     */
    public static void setNewPassword(ResetPassword resetPassword, GotResultCallback<BaseResultWithAuth> callback) {
        // Sends the same ResetPassword body as resetPassword but to the reset endpoint rather than
        // the verification one.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/password/passwordReset", resetPassword, callback);
    }

    /**
     * 获取允许注册的企业名称列表
     */
    public static void getRegistedEntNames(GetRegistEnt getRefistEnt, GotResultCallback<GetRegistedEntNames> callback) {
        ProtocolService.get(Parmater.getServerUrl() + "/out/trial/getEntNames", getRefistEnt, callback);
    }

    /**
     * 获取临时令牌
     */
    public static void getTempToken(GotResultCallback<GetTempTokenResult> callback) {
        ProtocolService.get(Parmater.getServerUrl() + "/out/trial/getTempToken", null, callback);
    }

    /**
     * 发送验证码
     */
    public static void sendVerifyCode(SendVerifyCode sendVerifyCode, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(Parmater.getServerUrl() + "/out/trial/generateRemoteCode", sendVerifyCode, callback);
    }

    /**
     * 验证验证码
     */
    public static void verifyCode(VerifyCode verifyCode, GotResultCallback<VerifyCodeResult> callback) {
        ProtocolService.get(Parmater.getServerUrl() + "/out/trial/validateRemoteCode", verifyCode, callback);
    }

    /**
     * 注册用户
     */
    public static void registUser(RegistUser registUser,GotResultCallback<RegistUserResult> callback) {
        // The only method here that uses postNoToken; all the others go through
        // ProtocolService.get.
        ProtocolService.postNoToken(Parmater.getServerUrl() + "/out/trial/register", registUser, callback);
    }
}
