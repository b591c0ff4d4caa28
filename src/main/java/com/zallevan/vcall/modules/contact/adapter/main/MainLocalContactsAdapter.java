/*
 * Feeds an expandable list of phone contacts grouped under titled sections. Each section header
 * shows its title, and each child row shows a photo, name, number and checkbox. The selection
 * state lives in the hosting BaseContactsActivity. getChildView reads it to set the checkbox. A
 * tap on the row toggles the selection through the base adapter's selectContacts and
 * deSelectContacts and then redraws the list. A tap on the photo or name opens the contact's
 * details instead. Until setDatas supplies sections, the list has no groups.
 */
package com.zallevan.vcall.modules.contact.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.exception.ContactsSelectMaxException;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.ContactsBaseExpandableListAdapter;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.CircleImageView;

import java.util.List;

/**
 * 本地联系人适配器
 */
public class MainLocalContactsAdapter extends ContactsBaseExpandableListAdapter {

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 获取的本地联系人
     */
    protected List<TitledContactList<LocalContacts>> mTitleList;

    protected boolean isLine;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public MainLocalContactsAdapter(Context context) {
        // The context is cast to BaseContactsActivity here and to Activity in getChildView, so it
        // must be that activity.
        super((BaseContactsActivity) context);
        this.mContext = context;
    }

    /**
     * 设置数据
     *
     * @param titleList 数据源
     */
    public void setDatas(List<TitledContactList<LocalContacts>> titleList) {
        // Only replaces the reference; the list redraws when notifyDataSetChanged is next called.
        this.mTitleList = titleList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        // Any failure here, such as a null list, a null contact list in a section or an index out
        // of range, is swallowed and counts as zero children.
        try {
            List<LocalContacts> contactList = this.mTitleList.get(groupPosition).getContactList();
            size = contactList.size();
        } catch (Exception ignored) {
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        int size = 0;
        if (this.mTitleList != null) {
            size = this.mTitleList.size();
        }
        return size;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean isLine) {
        this.isLine = isLine;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
            parent) {
        // View-holder reuse: a new row is inflated and its child views are cached in the tag once.
        // A recycled row takes the cached holder back from its tag.
        LocalViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) this.mContext).getLayoutInflater().inflate(R.layout
                    .local_contact_list_personal_select_row, parent, false);

            holder = new LocalViewHolder();
            holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.contact_list_personal_number_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_personal_cb);

            convertView.setTag(holder);
        } else {
            holder = (LocalViewHolder) convertView.getTag();
        }
        // Unlike getChildrenCount, this lookup is not guarded, so groupPosition and childPosition
        // must match the current data.
        final LocalContacts localContacts = this.mTitleList.get(groupPosition).getContactList().get(childPosition);
        if (localContacts != null) {
            BitmapUtil.displayUserPhoto(holder.ivIcon, localContacts);
            holder.tvName.setText(localContacts.getName());
            holder.tvNumber.setText(localContacts.getMobileNumber());

            // The checkbox drawable and checked state are set on every bind, because a recycled
            // row still carries the previous contact's state.
            holder.checkBox.setButtonDrawable(this.getCheckBoxDrawable());
            holder.checkBox.setChecked(((BaseContactsActivity) this.mContext).isSelect(localContacts));

            // Listeners are replaced on each bind, so the contact they capture is the one the row
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A contact that is already selected is removed. Any other contact is added,
                    // unless the selection limit is reached; then selectContacts throws and a
                    // toast is shown instead.
                    if (((BaseContactsActivity) MainLocalContactsAdapter.this.mContext).isSelect(localContacts)) {
                        MainLocalContactsAdapter.this.deSelectContacts(localContacts);
                    } else {
                        try {
                            MainLocalContactsAdapter.this.selectContacts(localContacts);
                        } catch (ContactsSelectMaxException e) {
                            Util.sendToast(R.string.contacts_select_max_des);
                        }
                    }
                    // Redraws all rows so that every checkbox reflects the changed selection.
                    MainLocalContactsAdapter.this.notifyDataSetChanged();
                }
            });
            View.OnClickListener clickListeners = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainLocalContactsAdapter.this.startDetail(localContacts);
                }
            };

            // The photo and name take their own clicks, so tapping them opens the detail without
            // toggling the selection.
            holder.ivIcon.setOnClickListener(clickListeners);
            holder.tvName.setOnClickListener(clickListeners);
        }
        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title;
        if (convertView == null) {
            // The header's title TextView itself is kept as the tag, with no holder object.
            convertView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.contacts_pinyin_list_title, parent, false);

            title = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        // A failed lookup is swallowed and leaves whatever title the view already had.
        try {
            title.setText(this.mTitleList.get(position).getTitle());
        } catch (Exception ignored) {
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable by the list itself; taps reach only the listeners set in
        // getChildView.
        return false;
    }

    /**
     * 本地联系人ViewHolder
     */
    public class LocalViewHolder extends ContactsBaseExpandableListAdapter.ViewHolder {

        /**
         * 号码
         */
        public TextView tvNumber;
    }
}
