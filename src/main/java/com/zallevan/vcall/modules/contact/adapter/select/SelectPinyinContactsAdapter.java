/*
 * Feeds a grouped, letter-titled contact list in multi-select mode. Each child row is built by the
 * inherited buildSelectPersonalView from the MyContacts at that group and child position. Each
 * group header shows its group's title from mTitleList.
 */
package com.zallevan.vcall.modules.contact.adapter.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.adapter.main.MainPinyinContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;

public class SelectPinyinContactsAdapter extends MainPinyinContactsAdapter {

	public SelectPinyinContactsAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The child entry is cast to MyContacts, so every group's contact list must hold that
		// type.
		MyContacts contact = (MyContacts) mTitleList.get(groupPosition).getContactList().get(childPosition);
		return buildSelectPersonalView(convertView, parent, contact);
	}

	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView titleTv = null;
		if (convertView == null) {
			// 加载联系人列表头布局
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.contacts_pinyin_list_title, parent, false);
			titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			// The title TextView itself is stored as the tag, so a recycled header needs no holder
			// class.
			convertView.setTag(titleTv);
		} else {
			titleTv = (TextView) convertView.getTag();
		}
		// Any exception from the title lookup or setText is ignored, and the header is returned
		// anyway.
		try {
			titleTv.setText(mTitleList.get(position).getTitle());
		} catch (Exception e) {
		}
		return convertView;
	}
}
