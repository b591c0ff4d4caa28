/*
 * Keeps the server's function-permission list cached as JSON in shared preferences and answers
 * per-function permission checks from it. updateAuthCache fetches the list through MainHelper and
 * passes it to saveFunctionAuths. That method reads the old list before overwriting it, compares
 * the phone (index 4) and task (index 6) entries and sends broadcasts under
 * ACTION_UPDATE_FUNCTION_ACCESS_CHANGE. The isXxxHasAuth checks re-read the preference on every
 * call and treat a missing list or entry as allowed; the variants with a toast show a disabled
 * message when access is denied.
 */
package com.zallevan.vcall.config;

import android.content.Intent;

import com.google.gson.JsonParseException;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.model.FunctionAuthItem;
import com.zallevan.vcall.modules.main.MainHelper;
import com.zallevan.vcall.modules.main.dto.result.FunctionAuthResult;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.io.StringWriter;
import java.util.List;

/**
 * @项目名称: vcall_android
 * @描述: 功能开放权限管理器
 */
public class FunctionAuthCache {
    /**
     * Preference key in MyPref's file for the serialized list; a blank value means no cache.
     */
    private static final String FUNCTION_AUTH_CACHE_PREF_NAME = "function_auth_cache_pref_name";
    /**
     * Receivers get EXT_INT_CHANGE_TO_STATE as 1 for newly enabled or 0 for newly disabled, and
     * EXT_INT_CHANGE_INDEX as 4 or 6; the general broadcast carries these only when a change was
     * found.
     */
    public static final String ACTION_UPDATE_FUNCTION_ACCESS_CHANGE = "action_update_function_access_update";
    public static final String EXT_INT_CHANGE_TO_STATE = "ext_int_change_to_state";
    public static final String EXT_INT_CHANGE_INDEX = "ext_int_change_index";

    /**
     * 更新缓存内容，并在功能的开启和关闭有变化的时候，进行系统广播。
     */
    public static void updateAuthCache(final OnUpdateFinish onUpdateFinish) {
        new MainHelper().updateFunctionAuth(new GotResultCallback<FunctionAuthResult>() {
            @Override
            public void onSuccess(FunctionAuthResult result) {
                // onFinish fires after any successful reply, even one with no data where nothing
                // is saved; a failure passes only the message to onFailed.
                if (result.getData() != null)
                    saveFunctionAuths(result.getData().getResObjs());
                if (onUpdateFinish != null)
                    onUpdateFinish.onFinish();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                if (onUpdateFinish != null)
                    onUpdateFinish.onFailed(msg);
            }
        });
    }

    /**
     * A null list is ignored, with nothing written and no broadcast. Exceptions from serializing,
     * storing or broadcasting are caught and printed, so callers never see them.
     */
    public static void saveFunctionAuths(List<FunctionAuthItem> resObjs) {
        if (resObjs != null) {
            StringWriter sw = new StringWriter();
            try {
                sw.append(JSONUtils.toJson(resObjs));
                // Must run before the commit below; loading afterwards would compare the new list
                // with itself and never detect a change.
                List<FunctionAuthItem> formerItems = loadFunctionAuths();
                // commit writes synchronously, so later reads on this thread see the new list.
                MyPref.getPref().edit()
                        .putString(FUNCTION_AUTH_CACHE_PREF_NAME, sw.toString())
                        .commit();
                int state;
                // One Intent serves every broadcast, so the phone extras stay in place unless the
                // task check overwrites them.
                Intent intent = new Intent(ACTION_UPDATE_FUNCTION_ACCESS_CHANGE);
                // 判断电话功能（索引4）的状态是否发生变化，有变化，就进行广播，各个关联界面得到更改。
                state = isChangeByIndex(resObjs, formerItems, 4);
                if (state != 0) {
                    // A nonzero state is 1 or -1; -1 is sent as 0, so receivers see 1 for enabled
                    // and 0 for disabled.
                    intent.putExtra(EXT_INT_CHANGE_TO_STATE, state == 1 ? 1 : 0);
                    intent.putExtra(EXT_INT_CHANGE_INDEX, 4);
                    BaseApp.getContext().sendBroadcast(intent);
                    LogUtil.print("发送电话功能变化的广播");
                }
                // 判断任务功能（索引6）的状态是否发生变化，有变化，就进行广播，各个关联界面得到更改。
                state = isChangeByIndex(resObjs, formerItems, 6);
                if (state != 0) {
                    intent.putExtra(EXT_INT_CHANGE_TO_STATE, state == 1 ? 1 : 0);
                    intent.putExtra(EXT_INT_CHANGE_INDEX, 6);
                    BaseApp.getContext().sendBroadcast(intent);
                    LogUtil.print("发送任务功能变化的广播");
                }
                // Sent on every successful save, even with no change, carrying the extras of the
                // last change found, if any. Example: phone goes from 0 to 1 with task unchanged,
                // giving two broadcasts, both with state 1 and index 4.
                BaseApp.getContext().sendBroadcast(intent);
                LogUtil.print("发送通用的功能变化的广播");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断新更新的缓存的指定功能状态，是否相对之前的缓存有变化。
     *
     * @param resObjs      新获取的权限数据
     * @param formerItems  更新前的权限
     * @param functionItem 需要判断的权限索引
     * @return 返回是否变化，并且变化成什么状态。0表示没有变化，1表示由不可用到了可用的状态，-1表示由可用到了不可用。
     */
    private static int isChangeByIndex(List<FunctionAuthItem> resObjs, List<FunctionAuthItem> formerItems, int functionItem) {
        // Only state 0 counts as disabled here and a missing entry counts as enabled, while the
        // isXxxHasAuth checks need state exactly 1. Examples: old 0 and new missing gives 1; old
        // missing and new 0 gives -1; old 2 and new 1 gives 0.
        int change = 0;// 返回是否变化。0表示没有变化，1表示由不可用到了可用的状态，-1表示由可用到了不可用。
        FunctionAuthItem newItem = getAuthByFunctionIndex(resObjs, functionItem);
        FunctionAuthItem formerItem = getAuthByFunctionIndex(formerItems, functionItem);
        // 状态 0 表示功能被禁用
        if (newItem == null) {// 新的就不存在的情况
            if (formerItem != null) {
                if (formerItem.getState() == 0) {
                    change = 1;
                }
            }
        } else {// 新的功能存在的情况
            if (newItem.getState() == 0) {
                if (formerItem == null) {// 新的是不可用，但是旧的就不存在
                    change = -1;
                } else {
                    if (formerItem.getState() != 0) {
                        change = -1;
                    }
                }
            } else {
                if (formerItem != null) {
                    if (formerItem.getState() == 0) {
                        change = 1;
                    }
                }
            }
        }
        return change;
    }

    private static List<FunctionAuthItem> loadFunctionAuths() {
        List<FunctionAuthItem> result = null;
        // Returns null, not an empty list, when nothing is stored or parsing fails; callers read
        // null as no restrictions.
        String json = MyPref.getPref().getString(FUNCTION_AUTH_CACHE_PREF_NAME, "");
        if (!StringUtil.isBlank(json)) {
            // JsonParseException and any other exception are handled the same way, leaving result
            // null.
            try {
                result = JSONUtils.fromJsonArray(json, FunctionAuthItem.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /************************************
     * Utils
     ***********************************/
    public static boolean isVoiceMeetingHasAuth() {
        // Starts as allowed; only a cached index-1 entry whose state is not 1 denies access, and
        // it then shows a disabled toast.
        boolean hasAuth = true;
        FunctionAuthItem authItem = getAuthByFunctionIndex(1);
        if (authItem != null) {
            if (authItem.getState() != 1) {
                Util.sendFailedVToast(BaseApp.getContext()
                        .getString(
                                R.string.function_had_disable,
                                BaseApp.getContext().getString(
                                        R.string.online_meeting_new_voice)));
                hasAuth = false;
            }
        }
        return hasAuth;
    }

    /**
     * 不带 Toast
     *
     * @return 是否有权限
     */
    public static boolean isVoiceMeetingHasAuthNoToast() {
        // Same rule without the toast: no entry, or state 1, means allowed.
        FunctionAuthItem authItem = getAuthByFunctionIndex(1);
        return authItem == null || authItem.getState() == 1;
    }

    public static boolean isVideoMeetingHasAuth() {
        boolean hasAuth = true;
        FunctionAuthItem authItem = getAuthByFunctionIndex(2);
        if (authItem != null) {
            if (authItem.getState() != 1) {
                Util.sendFailedVToast(BaseApp.getContext()
                        .getString(
                                R.string.function_had_disable,
                                BaseApp.getContext().getString(
                                        R.string.online_meeting_new_video)));
                hasAuth = false;
            }
        }
        return hasAuth;
    }

    /**
     * 不带 Toast
     *
     * @return 是否有权限
     */
    public static boolean isVideoMeetingHasAuthNoToast() {
        FunctionAuthItem authItem = getAuthByFunctionIndex(2);
        return authItem == null || authItem.getState() == 1;
    }

    /**
     * Index 3, with the same allow-unless-cached-and-not-1 rule.
     */
    public static boolean isDataShareHasAuth() {
        boolean hasAuth = true;
        FunctionAuthItem authItem = getAuthByFunctionIndex(3);
        if (authItem != null) {
            if (authItem.getState() != 1) {
                Util.sendFailedVToast(BaseApp.getContext().getString(R.string.function_had_disable, BaseApp.getContext().getString(R.string.no_data)));
                hasAuth = false;
            }
        }
        return hasAuth;
    }

    /**
     * Index 4 is the phone entry that saveFunctionAuths also watches for broadcasts.
     */
    public static boolean isCallHasAuth() {
        boolean hasAuth = true;
        FunctionAuthItem authItem = getAuthByFunctionIndex(4);
        if (authItem != null) {
            if (authItem.getState() != 1) {
                Util.sendFailedVToast(BaseApp.getContext().getString(R.string.function_had_disable, BaseApp.getContext().getString(R.string.main_tb_call)));
                hasAuth = false;
            }
        }
        return hasAuth;
    }

    /**
     * 不带 Toast
     *
     * @return 是否有权限
     */
    public static boolean isCallHasAuthNoToast() {
        FunctionAuthItem authItem = getAuthByFunctionIndex(4);
        return authItem == null || authItem.getState() == 1;
    }

    public static boolean isVoiceNoticeHasAuth() {
        boolean hasAuth = true;
        FunctionAuthItem authItem = getAuthByFunctionIndex(5);
        if (authItem != null) {
            if (authItem.getState() != 1) {
                Util.sendFailedVToast(BaseApp.getContext()
                        .getString(
                                R.string.function_had_disable,
                                BaseApp.getContext().getString(
                                        R.string.online_meeting_new_notice)));
                hasAuth = false;
            }
        }
        return hasAuth;
    }

    /**
     * 不带 Toast
     *
     * @return 是否有权限
     */
    public static boolean isVoiceNoticeHasAuthNoToast() {
        FunctionAuthItem authItem = getAuthByFunctionIndex(5);
        return authItem == null || authItem.getState() == 1;
    }

    /**
     * Index 6 is the task entry that saveFunctionAuths also watches for broadcasts.
     */
    public static boolean isTaskHasAuth() {
        boolean hasAuth = true;
        FunctionAuthItem authItem = getAuthByFunctionIndex(6);
        if (authItem != null) {
            if (authItem.getState() != 1) {
                Util.sendFailedVToast(BaseApp.getContext().getString(R.string.function_had_disable, BaseApp.getContext().getString(R.string.main_tb_task)));
                hasAuth = false;
            }
        }
        return hasAuth;
    }

    /**
     * 不带 TOAST
     *
     * @return 是否有权限
     */
    public static boolean isTaskHasAuthNotToast() {
        FunctionAuthItem authItem = getAuthByFunctionIndex(6);
        return authItem == null || authItem.getState() == 1;
    }

    /**
     * 由ID，获取指定的item对象。
     */
    private static FunctionAuthItem getAuthByFunctionIndex(int authId) {
        // Parses the preference afresh, so each check costs one JSON parse and sees the latest
        // commit.
        List<FunctionAuthItem> items = loadFunctionAuths();
        return getAuthByFunctionIndex(items, authId);
    }

    /**
     * Skips null entries, and if the list repeats an index the first match wins; returns null for
     * a null list or no match.
     */
    private static FunctionAuthItem getAuthByFunctionIndex(List<FunctionAuthItem> items, int authId) {
        if (items != null) {
            for (FunctionAuthItem item : items) {
                if (item != null) {
                    if (item.getIndex() == authId)
                        return item;
                }
            }
        }
        return null;
    }

    /**
     * Callback for updateAuthCache: onFinish after a successful reply, onFailed with the failure
     * message.
     */
    public static interface OnUpdateFinish {
        void onFinish();

        void onFailed(String message);
    }
}
