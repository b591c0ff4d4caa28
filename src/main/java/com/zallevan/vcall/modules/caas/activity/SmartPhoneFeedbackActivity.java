/*
 * Shows a post-call feedback screen that collects a star rating and comment, offers to save the
 * call members as a group, and lists called numbers not yet in the phone address book so each can
 * be saved there. The static start method decides from the contact list whether the screen opens
 * and with which action, and onCreate reads that action and the same extras back. Called numbers
 * are matched against the address book twice, once right away and once after a background thread
 * has loaded it. Any number saved from the list is matched again when the contact editor returns.
 * The feedback is sent once, on the submit button or when the screen is destroyed, whichever comes
 * first.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasUnknowCallerInfo;
import com.zallevan.vcall.modules.caas.dto.CaasUnknowCallerInfoList;
import com.zallevan.vcall.modules.caas.dto.send.CaasFeedbackSend;
import com.zallevan.vcall.modules.contact.PhoneContact;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.PersonalContactData;
import com.zallevan.vcall.modules.contact.group.GroupHelper;
import com.zallevan.vcall.modules.contact.group.GroupManager;
import com.zallevan.vcall.modules.contact.group.dto.result.CreateGroupResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.send.SendCreateGroup;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.InputDialog;
import com.zallevan.vcall.view.MeetingAttendGridViewInnerScroll;
import com.zallevan.vcall.view.NoScrollListView;
import com.zallevan.vcall.view.Toolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 外呼结束后的评价页面，可将未存储的外呼号码加入到手机联系人中，也可将通话成员保存为群
 */
public class SmartPhoneFeedbackActivity extends BaseSessionActivity {

    /**
     * Intent extra keys and the two actions passed from start to onCreate; ACTION_SAVE_NUMBER
     * selects the save-number toolbar title.
     */
    private static final String EXT_CALLING_NUMBERS = "ext.calling.numbers";
    private static final String EXT_ALL_CONTACTS = "ext.all.contacts";
    private static final String EXT_SESSION = "ext.session";
    private static final String ACTION_SAVE_GROUP = "save.group";
    private static final String ACTION_SAVE_NUMBER = "save.number";

    /**
     * Used to hand the address-book result from the loader thread back to the handler's thread
     * before the lists are rebuilt.
     */
    private static Handler handler = new Handler();

	@ViewInject(R.id.feedback_toolbar)
	Toolbar toolbar;

    private UnknowNumAdapter adapter;

    /**
     * Numbers already in the address book, and numbers that are not; both are rebuilt by
     * checkCalleds and merged into one list on submit.
     */
    private List<CaasUnknowCallerInfo> savedCalleds = new ArrayList<>();
    private List<CaasUnknowCallerInfo> notSavedCalleds = new ArrayList<>();
    /**
     * Stays null until the background load finishes, so lookups before then treat every number as
     * unsaved.
     */
    private List<PersonalContactData> phoneContacts;
    private List<MyContacts> allContacts = null;

    // 评价只提交一次
    private boolean submitted = false;

    /**
     * 启动phone评价页面，不对参数正确性做检测，
     *
     * @param callingNumbers 外呼号码，以逗号分隔
     * @param session        评价session
     */
    public static void start(Activity context, List<MyContacts> allContacts, String callingNumbers, String session) {
        // isNeedShowThisActivity only returns -1, 0 or 1, and -1 returns early, so action is
        // always set before the intent is built.
        String action = null;

        switch (isNeedShowThisActivity(allContacts)) {
            case -1:
                LogUtil.print("only on called, no need show feedback");
                return;

            case 0:
                action = ACTION_SAVE_GROUP;
                break;

            case 1:
                action = ACTION_SAVE_NUMBER;
                break;
        }

        context.startActivity(new Intent(context, SmartPhoneFeedbackActivity.class)
                .setAction(action)
                .putExtra(EXT_ALL_CONTACTS, (Serializable) allContacts)
                .putExtra(EXT_CALLING_NUMBERS, callingNumbers)
                .putExtra(EXT_SESSION, session));
    }

    /**
     * 是否需要展示本页面
     *
     * @return -1不需要展示，0除自己外被呼叫人数不少于2人（可保存群），1仅有一个被呼叫人且为未命名号码（保存号码）
     */
    private static int isNeedShowThisActivity(List<MyContacts> allContacts) {
        // Counts every non-null contact except the current user (matched on getUserId) and notes
        // whether any has a blank name. Two or more others give 0. Exactly one other with a blank
        // name gives 1. Otherwise -1. Example: [me, unnamed number] gives count 1 with the flag
        // set, so 1; [me, A, B] gives 0; [me, named A] gives -1.
        if (allContacts == null || allContacts.size() == 0) {
            return -1;
        }

        int calledCount = 0;
        boolean isContainNumberCalled = false;// 是否包含被呼叫的号码

        for (MyContacts cont : allContacts) {
            if (cont == null) {
                continue;
            }

            // 别忘了表排除自己
            if (Parmater.getCurrUserId().equals(cont.getUserId())) {
                continue;
            }

            if (StringUtil.isBlank(cont.getName())) {
                isContainNumberCalled = true;
            }

            calledCount++;
        }

        if (calledCount < 2) {
            if (isContainNumberCalled) { // 存在没有名字的号码呼叫
                return 1;
            }

            return -1;

        } else {
            return 0;
        }
    }

    /**
     * 保存群的按钮
     */
    @OnClick(R.id.save_group_bt)
    public void onClickSaveGroup(View view) {
        // Opens the group-name dialog; the member list is allContacts after removeMe has taken out
        // the current user.
        popupCreateGroup();
    }

    /**
     * 跳出对话框
     */
    private void popupCreateGroup() {
        new InputDialog.Builder(this)
                .setTitle(R.string.input_group_name_title)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setInitValue(GroupManager.createName())
                .setOnValueSetListener(new InputDialog.OnValueSetListener() {
                    @Override
                    public boolean onSet(String text) {
                        // A blank name shows a toast and returns false; any other name starts the
                        // group request and returns true.
                        if (StringUtil.isBlank(text)) {
                            Util.sendToast(R.string.group_name_can_not_be_null);
                            return false;
                        }

                        createGroup(text, allContacts);
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    /**
     * 建立群
     */
    private void createGroup(String name, List<MyContacts> memberContacts) {
        // Builds the request from the name and the contacts converted to group members, then shows
        // progress until one of the callbacks hides it.
        SendCreateGroup sendCreateGroup = new SendCreateGroup();
        sendCreateGroup.setGroupName(name);
        sendCreateGroup.setJsonMembers(GroupHelper.contactsToMember(memberContacts));

        showProgress(R.string.save_progress);
        GroupHelper.createGroup(sendCreateGroup, new GotResultCallback<CreateGroupResultWithAuth>() {
            @Override
            public void onSuccess(CreateGroupResultWithAuth createGroupResultWithAuth) {
                // On success the returned group is registered with GroupManager and the save-group
                // area is hidden so the same group is not created again.
                GroupManager.getInstance().crateGroup(createGroupResultWithAuth.getData());
                Util.sendToast(R.string.group_create_success);
                findViewById(R.id.group_ly).setVisibility(View.GONE);
                hideProgress();
            }

            @Override
            public void onFailed(Exception e, String message) {
                Util.sendToast(message);
                hideProgress();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_phone_feedback);
        ViewUtils.inject(this);

        // The action set by start only picks the title; the rest of the layout is set up the same
        // way for both actions.
        toolbar.setTitle(ACTION_SAVE_NUMBER.equals(getIntent().getAction())
                ? R.string.caas_feedback_activity_title_save_number : R.string.caas_feedback_activity_title);

        // Must be read before initSaveGroupList, which removes the current user from this list and
        // reads its size.
        allContacts = (List<MyContacts>) getIntent().getSerializableExtra(EXT_ALL_CONTACTS);

        initSaveGroupList();// 保存群按钮及群信息

        loadPhoneContacts();

        // Focus goes to the rating bar, likely keeping the comment box from taking it and opening
        // the keyboard on entry.
        findViewById(R.id.ratingBar).requestFocus();
        findViewById(R.id.submit_feedback_bt).setOnClickListener(onSubmitClick); // 提交评价
    }

    @ViewInject(R.id.attend_gv)
    private MeetingAttendGridViewInnerScroll innerScrollAttends;

    /**
     * Removes the current user, then hides the whole group area when at most one other member is
     * left, since a group needs at least two. Otherwise the grid shows the members without click
     * handling.
     */
    private void initSaveGroupList() {
        removeMe(allContacts);

        // 通话总人数不足2人不支持群保存
        if (allContacts.size() <= 1) {
            findViewById(R.id.group_total_ly).setVisibility(View.GONE);
            return;
        }

        innerScrollAttends.setAttends(allContacts);
        innerScrollAttends.setItemClickAble(false);
    }

    /**
     * Matches the current user on getId and removes only the first such entry.
     */
    private void removeMe(List<MyContacts> allContacts) {
        if (allContacts == null) {
            return;
        }

        MyContacts me = null;

        // 为了排除自己用id
        for (MyContacts contact : allContacts) {
            if (contact != null
                    && Parmater.getCurrUserId().equals(contact.getId())) {
                me = contact;
                break;
            }
        }

        if (me != null) {
            allContacts.remove(me);
        }
    }

    /**
     * 有未存储号码时初始化列表
     */
    private void attemptInitList() {
        // Shows the unsaved-number list only when checkCalleds finds at least one number missing
        // from the address book.
        if (checkCalleds()) {
            initList();
        }
    }

    /**
     * Each call makes a new adapter, so the second pass after loading replaces the list built by
     * the first.
     */
    private void initList() {
        findViewById(R.id.list_ly).setVisibility(View.VISIBLE);
        NoScrollListView listView = (NoScrollListView) findViewById(R.id.nuknow_nums_lv);
        adapter = new UnknowNumAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 检测非安全外呼列表，返回为真时才有展示列表的必要
     */
    private boolean checkCalleds() {
        // A blank extra returns false before the lists are cleared, so they keep whatever the last
        // pass put in them.
        String calledsNums = getIntent().getStringExtra(EXT_CALLING_NUMBERS);
        if (StringUtil.isBlank(calledsNums)) {
            return false;
        }

        // Example: "111,222" gives two entries. A number matching an address-book contact gets its
        // name, email and organization and goes to savedCalleds; the other goes to notSavedCalleds
        // and makes the method return true.
        String[] nums = calledsNums.split(",");

        boolean isHasUnSaveNumber = false;

        savedCalleds.clear();
        notSavedCalleds.clear();

        for (int i = 0; i < nums.length; i++) {
            CaasUnknowCallerInfo callInfo = new CaasUnknowCallerInfo();
            callInfo.setTelephone(nums[i]);

            PersonalContactData data = searchPhoneDataByNumer(nums[i]);
            if (data != null) {
                callInfo.setSaved(true);
                callInfo = addCalledInfo(callInfo, data);
                savedCalleds.add(callInfo);

            } else {
                callInfo.setSaved(false);
                notSavedCalleds.add(callInfo);

                isHasUnSaveNumber = true;// 没有一个未存储号码就无需本列表
            }
        }

        return isHasUnSaveNumber;
    }

    /**
     * 为不知名的外呼号码增加联系方式等信息
     */
    private CaasUnknowCallerInfo addCalledInfo(CaasUnknowCallerInfo info, PersonalContactData data) {
        // Fills name, first email and first organization from the matched contact; null2blank
        // turns a missing email or organization into a blank value.
        if (data != null) {
            info.setName(data.getDisplay_name_alt());
            info.setEmail(StringUtil.null2blank(PhoneContact.getFirstMail(data.getPhones())));
            info.setWorkAddr(StringUtil.null2blank(PhoneContact.getFirstOrganization(data.getPhones())));
        }

        return info;
    }

    /**
     * Returns the first loaded contact that contains the number, or null when none matches or the
     * address book is not loaded yet.
     */
    private PersonalContactData searchPhoneDataByNumer(String number) {
        if (phoneContacts != null) {
            for (PersonalContactData data : phoneContacts) {
                if (PhoneContact.isContainNumber(data, number)) {
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * 取得手机通讯录
     */
    private void loadPhoneContacts() {
        // With phoneContacts still null every number counts as unsaved, so the list appears at
        // once. The background thread then loads the address book and posts a second pass that
        // rebuilds both lists with real matches.
        attemptInitList();// 此时通讯录尚未取得

        new Thread(new Runnable() {
            @Override
            public void run() {
                phoneContacts = PhoneContact.getPersonalContactWithNumber();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        attemptInitList();
                    }
                });
            }
        }).start();
    }

    private View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set in getView; a tag of another type is logged and the
            // click is ignored.
            Integer position = -1;

            try {
                position = (Integer) v.getTag();

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (position != -1) {
                saveContactsToPhone(position);
            }
        }
    };

    /**
     * 保存到手机通讯录
     */
    private void saveContactsToPhone(Integer position) {
        // Opens the phone's contact editor for the number with request code 600, which
        // onActivityResult handles.
        CaasUnknowCallerInfo info = notSavedCalleds.get(position);
        if (info != null) {
            PhoneContact.saveContactWithMobile(this, info.getTelephone(), 600);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 600:
                    // Only a RESULT_OK with request code 600 and a non-null contact URI leads on
                    // to the list update.
                    Uri savedContactUri = data.getData();

                    if (savedContactUri != null) {
                        PersonalContactData personalContact = PhoneContact.getPersonalContactByUri(savedContactUri);

                        if (personalContact != null) {
                            // The new contact is appended, so updateList can match its number
                            // without reloading the whole address book. If the address book has not
                            // been loaded yet, a list is started here to hold the new contact.
                            if (phoneContacts == null) {
                                phoneContacts = new ArrayList<>();
                            }
                            phoneContacts.add(personalContact);
                            updateList();
                        }
                    }

                    break;
            }
        }
    }

    /**
     * 更新列表信息
     */
    private void updateList() {
        // Entries stay in notSavedCalleds but are marked saved once their number matches, so the
        // adapter shows the name and hides the save button instead of removing the row.
        for (CaasUnknowCallerInfo info : notSavedCalleds) {
            if (!info.isSaved()) {
                PersonalContactData data = searchPhoneDataByNumer(info.getTelephone());
                if (data != null) {
                    info = addCalledInfo(info, data);
                    info.setSaved(true);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 提交评价
     */
    private View.OnClickListener onSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden after attemptSubmit, which has already called finish.
            attemptSubmit();
            Util.hideKeyboard(SmartPhoneFeedbackActivity.this);
        }
    };

    @Override
    protected void onDestroy() {
        // Sends feedback if the user leaves without pressing submit; after a submit the flag makes
        // this call return at once.
        attemptSubmit();// 退出时也提交评价

        super.onDestroy();
    }

    // onSubmitClick与onDestroy共用的提交方法
    private void attemptSubmit() {
        // Set before anything is sent, so the finish at the end, which leads to onDestroy, cannot
        // send a second time.
        if (submitted) {
            return;
        }
        submitted = true;

        CaasFeedbackSend send = new CaasFeedbackSend();

        // session
        String session = getIntent().getStringExtra(EXT_SESSION);
        send.setSession(session);

        // 分数
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // The float rating is cut to an int, so 3.5 stars is sent as 3.
        send.setScore((int) ratingBar.getRating());

        // 评论
        EditText commentEt = (EditText) findViewById(R.id.comment_et);
        send.setComment(commentEt.getText().toString());

        // 被呼叫手机号信息
        CaasUnknowCallerInfoList usersInfo = new CaasUnknowCallerInfoList();
        // Merges the unsaved entries into savedCalleds so the JSON holds every called number with
        // its saved state; if serialization throws, an empty string is sent.
        savedCalleds.addAll(notSavedCalleds);
        usersInfo.setUsers(savedCalleds);
        String userInfoStr = "";
        try {
            userInfoStr = JSONUtils.toJson(usersInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send.setUsersinfo(userInfoStr);

        // 发送
        new CaasHelper().sendFeedBack(send, null);

        finish();
    }

    /**
     * 列表adapter
     */
    private class UnknowNumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows notSavedCalleds, the list that checkCalleds refills and updateList
            // marks.
            return notSavedCalleds == null ? 0 : notSavedCalleds.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read notSavedCalleds by position directly, so these two methods return fixed
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused through a ViewHolder kept in the view tag, so views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.caas_unsave_num_list_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.numTv = (TextView) convertView.findViewById(R.id.number_tv);
                viewHolder.saveBt = (Button) convertView.findViewById(R.id.save_bt);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CaasUnknowCallerInfo info = notSavedCalleds.get(position);
            if (info != null) {
                if (info.isSaved()) {
                    viewHolder.nameTv.setText(info.getName());
                } else {
                    viewHolder.nameTv.setText(R.string.caas_feedback_unknow_name);
                }

                viewHolder.numTv.setText(info.getTelephone());

                // Only unsaved rows get the position tag and the save listener; saved rows hide
                // the button, so a reused row never shows a stale one.
                if (info.isSaved()) {
                    viewHolder.saveBt.setVisibility(View.GONE);

                } else {
                    viewHolder.saveBt.setVisibility(View.VISIBLE);
                    viewHolder.saveBt.setTag(position);
                    viewHolder.saveBt.setOnClickListener(onSaveClick);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView nameTv;
            public TextView numTv;
            public Button saveBt;
        }
    }
}
