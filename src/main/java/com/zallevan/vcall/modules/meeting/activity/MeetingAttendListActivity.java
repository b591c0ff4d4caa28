/*
 * Shows every attendee of a call history record in a grid with photo and name, and opens a contact
 * detail screen when one is tapped. The record arrives under the callRecordInfo extra; without it,
 * the screen closes at once. initGrid fills contactses from CaasHelper. Both the adapter and the
 * click listener read that same list by position, so rows and taps match as long as the list is
 * not swapped after the grid is built.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.activity.ContactDetialActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示会议参会人列表，普通grid带头像姓名
 */
public class MeetingAttendListActivity extends BaseSessionActivity {
    /**
     * Replaced in initGrid by the helper's result, which is why the adapter and click handler
     * still check it for null.
     */
    private List<MyContacts> contactses = new ArrayList<MyContacts>();
    private AttendsAdapter adapter;
    @ViewInject(R.id.attend_gv)
    private GridView gridView;

    public static void start(Activity activity, CaasHistoryRecord record) {
        activity.startActivity(new Intent(activity, MeetingAttendListActivity.class).putExtra(
                "callRecordInfo", record));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_attend_list);
        ViewUtils.inject(this);

        CaasHistoryRecord record = (CaasHistoryRecord) getIntent().getSerializableExtra("callRecordInfo");

        // finish does not stop onCreate, so initGrid is skipped explicitly when the record is
        // missing.
        if (record == null) {
            finish();
        } else {
            initGrid(record);
        }
    }

    private void initGrid(CaasHistoryRecord record) {
        contactses = CaasHelper.getContactsListByHistoryRecord(record);

        adapter = new AttendsAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(onClickAttend);
    }

    /**
     * getItem and getItemId return placeholders that nothing here reads, since the click listener
     * indexes contactses directly.
     */
    private class AttendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactses == null ? 0 : contactses.size();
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
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.meeting_attend_grid_item, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.contact_select_grid_item_name_tv);
                viewHolder.photo = (CircleImageView) convertView
                        .findViewById(R.id.contact_select_grid_item_photo_iv);
                viewHolder.sipIv = (ImageView) convertView.findViewById(R.id.sip_sign_iv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every branch below sets the name and photo, and the SIP badge is set for every row,
            // so a recycled view never keeps the previous contact's content.
            MyContacts myContacts = contactses.get(position);
            
            // A null entry shows a blank name and the default photo instead of failing.
            if (myContacts == null) {
                viewHolder.name.setText("");
                viewHolder.photo.setImageDrawable(getResources().getDrawable(R.drawable.nophoto));
            } else {
                // A contact without a name shows its selected number instead.
                if (StringUtil.isBlank(myContacts.getName())) {
                    viewHolder.name.setText(ContactNumberHelper.getSelectNumber(myContacts));
                } else {
                    viewHolder.name.setText(myContacts.getName());
                }

                BitmapUtil.displayUserPhoto(viewHolder.photo, myContacts);
            }

            // 选择类型3为SIP，显示SIP标识
            viewHolder.sipIv.setVisibility(myContacts != null
                    && 3 == myContacts.getSelectType() ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }

        public class ViewHolder {
            public ImageView sipIv;
            public TextView name;
            public CircleImageView photo;
        }
    }

    /**
     * Checks for a null list, an out-of-range position and a null entry before opening the detail
     * screen; a tap on a null entry does nothing.
     */
    private AdapterView.OnItemClickListener onClickAttend = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击查看联系人详情
            if (contactses != null && position >= 0 && position < contactses.size()) {
                MyContacts cont = contactses.get(position);
                if (cont != null) {
                    ContactDetialActivity.start(MeetingAttendListActivity.this, cont);
                }
            }
        }
    };
}
