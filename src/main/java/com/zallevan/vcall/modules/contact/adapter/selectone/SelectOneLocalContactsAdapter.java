/*
 * Binds the grouped local-contacts list when exactly one contact is to be picked. Each row's radio
 * button is checked only for the contact that the hosting BaseContactsActivity returns from
 * getSelectOneContacts. Tapping a row stores that contact with selectOneContacts and refreshes all
 * rows, so the previous choice clears. Tapping the name opens the contact's detail instead.
 */
package com.zallevan.vcall.modules.contact.adapter.selectone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.view.CircleImageView;

/**
 * @Description: 选择单个联系人时的Adapter
 */
public class SelectOneLocalContactsAdapter extends MainLocalContactsAdapter {
	
	public SelectOneLocalContactsAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		LocalViewHolder holder = null;
		if (convertView == null) {
			// Needs an Activity context for its inflater. This row layout carries a radio button
			// rather than the multi-select checkbox.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.local_contact_list_personal_row, parent,
							false);

			// 创建一个viewHolder
			holder = new LocalViewHolder();
			holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.contact_list_personal_number_tv);
			holder.checkRb = (RadioButton) convertView.findViewById(R.id.select_rb);
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (LocalViewHolder) convertView.getTag();
		}

		// 取出数据同holder关联显示
		final LocalContacts localContacts = (LocalContacts) mTitleList.get(groupPosition).getContactList()
				.get(childPosition);
		if (localContacts != null) {
			// 展示用户头像
			BitmapUtil.displayUserPhoto(holder.ivIcon, localContacts);
			holder.tvName.setText(localContacts.getName());
			holder.tvNumber.setText(localContacts.getMobileNumber());

			// The name's own listener takes taps on the name, so they open the detail instead of
			// picking the contact.
			holder.tvName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startDetail(localContacts);
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseContactsActivity) mContext).selectOneContacts(localContacts);
					// Rebinding all rows moves the single check mark: the previously chosen row is
					// redrawn unchecked.
					notifyDataSetChanged();
				}
			});
			// Compared with ==, so the radio is checked only when the activity holds this very
			// LocalContacts object, not an equal copy.
			holder.checkRb.setChecked(localContacts == ((BaseContactsActivity) mContext).getSelectOneContacts());
		}
		return convertView;
	}
}
