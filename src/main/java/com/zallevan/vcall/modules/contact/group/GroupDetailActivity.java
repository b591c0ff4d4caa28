/*
 * Shows one group's name and members and lets the user rename it, add or remove members, delete
 * it, or add a launcher shortcut for a call with its members. Renaming and member removal run in
 * other activities started for a result with request codes 4000 and 4002, and new members are
 * picked in SelectContactsActivity under 4001; onActivityResult takes each result back into
 * mGroupContacts and the views. Membership and deletion changes go to the server through
 * GroupHelper first and reach the local database through GroupManager only on success.
 */
package com.zallevan.vcall.modules.contact.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.dto.result.CreateGroupResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.send.SendDeleteGroup;
import com.zallevan.vcall.modules.contact.group.dto.send.SendUpdateGroup;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.InputDialog;
import com.zallevan.vcall.view.MeetingAttendGridViewWithAdd;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.widget.callGroup.CreateShortGroupMeetingCallHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupDetailActivity extends BaseSessionActivity {

    @ViewInject(R.id.group_detail_toolbar) private Toolbar toolbar;
    @ViewInject(R.id.name_value_tv) private TextView nameTv;
    @ViewInject(R.id.member_gv) private MeetingAttendGridViewWithAdd membersGv;

    private GroupContacts mGroupContacts = null;

    public static void start(Activity activity, GroupContacts groupContacts) {
        activity.startActivity(
                new Intent(activity, GroupDetailActivity.class)
                        .putExtra("ext_group_contacts", groupContacts)
        );
    }

    @OnClick(R.id.delete_group_bt)
    public void onClickDeleteGroup(View v) {
        removeGroup();
    }

    /**
     * Opens the member removal screen; the group comes back under request code 4002.
     */
    @OnClick(R.id.group_members_rl)
    public void onClickDeleteMember(View v) {
        GroupDeleteMembersActivity.start(this, mGroupContacts, 4002);
    }

    @OnClick(R.id.name_modify_rl)
    public void onClickName(View v) {
        GroupModifyNameActivity.start(this, mGroupContacts, 4000);
    }

    @OnClick(R.id.shortcut_create)
    public void onClickShortCut(View v) {
        new InputDialog.Builder(this)
                .setTitle(R.string.create_meeting_short_cut_name_dialog_title)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setOnValueSetListener(new InputDialog.OnValueSetListener() {
                    @Override
                    public boolean onSet(String text) {
                        // A blank name shows a toast and returns false instead of creating the
                        // shortcut.
                        if (StringUtil.isBlank(text)) {
                            Util.sendToast(R.string.group_name_can_not_be_null);
                            return false;
                        }
                        // Uses the members cached on mGroupContacts, which initMemberGrid fills
                        // from GroupManager when the extra had none.
                        createShortCut(text, mGroupContacts.getMembers());
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    private void createShortCut(String name, List<MyContacts> members) {
        new CreateShortGroupMeetingCallHelper(GroupDetailActivity.this).createShortCut(
                name,
                members,
                new CreateShortGroupMeetingCallHelper.OnCreateShortCut() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // The helper's intent is broadcast with the launcher's install-shortcut
                        // action, then the app returns to the home screen.
                        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        sendBroadcast(intent);
                        Util.sendToast(R.string.create_meeting_short_cut_success);
                        Util.returnToHome(GroupDetailActivity.this);
                    }

                    @Override
                    public void onFailed() {
                        Util.sendToast(R.string.create_meeting_short_cut_failed);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ViewUtils.inject(this);
        mGroupContacts = (GroupContacts) getIntent().getSerializableExtra("ext_group_contacts");
        // Without a group there is nothing to show, and every later method dereferences
        // mGroupContacts.
        if (mGroupContacts == null) {
            finish();
        } else {
            showGroupNames();
            initMemberGrid();
        }
    }

    private void initMemberGrid() {
        // The grid's add cell opens contact selection; its result arrives under 4001 and feeds
        // addNewMembers.
        membersGv.setOnAddNew(new MeetingAttendGridViewWithAdd.OnAddNew() {
            @Override
            public void onAdd() {
                // 选择新成员
                SelectContactsActivity.start(GroupDetailActivity.this, null, 4001);
            }
        });

        List<MyContacts> members = mGroupContacts.getMembers();
        // Members missing from the extra are loaded for the stored GroupDTO and cached back on the
        // group, so the shortcut and removal screens receive them too.
        if (members == null || members.size() == 0) {
            members = GroupManager.getMembers(mGroupContacts.getGroupDTO());
            mGroupContacts.setMembers(members);
        }
        membersGv.setAttends(members);
    }

    private void showGroupNames() {
        if (mGroupContacts != null) {
            toolbar.setTitle(mGroupContacts.getName());
            nameTv.setText(mGroupContacts.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the current group and views as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4000:
                    // The rename screen returns a new GroupContacts instance that replaces the
                    // current one; only the names are redrawn.
                    mGroupContacts = (GroupContacts) data.getSerializableExtra("ext_group_contacts");
                    showGroupNames();
                    break;
                case 4001:
                    // The intent carries only a key, and the chosen list is fetched with it from
                    // BaseContactsActivity.Selected.
                    String key = data.getStringExtra("ext.meeting.select.contacts.key");
                    List<MyContacts> selectList = BaseContactsActivity.Selected.loadSelected(key);
                    addNewMembers(selectList);
                    break;
                case 4002:
                    // After removals the grid is rebuilt from the returned group; if its list came
                    // back empty, initMemberGrid reloads it from GroupManager.
                    mGroupContacts = (GroupContacts) data.getSerializableExtra("ext_group_contacts");
                    initMemberGrid();
                    break;
                default:
                    break;
            }
        }
    }

    private void addNewMembers(List<MyContacts> selectList) {
        if (selectList != null) {
            // 排重
            for(Iterator<MyContacts> iterator = selectList.iterator(); iterator.hasNext();) {
                MyContacts cont = iterator.next();
                if (membersGv.isSelectContacts(cont)) {
                    iterator.remove();
                }
            }
            // 保存成员变更
            final List<MyContacts> formerList = new ArrayList<>();
            formerList.addAll(membersGv.getAttends());
            formerList.addAll(selectList);
            final SendUpdateGroup sendUpdateGroup = new SendUpdateGroup();
            // The id is the numeric string copied from the GroupDTO, so parseInt recovers the
            // server's group id.
            sendUpdateGroup.setGroupId(Integer.parseInt(mGroupContacts.getId()));
            sendUpdateGroup.setJsonMembers(GroupHelper.contactsToMember(formerList));
            sendUpdateGroup.setGroupName(mGroupContacts.getName());
            showProgress(R.string.save_progress);
            GroupHelper.updateGroup(sendUpdateGroup, new GotResultCallback<CreateGroupResultWithAuth>() {
                @Override
                public void onSuccess(CreateGroupResultWithAuth result) {
                    hideProgress();
                    // Grid and group change only after the server accepts, so a failure leaves
                    // both showing the old membership.
                    membersGv.setAttends(formerList);
                    // The group takes the grid's list back, so later screens and the shortcut see
                    // the same members.
                    mGroupContacts.setMembers(membersGv.getAttends());
                    // 更新本地数据库
                    GroupManager.getInstance().modifyGroup(result.getData());

                }

                @Override
                public void onFailed(Exception e, String msg) {
                    hideProgress();
                    Util.sendToast(msg);
                }
            });
        }
    }

    /**
     * Deletion shows no progress dialog; on success the group is removed from the local store and
     * the screen closes, and on failure only the server message is shown.
     */
    private void removeGroup() {
        final SendDeleteGroup sendDeleteGroup = new SendDeleteGroup();
        sendDeleteGroup.setGroupId(Integer.parseInt(mGroupContacts.getId()));
        GroupHelper.deleteGroup(sendDeleteGroup, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                // 更新本地数据库
                GroupManager.removeGroup(mGroupContacts);
                Util.sendToast(R.string.group_remove_success);
                finish();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
            }
        });
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.group_detail_title);
    }
}
