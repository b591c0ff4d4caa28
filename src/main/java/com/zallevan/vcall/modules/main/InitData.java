/*
 * Runs the startup data refresh as a chain of callbacks: server configs, then function
 * permissions, then optionally the contact list, each reached whether the step before succeeded or
 * failed. Every path through the chain ends in InitDataCallBack.onFinish, so the caller learns
 * that the chain is done, not whether it worked. A device-info post goes out alongside the chain
 * with no callback, so its outcome never affects it.
 */
package com.zallevan.vcall.modules.main;

import android.content.Context;

import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.main.dto.send.SendDeviceType;
import com.zallevan.vcall.service.ProtocolService;
import com.zallevan.vcall.utils.LogUtil;

import java.util.List;

/**
 * 初始化系统数据
 */
public class InitData {
    private Context mContext;
    /**
     * Set by startUpdate and read only at the end of the chain; a second startUpdate replaces it
     * for any chain still running.
     */
    private InitDataCallBack mInitDataCallBack;

    public InitData(Context context) {
        this.mContext = context;
    }

    public void startUpdate(InitDataCallBack callBack, final boolean needUpdateContacts) {
        this.mInitDataCallBack = callBack;
        // The config refresh only starts here and completes through callbacks, so the device post
        // in startAsynProcess goes out without waiting for it.
        this.updateSeverConfigs(needUpdateContacts);
        this.startAsynProcess();
    }

    protected void updateSeverConfigs(final boolean needUpdateContacts) {
        // Captured so both callbacks can log the elapsed milliseconds.
        final long start = System.currentTimeMillis();
        ServerConfigCache.getInstance().updateConfigs(new ServerConfigCache.OnUpdateFinish() {
            @Override
            public void onFinish() {
                LogUtil.print("更新服务器配置完成");
                updateFunctionAuth(needUpdateContacts);

                LogUtil.print("update server configs using:" + (System.currentTimeMillis() - start));
            }

            @Override
            public void onFailed(String msg) {
                // A failed config refresh is only logged; the chain moves on to permissions just
                // as on success.
                LogUtil.print("更新服务器配置失败：" + msg);
                updateFunctionAuth(needUpdateContacts);

                LogUtil.print("update server configs using:" + (System.currentTimeMillis() - start));
            }
        });
    }

    protected void updateFunctionAuth(final boolean needUpdateContacts) {
        FunctionAuthCache.updateAuthCache(new FunctionAuthCache.OnUpdateFinish() {
            @Override
            public void onFinish() {
                LogUtil.print("更新功能权限配置完成");
                // 如果从未拉取过通讯录，需要穿行更新通讯录
                if (needUpdateContacts || ContactDataUpdate.getInstance().isNoContacts()) {
                    updateContact();
                } else {
                    initContactsCache();
                }
            }

            @Override
            public void onFailed(String msg) {
                // When permissions fail, contacts are not refreshed even if needUpdateContacts is
                // true; the chain goes straight to the finish.
                LogUtil.print("更新功能权限配置失败：" + msg);
                initContactsCache();
            }
        });
    }

    /**
     * Both listener outcomes end in initContactsCache; the catch covers an exception thrown while
     * starting the update and calls the finish callback directly.
     */
    private void updateContact() {
        final long start = System.currentTimeMillis();
        try {
            LogUtil.print("开始更新通讯录");

            ContactDataUpdate.ContactsUpdatedListener contactUpdate = new ContactDataUpdate.ContactsUpdatedListener() {

                @Override
                public void updatedSuccess(List<MyContacts> contactses) {
                    LogUtil.print("更新通讯录完成");

                    initContactsCache();
                    LogUtil.print("update Contacts using:" + (System.currentTimeMillis() - start));
                }

                @Override
                public void updatedFailed(String msg) {
                    LogUtil.print("更新通讯录失败:" + msg);

                    initContactsCache();

                    LogUtil.print("update Contacts using:" + (System.currentTimeMillis() - start));
                }
            };

            ContactDataUpdate.getInstance().updateContactsFromServer(contactUpdate);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.print("更新通讯录失败:" + e.getMessage());

            // 发送消息通知完成
            if (mInitDataCallBack != null) {
                mInitDataCallBack.onFinish();
            }
        }
    }

    /**
     * Only signals completion; every path of the chain except the catch in updateContact ends
     * here.
     */
    private void initContactsCache() {
        // 发送消息通知完成
        if (mInitDataCallBack != null) {
            mInitDataCallBack.onFinish();
        }
    }

    private void startAsynProcess() {
        sendDeviceType();
    }

    private void sendDeviceType() {
        // Posts a new SendDeviceType to the login helper endpoint with a null callback, so no
        // response is handled here.
        ProtocolService.post(Parmater.getServerUrl() + "/helper/login/recordDeviceInfo", new SendDeviceType(), null);
    }

    /**
     * Carries no success flag because every failure in the chain still ends in onFinish.
     */
    public interface InitDataCallBack {
        void onFinish();
    }

}
