/*
 * Hosts the app's main screen: a four-page ViewPager for the meeting, call, contacts and settings
 * pages, driven both by MainSwitchTab clicks and by swipes, with the toolbar title and right
 * button kept in step with the current page. Contact selection calls go to the base class first
 * and are then mirrored on the tab bar, which also starts the batch call, SMS or mail dialog. The
 * static exitApp, relogin and reloginAndAlert helpers route through intent actions to swithAction,
 * which runs at the start of onCreate and in onNewIntent. When it consumes the action, onCreate
 * skips the rest of its setup.
 */
package com.zallevan.vcall.modules.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.exception.ContactsSelectMaxException;
import com.zallevan.vcall.modules.caas.fragment.SimpleCallFragment;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.modules.contact.fragment.BaseContactSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.main.AdminContactsFragment;
import com.zallevan.vcall.modules.contact.fragment.main.MainContactFragment;
import com.zallevan.vcall.modules.contact.fragment.main.MainContactsSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.main.MainEnterpriseContactsFragment;
import com.zallevan.vcall.modules.contact.fragment.main.MainLocalContactsFragment;
import com.zallevan.vcall.modules.main.activity.helper.SimpleCallHelperActivity;
import com.zallevan.vcall.modules.main.dto.send.ClearDeviceToken;
import com.zallevan.vcall.modules.meeting.activity.NewVoiceMeetingActivity;
import com.zallevan.vcall.modules.meeting.fragment.OnlineMeetingFragment;
import com.zallevan.vcall.modules.mina.ServiceManager;
import com.zallevan.vcall.modules.setting.activity.SettingFragment;
import com.zallevan.vcall.notify.KickOffLoginNotify;
import com.zallevan.vcall.notify.PcLoginNotify;
import com.zallevan.vcall.service.ProtocolService;
import com.zallevan.vcall.services.BaiduStatServiceManager;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.MailUtil;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.MainSwitchTab;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseContactsActivity {

    /**
     * Intent actions that swithAction and checkActionAfterCreate compare with equals. The three
     * private ones are only set by this class's static helpers.
     */
    private static final String ACTION_RELOGIN_ALERT = "ACTION_RELOGIN_ALERT";
    private static final String ACTION_EXIT_APP = "ACTION_EXIT_APP";
    private static final String ACTION_RELOGIN = "ACTION_RELOGIN";
    public static final String ACTION_SHOW_TASK_LIST = "ACTION_SHOW_TASK_LIST";
    private static final String ACTION_RESTART_APP = "ACTION_RESTART_APP";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by inputNumber. getToolbarTitle shows the call title only while this is true and the
     * pager is on the call page.
     */
    private boolean hadInputNumber = false;

    @ViewInject(R.id.main_tab)
    private MainSwitchTab switchTab;

    /**
     * Filled lazily by the getters below and overwritten in instantiateItem with the instance the
     * FragmentManager actually attached, so after a restore these fields point at the live
     * fragments.
     */
    private SimpleCallFragment simpleCallFragment;
    private OnlineMeetingFragment onlineMeetingFragment;
    private SettingFragment settingFragment;

    private Bundle mSavedInstanceState;

    @ViewInject(R.id.main_view_pager)
    private ViewPager mainViewPager;
    private MainPagerAdapter mMainPagerAdapter;

    private FragmentManager mFragmentManager;

    @ViewInject(R.id.main_toolbar)
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Kept before super.onCreate so it holds the bundle the system passed in.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Action handling comes before view injection and service start. For exit or relogin
        // actions it returns true and the activity is finishing, so none of the setup below runs.
        if (swithAction(this, getIntent().getAction(),
                getIntent().getStringExtra("ext_show_login_alert_msg"))) {
            return;
        }

        // Binds the @ViewInject fields. It must precede initViews and any use of switchTab or
        // toolbar.
        ViewUtils.inject(this);

        //创建FragmentManager
        mFragmentManager = getSupportFragmentManager();

        initViews();
        // Runs the tab bar's keyboard-status switch once at startup; hideKeyBoard makes the same
        // call when the keypad is showing.
        switchTab.switchKeyBoardStatus();

        startServices();

        saveCurrentVersion();

        startInitContacts();

        // After 200 ms on the main thread, applies the meeting polling rule for page 0: it starts
        // polling only if 0 is the meeting tab index, otherwise it stops it.
        BaseApp.doInMain(new Runnable() {
            @Override
            public void run() {
                setMeetingListCycleUpdate(0);
            }
        }, 200);
        // Fire-and-forget request: both callbacks are empty, so neither success nor failure
        // changes anything here.
        clearDeviceToken();
        clearNotifyies();

        checkActionAfterCreate(getIntent().getAction());

        // 第一次进入的默认主页码
        mainViewPager.setCurrentItem(0);
    }

    /**
     * Reached when an existing instance is brought back, for example by the
     * FLAG_ACTIVITY_CLEAR_TOP intents from the static helpers. The new intent's action is handled
     * here, and swithAction's result is ignored because setup has already run.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        swithAction(MainActivity.this, intent.getAction(),
                intent.getStringExtra("ext_show_login_alert_msg"));
        checkActionAfterCreate(intent.getAction());
    }

    /**
     * Sends a ClearDeviceToken DTO to the CaaS server's init path built from ServerConfigCache.
     * The result is discarded.
     */
    private void clearDeviceToken() {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/init/initAppleDevice",
                new ClearDeviceToken(), new GotResultCallback<BaseResultWithAuth>() {
                    @Override
                    public void onSuccess(BaseResultWithAuth result) {
                    }

                    @Override
                    public void onFailed(Exception exception, String errMsg) {
                    }
                });
    }

    private void startInitContacts() {
        ContactDataUpdate.getInstance().initContactsListCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static Handler bound to the looper of the thread that loads the class. swithAction uses it
     * for the delayed exit.
     */
    static private Handler handler = new Handler();

    /**
     * Relies on simpleCallFragment already being set by instantiateItem or getSimpleFragment. The
     * tab is toggled only when the keypad is currently shown.
     */
    public void hideKeyBoard() {
        if (simpleCallFragment.isKeyBoardShow()) {
            switchTab.switchKeyBoardStatus();
        }
    }

    /**
     * Lazy getters: each creates its fragment on first use and then returns the same cached
     * instance.
     */
    private SimpleCallFragment getSimpleFragment() {
        if (simpleCallFragment == null) {
            simpleCallFragment = new SimpleCallFragment();
        }
        return simpleCallFragment;
    }

    private OnlineMeetingFragment getOnlineMeetingFragment() {
        if (onlineMeetingFragment == null) {
            onlineMeetingFragment = new OnlineMeetingFragment();
        }
        return onlineMeetingFragment;
    }

    private SettingFragment getSettingFragment() {
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        return settingFragment;
    }

    /**
     * MainContactFragment instances are not handed to the base class's add logic; any other
     * fragment is.
     */
    @Override
    protected void checkAndAddFragment(BaseFragment fragment) {
        if (fragment instanceof MainContactFragment) {
            // pass
        } else {
            super.checkAndAddFragment(fragment);
        }
    }

    private void saveCurrentVersion() {
        Parmater.saveLastVersion(Util.getCurrAppVersion());
    }

    /**
     * Starts the statistics service and the ServiceManager, which is built with this activity as
     * its context.
     */
    private void startServices() {
        // baidu stat service
        BaiduStatServiceManager.start();
        ServiceManager manager = new ServiceManager(this);
        manager.startService();
    }

    /**
     * Re-reads the pager and tab bar by id, attaches the tab click listener and then builds the
     * pager. The listener must be set before the user can click a tab.
     */
    private void initViews() {
        mainViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        switchTab = (MainSwitchTab) findViewById(R.id.main_tab);
        switchTab.setOnTabClickListener(onTabClick);
        initViewPager();
    }

    /**
     * The adapter uses the support FragmentManager. The page change listener keeps the tab, title
     * and meeting polling in step with swipes.
     */
    private void initViewPager() {
        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mainViewPager.setAdapter(mMainPagerAdapter);
        mainViewPager.setOnPageChangeListener(onPageChangeListener);
    }


    // 切换会议列表是否刷新
    private void setMeetingListCycleUpdate(int index) {
        if (index == MainSwitchTab.TabIndex.getIndexMeeting()) {
            getOnlineMeetingFragment().startUpdateData();
        } else {
            getOnlineMeetingFragment().stopUpdateData();
        }
    }

    /**
     * The title comes from the fragment of the chosen page. An index matching no tab leaves the
     * empty builder, so the title is blank. The right button is then updated for the same index.
     */
    private void showTitleByIndex(int index) {
        SpannableStringBuilder title = new SpannableStringBuilder("");
        if (index == MainSwitchTab.TabIndex.getIndexMeeting()) {
            title = getOnlineMeetingFragment().getTitle();
        } else if (index == MainSwitchTab.TabIndex.getIndexCall()) {
            title = getSimpleFragment().getTitle();
        } else if (index == MainSwitchTab.TabIndex.getIndexContact()) {
            title = getContactsFragment().getTitle();
        } else if (index == MainSwitchTab.TabIndex.getIndexMe()) {
            title = getSettingFragment().getTitle();
        }
        setTitleText(title);
        setToolbarRightBtByIndex(index);
    }

    /**
     * Only the meeting page shows the right image button, with the new-meeting icon and click
     * listener; every other index hides it.
     */
    private void setToolbarRightBtByIndex(int index) {
        if (index == MainSwitchTab.TabIndex.getIndexMeeting()) {
            toolbar.showRightImageBt(true);
            toolbar.rightIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_new_meeting));
            toolbar.rightIv.setOnClickListener(newMeetingClickListener);
        } else {
            toolbar.showRightImageBt(false);
        }
    }

    private void setTitleText(SpannableStringBuilder text) {
        toolbar.setTitle(text);
    }

    /**
     * Forces the call page's title, passes the number to the tab bar and records whether it is
     * non-blank; for example, "" or "  " sets the flag to false.
     */
    public void inputNumber(String inputNumber) {
        showTitleByIndex(MainSwitchTab.TabIndex.getIndexCall());
        switchTab.setInputNumber(inputNumber);
        hadInputNumber = StringUtil.isNotBlank(inputNumber);
    }

    /**
     * Uses the field rather than the getter, so the click does nothing until the meeting fragment
     * exists. A null view is passed to the fragment's handler.
     */
    private View.OnClickListener newMeetingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onlineMeetingFragment != null) {
                onlineMeetingFragment.onClickNewVoiceMeeting(null);
            }
        }
    };

    /**
     * Recomputes the title and right button for whatever page the pager is showing.
     */
    public void refreshTitle() {
        showTitleByIndex(mainViewPager.getCurrentItem());
    }

    /**
     * Tab bar callbacks. Page clicks move the pager, and the keypad and selection callbacks go to
     * the call fragment or to the base class's selection handling.
     */
    private MainSwitchTab.OnTabClickListener onTabClick = new MainSwitchTab.OnTabClickListener() {

        @Override
        public void onTabClick(int index) {
            // The title is also set directly because onPageSelected fires only when the page
            // actually changes.
            mainViewPager.setCurrentItem(index);
            showTitleByIndex(index);
        }

        @Override
        public boolean onSetKeyStatus(boolean currShowStatus) {
            // The call fragment decides the new keypad state, and the tab bar receives its result.
            boolean switchResult = getSimpleFragment().setKeyBoardShowStatus(currShowStatus);
            return switchResult;
        }

        @Override
        public void onStartCall() {
            getSimpleFragment().startCallInputNumber();
        }

        @Override
        public void onDeleteOne() {
            getSimpleFragment().deleteLastOneNumber();
        }

        @Override
        public void onDeleteAll() {
            getSimpleFragment().deleteAllNumber();
        }

        @Override
        public void onConfirmSelect(List<MyContacts> selectedList) {
            // The list argument is not used; the dialog reads the selection back from switchTab
            // when an item is chosen.
            popupSelectConfirmDialog();
        }

        @Override
        public void onRemoveSelect(MyContacts contacts) {
            // Removal and clearing go to the base class's onContactsRemove and onContactsClear
            // handlers.
            onContactsRemove(contacts);
        }

        @Override
        public void onClearSelect() {
            onContactsClear();
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Order on every page change: tab highlight, then title and right button, then meeting
            // polling for the new position.
            switchTab.onTabChange(position);
            showTitleByIndex(position);
            setMeetingListCycleUpdate(position);
            // Entering the call page opens the helper activity and reloads records;
            // simpleCallFragment is set by then because the adapter caches it in
            // instantiateItem.
            if (position == MainSwitchTab.TabIndex.getIndexCall()) {
                // 跳转到calling并刷新列表
                SimpleCallHelperActivity.start(MainActivity.this);
                simpleCallFragment.updateRecords();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Four-page FragmentPagerAdapter. It shows and hides fragments instead of letting the base
     * adapter detach them, so off-screen pages keep their views and state.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The base adapter calls getItem only when no fragment for that position is found in
            // the FragmentManager. It returns the cached instances, and any unmatched position
            // falls back to the settings fragment.
            LogUtil.print("-----------get item-------------" + position);
            Fragment fragment;
            if (position == MainSwitchTab.TabIndex.getIndexMeeting()) {
                fragment = getOnlineMeetingFragment();
            } else if (position == MainSwitchTab.TabIndex.getIndexCall()) {
                fragment = getSimpleFragment();
            } else if (position == MainSwitchTab.TabIndex.getIndexContact()) {
                fragment = getContactsFragment();
            } else if (position == MainSwitchTab.TabIndex.getIndexMe()) {
                fragment = getSettingFragment();
            } else {
                fragment = getSettingFragment();
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored by the FragmentManager rather than the getter's
            // instance, so the fields are reassigned. The contacts page has no field here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == MainSwitchTab.TabIndex.getIndexCall()) {
                simpleCallFragment = (SimpleCallFragment) fragment;
            } else if (position == MainSwitchTab.TabIndex.getIndexMeeting()) {
                onlineMeetingFragment = (OnlineMeetingFragment) fragment;
            } else if (position == MainSwitchTab.TabIndex.getIndexMe()) {
                settingFragment = (SettingFragment) fragment;
            }
            // Undoes the hide done in destroyItem. commitAllowingStateLoss avoids an exception
            // when this runs after the state has been saved.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.show(fragment);
            ft.commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the four TabIndex positions handled in getItem, or getItem will hand out
            // the settings fragment for extra pages.
            return 4;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides instead of calling super, which would detach the fragment. The fragment stays
            // attached, and instantiateItem shows it again.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.hide((Fragment) object);
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Two-press exit: the first back press sets this and shows a toast, and a second press before
     * the timer resets it finishes the activity.
     */
    private boolean hasFirstBackDown = false;

    @Override
    protected boolean onBackKeyDown() {
        // If the base class handled back (returned true), nothing else happens. Returning true in
        // every case stops any further default back handling.
        if (!super.onBackKeyDown()) {
            if (hasFirstBackDown) {
                finish();
            } else {
                hasFirstBackDown = true;
                Util.sendToast(R.string.re_click_back_to_finish);
                startFinishStatusTimer();
            }
        }
        return true;// 阻止父类的back
    }

    /**
     * Clears the flag after 3000 ms on a Timer thread; each first press makes a new Timer. For
     * example, presses at 0 s and 2 s finish the activity, while a second press at 4 s only shows
     * the toast again.
     */
    private void startFinishStatusTimer() {
        java.util.Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                hasFirstBackDown = false;
            }
        }, 3000);
    }

    /**
     * contacts fragments stack and force to hide tab
     */
    private List<Boolean> hideTabStatus = new ArrayList<Boolean>();

    /**
     * Factory overrides through which the base class obtains the main-screen variants of the
     * contact, local, enterprise, search and admin fragments.
     */
    @Override
    protected BaseContactFragment createContactsFragment() {
        return new MainContactFragment();
    }

    @Override
    protected BaseContactFragment createLocalContactsFragment() {
        return new MainLocalContactsFragment();
    }

    @Override
    protected BaseContactFragment createEnterpriseContactsFragment() {
        return new MainEnterpriseContactsFragment();
    }

    @Override
    protected BaseContactSearchFragment createSearchContactsFragment() {
        return new MainContactsSearchFragment();
    }

    @Override
    protected BaseContactFragment createAdminFragment() {
        return new AdminContactsFragment();
    }

    /**
     * Layout container in which the base class places the contact fragments.
     */
    @Override
    protected int getFragmentContainerId() {
        return R.id.contacts_fragments_container;
    }

    @Override
    protected void onContactsFragmentStart() {
        // Pushes whether hideTab actually hid the tab bar, one entry per nested contact fragment
        // opened.
        hideTabStatus.add(switchTab.hideTab());
    }

    /**
     * Pops the entry for the fragment being left and shows the tab bar only if that entry had
     * hidden it. An empty stack does nothing, which keeps starts and returns balanced.
     */
    @Override
    protected synchronized void onContactsFragmentReturn() {
        super.onContactsFragmentReturn();
        int size = hideTabStatus.size();
        if (size > 0) {
            Boolean lastHideStatus = hideTabStatus.get(size - 1);
            hideTabStatus.remove(size - 1);
            if (lastHideStatus) {
                switchTab.showTab(); // show last
            }
        }
    }

    /**
     * When the base class hits the selection limit, the tab bar still receives the contacts that
     * the exception reports as selected, and the exception is rethrown to the caller. The null
     * checks allow calls before view injection.
     */
    @Override
    public void selectContactsWithFormerSelectType(List<MyContacts> contacts) throws ContactsSelectMaxException {
        try {
            super.selectContactsWithFormerSelectType(contacts);
            if (null != switchTab)
                switchTab.addContactsList(contacts);
        } catch (ContactsSelectMaxException e) {
            if (null != switchTab)
                switchTab.addContactsList(e.getSelectedList());
            throw e;
        }
    }

    @Override
    public void selectContacts(MyContacts contacts) throws ContactsSelectMaxException {
        // The tab bar is updated only if the base class accepted the contact; a
        // ContactsSelectMaxException propagates before the tab changes.
        super.selectContacts(contacts);
        switchTab.addContacts(contacts);
    }

    @Override
    public void deSelectContacts(MyContacts contacts) {
        super.deSelectContacts(contacts);
        switchTab.removeContacts(contacts);
    }

    @Override
    public void selectContactsList(List<MyContacts> contacts) throws ContactsSelectMaxException {
        // Same limit handling as selectContactsWithFormerSelectType, but without the null check,
        // so switchTab must already be injected.
        try {
            super.selectContactsList(contacts);
            switchTab.addContactsList(contacts);
        } catch (ContactsSelectMaxException e) {
            switchTab.addContactsList(e.getSelectedList());
            throw e;
        }
    }

    @Override
    public void deSelectContactsList(List<MyContacts> contacts) {
        super.deSelectContactsList(contacts);
        switchTab.removeContactsList(contacts);
    }

    /**
     * Clears the base selection and, when the tab bar exists, its copy of the selection.
     */
    @Override
    protected void clearSelectContacts() {
        super.clearSelectContacts();
        if (null != switchTab) {
            switchTab.clearSelectContacts();
        }
    }

    // 联系人批量呼叫确认
    protected void popupSelectConfirmDialog() {
        new BlueButtonDialog.Builder(this)
                .setItems(getResources().getStringArray(R.array.contact_caas_alert_types),
                        new int[]{R.drawable.ico_contacts_select_multi_call,
                                R.drawable.ico_contacts_select_sms,
                                R.drawable.ico_contacts_select_mail},
                        new BlueButtonDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent callIntent = new Intent();
                                switch (which) {
                                    case 0:
                                        //多方呼叫
                                        //校验会议权限
                                        if (FunctionAuthCache.isVoiceMeetingHasAuth()) {
                                            // The multi-party call runs only when
                                            // FunctionAuthCache grants voice meeting rights. The
                                            // selection is stored under a key, and the key is
                                            // passed to NewVoiceMeetingActivity.
                                            String contactSelectKey = Selected.saveSelected(switchTab.getSelectContacts());
                                            NewVoiceMeetingActivity.start(
                                                    MainActivity.this, contactSelectKey);
                                        }
                                        break;
                                    case 1:
                                        PhoneUtil.sendSms(MainActivity.this, getMemberMobiles(switchTab.getSelectContacts()), "");
                                        break;
                                    case 2:
                                        MailUtil.sendMailTo(MainActivity.this, getMemberMails(switchTab.getSelectContacts()));
                                        break;
                                    default:
                                        break;
                                }
                                // Runs after every choice, including a refused meeting, so the
                                // selection is always cleared once the dialog is answered.
                                clearSelectContacts();
                                switchTab.clearSelectContacts();
                            }

                            // Joins the emails with MailUtil.splite placed before each entry and
                            // then drops one leading character. For contacts with emails a and b,
                            // the result is a, splite and b. A null or empty list returns null.
                            private String getMemberMails(List<MyContacts> selectedContacts) {
                                String mail = null;
                                if (selectedContacts != null && selectedContacts.size() != 0) {
                                    StringBuffer mailBuffer = new StringBuffer();
                                    for (int i = 0; i < selectedContacts.size(); i++) {
                                        mailBuffer.append(MailUtil.splite).append(selectedContacts.get(i).getEmail());
                                    }
                                    mail = mailBuffer.substring(1);
                                }
                                return mail;
                            }

                            // Same joining with PhoneUtil.splite for mobile numbers. A null list
                            // returns null, and an empty list leaves the buffer empty, so the
                            // length check fails and it also returns null.
                            private String getMemberMobiles(List<MyContacts> selectedContacts) {
                                String phones = null;
                                if (selectedContacts != null) {
                                    StringBuffer phoneBuffer = new StringBuffer();
                                    for (MyContacts contacts : selectedContacts) {
                                        phoneBuffer.append(PhoneUtil.splite).append(contacts.getMobileNumber());
                                    }
                                    if (phoneBuffer.length() > 1) {
                                        phones = phoneBuffer.substring(1);
                                    }
                                }
                                return phones;
                            }
                        })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count. Request code 400 reloads the meeting list, and every
        // other code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 400:
                    getOnlineMeetingFragment().refreshList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inside MainActivity the action is handled directly. Otherwise MainActivity is started with
     * CLEAR_TOP and the exit action, so it handles the action in onCreate or onNewIntent, and the
     * calling activity is finished without animation. Any exception, such as a context that is not
     * an Activity, is caught and printed.
     */
    public static void exitApp(final Context context) {
        if (context instanceof MainActivity) {
            swithAction((MainActivity) context, ACTION_EXIT_APP, "");
        } else {
            try {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(ACTION_EXIT_APP);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same routing as exitApp, but the message travels in the ext_show_login_alert_msg extra for
     * the login screen.
     */
    public static void reloginAndAlert(final Context context, String msg) {
        if (context instanceof MainActivity) {
            swithAction((MainActivity) context, ACTION_RELOGIN_ALERT, msg);
        } else {
            try {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction(ACTION_RELOGIN_ALERT);
                intent.putExtra("ext_show_login_alert_msg", msg);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same routing as exitApp, with the relogin action and no message.
     */
    public static void relogin(final Context context) {
        if (context instanceof MainActivity) {
            swithAction((MainActivity) context, ACTION_RELOGIN, "");
        } else {
            try {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(ACTION_RELOGIN);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when it consumed the action, which tells onCreate to stop. Exit finishes after
     * 2000 ms and then ends the process. The two relogin actions open LoginActivity and finish;
     * the alert variant adds the message and a show flag. A null or unknown action returns false,
     * because equals is called on the constants.
     */
    private static boolean swithAction(final MainActivity mainActivity, String action, String msg) {
        if (ACTION_EXIT_APP.equals(action)) {
            // close app
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainActivity.finish();
                    mainActivity.overridePendingTransition(0, 0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 2000);
            return true;
        } else if (ACTION_RELOGIN.equals(action)) {
            //  login
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            mainActivity.startActivity(intent);
            mainActivity.overridePendingTransition(0, 0);
            mainActivity.finish();
            return true;
        } else if (ACTION_RELOGIN_ALERT.equals(action)) {
            // login
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("ext_show_login_alert_msg", msg);
            intent.putExtra("ext_if_show_login_alert_msg", true);
            mainActivity.startActivity(intent);
            mainActivity.overridePendingTransition(0, 0);
            mainActivity.finish();
            return true;
        }
        return false;
    }

    private void checkActionAfterCreate(String action) {
        if (ACTION_SHOW_TASK_LIST.equals(action)) {
            BaseApp.doInMain(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
        }
    }

    /**
     * Clears the PC-login and kicked-offline notifications when the main screen is created.
     */
    private void clearNotifyies() {
        //清除PC上线和被踢下线的通知
        new PcLoginNotify(this).clear();
        new KickOffLoginNotify(this).clear();
    }

    @Override
    public String getToolbarTitle() {
        // The call page with a non-blank typed number uses main_tb_call; every other case uses the
        // base class title.
        return mainViewPager.getCurrentItem() == MainSwitchTab.TabIndex.getIndexCall() &&
                hadInputNumber ? getString(R.string.main_tb_call) : super.getToolbarTitle();
    }

    /**
     * Exposes the pager's current index so other code can tell which tab is showing.
     */
    public int getCurrentPager() {
        return mainViewPager.getCurrentItem();
    }

}
