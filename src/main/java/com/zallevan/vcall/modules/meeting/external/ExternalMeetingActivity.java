/*
 * Joins a meeting from an invitation link whose query carries the session id, domain and service
 * address. On start it picks one of three modes: a temporary account with a typed name, a
 * temporary account with the logged-in contact's name, or the logged-in account itself. Pressing
 * enter either fetches the call record directly or first obtains a temporary account and starts
 * the MINA service. The record then leads to a plain add-call or a SIP login followed by joining.
 * The mode, selected number type, record and temporary user id are shared fields that the chained
 * asynchronous callbacks read. Every failure path restores the temporary login settings through
 * clearTempUserInfo.
 */
package com.zallevan.vcall.modules.meeting.external;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.AddMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.mina.ServiceManager;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.modules.sip.dto.GetSipNumberResultWithAuth;
import com.zallevan.vcall.modules.sip.dto.SendGetSipNumber;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;

/**
 * 外部会议
 * 处理会议邀请函链接入会
 */
public class ExternalMeetingActivity extends BaseActivity {
    @ViewInject(R.id.external_meeting_toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.name_value_et)
    private EditText nameEt;
    @ViewInject(R.id.number_value_tv)
    private TextView numberTv;

    /**
     * Stays null until getMeetingInfo succeeds; enterMeeting and getSipNumber only show an error
     * while it is null.
     */
    private CaasHistoryRecord record = null;

    /**
     * Filled in onCreate from the link's "id", "domain" and "url" query parameters.
     */
    private String session;
    private String domain;
    private String serverUrl;
    /**
     * Set by setTempUserLogin and used as the called id in tempUserEnterMeeting and
     * enterMeetingWithTempSip.
     */
    private String tempUserId = null;

    /**
     * checkLoginUser sets initType once. startEnterMeeting, getMeetingInfo and the SIP login
     * callback each branch on it, so the chosen mode fixes the whole join path.
     */
    public static final int INIT_TYPE_TEMP_USER = 0;
    private static final int INIT_TYPE_CURRENT_NAME = 1;
    private static final int INIT_TYPE_CURRENT_USER = 2;
    private int initType = INIT_TYPE_TEMP_USER;
    /**
     * Null until the picker returns a choice. With selectType 3 the label is shown instead, and
     * getTempUserId replaces the value with an empty string.
     */
    private String selectNumber = null;
    // 3: 终端(sip)入会
    private int selectType = 3;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setCompoundDrawablesWithIntrinsicBounds(null, null
                    , isChecked ? getResources().getDrawable(R.drawable.ico_check) : null, null);
        }
    };

    @OnClick(R.id.number_ly)
    private void onSelectNumberClick(View v) {
        // Request code 5000 is the one onActivityResult reads back. The current mode, number type
        // and number are passed along with the intent.
        startActivityForResult(new Intent(ExternalMeetingActivity.this, ExternalMeetingSelectNumberActivity.class)
                .putExtra("ext_meeting_init_type", initType)
                .putExtra("ext_select_number_type", selectType)
                .putExtra("ext_select_number", selectNumber), 5000);
    }

    @OnClick(R.id.enter_meeting_bt)
    private void onEnterMeeting(View v) {
        startEnterMeeting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_meeting);
        ViewUtils.inject(this);

        initViews();

        // The link arrives as the intent's data URI; without it there is nothing to join, so the
        // activity closes at once.
        Uri myURI = getIntent().getData();
        if (myURI == null) {
            finish();
        } else {
            LogUtil.print("处理外部入会链接：" + myURI.toString());// 呼叫id
            // getQueryParameter returns null for a missing key. domain is later passed through
            // null2blank in checkLoginUser, while session and serverUrl are used as they are.
            session = myURI.getQueryParameter("id");// 域
            domain = myURI.getQueryParameter("domain");// caas服务地址
            serverUrl = myURI.getQueryParameter("url");

            // Only chooses the mode and prefills the name; no request is sent until the enter
            // button is pressed.
            checkLoginUser();
        }
    }

    private void initViews() {
        toolbar.leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showSelectNumber();
    }

    private void showSelectNumber() {
        // Type 3 shows a fixed label rather than a number. Any other type shows selectNumber as
        // stored.
        switch (selectType) {
            case 3:
                numberTv.setText(R.string.enter_meeting_by_terminal_number);
                break;
            default:
                numberTv.setText(selectNumber);
                break;
        }
    }

    private void getMeetingInfo() {
        GetCaasHistoryInfo getCaasHistoryInfo = new GetCaasHistoryInfo();
        getCaasHistoryInfo.setSession(session);

        showProgress("");
        // Both the current-user path and the temporary-account path end here. The record fetched
        // here is what enterMeeting and getSipNumber need.
        new CaasHelper().getCallStatus(getCaasHistoryInfo, new GotResultCallback<CaasRecordStatusResult>() {
            @Override
            public void onSuccess(CaasRecordStatusResult result) {
                hideProgress();
                if (result == null || result.getData() == null || result.getData().getResObj() == null) {
                    // 如果取不到呼叫记录，则呼叫失败
                    showNullRecordError();

                    // 清理已经获取到的临时帐号数据
                    clearTempUserInfo();
                    finish();
                } else {
                    // The current-user mode joins with the chosen number type. Both temporary
                    // modes go through tempUserEnterMeeting, which relies on tempUserId set
                    // earlier by getTempUserId.
                    record = result.getData().getResObj();
                    switch (initType) {
                        case INIT_TYPE_CURRENT_USER:
                            currentUserEnterMeetingBySelectNumber();
                            break;
                        default:
                            tempUserEnterMeeting();
                            break;
                    }
                }
            }

            @Override
            public void onFailed(Exception e, String msg) {
                hideProgress();
                Util.sendToast(msg);

                // 清理已经获取到的临时帐号数据
                clearTempUserInfo();
                finish();
            }
        });
    }

    /**
     * The token check runs first, so a blank token always selects the temporary-user mode whatever
     * the link's domain is. Example: logged in with last domain A and a link for domain B gives
     * INIT_TYPE_CURRENT_NAME, while a link for A gives INIT_TYPE_CURRENT_USER.
     */
    private void checkLoginUser() {
        // 如果没有用户登录，则使用临时帐号入会，需要输入名字才能入会
        if (StringUtil.isBlank(Parmater.getToken())) {
            LogUtil.print("无用户登录，开始获取临时帐号");
            initType = INIT_TYPE_TEMP_USER;

            initUiForTempUser();
        } else if (StringUtil.null2blank(domain).equals(Parmater.getLastDomain())) {
            // 登录帐号的域和邀请函域相同
            LogUtil.print("使用当前帐号直接入会");
            initType = INIT_TYPE_CURRENT_USER;

            initUiForCurrentName();
        } else {
            // 帐号已经登录，但是登录用户的域不一致，使用当前名字获取临时帐号
            LogUtil.print("登录用户的域不一致，开始获取临时帐号");
            initType = INIT_TYPE_CURRENT_NAME;

            initUiForCurrentName();
        }
    }

    private void initUiForTempUser() {
    }

    /**
     * Fills and locks the name with the cached own contact. If the cache holds no contact, the
     * field stays editable.
     */
    private void initUiForCurrentName() {
        MyContacts me = ContactsCache.getInstance().getMe();
        if (me != null) {
            nameEt.setText(me.getName());
            nameEt.setEnabled(false);
        }
    }

    /**
     * The current-user mode skips the temporary-account request; the other two modes obtain one
     * before the record is fetched.
     */
    private void startEnterMeeting() {
        switch (initType) {
            case INIT_TYPE_CURRENT_USER:
                // 直接加入会议
                getMeetingInfo();
                break;
            case INIT_TYPE_CURRENT_NAME:
            case INIT_TYPE_TEMP_USER:
            default:
                getTempUserId();
                break;
        }
    }

    private void getTempUserId() {
        // The link's service address is stored before the name and number checks and before the
        // temporary-user request is sent.
        ServerConfigCache.setTempCaasServerUrl(serverUrl);
        String name = nameEt.getText().toString();
        if (StringUtil.isBlank(name)) {
            Util.sendToast(R.string.external_meeting_title_name_null_error);
        } else {
            // For SIP the request carries an empty tel. Any other type must pass checkNumFormat,
            // otherwise a toast is shown and no request is sent.
            if (selectType == 3) {
                selectNumber = "";
            } else if (!ContactNumberHelper.checkNumFormat(selectNumber)) {
                Util.sendToast(R.string.external_meeting_title_enter_number_format_error);
                return;
            }
            GetTempUserDto getTempUserDto = new GetTempUserDto();
            getTempUserDto.setSession(session);
            getTempUserDto.setTel(selectNumber);
            getTempUserDto.setUserName(name);

            new CaasHelper().getExternalTempUser(getTempUserDto, new GotResultCallback<GetTempUserResultWithAuth>() {
                @Override
                public void onSuccess(GetTempUserResultWithAuth result) {
                    // Order: the temporary login values are saved, the MINA service is started,
                    // and then the record is fetched. Because initType is not the current-user
                    // mode here, getMeetingInfo continues with tempUserEnterMeeting. If data is
                    // null, nothing further happens.
                    if (result.getData() != null) {
                        setTempUserLogin(result.getData().getResObj());

                        connectMina();

                        getMeetingInfo();
                    }
                }

                @Override
                public void onFailed(Exception e, String msg) {
                    Util.sendToast(msg);
                    clearTempUserInfo();
                }
            });
        }
    }

    /**
     * Puts the MINA address, portal address and token into the temporary slots that
     * clearTempUserInfo later restores, and keeps the user id for the join requests.
     */
    private void setTempUserLogin(
            GetTempUserResultWithAuth.GetTempUserData.GetTempUserResObj resObj) {
        // MINA服务器地址
        ServerConfigCache.setTempMinaServerUrl(resObj.getHandedOutMinaUrl());
        // 服务地址
        Parmater.setTempServerUrl(resObj.getPortalUrl());
        // token
        Parmater.setTempToken(resObj.getToken());

        tempUserId = resObj.getUserId();
    }

    private void connectMina() {
        new ServiceManager(this).startService();
    }

    /**
     * Builds a contact holding only the temporary user id. That id is the called party for a
     * non-SIP add-call, or the user whose SIP number is requested.
     */
    private void tempUserEnterMeeting() {
        MyContacts tempUser = new MyContacts();
        tempUser.setId(tempUserId);

        // Non-SIP joins are sent with number type 1, whatever non-SIP type was picked.
        if (selectType != 3) {
            // 非sip使用普通入会
            tempUser.setSelectType(1);
            enterMeeting(tempUser, null);

            // 清理已经获取到的临时帐号数据
            clearTempUserInfo();
        } else {
            // sip，先登录sip，入会在登录sip账号的回调中进行
            SipManager.setUseTempPanel();
            getSipNumber(tempUser);
        }

    }

    /**
     * selectType -1 joins by the typed number alone, 3 joins by SIP, and any other value joins the
     * own contact with that type. If no own contact is cached, the SIP path does nothing, and the
     * last branch reaches enterMeeting with nothing to send.
     */
    private void currentUserEnterMeetingBySelectNumber() {
        MyContacts me = ContactsCache.getInstance().getMe();
        if (me != null) {
            me.setSelectType(selectType);
        }
        if (selectType == -1) {
            enterMeeting(null, selectNumber);
        } else if (selectType == 3) {
            // sip，先登录sip帐号，入会在登录的回调中进行
            getSipNumber(me);
        } else {
            enterMeeting(me, null);
        }
    }

    private void showNullRecordError() {
        Util.sendToast(R.string.external_meeting_null_record);
    }

    /**
     * Needs the record. When both the contact and the number are missing, no request is sent and
     * no message is shown.
     */
    private void enterMeeting(MyContacts mine, String number) {
        if (record == null) {
            showNullRecordError();
        } else {
            AddMultiCall addMultiCall = new AddMultiCall();
            if (mine != null || !StringUtil.isBlank(number)) {
                if (mine != null) {
                    addMultiCall.setCalled(mine.getId());
                    // The contact's selectType is sent as text; for example, type 1 becomes "1".
                    addMultiCall.setNumTypes(mine.getSelectType() + "");
                }
                addMultiCall.setSession(record.getSessionId());
                if (StringUtil.isNotBlank(number)) {
                    addMultiCall.setNumCalled(number);
                }

                new CaasHelper().enterMeeting(addMultiCall, new GotResultCallback<BaseResultWithAuth>() {
                    @Override
                    public void onSuccess(BaseResultWithAuth result) {
                        Util.sendSuccessVToast(R.string.enter_meeting_success);
                        finish();
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        Util.sendToast(msg);

                        // 清理已经获取到的临时帐号数据
                        clearTempUserInfo();
                    }
                });
            }
        }
    }

    /**
     * A null contact ends the method without a message. Otherwise the progress indicator stays up
     * until one of the SIP callbacks below, or the request failure, hides it.
     */
    private void getSipNumber(MyContacts me) {
        if (record == null) {
            showNullRecordError();
        } else {
            if (me != null) {
                showProgress();
                SendGetSipNumber getSipNumber = new SendGetSipNumber();
                getSipNumber.setSessionId(record.getSessionId());
                getSipNumber.setUserId(me.getId());
                getSipNumber.setCallType(record.getCallType());

                new CaasHelper().getSipNumber(getSipNumber, new GotResultCallback<GetSipNumberResultWithAuth>() {
                    @Override
                    public void onSuccess(GetSipNumberResultWithAuth result) {
                        // The record is checked again because the reply arrives asynchronously.
                        if (record != null && result.getData() != null && result.getData().getResObj() != null) {
                            SipManager.getInstance().saveLastSipInfo(result.getData().getResObj().getSip(),
                                    result.getData().getResObj().getPassword(), record.getSessionId(), "1");

                            // The auto-answer handler is registered before startLogin is called,
                            // so it is in place when the login begins. A timeout also clears the
                            // temporary login settings.
                            SipManager.getInstance().prepareAutoAnswer(new SipManager.OnAutoAccept() {
                                @Override
                                public void onAccept() {
                                    hideProgress();
                                    Util.sendSuccessVToast(R.string.sip_enter_meeting_success);
                                }

                                @Override
                                public void onTimeOut() {
                                    hideProgress();
                                    Util.sendSuccessVToast(R.string.sip_enter_meeting_failed);
                                    // 清理已经获取到的临时帐号数据
                                    clearTempUserInfo();
                                }
                            });
                            SipManager.getInstance().startLogin(new SipManager.OnLoginCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    // For the current user, SIP login success is handed to
                                    // SipManager.onLoginSuccess. The temporary modes still need
                                    // the add-call request in enterMeetingWithTempSip.
                                    switch (initType) {
                                        case INIT_TYPE_CURRENT_USER:
                                            SipManager.getInstance().onLoginSuccess();
                                            hideProgress();
                                            break;
                                        case INIT_TYPE_CURRENT_NAME:
                                        case INIT_TYPE_TEMP_USER:
                                        default:
                                            enterMeetingWithTempSip();
                                            break;
                                    }
                                }

                                @Override
                                public void onLoginFailed() {
                                    hideProgress();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        Util.sendToast(getString(R.string.get_sip_number_failed) + ":" + msg);
                        hideProgress();

                        // 清理已经获取到的临时帐号数据
                        clearTempUserInfo();
                    }
                });
            }
        }
    }

    /**
     * 外部会议添加临时用户
     */
    private void enterMeetingWithTempSip() {
        LogUtil.saveLogToSd("start addCall for temp user" + session + "/");
        new CaasHelper().sendLogDebug("start addCall for temp user" + session + "/");
        LogUtil.print("add meeting by sip with sessionId:" + session);
        // Unlike enterMeeting, this uses the session id from the link rather than
        // record.getSessionId(). The number type is fixed at "3", the SIP type.
        AddMultiCall addMultiCall = new AddMultiCall();
        addMultiCall.setCalled(tempUserId);
        addMultiCall.setNumTypes("3");
        addMultiCall.setSession(session);
        new CaasHelper().enterMeeting(addMultiCall, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                LogUtil.print(R.string.enter_meeting_by_terminal_success);
                hideProgress();
                new CaasHelper().sendLogDebug("addCall success" + session);
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                // When joining fails, the SIP account that was just logged in is logged out again.
                SipManager.logoutSip();
                hideProgress();
                new CaasHelper().sendLogDebug("addCall failed" + session + "//" + msg);
            }
        });
    }

    /**
     * Public and static, so it needs no activity instance. It restores the temporary token, server
     * URL, CAAS URL and MINA URL, then restarts the service through the application context, which
     * still works after this activity has finished.
     */
    public static void clearTempUserInfo() {
        Parmater.restoreTempToken();
        Parmater.restoreTempServerUrl();

        ServerConfigCache.restoreTempCaasServerUrl();
        ServerConfigCache.restoreTempMinaServerUrl();

        new ServiceManager(BaseApp.getContext()).reStartService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 5000 with non-null data changes the choice. A missing type
        // extra falls back to 3, the SIP entry.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5000:
                    if (data != null) {
                        selectType = data.getIntExtra("ext_select_number_type"
                                , 3);
                        selectNumber = data.getStringExtra("ext_select_number");
                        showSelectNumber();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
