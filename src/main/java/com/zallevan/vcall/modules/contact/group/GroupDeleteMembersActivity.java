/*
 * Lets the user tick members of a group and remove them, sending the reduced member list to the
 * server before changing anything locally. onCreate reads the serialized GroupContacts and
 * finishes if it or its members are missing; init clears selection flags and wires the toolbar
 * button and the list. Ticking goes through select; deleteSelects checks the two-member minimum,
 * posts the update and, on success, trims the list, updates the local database and hands the group
 * back.
 */
package com.zallevan.vcall.modules.contact.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.dto.result.CreateGroupResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.send.SendUpdateGroup;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.CircleImageView;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupDeleteMembersActivity extends BaseSessionActivity {

    @ViewInject(R.id.group_member_delete_toolbar) private Toolbar toolbar;
    @ViewInject(R.id.member_lv) private ListView listView;

    private MembersAdapter mAdapter = null;
    private GroupContacts mGroupContacts = null;
    private List<MyContacts> mContactsList = null;

    /**
     * Started for a result; the caller receives the group under the same extra key in
     * onActivityResult with the given request code.
     */
    public static void start(Activity activity, GroupContacts groupContacts, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, GroupDeleteMembersActivity.class)
                        .putExtra("ext_group_contacts", groupContacts)
        , requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_delete_members);
        ViewUtils.inject(this);
        mGroupContacts = (GroupContacts) getIntent().getSerializableExtra("ext_group_contacts");
        // Finishing here keeps init and every later use of mContactsList from running, since they
        // all assume a non-null member list.
        if (mGroupContacts == null || mGroupContacts.getMembers() == null) {
            finish();
        } else {
            // This is the group's own list, so removals on success also change the GroupContacts
            // sent back to the caller.
            mContactsList = mGroupContacts.getMembers();
            init();
        }
    }

    private void init() {
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelects();
            }
        });
        // Disabled until a member is ticked; onSelectChange enables it whenever at least one is
        // selected.
        toolbar.rightBt.setEnabled(false);

        // Clears any selection flags the member objects arrive with, before the adapter first
        // draws the checkboxes.
        deSelectAllMembers();

        mAdapter = new MembersAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    /**
     * Both the row click and the row's checkbox call this, so the flag on the MyContacts object
     * alone decides the checkbox state that getView redraws.
     */
    private void select(int position) {
        MyContacts contacts = mContactsList.get(position);
        contacts.setSelected(!contacts.isSelected());
        onSelectChange();
    }

    private void deSelectAllMembers() {
        for (MyContacts cont : mContactsList) {
            if (cont != null) {
                cont.setSelected(false);
            }
        }
        // Setting RESULT_OK with the group already at start-up means the caller gets the group
        // back even when the user leaves without deleting, so its 4002 handler still redraws.
        Intent data = new Intent();
        data.putExtra("ext_group_contacts", mGroupContacts);
        setResult(RESULT_OK, data);
    }

    private void onSelectChange() {
        toolbar.rightBt.setEnabled(hasSelect());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否有选中的需要删除的人员
     */
    private boolean hasSelect() {
        for (MyContacts cont : mContactsList) {
            if (cont != null && cont.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void deleteSelects() {
        // Selected members are collected without touching mContactsList; the request is built from
        // the copy tempList, so the screen and the group stay unchanged if the server call fails.
        final List<MyContacts> selects = new ArrayList<>();
        final List<MyContacts> tempList = new ArrayList<>();
        tempList.addAll(mContactsList);
        for (Iterator<MyContacts> iterator = mContactsList.iterator(); iterator.hasNext(); ) {
            MyContacts cont = iterator.next();
            if (cont.isSelected()) {
                selects.add(cont);
            }
        }
        // At least two members must remain: with 3 members and 2 ticked, 3 - 2 = 1 and the delete
        // is refused with a toast; with 4 members and 2 ticked, 2 remain and it proceeds.
        if (tempList.size() - selects.size() < 2) {
            Util.sendToast(R.string.group_member_need_more_then2);
            return;
        }
        tempList.removeAll(selects);
        final SendUpdateGroup sendUpdateGroup = new SendUpdateGroup();
        sendUpdateGroup.setGroupId(Integer.parseInt(mGroupContacts.getId()));
        sendUpdateGroup.setJsonMembers(GroupHelper.contactsToMember(tempList));
        sendUpdateGroup.setGroupName(mGroupContacts.getName());
        showProgress(R.string.save_progress);
        GroupHelper.updateGroup(sendUpdateGroup, new GotResultCallback<CreateGroupResultWithAuth>() {
            @Override
            public void onSuccess(CreateGroupResultWithAuth result) {
                hideProgress();
                // Only now, after the server accepted the new membership, is the shared member
                // list trimmed, followed by the local database through GroupManager.
                mContactsList.removeAll(selects);
                mAdapter.notifyDataSetChanged();
                // 更新本地数据库
                GroupManager.getInstance().modifyGroup(result.getData());

                Intent data = new Intent();
                data.putExtra("ext_group_contacts", mGroupContacts);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                // On failure nothing local has changed and the selection stays, so the user can
                // try again.
                hideProgress();
                Util.sendToast(msg);
            }
        });
    }

    /**
     * Draws each member with photo, name and a checkbox that mirrors its selected flag; rows are
     * recycled through a ViewHolder kept as the view's tag.
     */
    private class MembersAdapter extends BaseAdapter {

        public class ViewHolder {
            public CircleImageView ivIcon;
            public TextView tvName;
            public CheckBox checkBox;
        }

        @Override
        public int getCount() {
            return mContactsList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.group_member_delete_row, parent, false);
                holder = new ViewHolder();
                holder.ivIcon = (CircleImageView) view.findViewById(R.id.photo_iv);
                holder.tvName = (TextView) view.findViewById(R.id.name_tv);
                holder.checkBox = (CheckBox) view.findViewById(R.id.select_cb);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            MyContacts myContacts = mContactsList.get(position);
            if (myContacts != null) {
                BitmapUtil.displayUserPhoto(holder.ivIcon, myContacts);
                holder.tvName.setText(myContacts.getName());
                holder.checkBox.setChecked(myContacts.isSelected());
                // The listener is set on every bind, so a recycled row's checkbox toggles the
                // member now at this position rather than the one the row first showed.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(position);
                    }
                });
            }
            return view;
        }
    }


}
