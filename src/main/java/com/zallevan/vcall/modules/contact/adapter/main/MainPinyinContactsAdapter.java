/*
 * Feeds an expandable list of contacts held in titled sections on the main screen. Each
 * TitledContactList supplies a title, which becomes the header text, and contacts, which become
 * the child rows. Every child row is built by the base adapter's buildMainPersonalView. Until
 * setDatas supplies the sections, the list has no groups.
 */
package com.zallevan.vcall.modules.contact.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.ContactsBaseExpandableListAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;

import java.util.List;

/**
 * 首页拼音排序联系人Adapter
 */
public class MainPinyinContactsAdapter extends ContactsBaseExpandableListAdapter {

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 联系人（按照拼音首字母排序）
     */
    protected List<TitledContactList<MyContacts>> mTitleList;

    protected boolean isLine;

    /**
     * 首页构造器
     */
    public MainPinyinContactsAdapter(Context context) {
        // The context must be a BaseContactsActivity, or this cast throws.
        super((BaseContactsActivity) context);
        this.mContext = context;
    }

    /**
     * 设置数据源
     *
     * @param titleList 数据源
     */
    public void setDatas(List<TitledContactList<MyContacts>> titleList) {
        // Only swaps the reference; the list redraws after notifyDataSetChanged is called.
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
        // Failures such as a null list, a null contact list or a bad index are swallowed and give
        // zero children.
        try {
            List<MyContacts> contactList = this.mTitleList.get(groupPosition).getContactList();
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
        // A null list yields zero groups, so no header or child lookups run.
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
        // This lookup is not guarded, so the positions must match the current data and the counts
        // reported above.
        final MyContacts myContacts = this.mTitleList.get(groupPosition).getContactList().get(childPosition);

        // Row layout and view reuse are left entirely to the base adapter.
        return this.buildMainPersonalView(convertView, parent, myContacts);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title;
        // The header's TextView is stored directly as the tag, so recycled headers skip
        // findViewById.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.contacts_pinyin_list_title, parent, false);

            title = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        // On a failed lookup the header keeps its previous text.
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
        // Children are not reported to the list as selectable.
        return false;
    }
}
