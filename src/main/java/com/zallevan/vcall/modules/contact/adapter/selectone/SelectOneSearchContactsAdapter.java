/*
 * Binds search results when a single contact is to be picked, reusing rows through a
 * SearchViewHolder kept in the view tag. Tapping a result stores it on the hosting
 * BaseContactsActivity and at once calls selectOneConfirm, so one tap both chooses and confirms.
 * Tapping the name opens the contact's detail instead.
 */
package com.zallevan.vcall.modules.contact.adapter.selectone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.view.CircleImageView;

import java.util.List;

/**
 * @Description: 选择单个联系人时的Adapter
 */
public class SelectOneSearchContactsAdapter extends MainSearchContactsAdapter {

	public SelectOneSearchContactsAdapter(Context context, List<MyContacts> datas, int rowLayoutId) {
		super(context, datas, rowLayoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder = null;
		if (convertView == null) {
			// The caller's rowLayoutId is inflated with the Activity's inflater, so context must
			// be an Activity.
			convertView = ((Activity) context).getLayoutInflater().inflate(rowLayoutId, parent, false);

			// 创建一个viewHolder
			holder = new SearchViewHolder();
			holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_personal_cb);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.contact_list_personal_number_tv);
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (SearchViewHolder) convertView.getTag();
		}

		final MyContacts myContacts = searchResultDatas.get(position);
		if (myContacts != null) {
			// 展示用户头像
			BitmapUtil.displayUserPhoto(holder.ivIcon, myContacts);
			holder.tvName.setText(myContacts.getName());
			// The number view is optional, since findViewById gives null when the layout lacks it.
			if (holder.tvNumber != null) {
				holder.tvNumber.setText(myContacts.getMobileNumber());
			}

			// The name's own listener consumes its taps, so they never reach the row's
			// select-and-confirm listener.
			holder.tvName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startDetail(myContacts);
				}
			});
			// Both casts run on each tap, so context must be castable to both BaseContactsActivity
			// and SelectOneContactsActivity.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseContactsActivity) context).selectOneContacts(myContacts);
					((SelectOneContactsActivity) context).selectOneConfirm();
				}
			});
		}
		return convertView;
	}
}
