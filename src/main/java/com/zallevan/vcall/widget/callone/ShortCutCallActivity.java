/*
 * Starts a one-touch call from a shortcut. After checking call permission, it looks up the contact
 * by the id in the launch intent and picks a number, asking the user when there are several. It
 * then builds a StartMultiCall and asks CaasHelper for SIP credentials, logs into SIP with them
 * and opens SimpleSipCallPanelActivity. When the called side's number type is "3", the call starts
 * only once both the caller's login has succeeded and a "calledHasLogin" control broadcast has
 * arrived, in either order; otherwise a two-minute timer ends the attempt. Failure paths toast and
 * finish, and onDestroy releases the receiver and timer.
 */
package com.zallevan.vcall.widget.callone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.activity.SimpleSipCallPanelActivity;
import com.zallevan.vcall.modules.caas.dto.CaasContralMsgMC;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.VProgressDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShortCutCallActivity extends BaseSessionActivity {

    /**
     * Receives the credentials requested in startCall. A record without a caller or a caller SIP
     * password counts as failure: it toasts, logs locally and to the server, and closes. Otherwise
     * control passes to onGotSipNumberInfo, and the progress dialog stays up.
     */
    private GotResultCallback<CaasRecordStatusResult> getSipCallback = new GotResultCallback<CaasRecordStatusResult>() {
        @Override
        public void onSuccess(CaasRecordStatusResult result) {
            CaasHistoryRecord history = result.getData().getResObj();
            if (history == null || StringUtil.isBlank(history.getCaller())
                    || StringUtil.isBlank(history.getCallerSipPass())) {
                Util.sendToast(R.string.can_not_get_sip_number);
                LogUtil.print("获取直拨sip号码失败");
                new CaasHelper().sendLogDebug("获取直拨sip号码失败");
                hideProgress();
                finish();
            } else {
                LogUtil.print("获取直拨sip号码：" + history.getCallerNumber());
                new CaasHelper().sendLogDebug("获取直拨sip号码：" + history.getCallerNumber());
                onGotSipNumberInfo(history);
            }
        }

        @Override
        public void onFailed(Exception e, String msg) {
            Util.sendToast(msg);
            hideProgress();
            finish();
        }
    };

    /**
     * Handshake flags: whichever of the caller login success and the called-login broadcast comes
     * second sees the other's flag and starts the call. Both are reset for each SIP record.
     */
    private boolean isCallerLoginFinish = false;
    private boolean isCalledLoginFinish = false;
    /**
     * Kept so the receiver and the timeout, which get no parameter, can reach the session of the
     * current attempt.
     */
    private CaasHistoryRecord mHistoryRecord = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without call permission the activity closes with no message.
        if (!FunctionAuthCache.isCallHasAuth()) {
            finish();
        } else {
            // This is the same key that CreateShortCutCallHelper puts into the shortcut's click
            // intent.
            String userId = getIntent().getStringExtra("selectContactid");
            if (StringUtil.isBlank(userId)) {
                Util.sendToast(R.string.called_contacts_is_null);
                finish();
            } else {
                findUserContacts(userId);
            }
        }
    }

    private void findUserContacts(String userId) {
        // The contacts cache is tried first and the local-contact lookup is the fallback. Only
        // when both give null is the user told and the activity closed.
        MyContacts myContacts = ContactsCache.getInstance().getContactsByUserId(userId);
        if (myContacts == null) {
            ContactDataUpdate.ContactsListCache.findLocalContactsById(userId);
        }
        myContacts = ContactsCache.getInstance().getContactsByUserId(userId);
        if (myContacts == null) {
            myContacts = ContactDataUpdate.ContactsListCache.findLocalContactsById(userId);
        }
        if (myContacts == null) {
            Util.sendToast(R.string.called_contacts_is_null);
            finish();
        } else {
            checkContactsAndStartCall(myContacts);
        }
    }

    /**
     * Directory contacts are chosen by number type, local contacts by the number string. In both
     * branches a single candidate is used at once, several candidates open a chooser, and closing
     * the chooser finishes the activity.
     */
    private void checkContactsAndStartCall(final MyContacts myContacts) {
        if (myContacts != null) {
            if (myContacts.isAdType()) {
                final Integer[] types = ContactNumberHelper.getValidNumberTypesWithSip(myContacts);
                final String[] numbers = ContactNumberHelper.getValidNumbersWithSip(myContacts);
                // With no valid typed number, type 1 is selected anyway and the call is attempted.
                if (types.length == 0) {
                    myContacts.setSelectType(1);
                    atempStartCallContact(myContacts);
                } else if (types.length == 1) {
                    myContacts.setSelectType(types[0]);
                    atempStartCallContact(myContacts);
                } else {
                    new BlueButtonDialog.Builder(ShortCutCallActivity.this)
                            .setTitle(myContacts.getName())
                            .setSubTitle(
                                    getString(R.string.select_contact_has_multi_number)).setItems(
                            numbers, null, new BlueButtonDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The types are fetched again and indexed by the clicked
                                        // row. This relies on getValidNumberTypesWithSip and
                                        // getValidNumbersWithSip returning parallel arrays in the
                                        // same order; any exception is only logged.
                                        Integer[] tempTypes
                                                = ContactNumberHelper.getValidNumberTypesWithSip(myContacts);
                                        myContacts.setSelectType(tempTypes[which]);
                                        atempStartCallContact(myContacts);
                                    } catch (Exception e) {
                                        LogUtil.print("选择号码时出现异常" + e.getMessage());
                                    }
                                }
                            }).setOnCloseListener(new BlueButtonDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            ShortCutCallActivity.this.finish();
                        }
                    }).show();
                }
            } else {
                final LocalContacts localContacts = (LocalContacts) myContacts;
                final List<String> numberList = localContacts.getNumbers();
                // A missing or empty number list only shows a toast.
                if (numberList == null || numberList.size() == 0) {
                    Util.sendToast(R.string.select_contact_has_no_number);
                } else if (numberList.size() == 1) {
                    atempStartCallNumber(numberList.get(0));
                } else {
                    new BlueButtonDialog.Builder(ShortCutCallActivity.this)
                            .setTitle(myContacts.getName())
                            .setSubTitle(
                                    getString(R.string.select_contact_has_multi_number)).setItems(
                            numberList.toArray(new String[0]), null, new BlueButtonDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        atempStartCallNumber(numberList.get(which));
                                    } catch (Exception e) {
                                        LogUtil.print("选择号码时出现异常" + e.getMessage());
                                    }
                                }
                            }).setOnCloseListener(new BlueButtonDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            ShortCutCallActivity.this.finish();
                        }
                    }).show();
                }
            }
        }

    }

    /**
     * Fills the called side from the contact and the caller side from the user's own cached
     * contact. selectType is sent as text, so type 2 becomes "2". The caller fields match those
     * set in atempStartCallNumber.
     */
    private void atempStartCallContact(MyContacts myContacts) {
        MyContacts callerMyContacts = ContactsCache.getInstance().getMe();
        StartMultiCall startMultiCall = new StartMultiCall();
        if (myContacts.isAdType()) {
            // 通讯录
            startMultiCall.setCalled(myContacts.getId());
        } else {
            // 本地联系人
            startMultiCall.setNumCalled(ContactNumberHelper.getSelectNumber(myContacts));
        }
        startMultiCall.setNumTypes(myContacts.getSelectType() + "");
        if (callerMyContacts == null) {
            Util.sendToast(R.string.caller_null_error);
            finish();
        } else {
            startMultiCall.setNumCaller("");
            // 主叫默认为自己
            startMultiCall.setCaller(callerMyContacts.getId());
            startMultiCall.setCallerNumType("3");
            startMultiCall.setCallType(8);
            startMultiCall.setDisplayNbrMode(0);
            startCall(startMultiCall);
        }
    }

    /**
     * For a raw number, the user's own contact must be cached and the number must pass
     * checkNumFormat before anything is sent. No number type is set for the called side.
     */
    private void atempStartCallNumber(String number) {
        MyContacts callerMyContacts = ContactsCache.getInstance().getMe();
        if (callerMyContacts == null) {
            Util.sendToast(R.string.caller_null_error);
            finish();
        } else if (!ContactNumberHelper.checkNumFormat(number)) {
            Util.sendToast(R.string.caas_number_not_support);
            finish();
        } else {
            StartMultiCall startMultiCall = new StartMultiCall();
            startMultiCall.setNumCaller("");
            // 主叫默认为自己
            startMultiCall.setCaller(callerMyContacts.getId());
            startMultiCall.setCallerNumType("3");
            startMultiCall.setCallType(8);
            startMultiCall.setNumCalled(number);
            startMultiCall.setDisplayNbrMode(0);
            startCall(startMultiCall);
        }
    }


    protected void startCall(StartMultiCall startMultiCall) {
        // Call type is forced to 8 here, whatever the caller set.
        startMultiCall.setCallType(8);
        new CaasHelper().getSipNumberForCall(startMultiCall, getSipCallback);
        // The request is sent before the dialog is shown. The callback's exit paths call
        // hideProgress, directly or through callBySip.
        VProgressDialog dialog = showProgress(getString(R.string.start_call_progress), true);
        // Cancelling the progress dialog logs out of SIP and closes the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                SipManager.logoutSip();
                finish();
            }
        });
    }

    /**
     * Resets the handshake for this record and registers the receiver before starting the login,
     * so a called-login message that arrives while the caller is still logging in is recorded
     * rather than lost. Credentials are saved in SipManager before startLogin.
     */
    private void onGotSipNumberInfo(final CaasHistoryRecord history) {
        if (history != null) {
            isCallerLoginFinish = false;
            isCalledLoginFinish = false;
            mHistoryRecord = history;
            waitCalledLoginResult();
            SipManager sipManager = SipManager.getInstance();
            sipManager.saveLastSipInfo(history.getCallerNumber(), history.getCallerSipPass(), null, "0");
            sipManager.startLogin(new SipManager.OnLoginCallback() {

                @Override
                public void onLoginSuccess() {
                    SipManager.setStartPanelAfterConnect(false);
                    // Only number type "3" waits for the called side, and its timeout starts when
                    // the caller finishes first. Other types call as soon as the caller is logged
                    // in, and the receiver stays registered until onDestroy.
                    if ("3".equals(history.getCalledNumTypes())) {
                        if (isCalledLoginFinish) {
                            callBySip(history);
                        } else {
                            startCalledTimeOut();
                            isCallerLoginFinish = true;
                        }
                    } else {
                        callBySip(history);
                    }
                }

                // Reports the failure for the stored record's session, logs out of SIP and closes.
                @Override
                public void onLoginFailed() {
                    LogUtil.print("登录失败");
                    Util.sendToast(R.string.start_call_error);
                    SipManager.logoutSip();
                    CaasHelper.sendDirectCalledStatusFailed(mHistoryRecord.getSessionId());
                    hideProgress();
                    finish();
                }
            });
        }
    }

    private void waitCalledLoginResult() {
        IntentFilter filter = new IntentFilter("action.receive.contral.msg");
        registerReceiver(calledLoginResultReceiver, filter);
    }

    /**
     * Listens for control messages. A non-matching message is ignored, and the receiver stays
     * registered. On a match it either starts the call (caller already logged in) or records the
     * flag for onLoginSuccess, cancels any pending timeout, and then unregisters itself.
     */
    private BroadcastReceiver calledLoginResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("ext.contral.msg");
            if (isCalledLogin(content)) {
                LogUtil.print("receive caas status msg: calledHasLogin");
                if (isCallerLoginFinish) {
                    if (calledTimeOutTimer != null) {
                        calledTimeOutTimer.cancel();
                    }
                    callBySip(mHistoryRecord);
                } else {
                    isCalledLoginFinish = true;
                    if (calledTimeOutTimer != null) {
                        calledTimeOutTimer.cancel();
                    }
                }
                // unregisterReceiver throws when the receiver is no longer registered, which can
                // happen here, in the timeout and in onDestroy, so the exception is ignored in
                // each place.
                try {
                    unregisterReceiver(calledLoginResultReceiver);
                } catch (Exception e) {
                }
            }
        }

        // Returns true only for a parsed message with md "CAS", a non-null ob and st
        // "calledHasLogin". Null or unparsable content is caught and gives false.
        private boolean isCalledLogin(String content) {
            try {
                CaasContralMsgMC msgMc = JSONUtils.fromJson(content, CaasContralMsgMC.class);
                if ("CAS".equals(msgMc.getMd()) && msgMc.getOb() != null) {
                    if ("calledHasLogin".equals(msgMc.getOb().getSt())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Null until startCalledTimeOut runs; cancelled by the receiver or by onDestroy.
     */
    private Timer calledTimeOutTimer = null;

    private void startCalledTimeOut() {
        calledTimeOutTimer = new Timer();
        // The delay is 1000 * 60 * 2 = 120000 ms, counted from the caller's login success. The
        // task runs on the Timer's own thread, so the UI and cleanup work is handed to
        // BaseApp.doInMain.
        calledTimeOutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                BaseApp.doInMain(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        SipManager.logoutSip();
                        Util.sendToast(R.string.called_login_failed);
                        try {
                            unregisterReceiver(calledLoginResultReceiver);
                        } catch (Exception e) {
                        }
                        CaasHelper.sendDirectCalledStatusFailed(mHistoryRecord.getSessionId());
                        finish();
                    }
                });
            }
        }, 1000 * 60 * 2);
    }

    /**
     * The only successful exit: the panel activity gets the record and "action_start_call", and
     * this activity closes.
     */
    private void callBySip(CaasHistoryRecord historyRecord) {
        hideProgress();

        SimpleSipCallPanelActivity.start(this, historyRecord, null, "action_start_call");
        LogUtil.print("开始呼叫被叫：" + historyRecord.getCalled() + "/" + historyRecord.getCalledNumbers());
        finish();
    }

    /**
     * Runs on every exit path, so the receiver and timer are released even when the activity
     * closes before the handshake finishes.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(calledLoginResultReceiver);
        } catch (Exception e) {
        }
        if (calledTimeOutTimer != null) {
            calledTimeOutTimer.cancel();
        }
        super.onDestroy();
    }
}
