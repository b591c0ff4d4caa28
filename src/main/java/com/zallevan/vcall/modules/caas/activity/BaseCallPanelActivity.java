/*
 * Runs the shared screen logic for an active CAAS call or meeting. It keeps the member list in
 * historyRecord in step with the server through CallStatusUpdater, and turns user actions into
 * CaasHelper requests: add, recall, remove, mute, change chair, lock, record and stop. onCreate
 * builds the helper and the updater, asks for status at once, starts the connect-time clock and
 * the waiting dialog, and registers for headset changes. Successful add and remove requests ask
 * for status again, so the list follows the server rather than local guesses. Updater callbacks,
 * and a failed host status, end in onCallFinish, which shows feedback once and then tears down
 * local call state.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.CallStatusEnum;
import com.zallevan.vcall.modules.caas.CallStatusUpdater;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.send.AddMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.RemoveMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.StopMultiCall;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.activity.NewMeetingActivity;
import com.zallevan.vcall.modules.meeting.dto.send.ChangeChair;
import com.zallevan.vcall.modules.meeting.dto.send.SendMuteAll;
import com.zallevan.vcall.modules.meeting.dto.send.SendMuteOne;
import com.zallevan.vcall.modules.meeting.dto.send.SendVoiceRecord;
import com.zallevan.vcall.modules.meeting.dto.send.SetMeetingLock;
import com.zallevan.vcall.modules.meeting.external.ExternalMeetingActivity;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.notify.CallingNotify;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.VAlertDialog;
import com.zallevan.vcall.view.VWaitingCallDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses give the screen its views through empty or default hooks such as
 * getDuringTimeTextView, updateActionButtons, updateViewStatus, isMeetingPanel and
 * needShowWaitingDialog. Nearly every method here reads or changes the shared historyRecord.
 */
public class BaseCallPanelActivity extends BasePanelActivity {
    /**
     * Bound to the looper of the thread that first initializes this class. UpdateStatusTask posts
     * here so that status fetches leave the Timer thread.
     */
    private static Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Period in milliseconds of UpdateStatusTask. startStatusUpdate runs it first after 6000 ms
     * and then every 3000 ms.
     */
    public static final int UPDATE_STATUS_CYCLE = 3000;

    // 判断耳机状态的广播
    private BroadcastReceiver headSetStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            /*
             * 通过Intent.getIntExtra("state")判断耳机状态 0 = 拔出, 1 = 插入
             * 通过Intent.getIntExtra("microphone")判断是否含有麦克风 0 = 没有， 1 = 有
             */
            int state = intent.getIntExtra("state", 0);
            // A missing extra reads as 0, so a plug event without it counts as a headset with no
            // microphone.
            int microphone = intent.getIntExtra("microphone", 0);
            // Any state other than 1, including the default 0 when the extra is absent, is handled
            // as an unplug.
            if (state == 1) {
                onHeadSetPlugIn(microphone == 1);
            } else {
                onHeadSetPlugOut();
            }
        }
    };

    /**
     * Set by subclasses. Here it is only used to store the mute-all result; when it is null, that
     * step is skipped.
     */
    protected SipCallInfo mSipCallInfo;

    // 以下全是caas回调需要处理的逻辑
    private CaasHelper mCaasHelper;// 处理与Caas交互的助手
    /**
     * Created in onCreate with the same historyRecord instance, so its updates are what the rest
     * of this class reads.
     */
    protected CallStatusUpdater mCallStatusUpdater;// 处理本地机及时状态显示

    /**
     * Long-press menu with a single item. If the member's state counts as finished, the item
     * removes the member; otherwise it calls the member again. It returns true only when the
     * dialog is built. It returns false with no control permission, or when anything throws, for
     * example a bad position.
     */
    protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                       final int position, long l) {
            // 无会议操作权限时不弹出操作框
            if (!hasControlPermission()) {
                LogUtil.print("无会议操作权限，不显示强制操作框");
                return false;
            }
            try {
                // position must index historyRecord's caller list directly, so the adapter has to
                // present members in the same order.
                CaasCallerStatus currStatus = historyRecord.getCallerStatus().get(position);
                final String status = currStatus.getCallState();
                final CallStatusEnum statusEnum = CallStatusEnum.getFromStatus(status);
                BlueButtonDialog.Builder builder = new BlueButtonDialog.Builder(BaseCallPanelActivity.this);
                builder.setItems(
                        new String[]{statusEnum.isFinish() ? getString(R.string.caas_force_stop) : getString(R.string.caas_force_call)},
                        null, new BlueButtonDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int witch) {
                                switch (witch) {
                                    case 0:// 已经挂断的，移除，否则重新呼叫
                                        if (statusEnum.isFinish()) {
                                            removeCaller(position);
                                        } else {
                                            reCall(position);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    };

    /**
     * Goes through removeCaller, so the request carries remove type 2, the same as the hang-up
     * menu items.
     */
    protected CallPanelGridAdapter.OnCallerRemove onCallerRemove = new CallPanelGridAdapter.OnCallerRemove() {

        @Override
        public void onRemove(int position) {
            removeCaller(position);
        }
    };

    /**
     * reCall already catches its own exceptions; this outer catch also covers anything thrown
     * before it gets there.
     */
    protected CallPanelGridAdapter.OnReCall onReCall = new CallPanelGridAdapter.OnReCall() {

        @Override
        public void onRecall(int position) {
            try {
                reCall(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts true and is cleared the first time showFeedBackActivity runs. Because of this, the
     * feedback screen can start at most once per activity instance, however often onCallFinish is
     * called.
     */
    private boolean hasInCallingStatus = true;// 是否已经通话中

    /**
     * Replaced by startStatusUpdate. Both it and any replacement are cancelled in onDestroy.
     */
    private Timer timer = new Timer();

    /**
     * Stays null until startStatusUpdate runs; onDestroy checks for that.
     */
    private BaseCallPanelActivity.UpdateStatusTask updateStatusTimerTask;

    /**
     * The order matters. The helper and the updater must exist before the first status fetch, and
     * that fetch must come before anything that reacts to status updates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();

        mCaasHelper = new CaasHelper();
        // 更新控制器
        mCallStatusUpdater = new CallStatusUpdater(BaseCallPanelActivity.this, historyRecord, new CallStatusUpdater.OnUpdateListener() {

            // Pushed control state goes straight to the onPushedControlStatus hook, which does
            // nothing by default.
            @Override
            public void onReceiveContralStatus(CallControlStatus callControlStatus) {
                onPushedControlStatus(callControlStatus);
            }

            // The member list is refreshed first because it may already end the call. View state
            // and the waiting dialog follow from the same fresh record.
            @Override
            public void onUpdate() {
                updateMemberListView();
                updateViewStatus();
                attemptShowWaitingDialog();
            }

            // The server reports that the meeting ended. The user sees a toast, and then local
            // state is torn down through onCallFinish.
            @Override
            public void onFinish() {
                Util.sendToast(R.string.meeting_finish_alert);
                onCallFinish();
            }

            // The current user was removed from the session, so the local side ends with no toast.
            @Override
            public void onRemovedCurrentUser() {
                onCallFinish();
            }

            // startShowConnectTime does nothing once the clock is running, so this only matters
            // while no connect time was known yet.
            @Override
            public void onHosterConnectTimeChange() {
                startShowConnectTime();
            }
        });
        // Starts the updater before the one-off fetch just below, so later server changes reach
        // the listener as well.
        mCallStatusUpdater.startUpdate();
        // 马上获取一次最新状态数据
        mCallStatusUpdater.getRecordStatus(historyRecord.getSessionId(), historyRecord.getWorkId());

        // 最后进行通话记录ID，纪录会议开始
        NewMeetingActivity.MeetingCount.saveLastMeetingSession(historyRecord.getSessionId());

        // Starts the clock only if historyRecord already holds a connect time. Otherwise it waits
        // for onHosterConnectTimeChange.
        startShowConnectTime();

        // Uses the record as it was handed in. Later updates call this again through onUpdate.
        attemptShowWaitingDialog();

        // ACTION_HEADSET_PLUG is a sticky broadcast, so the current headset state is delivered
        // once right after registering. onDestroy unregisters the receiver.
        this.registerReceiver(headSetStatusReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Hook for control state pushed by the updater. It is empty by default.
     */
    protected void onPushedControlStatus(CallControlStatus callControlStatus) {
    }

    /**
     * 有头戴设备插入
     *
     * @param hasMicrophone 耳机是否带麦克风
     */
    protected void onHeadSetPlugIn(boolean hasMicrophone) {
    }

    /**
     * 耳机拔出
     */
    protected void onHeadSetPlugOut() {

    }

    /**
     * 打开通讯录添加联系人
     */
    protected void openContacts() {
        // Opens the contact picker for one contact, with an action that also allows typing a
        // number. Request code 1055 is matched in onActivityResult.
        Intent intent = new Intent();
        intent.setClass(BaseCallPanelActivity.this, SelectOneContactsActivity.class);
        intent.setAction("action_select_with_input_number");
        startActivityForResult(intent, 1055);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super.onActivityResult is reached only in that
        // branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1055:// 新增联系人
                    List<MyContacts> newList = new ArrayList<>();
                    // The chosen contact is wrapped in a one-element list so it goes through the
                    // same selection and call flow as several contacts.
                    MyContacts myContacts = (MyContacts) data.getSerializableExtra("selectContact");
                    newList.add(myContacts);
                    addNewCallers(newList);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Overridable wrapper. stopCall, clearLocalStatus and checkAndAlertExit all close the screen
     * through it.
     */
    protected void finishActivity() {
        finish();
    }

    /**
     * Static so other screens can use it: it logs out of SIP, and for a temporary user it also
     * clears the stored external-meeting user info.
     */
    public static void clearStatusForCallEnd() {
        SipManager.logoutSip();
        if (Parmater.isTempUser()) {
            ExternalMeetingActivity.clearTempUserInfo();
        }
    }

    /**
     * Position in the list being walked by setNewContType and setNextNewCont. addNewCallers resets
     * it at the start of every pass.
     */
    private int currNewContact;// 当前正在处理的新增联系人的索引值

    /**
     * 依次处理新增联系人的号码类型，然后发起呼叫
     */
    private void addNewCallers(List<MyContacts> newList) {
        // Reset before the empty check, so a stale index never carries over into a later pass.
        currNewContact = 0;
        if (newList == null || newList.size() == 0) return;
        setNewContType(newList);
    }

    /**
     * 递归依次选择邀请类型，无号码的不需要选择，直接呼叫
     */
    private void setNewContType(final List<MyContacts> newList) {
        // Handles one contact and then moves to the next through setNextNewCont. When a contact
        // has several numbers, the chain continues only from the dialog's click callback, so the
        // pass waits for the user.
        final MyContacts myContacts = newList.get(currNewContact);
        if (!myContacts.isAdType()) {// 没有绑定ID
            myContacts.setSelectType(1);
            // Keeps only digits, '*' and '#', then writes '*' and '#' as 'a'. For example, "+86
            // (10) 1234*5#" becomes "86101234a5a".
            myContacts.setMobileNumber(myContacts.getMobileNumber().replaceAll("[^*#\\d]", "").replaceAll("[*#]", "a"));
            setNextNewCont(newList);
        } else {// 绑定了ID
            String[] numbers;
            final Integer[] integers;
            // On a meeting panel the valid numbers also include SIP entries and depend on the
            // record's call type.
            if (isMeetingPanel()) {// 会议界面
                numbers = ContactNumberHelper.getValidNumbersWithSip(myContacts, historyRecord.getCallType());
                integers = ContactNumberHelper.getValidNumberTypesWithSip(myContacts);
            } else {// 其他界面
                numbers = ContactNumberHelper.getValidNumbers(myContacts);
                integers = ContactNumberHelper.getValidNumberTypes(myContacts);
            }
            // With no valid number, the contact moves on with whatever select type it already had.
            // It is still included in the request.
            if (numbers == null || numbers.length == 0) {
                setNextNewCont(newList);
            } else if (numbers.length == 1) {
                // integers is read at the same index as numbers, so the two helper results must
                // line up entry for entry.
                myContacts.setSelectType(integers[0]);
                setNextNewCont(newList);
            } else {
                BlueButtonDialog.Builder builder = new BlueButtonDialog.Builder(this);
                builder.setTitle(myContacts.getName()).setSubTitle(getString(R.string.select_numbers_title));
                builder.setItems(numbers, null, new BlueButtonDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        myContacts.setSelectType(integers[which]);
                        setNextNewCont(newList);
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Once the index passes the last contact, every contact has a type, and the whole list is sent
     * in one request.
     */
    private void setNextNewCont(List<MyContacts> newList) {
        currNewContact++;
        if (currNewContact >= newList.size()) {
            atempCallNewConts(newList);
        } else {
            setNewContType(newList);
        }
    }

    /**
     * Builds the add request. Number-only contacts add their number to numCalled; ID contacts add
     * their id to called. numTypes gets one entry per contact in list order: "-1" for a
     * number-only contact, or the select type for an ID contact. For example, ID "u1" with type 2
     * followed by number "123" gives called "u1", numCalled "123" and types "2,-1".
     */
    private void atempCallNewConts(List<MyContacts> newList) {
        StringBuffer numCalls = new StringBuffer();// 使用逗号分隔，第一个肯定是逗号，反正结果需要截取的
        StringBuffer calleds = new StringBuffer();
        StringBuffer numTypes = new StringBuffer();
        for (MyContacts myContacts : newList) {
            if (!myContacts.isAdType()) {
                numCalls.append(",").append(myContacts.getMobileNumber());
                numTypes.append(",").append("-1");
            } else {
                calleds.append(",").append(myContacts.getId());
                numTypes.append(",").append(myContacts.getSelectType() + "");
            }
        }
        String num = "";
        String called = "";
        String type = "";
        // Each buffer starts with a comma that has to be cut off. On an empty buffer, substring(1)
        // throws, the catch swallows it, and the field stays "".
        try {
            num = numCalls.substring(1);
        } catch (Exception e) {
        }
        try {
            called = calleds.substring(1);
        } catch (Exception e) {
        }
        try {
            type = numTypes.substring(1);
        } catch (Exception e) {
        }

        // All three lists go in the same request as the current session id.
        AddMultiCall addMultiCall = new AddMultiCall();
        addMultiCall.setCalled(called);
        addMultiCall.setNumCalled(num);
        addMultiCall.setNumTypes(type);
        addMultiCall.setSession(historyRecord.getSessionId());

        callNewContacts(newList, addMultiCall);
    }

    /**
     * 呼叫新增的联系人或者重新呼叫
     *
     * @param newList      目标联系人列表
     * @param addMultiCall 参数对象
     */
    private void callNewContacts(final List<MyContacts> newList, AddMultiCall addMultiCall) {
        // A success only triggers a status fetch and redraw; the new members show up once the
        // server reports them. A failure shows the server message and changes nothing locally.
        showProgress(getString(R.string.start_call_progress), true);
        mCaasHelper.add(addMultiCall, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth baseResult) {
                mCallStatusUpdater.getRecordStatus(historyRecord.getSessionId(), historyRecord.getWorkId());
                updateMemberListView();
                hideProgress();
            }

            @Override
            public void onFailed(Exception exception, String errorMsg) {
                hideProgress();
                Util.sendToast(errorMsg);
            }
        });
    }

    /**
     * 更新界面
     */
    protected void updateMemberListView() {
        // A finished host status ends the call first. updateActionButtons still runs afterwards in
        // both cases.
        if (isCallFinish(historyRecord)) {
            // 判断通话状态
            onCallFinish();
        }

        updateActionButtons();
    }

    protected void updateActionButtons() {
    }

    /**
     * Subclasses may redefine when the call counts as over. By default the host's status decides.
     */
    protected boolean isCallFinish(CaasHistoryRecord historyRecord) {
        return CallStatusUpdater.isHostFinish(historyRecord);
    }

    protected void updateViewStatus() {
    }

    /**
     * Returns the first member whose callee id matches. It returns null for a null id or when
     * nothing matches.
     */
    private CaasCallerStatus getStatusByContacts(String calleeId) {
        if (calleeId == null) return null;
        for (CaasCallerStatus caasCallerStatus : historyRecord.getCallerStatus()) {
            if (calleeId.equals(caasCallerStatus.getCallee())) {
                return caasCallerStatus;
            }
        }
        return null;
    }

    /**
     * 移除正在通话列表中的联系人
     *
     * @param index 列表索引
     */
    protected void removeCaller(int index) {
        // Used for hanging up a member: the long-press menu, the in-call menu and stopSelf all
        // send remove type 2.
        removeCaller(index, 2);
    }

    /**
     * Used only by the remove item in the menu for members who have left, which sends remove type
     * 1.
     */
    protected void removeAndDeleteCaller(int index) {
        removeCaller(index, 1);
    }

    private void removeCaller(int index, int type) {
        // A bad index throws here. The long-press path catches it; popupMeetingActionWindow has
        // already checked the index.
        CaasCallerStatus caller = historyRecord.getCallerStatus().get(index);
        removeCallerByStatus(caller, type);
    }

    /**
     * A null status sends nothing. Members in ID mode are identified by callee id and number type,
     * the others only by their number. A success only asks for fresh status and shows no progress
     * dialog.
     */
    private void removeCallerByStatus(CaasCallerStatus status, int type) {
        if (status != null) {
            RemoveMultiCall removeMultiCall = new RemoveMultiCall();
            removeMultiCall.setRemoveType(type);
            if (isAdStatus(status)) {
                removeMultiCall.setOutOff(status.getCallee());
                removeMultiCall.setNumTypes(status.getCalleeNbrType());
            } else {
                removeMultiCall.setNumOutOff(status.getCalleeNbr());
            }
            removeMultiCall.setSession(historyRecord.getSessionId());

            mCaasHelper.remove(removeMultiCall, new GotResultCallback<BaseResultWithAuth>() {
                @Override
                public void onSuccess(BaseResultWithAuth baseResult) {
                    mCallStatusUpdater.getRecordStatus(
                            historyRecord.getSessionId(), historyRecord.getWorkId());
                }

                @Override
                public void onFailed(Exception exception, String errorMsg) {
                    Util.sendToast(errorMsg);
                }
            });
        }
    }

    /**
     * Finds the contact on the member entry, or else in the cache by callee id, and sends it
     * through the normal add flow. setNewContType resets the select type for number-only contacts
     * and for ID contacts with one or more valid numbers. So the type parsed here only survives
     * for an ID contact with no valid numbers. If no contact is found, nothing happens.
     */
    protected void reCall(int index) {
        try {
            CaasCallerStatus callerStatus = historyRecord.getCallerStatus().get(index);
            MyContacts contacts = callerStatus.getMyContacts();
            // 第一种已经选择了固定的号码
            if (contacts == null) {
                // 从缓存中获取，个人、本地、SIP数据，都有
                contacts = ContactsCache.getInstance().getContactsByUserId(callerStatus.getCallee());
            }
            if (contacts != null) {
                try {
                    contacts.setSelectType(Integer.parseInt(callerStatus.getCalleeNbrType()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<MyContacts> myContactsList = new ArrayList<>();
                myContactsList.add(contacts);
                addNewCallers(myContactsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会议界面，点击“挂断”按钮，弹出提示框
     */
    protected void clickStopButton() {
        // With control permission, the user picks between leaving alone (positive) and ending the
        // meeting for everyone (negative). Without it, the user leaves alone right away.
        if (hasControlPermission()) {
            VAlertDialog.Builder builder = new VAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.meeting_stop_alert_message));
            builder.setPositiveButton(getString(R.string.meeting_stop_alert_only_self), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopSelf();
                }
            });
            builder.setNegativeButton(getString(R.string.meeting_stop_alert_stop_meeting), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopCall();
                }
            });
            builder.show();
        } else {
            stopSelf();
        }
    }

    // 本地通话挂断，需要关闭本地相关参数
    protected void stopSelf() {
        // Local teardown comes first and finishes the screen. The server is then told to hang up
        // the current user's active entry. If no active entry exists, no request is sent.
        clearLocalStatus();
        CaasCallerStatus currStatus = findActiveStatusById(Parmater.getCurrUserId());
        // 通知后台通话挂断
        removeCallerByStatus(currStatus, 2);
    }

    /**
     * 查找处于活动状态的通话记录
     *
     * @param userId 通话身份用户ID
     * @return 已查到的通话记录，如果没有则返回null
     */
    private CaasCallerStatus findActiveStatusById(String userId) {
        // Returns the first entry for this user whose state counts as in-call. It returns null
        // when the record is missing or the id is blank.
        if (historyRecord == null || StringUtil.isBlank(userId)) {
            return null;
        }
        for (CaasCallerStatus status : historyRecord.getCallerStatus()) {
            if (userId.equals(status.getCallee())) {
                if (CallStatusEnum.getFromStatus(status.getCallState()).isInCalling()) {
                    return status;
                }
            }
        }
        return null;
    }

    /**
     * Ends the whole session on the server. Only a success closes the screen and clears local
     * state; a failure shows the message and the call screen stays.
     */
    protected void stopCall() {
        StopMultiCall stopMultiCall = new StopMultiCall();
        stopMultiCall.setSession(historyRecord.getSessionId());
        mCaasHelper.stop(stopMultiCall, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth baseResult) {
                finishActivity();
                // 移除通知栏
                onCallFinish();
                stopShowView();
            }

            @Override
            public void onFailed(Exception exception, String errorMsg) {
                Util.sendToast(errorMsg);
            }
        });
    }

    /**
     * Joins contact ids with commas, for example "a,b". It returns null for an empty list, and
     * also for one contact whose id is empty, because then the buffer holds only ",".
     */
    public static String getCalled(List<MyContacts> calledContacts) {
        StringBuffer sb = new StringBuffer();// 使用逗号分隔，第一个肯定是逗号，反正结果需要截取的
        for (MyContacts myContacts : calledContacts) {
            sb.append(",").append(myContacts.getId());
        }
        return sb.length() > 1 ? sb.substring(1) : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent to checkAndAlertExit, which subclasses can override.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkAndAlertExit();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Timers, the updater and the receiver are all stopped before super.onDestroy. This keeps
        // callbacks from reaching a destroyed activity.
        if (updateStatusTimerTask != null) {
            updateStatusTimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mCallStatusUpdater != null) {
            mCallStatusUpdater.stopUpdate();
        }
        if (updateDuringTimer != null) {
            updateDuringTimer.cancel();
        }

        if (headSetStatusReceiver != null) {
            unregisterReceiver(headSetStatusReceiver);
        }
        super.onDestroy();
    }

    /**
     * Creates a fresh Timer each time, because a cancelled Timer cannot schedule again.
     */
    private void startStatusUpdate() {
        updateStatusTimerTask = new BaseCallPanelActivity.UpdateStatusTask();
        timer = new Timer();
        timer.schedule(updateStatusTimerTask, 6000, UPDATE_STATUS_CYCLE);
    }

    /**
     * Cancels the timer, which also stops the scheduled task.
     */
    private void stopStatusUpdate() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs on the Timer thread and only posts the fetch to mHandler, so the updater is always
     * driven from the handler's looper.
     */
    private class UpdateStatusTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallStatusUpdater.getRecordStatus(historyRecord.getSessionId(), historyRecord.getWorkId());
                }
            });
        }
    }

    /**
     * 检查并弹出提醒，点击返回键时触发
     */
    protected void checkAndAlertExit() {
        // Closes the screen by default. Subclasses may override it to ask first.
        finishActivity();
    }

    /**
     * 通话结束
     */
    protected synchronized void onCallFinish() {
        showFeedBackActivity();
        clearLocalStatus();
    }

    /**
     * Stops the meeting counter, stops the shown view, logs out of SIP (and clears temporary user
     * info), closes the screen and removes the call notification.
     */
    protected void clearLocalStatus() {
        // 停止计数
        NewMeetingActivity.MeetingCount.stopMeeting();
        stopShowView();
        clearStatusForCallEnd();
        finishActivity();
        CallingNotify.clear();
    }

    /**
     * 确定是通话中结束的时候，显示反馈界面
     */
    protected void showFeedBackActivity() {
        // The flag is cleared even when no feedback screen is started, so the check happens only
        // once. Feedback opens only for the session creator and only when a record exists.
        if (hasInCallingStatus) {
            hasInCallingStatus = false;
            if (isCurrentIsCreater() && historyRecord != null) {
                String session = historyRecord.getSessionId();
                String numCalleds = getNotAdNumbers(historyRecord.getCallerStatus());
                SmartPhoneFeedbackActivity.start(this,
                        getAllContacts(historyRecord.getCallerStatus()),
                        numCalleds, session);
            }
        }
    }

    /**
     * 提取出非绑定ID模式下的所有成员信息，以逗号分隔
     *
     * @param callerStatuses caas返回的呼叫者列表
     * @return 不以绑定ID模式通话的联系人号码，并使用逗号分隔
     */
    private String getNotAdNumbers(List<CaasCallerStatus> callerStatuses) {
        // A member whose callee and number match as phone numbers counts as number-only. The
        // numbers are joined with commas, and null is returned when there are none.
        if (callerStatuses != null) {
            StringBuffer nums = new StringBuffer();
            for (CaasCallerStatus caasCallerStatus : callerStatuses) {
                // 未以绑定ID形式通话的成员
                if (StringUtil.isSamePhoneNumber(
                        caasCallerStatus.getCallee(),
                        caasCallerStatus.getCalleeNbr())) {
                    nums.append(",").append(caasCallerStatus.getCalleeNbr());
                }
            }
            if (nums.length() > 0) {
                return nums.substring(1);
            }
        }
        return null;// 不能返回空字符串
    }

    private List<MyContacts> getAllContacts(List<CaasCallerStatus> callerStatuses) {
        if (callerStatuses == null) return null;
        List<MyContacts> list = new ArrayList<>();
        // 出错用作显示的联系人名称
        StringBuffer errorUserIds = new StringBuffer();
        for (CaasCallerStatus caasCallerStatus : callerStatuses) {
            MyContacts contacts = caasCallerStatus.getMyContacts();
            if (contacts == null) {
                // 从缓存中获取，个人、本地、SIP数据，都有
                contacts = ContactDataUpdate.ContactsListCache.findContacts(caasCallerStatus.getCallee());
            }
            if (contacts == null) {
                contacts = new LocalContacts();
                contacts.setName(caasCallerStatus.getCallee());
                contacts.setMobileNumber(caasCallerStatus.getCallee());
                contacts.setId(caasCallerStatus.getCallee());
            }
            list.add(contacts);
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();

        pauseCallView();
    }

    /**
     * Runs at most once per activity. It shows 0:00:00 first, and starts counting only when the
     * record has a connect time. isConnectTimeStart is set only in that case, so a call with no
     * connect time yet can start the clock later.
     */
    protected synchronized void startShowConnectTime() {
        if (!isConnectTimeStart) {
            displayTime(0);
            if (historyRecord.getConnectTime() != 0) {// 已经有连接的时间
                // The clock starts from the user's latest entry, not from the session start. The
                // result is clamped at 0 in case the server time is ahead of the device clock. For
                // example, an entry 90 s ago shows 0:01:31 after the first tick.
                during = Math.max(System.currentTimeMillis() - getMeLastEnterTime(), 0);// 【始于】 用当前时间减去最后进入时间
                if (updateDuringTimer != null) {
                    updateDuringTimer.cancel();
                }
                updateDuringTimer = new Timer();
                TimerTask updateTimeTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread adds one second per tick and hands only the display to
                        // the main thread.
                        during += 1000;
                        BaseApp.doInMain(new Runnable() {
                            @Override
                            public void run() {
                                displayTime(during);
                            }
                        });
                    }
                };
                updateDuringTimer.schedule(updateTimeTimerTask, 1000, 1000);// 每秒刷新一次
                isConnectTimeStart = true;
            }
        }
    }

    /**
     * 获取本机最后进入的时间【始于】用作显示通话时长
     *
     * @return 本机最后的【进入通话】的时间
     */
    protected long getMeLastEnterTime() {
        // Takes the latest time among the session connect time and every entry time of the current
        // user. For example, connect time 1000 with entries 900 and 5000 gives 5000.
        long lastEnterTime = historyRecord.getConnectTime();
        for (CaasCallerStatus status : historyRecord.getCallerStatus()) {
            if (status == null) continue;
            if (Parmater.getCurrUserId().equals(status.getCallee())) {
                if (status.getEnterTime() > lastEnterTime) {
                    lastEnterTime = status.getEnterTime();
                }
            }
        }
        return lastEnterTime;
    }

    /**
     * Returns the current user's entry with the highest enter time. Ties keep the earlier entry,
     * and it returns null when no entry has a positive enter time.
     */
    private CaasCallerStatus getLastEnterStatus() {
        long lastEnterTime = 0;
        CaasCallerStatus lastStatus = null;
        for (CaasCallerStatus status : historyRecord.getCallerStatus()) {
            if (status == null) continue;
            if (Parmater.getCurrUserId().equals(status.getCallee())) {
                if (status.getEnterTime() > lastEnterTime) {
                    lastEnterTime = status.getEnterTime();
                    lastStatus = status;
                }
            }
        }
        return lastStatus;
    }

    /**
     * Elapsed call time in milliseconds. The clock task adds to it and displayTime reads it.
     */
    private long during;// 通话时长 毫秒数
    private Timer updateDuringTimer; // 显示通话时长计时线程变量
    private boolean isConnectTimeStart = false;// 是否显示过通话时长

    /**
     * Formats as H:MM:SS, where hours are not padded and never wrap. For example, 3725000 ms
     * becomes 1:02:05. Nothing is done when the subclass provides no TextView.
     */
    private void displayTime(long milliSec) {
        TextView tv = getDuringTimeTextView();
        if (tv != null) {
            // 先把毫秒转成秒
            int second = (int) (milliSec / 1000);
            int hour = second / 3600;
            int minite = second % 3600 / 60;
            int s = (second % 3600) % 60;
            tv.setText(hour + ":" + (minite < 10 ? "0" + minite : minite) + ":" + (s < 10 ? "0" + s : s));
        }
    }

    /**
     * 获取显示通话时长的文本框，默认获取为空，请在继承类中覆盖返回
     */
    protected TextView getDuringTimeTextView() {
        // Returning null turns the time display off while the clock keeps counting.
        return null;
    }

    private VWaitingCallDialog waitingCallDialog;

    /**
     * Set by the waiting dialog's dismiss listener. Once it is true, attemptShowWaitingDialog
     * neither shows nor hides the dialog again.
     */
    private boolean isUserCanceled = false;

    /**
     * The dialog depends on the state of the call initiator's own member entry: it shows while
     * that state is not yet started and hides once it is. With no such entry, it only logs.
     */
    protected void attemptShowWaitingDialog() {
        if (needShowWaitingDialog() && !isUserCanceled) {
            CallStatusEnum statusEnum = getCallerStatus();
            if (statusEnum == null) {
                LogUtil.print("caller status is null");
                return;
            } else {
                LogUtil.print("attempte to show waiting dialog:" + statusEnum.getDisplayStatus());
            }
            if (!statusEnum.isStarted()) {
                showWaitingDialog();
                LogUtil.print("need to show waiting dialog");
            } else {
                hideWaitingDialog();
                LogUtil.print("need to hide waiting dialog");
            }
        }
    }

    protected boolean needShowWaitingDialog() {
        return true;
    }

    /**
     * Finds the member entry whose callee is the record's caller, meaning the initiator's own leg.
     * It returns null when the record or list is missing or there is no match.
     */
    private CallStatusEnum getCallerStatus() {
        if (historyRecord != null && historyRecord.getCallerStatus() != null) {
            for (CaasCallerStatus callerStatus : historyRecord.getCallerStatus()) {
                if (historyRecord.getCaller().equals(callerStatus.getCallee())) {
                    return CallStatusEnum.getFromStatus(callerStatus.getCallState());
                }
            }
        }
        return null;
    }

    /**
     * Keeps repeated status updates from stacking several waiting dialogs.
     */
    private boolean isWaitingDialogShow = false;

    protected synchronized void showWaitingDialog() {
        if (!isWaitingDialogShow) {
            isWaitingDialogShow = true;
            waitingCallDialog = new VWaitingCallDialog(this);
            waitingCallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isUserCanceled = true;
                }
            });
            waitingCallDialog.show();
        }
    }

    protected synchronized void hideWaitingDialog() {
        if (isWaitingDialogShow) {
            isWaitingDialogShow = false;
            if (waitingCallDialog != null) {
                waitingCallDialog.dismiss();
            }
        }
    }

    /**
     * 当前是否有会议操作权限，判断依据是当前用户Id是当前主持人或会议的创建者，并且不是临时用户
     *
     * @return 如果有操作权限，则返回<i>true</i>，否则<i>false</i>
     */
    public boolean hasControlPermission() {
        // The current user must be either the current chair or the record's owner, and the screen
        // must not have been opened as a temporary user.
        boolean isCreator = Parmater.getCurrUserId().equals(historyRecord.getCurrentChair())
                || Parmater.getCurrUserId().equals(historyRecord.getUserId());
        return isCreator && !isTempUser();
    }

    /**
     * A screen opened with this intent action counts as a temporary user, which rules out control
     * permission.
     */
    public static String ACTION_USING_TEMP_USER = "action_using_temp_user";

    public boolean isTempUser() {
        return ACTION_USING_TEMP_USER.equals(getIntent().getAction());
    }

    /**
     * The checkbox has already changed when this runs, so its new value is sent as 1 or 0. A
     * failure puts the box back. Both outcomes hide the progress shown after the request starts.
     */
    protected void setRecordStatus(final CheckBox cb) {
        final boolean isChecked = cb.isChecked();
        SendVoiceRecord sendVoiceRecord = new SendVoiceRecord();
        sendVoiceRecord.setSession(historyRecord.getSessionId());
        sendVoiceRecord.setType(isChecked ? 1 : 0);
        new CaasHelper().voiceRecord(sendVoiceRecord, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth baseResult) {
                hideProgress();
            }

            @Override
            public void onFailed(Exception exception, String errorMsg) {
                Util.sendToast(errorMsg);
                hideProgress();
                cb.setChecked(!isChecked);
            }
        });
        showProgress();
    }

    /**
     * The same update-first pattern as recording. A success also confirms lock or unlock with a
     * toast.
     */
    protected void setLockStatus(final CheckBox cb) {
        final boolean isChecked = cb.isChecked();
        SetMeetingLock setMeetingLock = new SetMeetingLock(historyRecord.getSessionId(), isChecked);
        new CaasHelper().setMeetingLock(setMeetingLock, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth baseResult) {
                hideProgress();
                Util.sendSuccessVToast(isChecked ? R.string.meeting_lock_success : R.string.meeting_un_lock_success);
            }

            @Override
            public void onFailed(Exception exception, String errorMsg) {
                Util.sendToast(errorMsg);
                hideProgress();
                cb.setChecked(!isChecked);
            }
        });
        showProgress();
    }

    /**
     * The same update-first pattern. A success also stores the mute-all state on mSipCallInfo when
     * it exists.
     */
    protected void setMuteAllStatus(final CheckBox cb) {
        final boolean isChecked = cb.isChecked();
        SendMuteAll sendMuteAll = new SendMuteAll();
        sendMuteAll.setSession(historyRecord.getSessionId());
        sendMuteAll.setType(isChecked ? 1 : 0);
        new CaasHelper().muteAll(sendMuteAll, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth baseResult) {
                hideProgress();
                if (mSipCallInfo != null) {
                    mSipCallInfo.setMuteAll(isChecked);
                    LogUtil.print("保存全部静音状态：" + isChecked);
                }
            }

            @Override
            public void onFailed(Exception exception, String errorMsg) {
                Util.sendToast(errorMsg);
                hideProgress();
                cb.setChecked(!isChecked);
            }
        });
        showProgress();
    }

    /**
     * A bad position, a null entry or the chair returns silently. A member who is not in the call
     * gets recall and remove. An in-call member gets unmute or mute (depending on whether the
     * state is MUTE), hang up and set as host. The title uses the cached contact name, or the
     * callee id when there is none.
     */
    protected void popupMeetingActionWindow(final int position) {
        CaasCallerStatus currStatus;
        try {
            currStatus = historyRecord.getCallerStatus().get(position);
            if (currStatus == null) return;
        } catch (Exception e) {
            return;
        }
        if (currStatus.isChair()) {
            // 点击主持人头像，不做会控操作
            LogUtil.print("点击主持人不弹出会控操作菜单");
            return;
        }
        CallStatusEnum statusEnum = CallStatusEnum.getFromStatus(currStatus.getCallState());
        // ** 如果是自己的会议，点击非主持人弹出，“定为主持人”、“挂断”、“静音”、“重新呼叫”、“移出”
        String calledId = historyRecord.getCallerStatus().get(position).getCallee();
        String name = ContactDataUpdate.ContactsListCache.getNameById(calledId);
        if (StringUtil.isBlank(name)) {
            name = calledId;
        }
        if (!statusEnum.isInCalling()) {
            //挂断的，可重拨或移出
            new BlueButtonDialog.Builder(this).setTitle(name)
                    .setItems(new String[]{
                                    getString(R.string.multi_call_panel_action_recall),
                                    getString(R.string.multi_call_panel_action_remove)},
                            new int[]{
                                    R.drawable.ico_panel_recall,
                                    R.drawable.ico_panel_remove},
                            new BlueButtonDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int witch) {
                                    switch (witch) {
                                        case 0:// 重呼
                                            reCall(position);
                                            break;
                                        case 1:// 删除
                                            removeAndDeleteCaller(position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show();
        } else {
            // 非本地机，非主持人，正常显示
            if (statusEnum == CallStatusEnum.MUTE) {
                // 是静音的
                new BlueButtonDialog.Builder(this).setTitle(name)
                        .setItems(
                                new String[]{
                                        getString(R.string.meeting_option_title_cancel_mute),
                                        getString(R.string.multi_call_panel_action_stop),
                                        getString(R.string.multi_call_panel_action_set_host)},
                                new int[]{
                                        R.drawable.ico_panel_mute,
                                        R.drawable.ico_panel_stop},
                                new BlueButtonDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int witch) {
                                        switch (witch) {
                                            case 0:// 取消静音设置
                                                muteCaller(position, false);
                                                break;
                                            case 1:// 挂断
                                                removeCaller(position);
                                                break;
                                            case 2:// 设置主持人
                                                setToHost(position);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
            } else {
                new BlueButtonDialog.Builder(this).setTitle(name)
                        .setItems(
                                new String[]{
                                        getString(R.string.meeting_option_title_mute),
                                        getString(R.string.multi_call_panel_action_stop),
                                        getString(R.string.multi_call_panel_action_set_host)},
                                new int[]{
                                        R.drawable.ico_panel_mute,
                                        R.drawable.ico_panel_stop},
                                new BlueButtonDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int witch) {
                                        switch (witch) {
                                            case 0:// 静音
                                                muteCaller(position, true);
                                                break;
                                            case 1:// 挂断
                                                removeCaller(position);
                                                break;
                                            case 2:// 设置主持人
                                                setToHost(position);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
            }
        }
    }

    /**
     * 会控--设置主持人
     */
    private void setToHost(final int position) {
        // A success changes the chair flags locally at once, without waiting for the next status
        // fetch.
        final CaasCallerStatus caasCallerStatus = historyRecord.getCallerStatus().get(position);
        if (caasCallerStatus != null) {
            ChangeChair changeChair = new ChangeChair(
                    historyRecord.getSessionId(),
                    caasCallerStatus.getCallee(),
                    caasCallerStatus.getCalleeNbrType());
            new CaasHelper().changeChair(changeChair, new GotResultCallback<BaseResultWithAuth>() {
                @Override
                public void onSuccess(BaseResultWithAuth baseResult) {
                    refreshNewHost(caasCallerStatus);
                    hideProgress();
                }

                @Override
                public void onFailed(Exception exception, String errorMsg) {
                    Util.sendToast(errorMsg);
                    hideProgress();
                }
            });
            showProgress();
        }
    }

    /**
     * Only one member keeps the chair flag. Because currentChair changes here,
     * hasControlPermission for the current user then depends only on being the record owner.
     */
    private void refreshNewHost(CaasCallerStatus caasCallerStatus) {
        if (historyRecord.getCallerStatus() != null) {
            for (CaasCallerStatus cs : historyRecord.getCallerStatus()) {
                cs.setChair(false);
            }
            caasCallerStatus.setChair(true);
            historyRecord.setCurrentChair(caasCallerStatus.getCallee());
            historyRecord.setCurrentChairNumType(caasCallerStatus.getCalleeNbrType());
            updateMemberListView();
        }
    }

    /**
     * 会控--静音与取消静音
     *
     * @param position 列表中位置
     * @param isMute   <i>true</i>或<i>false</i>
     */
    protected void muteCaller(int position, final boolean isMute) {
        // Mute is sent as type 2 and unmute as 0. The member is identified by contact id and
        // select type when a contact is found, otherwise by number. A number type that fails to
        // parse on the cache path reaches the outer catch, and no request is sent. A position past
        // the list does nothing.
        try {
            final SendMuteOne sendMuteOne = new SendMuteOne();
            sendMuteOne.setSession(historyRecord.getSessionId());
            sendMuteOne.setType(isMute ? 2 : 0);
            if (historyRecord.getCallerStatus() != null
                    && historyRecord.getCallerStatus().size() > position) {
                final CaasCallerStatus callerStatus = historyRecord.getCallerStatus().get(position);
                if (callerStatus != null) {
                    MyContacts contacts = callerStatus.getMyContacts();
                    if (contacts == null) {
                        // 从缓存中获取，个人、本地、SIP数据，都有
                        contacts = ContactsCache.getInstance().getContactsByUserId(callerStatus.getCallee());
                        if (contacts != null) {
                            contacts.setSelectType(Integer.parseInt(callerStatus.getCalleeNbrType()));
                        }
                    }
                    if (contacts == null) {
                        sendMuteOne.setNumOutOff(callerStatus.getCalleeNbr());
                    } else {
                        sendMuteOne.setOutOff(contacts.getId());
                        sendMuteOne.setNumTypes(contacts.getSelectType() + "");
                    }
                    new CaasHelper().setOneMute(sendMuteOne, new GotResultCallback<BaseResultWithAuth>() {

                        @Override
                        public void onSuccess(BaseResultWithAuth baseResult) {
                            // Until the next fetch, the list shows the new state through the local
                            // call state, MUTE or IN.
                            callerStatus.setCallState(isMute ? CallStatusEnum.MUTE.getValue() : CallStatusEnum.IN.getValue());
                            updateMemberListView();
                            hideProgress();
                        }

                        @Override
                        public void onFailed(Exception exception, String errorMsg) {
                            Util.sendToast(errorMsg);
                            hideProgress();
                        }
                    });
                    showProgress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true makes setNewContType offer SIP-aware numbers that depend on the call type.
     */
    protected boolean isMeetingPanel() {
        return false;
    }
}
