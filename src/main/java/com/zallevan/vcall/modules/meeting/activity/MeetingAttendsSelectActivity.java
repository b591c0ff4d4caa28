/*
 * Lets the user pick one attendee, or none, for a slot on a meeting template, and returns the
 * choice through setResult. The contact list is passed through BaseContactsActivity.Selected under
 * a key rather than inside the intent, and null entries are dropped when it is loaded. A "none"
 * row sits at position 0 ahead of the contacts, so list positions run one ahead of contactses
 * indices. The slot position is passed in and echoed back unchanged, so the caller knows which
 * slot the answer belongs to.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议时选择参会人
 * 
 */
public class MeetingAttendsSelectActivity extends BaseSessionActivity {
    private List<MyContacts> contactses = new ArrayList<MyContacts>();
    /**
     * Currently chosen contact, compared with equals to decide which radio button is checked; null
     * means the none row is checked.
     */
    private MyContacts current = null;
    /**
     * Slot index on the template, defaulting to 0 when the extra is missing.
     */
    private int templatePosition;

    public static void start(Activity activity, List<MyContacts> list, MyContacts current, int position,
            int requestCode) {
        // Only the key returned by saveSelected goes into the intent; onCreate passes it to
        // loadSelected to get the list back.
        String key = BaseContactsActivity.Selected.saveSelected(list);
        activity.startActivityForResult(
                new Intent(activity, MeetingAttendsSelectActivity.class).putExtra("selectContact",
                        current).putExtra("ext.meeting.select.contacts.key", key).putExtra(
                        "ext_attend_position_on_template", position), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meeting_attends);

        String key = getIntent().getStringExtra("ext.meeting.select.contacts.key");
        List<MyContacts> listWithNull = BaseContactsActivity.Selected.loadSelected(key);
        if (listWithNull != null) {
            // Dropping nulls here lets the adapter call methods on every contact without further
            // checks.
            for (MyContacts cont : listWithNull) {
                if (cont != null) {
                    contactses.add(cont);
                }
            }
        }

        current = (MyContacts) getIntent().getSerializableExtra("selectContact");
        templatePosition = getIntent().getIntExtra("ext_attend_position_on_template", 0);

        ListView listView = (ListView) findViewById(R.id.attends_lv);
        listView.setAdapter(new AttendsAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyContacts selectContacts = null;
                // Row 0 means none and yields a null contact; row 3, for example, maps to
                // contactses index 2.
                if (position > 0) {
                    selectContacts = contactses.get(position - 1);
                }
                Intent data = new Intent().putExtra("selectContact", selectContacts).putExtra(
                        "ext_attend_position_on_template", templatePosition);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    public class AttendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row for the none entry; for example, four contacts give five rows.
            return contactses == null ? 1 : contactses.size() + 1;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.meeting_attends_select_row,
                        parent, false);
                holder = new ViewHolder();
                holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.photo_iv);

                holder.tvName = (TextView) convertView.findViewById(R.id.name_tv);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.number_tv);

                holder.selectRb = (RadioButton) convertView.findViewById(R.id.select_rb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row 0 hides the photo and number. The other branch makes them visible again, because
            // a recycled row 0 view would otherwise keep them hidden.
            if (position == 0) {
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvNumber.setVisibility(View.GONE);
                holder.tvName.setText(R.string.attends_select_none);
                holder.selectRb.setChecked(current == null);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.tvNumber.setVisibility(View.VISIBLE);
                MyContacts cont = contactses.get(position - 1);
                BitmapUtil.displayUserPhoto(holder.ivIcon, cont);
                holder.tvName.setText(cont.getName());
                holder.tvNumber.setText(ContactNumberHelper.getSelectNumber(cont));
                // The radio button tracks equality with current, so the contact chosen before
                // opening the screen appears selected.
                holder.selectRb.setChecked(cont.equals(current));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView ivIcon;
            public TextView tvName;
            public TextView tvNumber;
            public RadioButton selectRb;
        }
    }
}
