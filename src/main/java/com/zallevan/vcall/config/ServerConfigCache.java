/*
 * Holds server configuration entries, each looked up by its sid, in a static list. The list is
 * filled either by a network fetch or lazily from a JSON copy kept in preferences. updateConfigs
 * asks MainHelper for fresh entries, writes them as JSON to preferences, replaces the list
 * contents, then reports through OnUpdateFinish. A lookup by sid loads the stored copy when no
 * fetch has filled the list yet, and yields a value only for an entry whose state is non-zero. The
 * mina and caas addresses can be overridden by temporary values under their own keys while an
 * in-memory flag is set.
 */
package com.zallevan.vcall.config;

import com.google.gson.JsonParseException;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.model.ServerConfig;
import com.zallevan.vcall.modules.main.MainHelper;
import com.zallevan.vcall.modules.main.dto.result.ServerConfigResult;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>缓存服务配置</p>
 */
public class ServerConfigCache {

    private static ServerConfigCache mServerUrlCache;
    public static final String SERVER_CONFIG_CACHE_PREF_NAME = "server.urls.cache";
    /**
     * Shared by all callers, since it is static even though updateConfigs is an instance method;
     * null means neither a fetch nor the stored copy has filled it yet.
     */
    private static List<ServerConfig> mConfigList;

    private static boolean useTempMinaUrl = false;
    private static boolean useTempCaasUrl = false;

    private static final String PREF_TEMP_MINA_URL = "pref_temp_mina_url";
    private static final String PREF_TEMP_CAAS_URL = "pref_temp_caas_url";

    public static ServerConfigCache getInstance() {
        if (mServerUrlCache == null) {
            mServerUrlCache = new ServerConfigCache();
        }
        return mServerUrlCache;
    }

    public void updateConfigs(final OnUpdateFinish onUpdateFinish) {
        MainHelper mainHelper = new MainHelper();
        mainHelper.updateServerConfig(new GotResultCallback<ServerConfigResult>() {
            @Override
            public void onSuccess(ServerConfigResult result) {
                List<ServerConfig> list = result.getData();
                // A null list leaves both the stored copy and the in-memory list as they were, yet
                // onFinish is still called below.
                if (list != null) {
                    cacheConfigs(list);
                    if (mConfigList == null) {
                        mConfigList = new ArrayList<>();
                    } else {
                        mConfigList.clear();
                    }
                    mConfigList.addAll(list);
                }
                if (onUpdateFinish != null) {
                    onUpdateFinish.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e, String reason) {
                if (onUpdateFinish != null) {
                    // Only the reason text is passed on; the exception itself is not.
                    onUpdateFinish.onFailed(reason);
                }
            }
        });
    }

    /**
     * 缓存数据
     */
    private static void cacheConfigs(List<ServerConfig> list) {
        if (list == null) {
            return;
        }
        try {
            String data = JSONUtils.toJson(list);
            MyPref.getPref().edit().putString(SERVER_CONFIG_CACHE_PREF_NAME, data).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存数据
     */
    private static List<ServerConfig> getCachedConfigs() {
        List<ServerConfig> retList = null;
        String data = MyPref.getPref().getString(SERVER_CONFIG_CACHE_PREF_NAME, "");
        // A blank or unparsable stored value yields null, so getConfigBySid tries the stored copy
        // again on its next call.
        if (!StringUtil.isBlank(data)) {
            try {
                retList = JSONUtils.fromJsonArray(data, ServerConfig.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retList;
    }

    public static ServerConfig getConfigBySid(String sid) {
        if (StringUtil.isBlank(sid)) {
            return null;
        }
        if (mConfigList == null) {
            mConfigList = getCachedConfigs();
        }
        if (mConfigList == null) {
            return null;
        }
        // Linear scan that returns the first entry with a matching sid; later duplicates are never
        // reached.
        for (ServerConfig config : mConfigList) {
            if (sid.equals(config.getSid())) {
                return config;
            }
        }
        return null;
    }

    public static String getConfigValueBySid(String sid) {
        ServerConfig config = getConfigBySid(sid);
        // A state of 0 marks an entry as off: for example, a CAAS_SERVER_ADDR entry with state 0
        // makes getCaasServerUrl return null, just as if the entry were missing.
        if (config == null || config.getState() == 0) {
            return null;
        }
        return config.getValue();
    }

    public static String getMinaServerUrl() {
        if (useTempMinaUrl) {
            // Whenever the flag is set, returns the temporary address, or an empty string if none
            // is stored.
            return getTempMinaUrl();
        }
        return getConfigValueBySid("RESTFUL_MINA_SERVER_ADDR");
    }
    public static synchronized void setTempMinaServerUrl(String tempMinaServerUrl) {
        useTempMinaUrl = true;
        MyPref.getEditor()
                .putString(PREF_TEMP_MINA_URL, tempMinaServerUrl)
                .commit();
    }
    private static String getTempMinaUrl() {
        String tempMinaUrl = MyPref.getPref()
                .getString(PREF_TEMP_MINA_URL, "");
        return tempMinaUrl;
    }
    /**
     * Clears the flag and the key, so lookups go back to the RESTFUL_MINA_SERVER_ADDR entry.
     */
    public static void restoreTempMinaServerUrl() {
        useTempMinaUrl = false;
        MyPref.getEditor().remove(PREF_TEMP_MINA_URL).commit();
    }

    public static String getCaasServerUrl() {
        if (useTempCaasUrl) {
            return getTempCaasUrl();
        }
        return getConfigValueBySid("CAAS_SERVER_ADDR");
    }
    public static synchronized void setTempCaasServerUrl(String tempCaasServerUrl) {
        useTempCaasUrl = true;
        MyPref.getEditor()
                .putString(PREF_TEMP_CAAS_URL, tempCaasServerUrl)
                .commit();
    }
    private static String getTempCaasUrl() {
        String tempCaasUrl = MyPref.getPref()
                .getString(PREF_TEMP_CAAS_URL, "");
        return tempCaasUrl;
    }
    public static void restoreTempCaasServerUrl() {
        useTempCaasUrl = false;
        MyPref.getEditor().remove(PREF_TEMP_CAAS_URL).commit();
    }

    /**
     * The billing address has no temporary override and always comes from the config list.
     */
    public static String getPayServerUrl() {
        return getConfigValueBySid("BILL_SERVER_ADDR");
    }

    /**
     * Callback for updateConfigs: onFinish runs after a successful response, and onFailed runs
     * with the failure reason.
     */
    public interface OnUpdateFinish {
        /**
         * 拉取配置结束
         */
        void onFinish();

        /**
         * 拉取配置失败
         */
        void onFailed(String reason);
    }
}
