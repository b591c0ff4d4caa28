/*
 * Binds each contact row of a grouped local-contacts list in multi-select mode, reusing rows
 * through a LocalViewHolder kept in the view tag. A row's checkbox mirrors the contact's own
 * isSelected flag. Tapping the row toggles that flag through selectContacts or deSelectContacts
 * and then refreshes the whole list. Tapping the photo or name opens the contact's detail through
 * startDetail instead.
 */
package com.zallevan.vcall.modules.contact.adapter.select;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.exception.ContactsSelectMaxException;
import com.zallevan.vcall.modules.contact.adapter.main.MainLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.CircleImageView;

/**
 * @Description:
 * 选择模式下的本地联系人的子Adapter
 */
public class SelectLocalContactsAdapter extends MainLocalContactsAdapter {

	public SelectLocalContactsAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		LocalViewHolder holder = null;
		if (convertView == null) {
			// The context is cast to Activity to reach its layout inflater, so this adapter must
			// be built with an Activity context.
			convertView =
					((Activity) mContext).getLayoutInflater().inflate(
							R.layout.local_contact_list_personal_select_row, parent, false);

			// 创建一个viewHolder
			holder = new LocalViewHolder();
			holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.contact_list_personal_number_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_personal_cb);
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (LocalViewHolder) convertView.getTag();
		}

		// 取出数据同holder关联显示
		final LocalContacts localContacts = (LocalContacts) mTitleList.get(groupPosition).getContactList()
				.get(childPosition);
		// A null entry leaves the row without new text or listeners and returns it as it is.
		if (localContacts != null) {
			// 展示用户头像
			BitmapUtil.displayUserPhoto(holder.ivIcon, localContacts);
			holder.tvName.setText(localContacts.getName());
			holder.tvNumber.setText(localContacts.getMobileNumber());
			// Set on every bind because a recycled row may still show the previous contact's check
			// state.
			holder.checkBox.setChecked(localContacts.isSelected());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (localContacts.isSelected()) {
						deSelectContacts(localContacts);
					} else {
						// 选择项达到上限时提示
						try {
							// When the selection limit is reached, selectContacts throws. The
							// contact then stays unselected and only a toast is shown.
							selectContacts(localContacts);
						} catch (ContactsSelectMaxException e) {
							Util.sendToast(R.string.contacts_select_max_des);
						}
					}
					// Rebinding every row redraws this checkbox from isSelected, so it shows the
					// real outcome even when the limit blocked the selection.
					notifyDataSetChanged();
				}
			});

			OnClickListener startDetailClick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					startDetail(localContacts);
				}
			};
			// The photo and name have their own click listeners and take those taps, so only the
			// rest of the row toggles selection.
			holder.ivIcon.setOnClickListener(startDetailClick);
			holder.tvName.setOnClickListener(startDetailClick);
		}
		return convertView;
	}
}
