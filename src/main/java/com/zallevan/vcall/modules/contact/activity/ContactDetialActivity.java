/*
 * Shows one contact's details and turns its buttons into actions: favorite toggling, phone, SMS
 * and mail intents, saving to the phone's contacts, sharing, invite texts, home-screen call
 * shortcuts, deletion, and a call placed over SIP. The contact arrives either whole in the Intent
 * or as a user id resolved through ContactsCache, and group contacts are handed on to
 * GroupDetailActivity. The in-app call runs in stages. A SIP account is requested for the call,
 * this device logs in to it, and, when the called party's number type is "3", the call also waits
 * for a "calledHasLogin" control broadcast or a two-minute timer. The two boolean flags,
 * mHistoryRecord, the receiver and the timer are shared state between those asynchronous
 * callbacks.
 */
package com.zallevan.vcall.modules.contact.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.activity.NewNoticeActivity;
import com.zallevan.vcall.modules.caas.activity.SimpleSipCallPanelActivity;
import com.zallevan.vcall.modules.caas.dto.CaasContralMsgMC;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.ContactsDataUtil;
import com.zallevan.vcall.modules.contact.PhoneContact;
import com.zallevan.vcall.modules.contact.activity.manager.EditUserActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.GroupContacts;
import com.zallevan.vcall.modules.contact.group.GroupDetailActivity;
import com.zallevan.vcall.modules.main.activity.ImageDetailActivity;
import com.zallevan.vcall.modules.main.activity.helper.ContactsDetailHelperActivity;
import com.zallevan.vcall.modules.setting.SettingHelper;
import com.zallevan.vcall.modules.setting.dto.result.ShareTextResult;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.MailUtil;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.CircleImageView;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.VAlertDialog;
import com.zallevan.vcall.view.VAlertDialog3Btn;
import com.zallevan.vcall.view.autoFixTextView.AutofitTextView;
import com.zallevan.vcall.widget.callone.CreateShortCutCallHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示联系人详情的界面
 */
public class ContactDetialActivity extends BaseSessionActivity implements OnClickListener {
    /**
     * Intent key for the user id that the first start overload sends; onCreate reads it only when
     * no "selectContact" extra is present.
     */
    public static final String EXT_USER_ID = "userId";

    /**
     * Bound in initViews; initFavoriteImage, showFavoriteIv and the favorite callbacks all use it,
     * so initViews has to run before any of them.
     */
    private ImageView favoriteIv;
    private RelativeLayout msgLayout;
    private Button deleteBt;

    /**
     * The contact on screen; it is replaced by the edited copy returned from EditUserActivity, and
     * every click handler reads it at click time.
     */
    private MyContacts myContacts;

    //成员ID
    private String userId = "";

    // 是否收藏
    private boolean isFavorite = false;

    /**
     * 启动当前Activity
     *
     * @param activity Activity
     * @param userId   MyContacts user id
     */
    public static void start(Activity activity, String userId) {
        // Sends only the id, so the contact is looked up in ContactsCache when the screen is
        // created.
        Intent it = new Intent(activity, ContactDetialActivity.class);
        it.putExtra(EXT_USER_ID, userId);
        activity.startActivity(it);
    }

    /**
     * Passes the whole contact under "selectContact", which onCreate checks before the id extra; a
     * GroupContacts passed here is redirected to the group screen.
     */
    public static void start(Activity activity, MyContacts contacts) {
        Intent it = new Intent(activity, ContactDetialActivity.class);
        it.putExtra("selectContact", contacts);
        activity.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detial);
        // The serializable extra wins over EXT_USER_ID; when it is absent the id is resolved
        // through the cache, and when it is present its own id becomes userId.
        myContacts = (MyContacts) getIntent().getSerializableExtra("selectContact");
        if (myContacts instanceof GroupContacts) {
            GroupDetailActivity.start(this, (GroupContacts) myContacts);
            finish();
        } else {
            if (myContacts == null) {
                userId = getIntent().getStringExtra(EXT_USER_ID);
                if (StringUtil.isBlank(userId)) {
                    // With a blank id the method returns at once, so no views, toolbar or
                    // listeners are set up on this path.
                    return;
                }
                myContacts = ContactsCache.getInstance().getContactsByUserId(userId);
            } else {
                userId = myContacts.getId();
            }
            // A cache miss leaves myContacts null, which ends the activity here rather than
            // letting initViews and the toolbar dereference it.
            if (myContacts == null || StringUtil.isBlank(userId)) {
                finish();
            } else {
                // initViews has to come before initFavoriteImage, because it is the step that
                // assigns favoriteIv.
                initViews();
                initToolBar();
                initFavoriteImage();
                ContactsDetailHelperActivity.start(this);
            }
        }
    }

    private void initFavoriteImage() {
        // The logged-in user cannot favorite themselves, so the star is hidden for their own card;
        // userId is never null here because onCreate only gets this far with a non-blank id.
        if (userId.equals(Parmater.getCurrUserId())) { //如果为当前登陆用户
            favoriteIv.setVisibility(View.INVISIBLE);
        } else {
            // The local favorite state is shown first. For enterprise contacts it is then replaced
            // by the server's list when that arrives, whose ids are separated by commas.
            isFavorite = ContactDataUpdate.getInstance().isFavorite(userId, myContacts.isAdType());
            showFavoriteIv();
            if (myContacts.isAdType()) {
                ContactDataUpdate.getInstance().updateFavoritesFromServer(new ContactDataUpdate.FavoritesUpdatedListener() {
                    @Override
                    public void updatedSuccess(String str) {
                        // The reply is null-guarded and then split; for example, with a reply of
                        // "u1,u7" and a userId of "u7", the split gives ["u1","u7"], so isFavorite
                        // becomes true and the star is redrawn.
                        isFavorite = StringUtil.isContain(StringUtil.null2blank(str).split(","), userId);
                        showFavoriteIv();
                    }

                    @Override
                    public void updatedFailed(String msg) {
                    }
                });
            }
        }
    }

    private void showFavoriteIv() {
        // Draws the star purely from isFavorite, so callers set the flag first and then call this
        // to keep the icon in step.
        favoriteIv.setImageDrawable(isFavorite ? getResources().getDrawable(R.drawable.ico_favorite_yes) :
            getResources().getDrawable(R.drawable.ico_favorite_no));
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.detail_toolbar);
        toolbar.setTitle(myContacts.getName());
        // Editing is offered only to admins and only for enterprise (ad-type) contacts; the same
        // check controls the delete button in initViews.
        if (ContactsCache.getInstance().hasAdminPrivate() && myContacts.isAdType()) {
            toolbar.showRightTextBt(true);
            toolbar.rightBt.setText(R.string.btn_edit);
            toolbar.rightBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0x6c is the request code that onActivityResult matches to pick up the edited
                    // contact.
                    EditUserActivity.start(ContactDetialActivity.this, myContacts, 0x6c);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only a RESULT_OK reply carrying data replaces the contact, and that contact must
                // sit under "ext_edited_contacts"; a cancelled edit leaves the screen as it was.
                case 0x6c:
                    if (data!=null) {
                        myContacts = (MyContacts) data.getSerializableExtra("ext_edited_contacts");
                        // Re-running initViews refreshes every field from the edited contact and
                        // sets the same click listeners again.
                        initViews();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 除了初始化界面内容还要初始化部分点击事件
     */
    private void initViews() {
        // Fills the fields and wires clicks; it runs from onCreate and again after an edit, so
        // every step here must be safe to repeat.
        if (myContacts != null) {
            CircleImageView photoView = (CircleImageView) findViewById(R.id.contact_detial_photo_iv);
            TextView nameView = (TextView) findViewById(R.id.contact_detial_name_tv);
            TextView jobView = (TextView) findViewById(R.id.contact_detial_job_tv);
            AutofitTextView mobileNumber = (AutofitTextView) findViewById(R.id.contact_detial_mobile_value_tv);
            AutofitTextView ipNumber = (AutofitTextView) findViewById(R.id.contact_detial_ipphone_value_tv);
            AutofitTextView mailValue = (AutofitTextView) findViewById(R.id.contact_detial_mail_value_tv);
            favoriteIv = (ImageView) findViewById(R.id.favorite_iv);

            initPhoto(photoView);

            nameView.setText(myContacts.getName());
            jobView.setText(ContactsDataUtil.getJobStr(myContacts));
            mobileNumber.setText(myContacts.getMobileNumber());
            // The home-phone row and its separator stay at their layout default unless a home
            // number exists; after an edit that clears the number, the rows are not hidden again.
            if (StringUtil.isNotBlank(myContacts.getHomePhone())) {
                findViewById(R.id.homephone_ly).setVisibility(View.VISIBLE);
                findViewById(R.id.homephone_sp).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.contact_detial_homephone_value_tv)).setText(myContacts.getHomePhone());
            }
            ipNumber.setText(myContacts.getIpPhone());
            mailValue.setText(myContacts.getEmail());

            msgLayout = (RelativeLayout) findViewById(R.id.contact_detial_action_call_rl);

            // On the user's own card the call and notice labels are only greyed; their click
            // listeners below are still set.
            if (userId.equals(Parmater.getCurrUserId())) { //如果为当前登陆用户
                ((TextView) findViewById(R.id.contact_detial_action_call_tv)).setTextColor(getResources().getColor(R.color.text_color_gary));
                ((TextView) findViewById(R.id.contact_detial_action_notice_tv)).setTextColor(getResources().getColor(R.color.text_color_gary));
            }

            // One listener, this activity, serves every view, and onClick tells them apart by view
            // id.
            favoriteIv.setOnClickListener(this);
            msgLayout.setOnClickListener(this);
            findViewById(R.id.contact_detial_action_notice_rl).setOnClickListener(this);
            findViewById(R.id.contact_detial_mobile_msg_iv).setOnClickListener(this);
            findViewById(R.id.contact_detial_mobile_call_iv).setOnClickListener(this);
            findViewById(R.id.contact_detial_homephone_msg_iv).setOnClickListener(this);
            findViewById(R.id.contact_detial_homephone_call_iv).setOnClickListener(this);
            findViewById(R.id.contact_detial_ipphone_call_iv).setOnClickListener(this);
            findViewById(R.id.contact_detial_mail_value_tv).setOnClickListener(this);
            findViewById(R.id.short_cut_ly).setOnClickListener(this);

            // Enterprise contacts get the save and share options, while other contacts get the SMS
            // and mail invite options.
            initOptionViews();
            deleteBt = (Button) findViewById(R.id.delete_bt);
            // Delete appears only for an admin looking at an enterprise contact, matching the edit
            // button's condition.
            if (ContactsCache.getInstance().hasAdminPrivate() && myContacts.isAdType()) {
                deleteBt.setVisibility(View.VISIBLE);
                deleteBt.setOnClickListener(this);
            }
        }
    }

    private void initOptionViews(){
        if(myContacts.isAdType()){
            findViewById(R.id.ad_option_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.save_ly).setOnClickListener(this);
            findViewById(R.id.send_ly).setOnClickListener(this);
        }else{
            findViewById(R.id.not_ad_option_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.sms_ly).setOnClickListener(this);
            findViewById(R.id.mail_ly).setOnClickListener(this);
        }
    }

    /**
     * 初始化头像
     *
     * @param photoView ImageView 显示头像用
     */
    private void initPhoto(ImageView photoView) {
        // Any cached bitmap for the URL is shown at once, rounded, so the avatar is not blank
        // while it loads.
        Bitmap cachedPhoto = BitmapUtil.getBitmapFromCache(myContacts.getPhotoUrl());
        if (cachedPhoto != null) {
            photoView.setImageBitmap(ImageUtil.getRoundedBitmap(cachedPhoto));
        }
        // The cache entry is dropped before displayPhoto is asked to show the same URL.
        BitmapUtil.removeCache(myContacts.getPhotoUrl());
        BitmapUtil.displayPhoto(photoView, myContacts.getPhotoUrl());
        photoView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.contact_detial_photo_iv: // 点击头像放大
                ImageDetailActivity.showBigPhoto(this, myContacts);
                break;
            case R.id.favorite_iv:
                // The icon flips optimistically inside addFavorite or removeFavorite, and the
                // animation plays whatever the server later answers.
                if (isFavorite) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
                startFavoriteAnimation(v);
                // The result is set to OK as soon as the star is tapped, even if the server
                // request later fails.
                setResult(RESULT_OK);
                break;
            case R.id.contact_detial_action_call_rl:// 音视频通话
                checkContactsAndStartCall();
                break;
            case R.id.contact_detial_action_notice_rl:// 语音通知
                startVoiceNotice();
                break;
            case R.id.contact_detial_mobile_msg_iv: //发送短信-手机号码
                // Each dial and SMS button checks its own number and shows a toast instead of
                // launching an intent when that number is blank.
                if (StringUtil.isBlank(myContacts.getMobileNumber())) {
                    Util.sendToast(R.string.phone_number_null);
                } else {
                    PhoneUtil.sendSms(this, myContacts.getMobileNumber(), "");
                }
                break;
            case R.id.contact_detial_mobile_call_iv: //拨号-手机号码
                if (StringUtil.isBlank(myContacts.getMobileNumber())) {
                    Util.sendToast(R.string.phone_number_null);
                } else {
                    PhoneUtil.callNumber(this, myContacts.getMobileNumber());
                }
                break;
            case R.id.contact_detial_homephone_msg_iv: //发送短信-座机号码
                if (StringUtil.isBlank(myContacts.getHomePhone())) {
                    Util.sendToast(R.string.phone_number_null);
                } else {
                    PhoneUtil.sendSms(this, myContacts.getHomePhone(), "");
                }
                break;
            case R.id.contact_detial_homephone_call_iv: //拨号-座机号码
                if (StringUtil.isBlank(myContacts.getHomePhone())) {
                    Util.sendToast(R.string.phone_number_null);
                } else {
                    PhoneUtil.callNumber(this, myContacts.getHomePhone());
                }
                break;
            case R.id.contact_detial_ipphone_call_iv: //拨号-ip 电话
                if (StringUtil.isBlank(myContacts.getIpPhone())) {
                    Util.sendToast(R.string.phone_number_null);
                } else {
                    PhoneUtil.callNumber(this, myContacts.getIpPhone());
                }
                break;
            case R.id.contact_detial_mail_value_tv: //发送邮件
                MailUtil.sendMailTo(this, myContacts.getEmail());
                break;
            case R.id.save_ly: //保存到手机
                saveContacts();
                break;
            case R.id.send_ly:
                // Only enterprise contacts reach this case, since send_ly is wired only for them;
                // the contact is turned into text and offered to a share chooser.
                String contactsString = ContactDataUpdate.createContactString(myContacts);
                PhoneUtil.shareText(this, contactsString, getString(R.string.contact_detail_send_visiting));
                break;
            case R.id.sms_ly:
                // The invite text is fetched from the server; a reply without data silently does
                // nothing, and a failure shows the server's message.
                SettingHelper.getInviteText(new GotResultCallback<ShareTextResult>() {
                    @Override
                    public void onSuccess(ShareTextResult result) {
                        if(result.getData() != null){
                            // The recipient is left empty so that the user picks it in the SMS
                            // app; only the body is filled.
                            PhoneUtil.sendSms(ContactDetialActivity.this, "", result.getData().getResObj());
                        }
                    }

                    @Override
                    public void onFailed(Exception ex, String msg) {
                        Util.sendToast(msg);
                    }
                });
                break;
            case R.id.mail_ly:
                SettingHelper.getInviteText(new GotResultCallback<ShareTextResult>() {
                    @Override
                    public void onSuccess(ShareTextResult result) {
                        if(result.getData() != null){
                            MailUtil.sendMailTo(ContactDetialActivity.this, "", result.getData().getResObj(),
                                    getString(R.string.contact_detail_invite_mail_title) + getString(R.string.app_name));
                        }
                    }

                    @Override
                    public void onFailed(Exception ex, String msg) {
                        Util.sendToast(msg);
                    }
                });
                break;
            case R.id.short_cut_ly:
                CreateShortCutCallHelper shortCutHelper = new CreateShortCutCallHelper(this);
                // The helper builds the shortcut Intent asynchronously and reports the result
                // through OnCreateShortCut.
                shortCutHelper.createShortCut(myContacts, new CreateShortCutCallHelper.OnCreateShortCut() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // Setting this action turns the Intent into the launcher's
                        // install-shortcut broadcast, after which the app goes to the home screen
                        // so the new icon can be seen.
                        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        ContactDetialActivity.this.sendBroadcast(intent);
                        Util.sendToast(R.string.create_call_short_cut_success);
                        Util.returnToHome(ContactDetialActivity.this);
                    }

                    @Override
                    public void onFailed() {
                        Util.sendToast(R.string.create_call_short_cut_failed);
                    }
                });
                break;
            case R.id.delete_bt:
                alertDelete();
                break;
            default:
                break;
        }
    }

    private void saveContacts(){
        int savedId;
        // searchContactByName gives -1 when the name is absent, and otherwise the id of the
        // matching local contact, which is passed on so that it can be overwritten.
        switch (savedId = PhoneContact.searchContactByName(myContacts.getName())) {
            case -1: // 未在本地通讯录中查找到名字
                try {
                    // Insertion failures are caught so that a provider error becomes a failure
                    // toast instead of a crash.
                    PhoneContact.insertContacts(myContacts);
                    Util.sendToast(R.string.contact_detail_save_to_local_success);
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.sendToast(R.string.contact_detail_save_to_local_failed);
                }
                break;
            default: // 已在本地通讯录中查找到此联系人,新建联系人或者覆盖当前联系人
                alertSavedInsert(myContacts,savedId);
                break;
        }
    }

    private void alertSavedInsert(final MyContacts myContacts, final int savedId) {
        // Three choices: the third button inserts a second local contact, the negative button
        // overwrites the contact found under savedId, and the positive button has a null listener
        // and only closes the dialog.
        new VAlertDialog3Btn.Builder(this).setTitle(R.string.save_contact_alert)
            .setThirdButton(getString(R.string.save_contact_new), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PhoneContact.insertContacts(myContacts);
                        Util.sendToast(R.string.contact_detail_save_to_local_success);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.sendToast(R.string.contact_detail_save_to_local_failed);
                    }
                }
            }).setNegativeButton(getString(R.string.save_contact_cover), new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PhoneContact.updateContacts(myContacts, savedId);
                    Util.sendToast(R.string.contact_detail_save_to_local_success);
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.sendToast(R.string.contact_detail_save_to_local_failed);
                }
            }
        }).setPositiveButton(getString(R.string.save_contact_no), null).show();

    }

    /**
     * 确认删除
     */
    private void alertDelete() {
        // Deletion needs an explicit OK; the server call is made only from the positive button.
        VAlertDialog.Builder builder = new VAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_contacts_confirm));
        builder.setPositiveButton(getString(R.string.btn_ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactDataUpdate.getInstance().deleteContact(myContacts, new GotResultCallback<BaseResultWithAuth>() {
                    @Override
                    public void onSuccess(BaseResultWithAuth result) {
                        Util.sendSuccessVToast(R.string.delete_contacts_successful);
                        // The screen closes only after the server confirms the delete, and a
                        // failure leaves it open with the error message.
                        finish();
                    }

                    @Override
                    public void onFailed(Exception ex, String msg) {
                        Util.sendFailedVToast(msg);
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * 启动收藏动画
     */
    private void startFavoriteAnimation(final View v) {
        // Zoom-in is played first, and its end listener starts zoom-out on the same view, so the
        // two animations run in sequence.
        final Animation zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.favorite_icon_zoom_in);
        final Animation zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.favorite_icon_zoom_out);
        zoomInAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.startAnimation(zoomOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(zoomInAnim);
    }

    /**
     * 打开语音通知页面
     */
    private void startVoiceNotice() {
        // Without voice-notice authorization the tap does nothing; otherwise the notice screen
        // gets a list holding just this contact.
        if (FunctionAuthCache.isVoiceNoticeHasAuth()) {
            List<MyContacts> contactses = new ArrayList<>(1);
            contactses.add(myContacts);
            NewNoticeActivity.start(this, contactses);
        }
    }

    /**
     * 判断该联系人是否合法
     */
    private void checkContactsAndStartCall() {
        // Without call authorization the tap is ignored with no message.
        if (FunctionAuthCache.isCallHasAuth()) {
            if (myContacts == null) {
                return;
            }
            if (myContacts.isAdType()) { // 企业成员
                // The type array picks the branch; the number array only supplies the dialog's
                // labels.
                Integer[] textTypes = ContactNumberHelper.getValidNumberTypesWithSip(myContacts);
                String[] numbers = ContactNumberHelper.getValidNumbersWithSip(myContacts);
                // Worked cases: no valid types gives select type 1; a single type, say [2], gives
                // select type 2; two or more open a picker.
                if (textTypes.length == 0) {//没有可用电话号码
                    myContacts.setSelectType(1);
                    atempStartCallContact(myContacts);
                } else if (textTypes.length == 1) { //1个可用号码
                    myContacts.setSelectType(textTypes[0]);
                    atempStartCallContact(myContacts);
                } else { //2个或2个以上可用号码
                    BlueButtonDialog.Builder builder = new BlueButtonDialog.Builder(this);
                    builder.setTitle(myContacts.getName())
                            .setSubTitle(getString(R.string.select_contact_has_multi_number))
                            .setItems(numbers, null, new BlueButtonDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The types are fetched again and indexed by the tapped
                                        // row, so row `which` has to line up with the same
                                        // position in the numbers array; any error is logged and
                                        // no call starts.
                                        Integer[] textTypes = ContactNumberHelper.getValidNumberTypesWithSip(myContacts);
                                        myContacts.setSelectType(textTypes[which]);
                                        atempStartCallContact(myContacts);
                                    } catch (Exception e) {
                                        LogUtil.print("选择号码时出现异常" + e.getMessage());
                                    }
                                }
                            }).show();
                }
            } else { //非企业成员
                // Non-enterprise contacts are called only on their mobile number, with no picker.
                String phoneNumber = myContacts.getMobileNumber();
                if (StringUtil.isBlank(phoneNumber)) {
                    Util.sendToast(R.string.select_contact_has_no_number);
                } else {
                    atempStartCallNumber(phoneNumber);
                }
            }
        }
    }

    /**
     * @param myContacts MyContacts
     */
    private void atempStartCallContact(MyContacts myContacts) {
        // Enterprise contacts are addressed by user id; other contacts by the number that matches
        // their selected type.
        if (myContacts != null) {
            MyContacts callerMyContacts = ContactsCache.getInstance().getMe();
            StartMultiCall startMultiCall = new StartMultiCall();
            if (myContacts.isAdType()) {
                startMultiCall.setCalled(myContacts.getId());  //被呼
            } else {
                startMultiCall.setNumCalled(ContactNumberHelper.getSelectNumber(myContacts)); ///被呼号码
            }
            // The type is sent as its decimal string, so select type 1 becomes "1".
            startMultiCall.setNumTypes(myContacts.getSelectType() + "");//被呼电话类型
            // Without a cached "me" contact there is no caller id, so a toast is shown and no
            // request is sent.
            if (callerMyContacts == null) {
                Util.sendToast(R.string.caller_null_error);
            } else {
                startMultiCall.setNumCaller("");
                startMultiCall.setCaller(callerMyContacts.getId());
                startMultiCall.setCallerNumType("3");
                startMultiCall.setCallType(8);
                startMultiCall.setDisplayNbrMode(0);
                startCall(startMultiCall);
            }
        }
    }

    /**
     * Caller presence is checked first, then the number format; only when both pass is a request
     * built and sent.
     */
    private void atempStartCallNumber(String number) {
        MyContacts callerMyContacts = ContactsCache.getInstance().getMe();
        if (callerMyContacts == null) {
            Util.sendToast(R.string.caller_null_error);
        } else if (!ContactNumberHelper.checkNumFormat(number)) {
            Util.sendToast(R.string.caas_number_not_support);
        } else {
            StartMultiCall startMultiCall = new StartMultiCall();
            startMultiCall.setNumCaller("");
            startMultiCall.setCaller(callerMyContacts.getId());
            startMultiCall.setCallerNumType("3");
            startMultiCall.setCallType(8);
            startMultiCall.setNumCalled(number);
            startMultiCall.setDisplayNbrMode(0);
            startCall(startMultiCall);
        }
    }

    protected void startCall(StartMultiCall startMultiCall) {
        // The call type is set again here, so any caller of startCall gets type 8 whatever the
        // object held.
        startMultiCall.setCallType(8);
        new CaasHelper().getSipNumberForCall(startMultiCall, getSipCallback);
        // The progress dialog stays up until a later stage hides it: a failed SIP lookup, a failed
        // login, callBySip, or the called-side timeout.
        showProgress(getString(R.string.start_call_progress), true);
    }

    /**
     * Both flags are reset in onGotSipNumberInfo. Each login path, on finishing first, sets its
     * own flag, and the path that finishes second sees the other's flag and starts the call.
     */
    private boolean isCallerLoginFinish = false;
    private boolean isCalledLoginFinish = false;
    /**
     * Saved so that the broadcast receiver and the timeout, which have no direct access to the
     * record, can start the call or report its session id.
     */
    private CaasHistoryRecord mHistoryRecord = null; // 点对点sip通话record
    /**
     * Registered in waitCalledLoginResult before the SIP login starts, so a called-side login that
     * lands first is not lost.
     */
    private BroadcastReceiver calledLoginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("ext.contral.msg");
            if (isCalledLogin(content)) {
                LogUtil.print("receive caas status msg: " + "calledHasLogin");
                // The caller logged in first, so the pending timeout is cancelled and the call
                // starts now.
                if (isCallerLoginFinish) { //主叫已经登录成功
                    if (calledTimeOutTimer != null) { // 取消定时
                        calledTimeOutTimer.cancel();
                    }
                    callBySip(mHistoryRecord);
                } else { // 被叫登录成功，主叫未登录成功
                    // The flag is set here so that onLoginSuccess starts the call itself once the
                    // caller's login completes.
                    isCalledLoginFinish = true;
                    if (calledTimeOutTimer != null) { // 取消定时
                        calledTimeOutTimer.cancel();
                    }
                }
                // The receiver drops itself after the first matching message; the try block
                // absorbs the error raised when it is no longer registered.
                try {
                    unregisterReceiver(calledLoginResultReceiver); //注销广播
                } catch (Exception e) {
                }
            }
        }

        // Matches only a message whose md is "CAS" and whose ob.st is "calledHasLogin"; bad JSON
        // or a null content is caught and counts as no match.
        private boolean isCalledLogin(String content) {
            try {
                CaasContralMsgMC msgMc = JSONUtils.fromJson(content, CaasContralMsgMC.class);
                if ("CAS".equals
                        (msgMc.getMd()) &&
                        msgMc.getOb() != null && "calledHasLogin"
                        .equals(msgMc.getOb().getSt())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Handles the reply to the SIP-number request; a reply is usable only with a non-blank caller
     * and caller SIP password.
     */
    private GotResultCallback<CaasRecordStatusResult> getSipCallback = new GotResultCallback<CaasRecordStatusResult>() {

        @Override
        public void onSuccess(CaasRecordStatusResult result) {
            CaasHistoryRecord history = result.getData() == null ? null : result.getData().getResObj();
            // A missing data block, record, caller or password all end the attempt with a toast
            // and a hidden progress dialog.
            if (history == null || StringUtil.isBlank(history.getCaller()) || StringUtil.isBlank(history.getCallerSipPass())) {
                Util.sendToast(R.string.can_not_get_sip_number);
                LogUtil.print("获取直拨sip号码失败");
                new CaasHelper().sendLogDebug("获取直拨sip号码失败");
                hideProgress();
            } else {
                LogUtil.print("获取直拨sip号码：" + history.getCallerNumber());
                new CaasHelper().sendLogDebug("获取直拨sip号码：" + history.getCallerNumber());
                onGotSipNumberInfo(history);
            }
        }

        @Override
        public void onFailed(Exception ex, String msg) {
            Util.sendToast(msg);
            hideProgress();
        }

    };

    private void onGotSipNumberInfo(final CaasHistoryRecord history) {
        if (history != null) {
            // The flags are reset before the login starts, so results from an earlier attempt
            // cannot trigger this call.
            isCallerLoginFinish = false;
            isCalledLoginFinish = false;
            mHistoryRecord = history;
            waitCalledLoginResult(); // 等待被叫登录结果
            final SipManager sipManager = SipManager.getInstance();
            // The returned credentials are stored before startLogin, so the login step uses this
            // call's account.
            sipManager.saveLastSipInfo(history.getCallerNumber(), history.getCallerSipPass(), null, "0");
            sipManager.startLogin(new SipManager.OnLoginCallback() {
                @Override
                public void onLoginSuccess() {
                    SipManager.setStartPanelAfterConnect(false);
                    // Only called number type "3" has to wait for the far side's login; any other
                    // type dials as soon as this device is logged in.
                    if ("3".equals(history.getCalledNumTypes())) {
                        if (isCalledLoginFinish) { // 被叫已经登录成功
                            callBySip(history);
                        } else { // 被叫没有登录成功
                            // The timeout is started only when the caller finishes first, since
                            // that is the one case in which the call waits on the broadcast.
                            startCalledTimeOut();
                            isCallerLoginFinish = true;
                        }
                    } else {
                        callBySip(history);
                    }
                }

                @Override
                public void onLoginFailed() {
                    LogUtil.print("登录失败");
                    Util.sendToast(R.string.start_call_error);
                    // A failed login logs out of SIP, tells the server that the session failed,
                    // and clears the progress dialog.
                    SipManager.logoutSip();
                    CaasHelper.sendDirectCalledStatusFailed(mHistoryRecord.getSessionId());
                    hideProgress();
                }
            });
        }
    }

    /**
     * Each attempt registers the same receiver instance; unregistration happens on match, on
     * timeout, or in onDestroy.
     */
    private void waitCalledLoginResult() { // 注册被叫登录结果监听
        IntentFilter filter = new IntentFilter("action.receive.contral.msg");
        registerReceiver(calledLoginResultReceiver, filter);
    }

    private Timer calledTimeOutTimer = null;

    /**
     * After 2 × 60 × 1000 ms, two minutes, with no called-side login, the attempt is abandoned and
     * the server is told the session failed.
     */
    private void startCalledTimeOut() { // 被叫登录超时
        calledTimeOutTimer = new Timer();
        calledTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the UI and receiver work is posted to
                // the main thread.
                BaseApp.doInMain(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        SipManager.logoutSip(); //注销sip号码
                        Util.sendToast(R.string.called_login_failed);
                        try {
                            unregisterReceiver(calledLoginResultReceiver);
                        } catch (Exception e) {
                        }
                        CaasHelper.sendDirectCalledStatusFailed
                                (mHistoryRecord.getSessionId());
                    }
                });
            }
        }, 2 * 60 * 1000);
    }

    /**
     * Clears the progress dialog and opens the SIP call panel with the record from the server.
     */
    private void callBySip(CaasHistoryRecord historyRecord) {
        hideProgress();
        SimpleSipCallPanelActivity.start(this, historyRecord, null, "action_start_call");
        LogUtil.print("开始呼叫被叫：" + historyRecord.getCalled() + "/" + historyRecord.getCalledNumbers());
    }

    @Override
    protected void onDestroy() {
        // The receiver may already be unregistered, or never registered if no call was tried, so
        // the error is swallowed.
        try {
            unregisterReceiver(calledLoginResultReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * The star is updated before the server replies, and clicks are detached until a reply
     * arrives, so a second tap cannot send an overlapping request.
     */
    private void addFavorite() {
        isFavorite = true;
        showFavoriteIv();
        favoriteIv.setOnClickListener(null);
        List<MyContacts> list = new ArrayList<>(1);
        list.add(myContacts);
        ContactDataUpdate.getInstance().addFavorite(list, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                setResult(RESULT_OK);
                favoriteIv.setOnClickListener(ContactDetialActivity.this);
                Util.sendSuccessVToast(R.string.add_commen_successful);
            }

            @Override
            public void onFailed(Exception ex, String msg) {
                // On failure the flag and icon return to the old state and the click listener is
                // restored.
                isFavorite = false;
                showFavoriteIv();
                favoriteIv.setOnClickListener(ContactDetialActivity.this);
                Util.sendFailedVToast(R.string.add_commen_failed);
            }
        });
    }

    private void removeFavorite() {
        isFavorite = false;
        showFavoriteIv();
        favoriteIv.setOnClickListener(null);
        // The same optimistic pattern as addFavorite, inverted: the state is shown as not favorite
        // and put back to favorite if the server refuses.
        ContactDataUpdate.getInstance().remvoeFavorite(myContacts, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                setResult(RESULT_OK);
                favoriteIv.setOnClickListener(ContactDetialActivity.this);
                Util.sendSuccessVToast(R.string.remove_commen_successful);
            }

            @Override
            public void onFailed(Exception ex, String msg) {
                isFavorite = true;
                showFavoriteIv();
                favoriteIv.setOnClickListener(ContactDetialActivity.this);
                Util.sendFailedVToast(R.string.remove_commen_failed);
            }
        });
    }
}
