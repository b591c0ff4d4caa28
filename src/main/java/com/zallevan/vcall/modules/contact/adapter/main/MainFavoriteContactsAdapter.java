/*
 * Backs a flat list of favorite contacts on the main screen. Each row is built by the base
 * adapter's buildMainPersonalView. For a group contact, getView then shows a member summary under
 * the name and appends the member count to the name; for any other contact it hides that summary
 * line. The hosting context must be a BaseContactsActivity, since the constructor casts it to that
 * type.
 */
package com.zallevan.vcall.modules.contact.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.ContactsBaseAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.GroupContacts;

import java.util.List;

/**
 * 首页收藏联系人Adapter
 */
public class MainFavoriteContactsAdapter extends ContactsBaseAdapter {

    /**
     * 收藏联系人
     */
    protected List<MyContacts> mFavorites;
    protected Context context;

    /**
     * 首页构造器
     */
    public MainFavoriteContactsAdapter(Context context, List<MyContacts> datas) {
        super((BaseContactsActivity)context);
        // The list is kept by reference, so the caller's later changes show up once
        // notifyDataSetChanged is called.
        this.mFavorites = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks getView for no rows.
        int size = 0;
        if (this.mFavorites != null) {
            size = this.mFavorites.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; rows are known only by their position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each time a row is built, whatever view holds focus in the activity loses it. This line
        // needs the context to be an Activity.
        View view = ((Activity) context).getCurrentFocus();
        // 清除当前焦点
        if (view != null) {
            view.clearFocus();
        }
        MyContacts contacts = this.mFavorites.get(position);
        View result = this.buildMainPersonalView(convertView, parent, contacts);

        // Both views are looked up on the row returned by buildMainPersonalView, so that layout
        // must contain these ids.
        TextView groupMebTv = (TextView) result.findViewById(R.id.contact_list_personal_sub_name_tv);
        TextView nameTv = (TextView) result.findViewById(R.id.contact_list_personal_name_tv);
        if (contacts instanceof GroupContacts) {
            GroupContacts group = (GroupContacts) contacts;
            groupMebTv.setVisibility(View.VISIBLE);
            String mebStr = createGroupMemberStr(group);
            // When the group has no members the summary is null, and the line shows empty text.
            groupMebTv.setText(mebStr);
            //群组显示成员数
            if (group.getMembers() != null) {
                // The count is added to the name already on the row, so "Team" with 3 members
                // becomes "Team (3)".
                String tempName = nameTv.getText().toString();
                nameTv.setText(tempName + " (" + group.getMembers().size() + ")");
            }
        } else {
            groupMebTv.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Returns null when the group or its members are null or empty. One member gives that name and two give
     * "A, B". With more than two, the first two names and the total count are formatted through
     * the string resource.
     */
    private String createGroupMemberStr(GroupContacts group) {
        String resultStr = null;
        if (group != null && group.getMembers() != null && !group.getMembers().isEmpty()) {
            if (group.getMembers().size() == 1) {
                resultStr = group.getMembers().get(0).getName();
            } else {
                resultStr = group.getMembers().get(0).getName() + ", " + group.getMembers().get(1).getName();
                if (group.getMembers().size() > 2) {
                    // For members Ann, Bob and Cy, the resource receives "Ann, Bob" and 3.
                    resultStr = context.getString(R.string.caas_history_list_row_title_called_value, resultStr, group
                            .getMembers().size());
                }
            }
        }
        return resultStr;
    }
}
