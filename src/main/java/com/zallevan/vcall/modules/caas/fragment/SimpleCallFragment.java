/*
 * Runs the call tab: digits typed on the dial keyboard drive a contact search, and a paged list of
 * past call records shows whenever the search has nothing to show. Tapping a search result, a
 * history row or the call key builds a StartMultiCall request. The request goes straight to
 * CaasHelper unless the current user is the caller with number type "3". In that case the fragment
 * fetches SIP credentials, logs in through SipManager and, when the called side must also come
 * online, waits for a "calledHasLogin" control broadcast under a 120 second timer. Only then does
 * it open the SIP call panel. Two broadcast receivers, one for function-permission changes and one
 * for the called-login handshake, are registered on the host activity and removed on teardown.
 */
package com.zallevan.vcall.modules.caas.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.activity.CallDetailActivity;
import com.zallevan.vcall.modules.caas.activity.SimpleSipCallPanelActivity;
import com.zallevan.vcall.modules.caas.dto.CaasContralMsgMC;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordResult;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistory;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectContactsActivity;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.SearchContacts;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.CircleImageView;
import com.zallevan.vcall.view.DisableFragmentView;
import com.zallevan.vcall.view.NoConnectView;
import com.zallevan.vcall.view.NoneFooterViewForMainTab;
import com.zallevan.vcall.view.keyboard.CallKeyBoard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 */
public class SimpleCallFragment extends NewCallBaseFragment {

    // define----------------------------------------------------------------------------------------------------------

    /**
     * 启动fragment附带数据Key，开始新呼叫
     */
    public static final String EXT_INT_CALL_START_TYPE = "callStartType";

    /**
     * 录音查询每次加载条数
     */
    private static final int LOAD_RECORDS_COUNT = 12;

    /**
     * 多路呼叫最大呼叫人数
     */
    private static final int MAX_CALLED_COUNT = 8;

    // widget----------------------------------------------------------------------------------------------------------

    @ViewInject(R.id.history_lv)
    private PullToRefreshListView recordListView;

    /**
     * Shown in place of recordListView only while the current search has results; publishResults
     * switches the visibility of the two lists.
     */
    @ViewInject(R.id.search_lv)
    private ListView searchListView;

    /**
     * Holds the digits the user has typed. getTitle and startCallInputNumber read them, and
     * restoreStatus clears them after each call attempt.
     */
    @ViewInject(R.id.key_board)
    private CallKeyBoard keyboard;
    /**
     * Created in initSearchList. Its filter keeps the contact snapshot that every search runs
     * against.
     */
    private NumberSearchAdapter adapter;

    /**
     * Divider above the search list. NumberSearchAdapter.getCount hides it when there are no
     * results.
     */
    @ViewInject(R.id.splite2)
    private TextView listViewSplite;
    /**
     * Its status listener adds or removes the no-connection tip at the end of titleString.
     */
    @ViewInject(R.id.no_connect_view)
    private NoConnectView noConnectView;
    private RadioGroup dpNumModeGroup;

    // fields----------------------------------------------------------------------------------------------------------

    private String titleString = BaseApp.getContext().getString(R.string.main_tb_call);
    /**
     * The same list instance is handed to CaasHistoryAdapter, so callbacks change it in place and
     * then call notifyDataSetChanged. Reassigning the field would detach it from the adapter.
     */
    private List<CaasHistoryRecord> historyRecords = new ArrayList<>();
    private CaasHistoryAdapter recordAdapter;
    /**
     * Pulling down reloads the first page and pulling up appends the next page; both directions
     * are enabled by Mode.BOTH in initRecordList.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            updateRecords();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            loadMoreRecords();
        }
    };
    /**
     * 更新录音记录列表的回调
     */
    private GotResultCallback<CaasRecordResult> updateCallback = new GotResultCallback<CaasRecordResult>() {
        @Override
        public void onSuccess(CaasRecordResult result) {
            // Clears and refills the shared list rather than replacing it. A null record list
            // leaves the previous rows on screen.
            List<CaasHistoryRecord> records = result.getData().getResObjs();
            if (historyRecords != null && records != null) {
                historyRecords.clear();
                historyRecords.addAll(records);
                recordAdapter.notifyDataSetChanged();
            }
            // Runs on every success path, whatever the data, so the pull-to-refresh indicator
            // always stops.
            recordListView.onRefreshComplete();
        }

        @Override
        public void onFailed(Exception e, String msg) {
            Util.sendToast(msg);
            recordListView.onRefreshComplete();
        }
    };

    /**
     * 更多录音记录的回调
     */
    private GotResultCallback<CaasRecordResult> loadMoreCallback = new GotResultCallback<CaasRecordResult>() {
        @Override
        public void onSuccess(CaasRecordResult result) {
            List<CaasHistoryRecord> records = result.getData().getResObjs();
            // An empty page means nothing is left to load, so the user gets a toast and the
            // existing rows stay as they are.
            if (records == null || records.size() == 0) {
                Util.sendToast(R.string.no_more_record);
            } else {
                if (historyRecords != null) {
                    historyRecords.addAll(records);
                    recordAdapter.notifyDataSetChanged();
                }
            }
            // Ends the pull-up indicator for both the empty-page case and the append case.
            recordListView.onRefreshComplete();
        }

        @Override
        public void onFailed(Exception e, String msg) {
            Util.sendToast(msg);
            recordListView.onRefreshComplete();
        }
    };

    /**
     * Every change on the keyboard is echoed into MainActivity's input and reruns the number
     * search.
     */
    private CallKeyBoard.OnKeyBoardListener onKeyBoardListener = new CallKeyBoard.OnKeyBoardListener() {
        @Override
        public void onInput(String input) {
            ((MainActivity) getActivity()).inputNumber(input);
            // An empty input leaves mKey blank, which makes publishResults bring the record list
            // back.
            searchNumber(input);
        }

        @Override
        public void onSearch(List<String> keys) {
        }

        @Override
        public void onStartCall(MyContacts myContacts) {
            // Routes the keyboard's own call action through the same number-selection logic used
            // by list taps.
            checkContactsAndStartCall(myContacts);
        }

        @Override
        public void onClickFunction() {
            // The keyboard's function key clears all typed digits.
            deleteAllNumber();
        }

        @Override
        public void onStartAddFavorite() {
            // Request code 900 is the one onActivityResult matches to add the chosen contacts as
            // favourites.
            SelectContactsActivity.start(SimpleCallFragment.this, null, 900);
        }
    };

    /**
     * Neither outcome of adding favourites is reported to the user.
     */
    private GotResultCallback<BaseResultWithAuth> addFavoriteCallback = new GotResultCallback<BaseResultWithAuth>() {
        @Override
        public void onSuccess(BaseResultWithAuth result) {
        }

        @Override
        public void onFailed(Exception e, String msg) {
        }
    };

    /**
     * Handles the answer to getSipNumberForCall. A call goes ahead only when the returned record
     * has a non-blank caller and a non-blank caller SIP password. Any other answer hides the
     * progress dialog that startCall opened.
     */
    private GotResultCallback<CaasRecordStatusResult> getSipCallback = new GotResultCallback<CaasRecordStatusResult>() {
        @Override
        public void onSuccess(CaasRecordStatusResult result) {
            CaasHistoryRecord history = result.getData() == null ? null : result.getData().getResObj();
            if (history != null && !StringUtil.isBlank(history.getCaller()) && !StringUtil.isBlank(history.getCallerSipPass())) {
                LogUtil.print("获取直拨sip号码：" + history.getCallerNumber());
                new CaasHelper().sendLogDebug("获取直拨sip号码：" + history.getCallerNumber());
                // Moves on to SIP login, which keeps the progress dialog open until the call panel
                // starts or the attempt fails.
                onGotSipNumberInfo(history);
            } else {
                Util.sendToast(R.string.can_not_get_sip_number);
                LogUtil.print("获取直拨sip号码失败");
                new CaasHelper().sendLogDebug("获取直拨sip号码失败");
                hideProgress();
            }
        }

        @Override
        public void onFailed(Exception e, String msg) {
            Util.sendToast(msg);
            hideProgress();
        }
    };

    private FunctionAuthChangeReceiver functionAuthChangeReceiver;
    /**
     * Root of the inflated layout; the disable overlay, the caller widgets and the number input
     * are all looked up through it.
     */
    private View rootView;

    /**
     * Set once this device's SIP login succeeds while the called side has not yet reported being
     * logged in.
     */
    private boolean isCallerLoginFinish = false;
    /**
     * Set when the called-login broadcast arrives before this device's SIP login has finished.
     * Whichever of the two events comes second calls callBySip.
     */
    private boolean isCalledLoginFinish = false;
    /**
     * The record for the current SIP call attempt; the timeout task and onLoginFailed use its
     * session id to report failure.
     */
    private CaasHistoryRecord mHistoryRecord = null;
    /**
     * Registered by waitCalledLoginResult for each SIP call attempt. It ignores every control
     * message except the called-login status.
     */
    private BroadcastReceiver calledLoginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("ext.contral.msg");
            if (isCalledLogin(content)) {
                LogUtil.print("receive caas status msg: calledHasLogin");

                // If this device is already logged in, the call starts now. Otherwise the flag is
                // recorded for onLoginSuccess to find, and the timer is cancelled because the
                // called party is now known to be online.
                if (isCallerLoginFinish) {
                    callBySip(mHistoryRecord);
                } else {
                    isCalledLoginFinish = true;
                    if (calledTimeOutTimer != null) {
                        calledTimeOutTimer.cancel();
                    }
                }
                // Unregisters after the first matching message. onDestroyView and the timeout also
                // try to unregister, so a second attempt throws IllegalArgumentException, which is
                // swallowed.
                try {
                    getActivity().unregisterReceiver(calledLoginResultReceiver);
                } catch (Exception e) {
                }
            }
        }

        // Parses the payload as CaasContralMsgMC. It returns true only for module "CAS" with a
        // non-null ob whose state is "calledHasLogin". Any parse or null error is caught and
        // treated as false.
        private boolean isCalledLogin(String content) {
            try {
                CaasContralMsgMC msgMc = JSONUtils.fromJson(content, CaasContralMsgMC.class);

                if ("CAS".equals(msgMc.getMd()) && msgMc.getOb() != null && "calledHasLogin".equals(msgMc.getOb().getSt())) {
                    LogUtil.print("收到的消息是被叫已登录消息");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
    /**
     * A new Timer is created for each SIP call attempt by startCalledTimeOut; callBySip and the
     * called-login receiver cancel it.
     */
    private Timer calledTimeOutTimer = null;

    @Override
    public SpannableStringBuilder getTitle() {
        // Returns null before the views are injected, that is, before onCreateView.
        if (keyboard == null) {
            return null;
        }
        String inputNumber = keyboard.getInputNumber();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // With no digits typed the tab title shows, with the no-connection tip when present.
        // Otherwise the typed number replaces it, coloured blue across its whole length.
        if (StringUtil.isBlank(inputNumber)) {
            sb.append(titleString);
        } else {
            sb.append(inputNumber);
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_blue)), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    public SimpleCallFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject must run before initViews, because initViews uses the @ViewInject
        // fields.
        this.rootView = inflater.inflate(R.layout.fragment_simple_call, container, false);
        ViewUtils.inject(this, this.rootView);
        initViews();
        // Shows the disable overlay unless the cached permission says calls are allowed.
        // FunctionAuthChangeReceiver updates it later.
        setThisFragment(FunctionAuthCache.isCallHasAuthNoToast());
        // Registered here and unregistered in onDestroy, so the pair spans the whole fragment
        // lifetime rather than the view lifetime.
        initFunctionAuthReceiver();
        return this.rootView;
    }

    private void initFunctionAuthReceiver() {
        IntentFilter filter = new IntentFilter();
        // This action string has to match the one used by whatever sends the permission-change
        // broadcast.
        filter.addAction("action_update_function_access_update");
        functionAuthChangeReceiver = new FunctionAuthChangeReceiver();
        getActivity().registerReceiver(functionAuthChangeReceiver, filter);
    }

    private void setThisFragment(boolean enable) {
        // enable = true hides the overlay and false shows it. The module name is set either way,
        // so the overlay text is ready whenever it appears.
        DisableFragmentView view = (DisableFragmentView) this.rootView.findViewById(R.id.disable_view);
        view.setVisibility(enable ? View.GONE : View.VISIBLE);
        view.setModuleName(getString(R.string.main_tb_call));
    }

    public boolean setKeyBoardShowStatus(boolean show) {
        // Does nothing while the keyboard is not injected. The return value is always the
        // requested state, not whether anything changed.
        if (keyboard != null) {
            if (show) {
                keyboard.setVisibility(View.VISIBLE);
                keyboard.startAnimation(AnimationUtils.loadAnimation(keyboard.getContext(), R.anim.key_board_move_up));
            } else {
                keyboard.setVisibility(View.GONE);
                keyboard.startAnimation(AnimationUtils.loadAnimation(keyboard.getContext(), R.anim.key_board_move_down));
            }
        }
        return show;
    }

    public boolean isKeyBoardShow() {
        // Requires the view to have been created, since keyboard is injected in onCreateView.
        return keyboard.getVisibility() == View.VISIBLE;
    }

    public void startCallInputNumber() {
        // Calls whatever digits are on the keyboard; atempStartCallNumber rejects a missing caller
        // or a badly formatted number.
        atempStartCallNumber(keyboard.getInputNumber());
    }

    private void initViews() {
        // Fills the inherited caller and display-mode widget fields before setBaseListener, which
        // works with them.
        initNoConnectView();
        callerTextView = (TextView) this.rootView.findViewById(R.id.caller_value_tv);
        callerAction = (ImageView) this.rootView.findViewById(R.id.caller_action_iv);
        displayNumModeTextView = (TextView) this.rootView.findViewById(R.id.show_num_mode_value_tv);
        displayModeAction = (ImageView) this.rootView.findViewById(R.id.show_num_mode_action_iv);

        //初始化主叫
        setBaseListener();

        keyboard.setOnKeyBoardListener(onKeyBoardListener);
        initSearchList();
        initRecordList();
        // Starts with an empty keyboard and an empty MainActivity input.
        restoreStatus();
        // Shows the keyboard with its slide-up animation 200 ms later, posted to the main thread.
        BaseApp.doInMain(new Runnable() {
            @Override
            public void run() {
                setKeyBoardShowStatus(true);
            }
        }, 200);
    }

    private void initNoConnectView() {
        // The tip is only ever appended at the end of titleString. Removal can therefore cut the
        // last tip-length characters, for example "Call"+tip back to "Call". The contains checks
        // keep it from being added twice or removed when absent.
        noConnectView.setOnStatusChange(new NoConnectView.OnStatusChange() {
            @Override
            public void onChange(boolean show) {
                if (show) {
                    if (!titleString.contains(NoConnectView.getTip())) {
                        titleString = titleString + NoConnectView.getTip();
                    }
                } else {
                    if (titleString.contains(NoConnectView.getTip())) {
                        titleString = titleString.substring(0, titleString.length() - NoConnectView.getTip().length());
                    }
                }
                ((MainActivity) getActivity()).refreshTitle();
            }
        });
    }

    private void initSearchList() {
        // The adapter's filter is created here on first use, which loads the contacts and
        // registers for contact updates.
        adapter = new NumberSearchAdapter();
        searchListView.setAdapter(adapter);
        // Creates the filter early; an empty prefix returns no results and publishes nothing.
        adapter.getFilter().performFiltering("");
        searchListView.addFooterView(new NoneFooterViewForMainTab(getActivity()));
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中一个联系人
                checkContactsAndStartCall(adapter.getContactsByPosition(position));
            }
        });
        // Hides MainActivity's keyboard on any touch. Returning false lets the list still scroll
        // and handle clicks.
        searchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((MainActivity) getActivity()).hideKeyBoard();
                return false;
            }
        });
        // Stays hidden until a search publishes results.
        searchListView.setVisibility(View.GONE);
    }

    private void initRecordList() {
        // Gives the adapter the fragment's own historyRecords list, which the callbacks update in
        // place.
        recordAdapter = new CaasHistoryAdapter(getActivity(), historyRecords);
        recordListView.setAdapter(recordAdapter);
        recordListView.setMode(PullToRefreshBase.Mode.BOTH);
        recordListView.setOnRefreshListener(onRefreshListener);
        // The footer row sits past the last record, so taps on it produce a position that
        // getFirstCalled rejects.
        recordListView.getRefreshableView().addFooterView(new NoneFooterViewForMainTab(getActivity()));

        View tipView = getActivity().getLayoutInflater().inflate(R.layout.call_list_search_tip, recordListView, false);
        // The tip layout is shown whenever the record list has no rows.
        recordListView.setEmptyView(tipView);

        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView adds header views to its inner list, so the header count
                // is subtracted to turn the click position into a record index. For example, with
                // one header, click position 1 is record 0.
                checkContactsAndStartCall(recordAdapter.getFirstCalled(position - ((ListView) recordListView.getRefreshableView()).getHeaderViewsCount()));
            }
        });

        recordListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((MainActivity) getActivity()).hideKeyBoard();
                return false;
            }
        });

        // Loads the first page as soon as the list is set up.
        updateRecords();
    }

    protected void getDetailAndShow(CaasHistoryRecord record) {
        // A record is identified to the server by its session id together with its work id.
        GetCaasHistoryInfo getInfo = new GetCaasHistoryInfo();
        getInfo.setSession(record.getSessionId());
        getInfo.setWorkId(record.getWorkId());
        // The progress dialog is hidden in both callbacks; on success it is hidden after
        // CallDetailActivity has been started.
        showProgress();
        new CaasHelper().getHistoryInfo(getInfo, new GotResultCallback<CaasRecordStatusResult>() {
            @Override
            public void onSuccess(CaasRecordStatusResult result) {
                //加载详情 之后跳转
                CallDetailActivity.start(getActivity(), result.getData().getResObj());
                hideProgress();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                hideProgress();
            }
        });
    }

    /**
     * 刷新录音记录列表
     */
    public void updateRecords() {
        // Always asks for the first page, offset 0 and LOAD_RECORDS_COUNT (12) records, of type 10
        // for the current user with isMine 0. updateCallback replaces the list with the result.
        GetCaasHistory getCaasHistory = new GetCaasHistory();
        getCaasHistory.setCaller(Parmater.getCurrUserId());
        getCaasHistory.setType(10);
        getCaasHistory.setIsMine(0);
        getCaasHistory.setOffset(0);
        getCaasHistory.setLength(LOAD_RECORDS_COUNT);

        new CaasHelper().getHistory(getCaasHistory, updateCallback);
    }

    /**
     * 加载更多录音记录
     */
    public void loadMoreRecords() {
        // With no rows there is no last record to page from, so the pull indicator is stopped and
        // no request is sent.
        if (historyRecords == null || historyRecords.size() == 0) {
            recordListView.onRefreshComplete();
            return;
        }
        try {
            synchronized (historyRecords) {
                // The next page starts from the callrecordId of the last loaded record, parsed as
                // an int and sent as the offset. For example, a last id of "345" requests offset
                // 345.
                String lastId = historyRecords.get(historyRecords.size() >= 1 ? historyRecords.size() - 1 : historyRecords.size()).getCallrecordId();
                GetCaasHistory getCaasHistory = new GetCaasHistory();
                getCaasHistory.setCaller(Parmater.getCurrUserId());
                getCaasHistory.setType(10);
                getCaasHistory.setIsMine(0);
                getCaasHistory.setOffset(Integer.parseInt(lastId));
                getCaasHistory.setLength(LOAD_RECORDS_COUNT);

                new CaasHelper().getHistory(getCaasHistory, loadMoreCallback);
            }
        } catch (NumberFormatException e) {
            // A non-numeric record id ends here, and no request is sent.
            e.printStackTrace();
        }
    }


    /**
     * 选择联系人
     */
    private void checkContactsAndStartCall(final MyContacts contacts) {
        // Null comes from footer or out-of-range taps and is ignored.
        if (contacts == null) {
            return;
        }
        // For directory contacts the valid number types depend on the caller. When the caller is
        // the current user on SIP (type 3), SIP entries are included. The types and numbers arrays
        // are parallel, so a dialog index picks a type.
        if (contacts.isAdType()) {//我的联系人
            Integer[] types;
            String[] numbers;
            if (isCallerSelectSip()) {
                types = ContactNumberHelper.getValidNumberTypesWithSip(contacts);
                numbers = ContactNumberHelper.getValidNumbersWithSip(contacts);
            } else {
                types = ContactNumberHelper.getValidNumberTypes(contacts);
                numbers = ContactNumberHelper.getValidNumbers(contacts);
            }
            // No valid type falls back to select type 1 so the call can still be attempted.
            if (types.length == 0) {
                contacts.setSelectType(1);
                atempStartCallContact(contacts);
            } else if (types.length == 1) {
                contacts.setSelectType(types[0]);
                atempStartCallContact(contacts);
            } else {
                // More than one number lets the user choose. The click handler recomputes the
                // types with the same SIP check and indexes them by the chosen row; any exception
                // is only logged.
                new BlueButtonDialog.Builder(getActivity()).setTitle(contacts.getName()).setSubTitle(getString(R.string.select_contact_has_multi_number)).setItems(numbers, null, new BlueButtonDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Integer[] types;
                            if (isCallerSelectSip()) {
                                types = ContactNumberHelper.getValidNumberTypesWithSip(contacts);
                            } else {
                                types = ContactNumberHelper.getValidNumberTypes(contacts);
                            }
                            contacts.setSelectType(types[which]);
                            atempStartCallContact(contacts);
                        } catch (Exception e) {
                            LogUtil.print("选择号码时出现异常" + e.getMessage());
                        }
                    }
                }).show();
            }
        } else {
            // Every contact that is not ad type is handled as LocalContacts here.
            final LocalContacts localContacts = (LocalContacts) contacts;
            final List<String> numberList = localContacts.getNumbers();
            // With no number list the mobile number is used; with neither, a toast is shown and no
            // call is made.
            if (numberList == null || numberList.size() == 0) {
                if (StringUtil.isNotBlank(localContacts.getMobileNumber())) {
                    atempStartCallNumber(localContacts.getMobileNumber());
                } else {
                    Util.sendToast(R.string.select_contact_has_no_number);
                }
            } else if (numberList.size() == 1) {
                // A single number is dialled without asking.
                atempStartCallNumber(numberList.get(0));
            } else {
                new BlueButtonDialog.Builder(getActivity()).setTitle(contacts.getName()).setSubTitle(getString(R.string.select_contact_has_multi_number)).setItems(numberList.toArray(new String[0]), null, new BlueButtonDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            atempStartCallNumber(numberList.get(which));
                        } catch (Exception e) {
                            LogUtil.print("选择号码时出现异常" + e.getMessage());
                        }
                    }
                }).show();
            }
        }
    }

    private boolean isCallerSelectSip() {
        // The caller widget's tag holds the caller chosen in the base fragment. SIP is in use only
        // when that caller is the current user and its select type is 3.
        MyContacts callerMyContacts = (MyContacts) callerTextView.getTag();
        return callerMyContacts != null && Parmater.getCurrUserId().equals(callerMyContacts.getId()) && callerMyContacts.getSelectType() == 3;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, and within it only request 900.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 900://添加临时收藏
                        if (data != null) {
                            // The picker returns a key, not the contacts;
                            // BaseContactsActivity.Selected.loadSelected turns the key back into
                            // the selected list.
                            String key = data.getStringExtra("ext.meeting.select.contacts.key");
                            List<MyContacts> list = BaseContactsActivity.Selected.loadSelected(key);
                            ContactDataUpdate.getInstance().addFavorite(list, addFavoriteCallback);
                        }
                        break;
                }
        }
    }

    public void deleteLastOneNumber() {
        // Delegates to the keyboard, which owns the typed digits.
        keyboard.deleteLastOneNumber();
    }

    public void deleteAllNumber() {
        keyboard.deleteAllNumber();
    }

    /**
     * 选择一个联系人
     *
     * @param myContacts 联系人
     */
    private void atempStartCallContact(MyContacts myContacts) {
        // Directory contacts are called by id through setCalled. Other contacts are called by
        // their selected number through setNumCalled.
        if (myContacts == null) {
            return;
        }
        MyContacts callerMyContacts = (MyContacts) callerTextView.getTag();
        StartMultiCall startMultiCall = new StartMultiCall();
        if (myContacts.isAdType()) {
            startMultiCall.setCalled(myContacts.getId());
        } else {
            startMultiCall.setNumCalled(ContactNumberHelper.getSelectNumber(myContacts));
        }
        // The select type is sent as a string, for example 2 becomes "2".
        startMultiCall.setNumTypes(myContacts.getSelectType() + "");
        // Computed before the null-caller check; it is only used once that check passes.
        String numberCaller = getNumCaller();
        // Without a chosen caller the request is dropped with a toast before startCall.
        if (callerMyContacts == null) {
            Util.sendToast(R.string.caller_null_error);
            return;
        }
        startMultiCall.setNumCaller(numberCaller);
        startMultiCall.setCaller(callerMyContacts.getId());
        startMultiCall.setCallerNumType(getCallerNumType());
        // Call type 0 may be changed to 8 by startCall when the SIP route is taken.
        startMultiCall.setCallType(0);
        startMultiCall.setDisplayNbrMode(displayNumberMode);
        startMultiCall.setCallName(getCallName());

        startCall(startMultiCall);
        // Clears the typed digits and MainActivity's input once the request is under way.
        restoreStatus();
    }

    /**
     * 呼叫标识
     */
    private String getCallName() {
        // Builds the label as the current user's cached name, the shared call-name text and the
        // current date in brackets, so each call carries who started it and when.
        return ContactDataUpdate.ContactsListCache.getNameById(Parmater.getCurrUserId()) +
                getString(R.string.call_name_commen) +
                "(" +
                TimeUtil.getDateStrNoSplite(Calendar.getInstance().getTimeInMillis()) +
                ")";
    }

    /**
     * 处理呼叫一个电话
     *
     * @param number 号码
     */
    private void atempStartCallNumber(String number) {
        // Checks that a caller is chosen before checking the number format, so the caller toast
        // wins when both are wrong.
        MyContacts callerMyContacts = (MyContacts) callerTextView.getTag();
        String numberCaller = getNumCaller();
        if (callerMyContacts == null) {
            Util.sendToast(R.string.caller_null_error);
            return;
        }
        // Numbers that ContactNumberHelper.checkNumFormat rejects never reach the server.
        if (!ContactNumberHelper.checkNumFormat(number)) {
            Util.sendToast(R.string.caas_number_not_support);
            return;
        }
        StartMultiCall startMultiCall = new StartMultiCall();
        startMultiCall.setNumCaller(numberCaller);
        startMultiCall.setCaller(callerMyContacts.getId());
        startMultiCall.setCallerNumType(getCallerNumType());
        startMultiCall.setCallType(0);
        // Only a raw number is sent, with no called id or number types, unlike
        // atempStartCallContact.
        startMultiCall.setNumCalled(number);
        startMultiCall.setDisplayNbrMode(displayNumberMode);
        startMultiCall.setCallName(getCallName());
        startCall(startMultiCall);
        restoreStatus();
    }

    @Override
    protected void startCall(StartMultiCall startMultiCall) {
        // The SIP route is used only when the current user is the caller and the caller number
        // type is "3". It sets call type 8 and fetches SIP credentials, which getSipCallback then
        // handles.
        if (Parmater.getCurrUserId().equals(startMultiCall.getCaller())
                && "3".equals(getCallerNumType())) {
            startMultiCall.setCallType(8);
            new CaasHelper().getSipNumberForCall(startMultiCall, getSipCallback);

        } else {
            // Every other case goes straight to the server through the inherited startCallback.
            new CaasHelper().startCall(startMultiCall, startCallback);
        }
        // Shown on both routes; each route's callbacks are responsible for hiding it.
        showProgress(getString(R.string.start_call_progress), true);
    }

    private void onGotSipNumberInfo(final CaasHistoryRecord history) {
        LogUtil.print("已获取到sip号码，准备开始登录");
        if (history != null) {
            // Resets both handshake flags and stores the record so the receiver and timeout work
            // on this attempt only.
            isCallerLoginFinish = false;
            isCalledLoginFinish = false;
            mHistoryRecord = history;
            // The receiver and the timer start before SIP login, so a called-login broadcast that
            // arrives during login is still caught.
            waitCalledLoginResult();
            startCalledTimeOut();
            SipManager sipManager = SipManager.getInstance();
            // Saves the fetched SIP number and password so that startLogin uses them.
            sipManager.saveLastSipInfo(history.getCallerNumber(), history.getCallerSipPass(), null, "0");
            sipManager.startLogin(new SipManager.OnLoginCallback() {
                @Override
                public void onLoginSuccess() {
                    // Turns off SipManager's automatic panel start; callBySip opens the panel
                    // itself here.
                    SipManager.setStartPanelAfterConnect(false);

                    // Only a called number type of "3" needs the called-login message. Any other
                    // type calls as soon as this device is logged in.
                    if ("3".equals(history.getCalledNumTypes())) {//检查已经登录的消息
                        // The called side is already online, so the call starts at once; otherwise
                        // the receiver finishes the handshake when its message arrives.
                        if (isCalledLoginFinish) {
                            callBySip(history);
                        } else {
                            isCallerLoginFinish = true;
                        }
                    } else {//不需要等待登录的消息
                        callBySip(history);
                    }
                }

                @Override
                public void onLoginFailed() {
                    LogUtil.print("登录失败");
                    Util.sendToast(R.string.start_call_error);
                    // Logs out of SIP, tells the server this session failed and hides the progress
                    // dialog.
                    SipManager.logoutSip();
                    CaasHelper.sendDirectCalledStatusFailed(mHistoryRecord.getSessionId());
                    hideProgress();
                }
            });
        }
    }

    private void waitCalledLoginResult() {
        LogUtil.print("注册广播，准备接收被叫登录的信息");
        // Listens for control messages; calledLoginResultReceiver keeps only the called-login
        // status.
        IntentFilter filter = new IntentFilter("action.receive.contral.msg");
        getActivity().registerReceiver(calledLoginResultReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        try {
            // The receiver may never have been registered, or may already be gone after a
            // handshake or timeout, so the exception from unregistering is ignored.
            getActivity().unregisterReceiver(calledLoginResultReceiver);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    /**
     * 120秒作为被叫在线的超时
     */
    private void startCalledTimeOut() {
        // Fires after 120000 ms (120 s) unless callBySip or the called-login receiver cancels it
        // first.
        calledTimeOutTimer = new Timer();
        calledTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the UI work is posted to the
                // main thread.
                BaseApp.doInMain(new Runnable() {
                    @Override
                    public void run() {
                        // On timeout the progress dialog is hidden, SIP is logged out, the
                        // receiver is removed and the session is reported as failed.
                        hideProgress();
                        SipManager.logoutSip();
                        Util.sendToast(R.string.called_login_failed);
                        try {
                            getActivity().unregisterReceiver(calledLoginResultReceiver);
                        } catch (Exception e) {
                        }
                        CaasHelper.sendDirectCalledStatusFailed(mHistoryRecord.getSessionId());
                    }
                });
            }
        }, 120000L);
    }

    private void callBySip(CaasHistoryRecord historyRecord) {
        // Stops the timeout so it cannot fail a call that has already started.
        if (calledTimeOutTimer != null) {
            calledTimeOutTimer.cancel();
        }
        hideProgress();
        // Opens the SIP call panel for this record with the start-call action.
        SimpleSipCallPanelActivity.start(getActivity(), historyRecord, null, "action_start_call");
        LogUtil.print("开始呼叫被叫：" + historyRecord.getCalled() + "/" + historyRecord.getCalledNumbers());
    }


    /**
     * 恢复当前状态，一般在发起呼叫之后调用
     */
    private void restoreStatus() {
        // Clears both the keyboard digits and MainActivity's input, so the title returns to the
        // tab name.
        keyboard.deleteAllNumber();
        ((MainActivity) getActivity()).inputNumber("");
    }


    /**
     * 检查被号码是否超过8个
     */
    private boolean isMoreCalledCount(String stringCalled, String stringNumCalled) {
        // Counts the non-blank entries in both comma-separated strings. For example, "a,,b" and
        // "1" give 3; the result is true only above MAX_CALLED_COUNT (8), and null strings count
        // as 0.
        int count = 0;

        if (stringCalled != null) {
            String[] calleds = stringCalled.split(","); //做分割的时候空串也算一串数据
            for (String str1 : calleds) {
                if (StringUtil.isNotBlank(str1)) {
                    count++;
                }
            }
        }
        if (stringNumCalled != null) {
            String[] nums = stringNumCalled.split(",");
            for (String str2 : nums) {
                if (StringUtil.isNotBlank(str2)) {
                    count++;
                }
            }
        }
        return count > MAX_CALLED_COUNT;
    }


    @Override
    protected String getNotAddNum() {
        // Reads the current text of the input_num_et field inside this fragment's layout.
        return ((EditText) this.rootView.findViewById(R.id.input_num_et)).getText().toString();
    }

    /**
     * 搜索数字
     *
     * @param number 号码
     */
    private void searchNumber(String number) {
        // Runs the filter at once on the calling thread; see ArrayFilter.searchNumber.
        adapter.getFilter().searchNumber(number);
    }

    @Override
    protected void setCallerDefaultSelectType(MyContacts myContacts) {
        // When the caller is the current user, SIP type 3 is requested through
        // ContactNumberHelper.checkNumberType. Any other caller uses the base class default.
        if (myContacts != null && Parmater.getCurrUserId().equals(myContacts.getId())) {
            //默认仍然选Sip
            myContacts.setSelectType(ContactNumberHelper.checkNumberType(myContacts, 3));
        } else {
            super.setCallerDefaultSelectType(myContacts);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the permission receiver that onCreateView registered.
        getActivity().unregisterReceiver(functionAuthChangeReceiver);
        if (noConnectView != null) {
            noConnectView.destroy();
        }
    }

    /**
     * Draws rows from the fragment's historyRecords list. Items are fetched by position through
     * getFirstCalled rather than through getItem, which returns null.
     */
    private class CaasHistoryAdapter extends BaseAdapter {

        private Context mContext;
        private List<CaasHistoryRecord> mHistoryRecords;
        private LayoutInflater inflater;

        public CaasHistoryAdapter(Context context, List<CaasHistoryRecord> historyRecords) {
            mContext = context;
            mHistoryRecords = historyRecords;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mHistoryRecords == null ? 0 : mHistoryRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are inflated once and reused; the ViewHolder in the view's tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.simple_call_caas_history_list_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
                viewHolder.duringView = (TextView) convertView.findViewById(R.id.during_tv);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.type_iv);
                viewHolder.infoView = (ImageView) convertView.findViewById(R.id.info_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final CaasHistoryRecord historyRecord = mHistoryRecords.get(position);
            if (historyRecord != null) {
                String name = getFirstCalledName(historyRecord);
                viewHolder.nameView.setText(name);
                // A zero start or disconnect time means the call never connected.
                if (historyRecord.getDisconnectTime() == 0 || historyRecord.getStartTime() == 0) {
                    viewHolder.duringView.setText(R.string.caas_history_list_row_during_not_connect);
                } else {
                    String during = "";
                    try {
                        // The duration is disconnect time minus start time, with negative values
                        // passed as 0. For example, start 1000 and disconnect 61000 give 60000 ms
                        // for milliToMinute.
                        long d = historyRecord.getDisconnectTime() - historyRecord.getStartTime();
                        during = "" + TimeUtil.milliToMinute(Math.max(d, 0L));
                    } catch (Exception e) {
                    }
                    viewHolder.duringView.setText(mContext.getString(R.string.caas_history_list_row_title_during) + during);
                }
                // The date is shown from the record's own time field, not from its start time.
                String date = TimeUtil.getDisplayDateWithTime(historyRecord.getTime()).toString();
                viewHolder.timeView.setText(date);
            }
            // The click listener is set again on every bind, so a recycled row always opens
            // details for the record it now shows.
            viewHolder.infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDetailAndShow(historyRecord);
                }
            });
            return convertView;
        }

        private String getFirstCalledName(CaasHistoryRecord historyRecord) {
            // Returns null for a null record.
            if (historyRecord == null) {
                return null;
            }
            String caller = historyRecord.getCaller();
            //如果自己是呼叫人，第一个被叫是取第一个被叫的名字作为这次录音的名字
            if (Parmater.getCurrUserId().equals(caller)) {
                String calleds = historyRecord.getCalled();

                String firstCalled;
                // Takes the first id before the first comma. For example, "u1,u2" gives "u1", and
                // "u1" stays "u1".
                if (calleds.contains(",")) {
                    firstCalled = calleds.substring(0, calleds.indexOf(","));
                } else {
                    firstCalled = calleds;
                }
                return ContactDataUpdate.ContactsListCache.getNameById(firstCalled);
            } else {
                // When someone else started the call, the row is named after the caller.
                return ContactDataUpdate.ContactsListCache.getNameById(caller);
            }
        }

        public MyContacts getFirstCalled(int position) {
            //点击列表尾部等非记录项时不处理
            if (position < 0 || position >= historyRecords.size()) {
                return null;
            }
            CaasHistoryRecord historyRecord = historyRecords.get(position);
            if (historyRecord == null) {
                return null;
            }
            MyContacts contacts;
            String caller = historyRecord.getCaller();
            //如果自己是呼叫人，第一个被叫是取第一个被叫
            if (Parmater.getCurrUserId().equals(caller)) {
                // When the current user started the call, the row's contact is the first called
                // id; otherwise it is the caller.
                String calleds = historyRecord.getCalled();

                String firstCalled;
                if (calleds.contains(",")) {
                    firstCalled = calleds.substring(0, calleds.indexOf(","));
                } else {
                    firstCalled = calleds;
                }
                contacts = ContactDataUpdate.ContactsListCache.findContacts(firstCalled);
                // An id not found in the contact cache becomes a LocalContacts. Its id, name,
                // mobile number and number list are all that id, so the number can still be
                // redialled.
                if (contacts == null) {
                    contacts = new LocalContacts();
                    contacts.setId(firstCalled);
                    contacts.setName(firstCalled);
                    contacts.setMobileNumber(firstCalled);
                    ((LocalContacts) contacts).setAllNumberStr(firstCalled);
                    List<String> nums = new ArrayList<>();
                    nums.add(firstCalled);
                    ((LocalContacts) contacts).setNumbers(nums);
                }
                return contacts;
            } else {
                // May return null when the caller is not cached; checkContactsAndStartCall then
                // does nothing.
                return ContactDataUpdate.ContactsListCache.findContacts(caller);
            }
        }

        private class ViewHolder {
            TextView nameView;
            TextView timeView;
            TextView duringView;
            ImageView iconView;
            ImageView infoView;
        }
    }

    /**
     * 号码搜索结果列表适配器
     */
    public class NumberSearchAdapter extends BaseAdapter implements Filterable {

        /**
         * Replaced on each publishResults; it is null until the first search publishes.
         */
        private List<SearchContacts> searchContactses;
        /**
         * Captured when the adapter is built, which requires the host activity to be a
         * BaseContactsActivity.
         */
        private BaseContactsActivity baseContactsActivity = (BaseContactsActivity) SimpleCallFragment.this.getActivity();

        public NumberSearchAdapter() {
        }

        /**
         * 通过位置获取联系人
         *
         * @param position 位置
         * @return 我的联系人
         */
        public MyContacts getContactsByPosition(int position) {
            // Returns null for positions outside the results, such as the footer row.
            return searchContactses != null && position < searchContactses.size() && position >= 0 ? searchContactses.get(position).getMyContacts() : null;
        }

        @Override
        public int getCount() {
            int count = searchContactses != null ? searchContactses.size() : 0;
            // getCount also toggles the divider, so the divider follows whatever count the list
            // last asked for.
            listViewSplite.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            return count;
        }

        @Override
        public MyContacts getItem(int position) {
            return position >= 0 && position < searchContactses.size() ? searchContactses.get(position).getMyContacts() : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated with the host activity's inflater and reused through the
                // ViewHolder.
                LayoutInflater inflater = (LayoutInflater) baseContactsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.simple_call_search_list_row, parent, false);
                holder = new ViewHolder();
                holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
                holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.contact_list_personal_phone_tv);
                holder.typeIv = (ImageView) convertView.findViewById(R.id.type_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchContacts searchContacts = searchContactses.get(position);
            ImageView photoImageView = holder.ivIcon;
            BitmapUtil.displayUserPhoto(photoImageView, searchContacts.getMyContacts());
            holder.tvName.setText(searchContacts.getSpannableName());
            holder.tvPhone.setText(searchContacts.getSpannableNumber());
            // The type icon shows only for local contacts.
            holder.typeIv.setVisibility(searchContacts.getMyContacts().isAdType() ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }

        private class ViewHolder {
            CircleImageView ivIcon;
            TextView tvName;
            TextView tvPhone;
            ImageView typeIv;
        }

        /**
         * Created lazily by getFilter, so the same filter and its contact snapshot are reused for
         * every search.
         */
        private ArrayFilter filter;

        @Override
        public ArrayFilter getFilter() {
            if (filter == null) {
                filter = new ArrayFilter();
            }
            return filter;
        }

        /**
         * Matches typed digits against contacts. Names are matched through their digit-coded forms
         * and numbers directly, and the matched part is coloured.
         */
        private class ArrayFilter extends Filter {
            /**
             * Highlight colour for the matched part of a name or number.
             */
            private final int filterColor = getResources().getColor(R.color.common_color_blue);
            /**
             * Snapshot of directory and local contacts that every search runs against;
             * initContactsData rebuilds it.
             */
            private List<MyContacts> allContactses = new ArrayList<>();
            private String mKey;

            /**
             * Loads the contacts now and reloads them whenever the host activity reports that a
             * contact update is complete.
             */
            private ArrayFilter() {
                initContactsData();//通讯录更新

                ((BaseContactsActivity) getActivity()).setOnSimpleCallSearchUpdateComplete(new BaseContactsActivity.OnUpdateComplete() {
                    @Override
                    public void onSuccess() {
                        initContactsData();
                    }

                    @Override
                    public void onFailed(String msg) {

                    }
                });
            }

            private void initContactsData() {
                List<MyContacts> entContactses = baseContactsActivity.getAllPersonalContacts();
                List<LocalContacts> localContactses = baseContactsActivity.getLocalContactsMerged();
                // Cleared first so a reload replaces the snapshot rather than adding duplicates.
                // Directory contacts come before local ones.
                allContactses.clear();
                if (entContactses != null) {
                    allContactses.addAll(entContactses);
                }
                if (localContactses != null) {
                    allContactses.addAll(localContactses);
                }
            }

            public void searchNumber(String number) {
                // mKey is stored so publishResults can tell a cleared input from a search that
                // found nothing.
                mKey = number;
                // performFiltering and publishResults are called directly instead of through
                // Filter.filter, so the search runs and publishes synchronously on the caller's
                // thread.
                FilterResults results = NumberSearchAdapter.this.getFilter().performFiltering(number);
                publishResults("", results);
            }

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                // Each contact produces at most one result: the first of the chained checks that
                // matches wins. With an empty or null prefix, values stays null and count stays 0.
                LogUtil.print("search number is: " + prefix);
                FilterResults results = new FilterResults();// 过滤的结果
                if (prefix != null && prefix.length() > 0) {
                    String key = prefix.toString().toLowerCase();
                    ArrayList<SearchContacts> searcheds = new ArrayList<>();

                    for (MyContacts myContacts : allContactses) {
                        String numberName = StringUtil.null2blank(myContacts.getNumName());
                        String simpleNumName = StringUtil.null2blank(myContacts.getSimpleNumName());
                        String numberName2 = StringUtil.null2blank(myContacts.getNumName2());
                        String simpleNumName2 = StringUtil.null2blank(myContacts.getSimpleNumName2());
                        String mobileNumber = StringUtil.null2blank(myContacts.getMobileNumber());
                        String homePhoneNumber = StringUtil.null2blank(myContacts.getHomePhone());
                        String ipPhoneNumber = StringUtil.null2blank(myContacts.getIpPhone());

                        String allLocalNumber = "";
                        if (!myContacts.isAdType()) {
                            allLocalNumber = StringUtil.null2blank(((LocalContacts) myContacts).getAllNumberStr());
                        }
                        SearchContacts searchContacts = new SearchContacts();
                        searchContacts.setMyContacts(myContacts);
                        // Each digit in the pinyin-count string is how many key digits one name
                        // character takes in numName. For example, "23" gives [2,3], and a blank
                        // string gives null.
                        int[] pinyinCounts = getPinyinCount(myContacts.getPinyinCount());
                        int[] pinyinCounts2 = getPinyinCount(myContacts.getPinyinCount2());
                        searchContacts.setIsAdType(myContacts.isAdType());
                        int searchIndex;
                        // Maps the matched digit range back to name characters. Take counts [2,3],
                        // key length 2 and searchIndex 1. At wordIndex 0 the sum is 2, so start=0
                        // and end=1; since 2+1>2, end becomes 2. At wordIndex 1 the sum is 5 and
                        // 3>5 is false. The result is name characters 0 to 2.
                        if (pinyinCounts != null && (searchIndex = numberName.indexOf(key)) > -1) {
                            int start = -1;
                            int end = -1;
                            int wordLengthByIndex;
                            boolean startHasFound = false;
                            for (int wordIndex = 0; wordIndex < pinyinCounts.length; wordIndex++) {
                                wordLengthByIndex = calSum(pinyinCounts, wordIndex + 1);
                                if (!startHasFound && searchIndex < wordLengthByIndex) {
                                    start = wordIndex; //start 取正确值
                                    startHasFound = true;
                                    end = wordIndex + 1; //单个字的正确值, 可能会被修改
                                }
                                // The match runs past the end of this character, so end moves to
                                // include the next one.
                                if (key.length() + searchIndex > wordLengthByIndex) { //如果 代表这个结束后面还有一部分
                                    end = wordIndex + 2; //使当前下标的字被取到
                                }
                            }
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(StringUtil.null2blank(myContacts.getName()).length());
                            // The match length is counted in name characters, the same unit as
                            // strLength, so the sort can compare them.
                            searchContacts.setMatchLength(end - start);
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(StringUtil.null2blank(myContacts.getName()), start, end));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                        } else if (pinyinCounts2 != null && (searchIndex = numberName2.indexOf(key)) > -1) {
                            int start = -1;
                            int end = -1;
                            int wordLengthByIndex;
                            boolean startHasFound = false;
                            for (int wordIndex = 0; wordIndex < pinyinCounts2.length; wordIndex++) {
                                wordLengthByIndex = calSum(pinyinCounts2, wordIndex + 1);
                                if (!startHasFound && searchIndex < wordLengthByIndex) {
                                    start = wordIndex; //start 取正确值
                                    startHasFound = true;
                                    end = wordIndex + 1; //单个字的正确值, 可能会被修改
                                }
                                if (key.length() + searchIndex > wordLengthByIndex) { //如果 代表这个结束后面还有一部分
                                    end = wordIndex + 2; //使当前下标的字被取到
                                }
                            }
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(StringUtil.null2blank(myContacts.getName()).length());
                            searchContacts.setMatchLength(end - start);
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(StringUtil.null2blank(myContacts.getName()), start, end));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                        } else if ((searchIndex = simpleNumName.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(StringUtil.null2blank(myContacts.getName()).length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(myContacts.getName(), searchIndex, key.length() + searchIndex));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                        } else if ((searchIndex = simpleNumName2.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(StringUtil.null2blank(myContacts.getName()).length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(myContacts.getName(), searchIndex, key.length() + searchIndex));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                        } else if (myContacts.isAdType() && (searchIndex = mobileNumber.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(mobileNumber.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(true);
                            searchContacts.setSpannableName(new SpannableStringBuilder(StringUtil.null2blank(myContacts.getName())));
                            searchContacts.setSpannableNumber(buildSearchColor(mobileNumber, searchIndex, key.length() + searchIndex));
                            searcheds.add(searchContacts);
                        } else if (myContacts.isAdType() && (searchIndex = homePhoneNumber.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(homePhoneNumber.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(true);
                            searchContacts.setSpannableName(new SpannableStringBuilder(StringUtil.null2blank(myContacts.getName())));
                            searchContacts.setSpannableNumber(buildSearchColor(homePhoneNumber, searchIndex, key.length() + searchIndex));
                            searcheds.add(searchContacts);
                        } else if (myContacts.isAdType() && (searchIndex = ipPhoneNumber.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(ipPhoneNumber.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(true);

                            searchContacts.setSpannableName(new SpannableStringBuilder(StringUtil.null2blank(myContacts.getName())));
                            searchContacts.setSpannableNumber(buildSearchColor(ipPhoneNumber, searchIndex, key.length() + searchIndex));
                            searcheds.add(searchContacts);
                        } else if (!myContacts.isAdType() && (searchIndex = allLocalNumber.indexOf(key)) > -1) {
                            // Cuts out the single number that contains the match. For example,
                            // "123,4567,89" with key "56" gives searchIndex 5 and firstD 3. The
                            // remainder after the match is "7,89", so lastD = 1+7 = 8 and the
                            // number is "4567", with "56" highlighted at 1 to 3.
                            int firstD = allLocalNumber.substring(0, searchIndex).lastIndexOf(",");
                            int lastD = allLocalNumber.substring(searchIndex + key.length()).indexOf(",");
                            // With no comma after the match, the number runs to the end of the
                            // string.
                            if (lastD == -1) {
                                lastD = allLocalNumber.length();
                            } else {
                                lastD += searchIndex + key.length();
                            }
                            String number = allLocalNumber.substring(firstD + 1, lastD);
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(number.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(true);
                            searchContacts.setSpannableName(new SpannableStringBuilder(StringUtil.null2blank(myContacts.getName())));
                            searchContacts.setSpannableNumber(buildSearchColor(number, searchIndex - firstD - 1, searchIndex - firstD - 1 + key.length()));
                            searcheds.add(searchContacts);
                        }
                    }
                    // Sorted before publishing, so the best matches come first.
                    sortSearched(searcheds);
                    results.values = searcheds;
                    results.count = searcheds.size();
                }
                return results;
            }

            private void sortSearched(ArrayList<SearchContacts> searcheds) {
                if (searcheds != null) {
                    Collections.sort(searcheds, new Comparator<SearchContacts>() {
                        @Override
                        public int compare(SearchContacts lhs, SearchContacts rhs) {
                            // An earlier match position ranks first. When positions are equal,
                            // fewer unmatched characters (strLength minus matchLength) rank first.
                            // For example, a 3-character name with 2 matched comes before a
                            // 5-character name with 2 matched.
                            if (lhs.getSearchIndex() == rhs.getSearchIndex()) {
                                int lD = lhs.getStrLength() - lhs.getMatchLength();
                                int rD = rhs.getStrLength() - rhs.getMatchLength();
                                return lD - rD;
                            } else {
                                return lhs.getSearchIndex() - rhs.getSearchIndex();
                            }
                        }
                    });
                }
            }

            private int calSum(int[] array, int count) {
                int sum;
                // A null array gives -1, so no searchIndex (which is 0 or more) can be less than
                // it.
                if (array == null) {
                    sum = -1;
                } else {
                    sum = 0;
                    // Adds the first count entries, stopping at the array length. For example,
                    // [2,3] with count 1 gives 2 and with count 5 gives 5.
                    for (int i = 0; i < Math.min(count, array.length); i++) {
                        sum += array[i];
                    }
                }
                return sum;
            }


            private int[] getPinyinCount(String str) {
                int[] counts;
                if (StringUtil.isBlank(str)) {
                    counts = null;
                } else {
                    char[] chars = str.trim().toCharArray();
                    counts = new int[chars.length];
                    for (int i = 0; i < chars.length; i++) {
                        // Each character must be a single digit; any other character makes
                        // Integer.parseInt throw NumberFormatException.
                        counts[i] = Integer.parseInt(String.valueOf(chars[i]));
                    }
                }
                return counts;
            }

            /**
             * start [start,end) end  标识长度，而不是下标，求字串的时候单个字的情况 结果为长度为1,而不是0
             */
            private SpannableStringBuilder buildSearchColor(String str, int start, int end) {
                // The span is applied only when 0 <= start < end <= str.length() and str is not
                // blank; otherwise the text is returned uncoloured.
                SpannableStringBuilder ss = new SpannableStringBuilder(str);
                if (start >= 0 && start < end && !StringUtil.isBlank(str) && end <= str.length()) {
                    ss.setSpan(new ForegroundColorSpan(filterColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return ss;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Takes the new results even when they are null, so an empty search clears the old
                // results.
                searchContactses = (List<SearchContacts>) results.values; // 数据源刷新
                // With results, the search list replaces the record list.
                if (results.count > 0) {
                    NumberSearchAdapter.this.notifyDataSetChanged();
                    SimpleCallFragment.this.recordListView.setVisibility(View.GONE);
                    SimpleCallFragment.this.searchListView.setVisibility(View.VISIBLE);
                } else if (StringUtil.isBlank(mKey)) {
                    NumberSearchAdapter.this.notifyDataSetInvalidated();
                    SimpleCallFragment.this.recordListView.setVisibility(View.VISIBLE);
                    SimpleCallFragment.this.recordAdapter.notifyDataSetChanged();
                    SimpleCallFragment.this.searchListView.setVisibility(View.GONE);
                } else {
                    // A non-blank key with no match empties the search data but leaves the list
                    // visibility as it was.
                    NumberSearchAdapter.this.notifyDataSetInvalidated();
                }
            }
        }
    }


    /**
     * 电话功能权限变化广播接收者
     */
    private class FunctionAuthChangeReceiver extends BroadcastReceiver {
        /**
         * Acts only on change index 4. The target state defaults to 1, and the fragment is enabled
         * only when the state is 1.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && 4 == intent.getIntExtra("ext_int_change_index", 0)) {
                LogUtil.print("接收到电话功能变化的广播，准备刷新页面");
                int state = intent.getIntExtra("ext_int_change_to_state", 1);
                SimpleCallFragment.this.setThisFragment(state == 1);
            }
        }
    }
}
