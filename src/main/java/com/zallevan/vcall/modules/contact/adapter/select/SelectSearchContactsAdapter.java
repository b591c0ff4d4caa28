/*
 * Binds search results in multi-select mode, one row per entry of searchResultDatas, reusing rows
 * through a SearchViewHolder stored in the view tag. The checkbox state comes from the hosting
 * BaseContactsActivity's isSelect rather than from the contact itself. Click handling for the row,
 * photo and name is handed to the inherited initSelectClickView.
 */
package com.zallevan.vcall.modules.contact.adapter.select;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.view.CircleImageView;

import java.util.List;

/**
 * @Description: 选择模式下的搜索联系人的Adapter
 */
public class SelectSearchContactsAdapter extends MainSearchContactsAdapter {

	public SelectSearchContactsAdapter(Context context, List<MyContacts> datas, int rowLayoutId) {
		super(context, datas, rowLayoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建一个viewHolder
		SearchViewHolder holder = null;
		if (convertView == null) {
			// rowLayoutId is supplied by the caller, and context must be an Activity for this cast
			// to work.
			convertView = ((Activity) context).getLayoutInflater().inflate(rowLayoutId, parent, false);

			holder = new SearchViewHolder();
			holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_personal_cb);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.contact_list_personal_number_tv);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}

		MyContacts myContacts = searchResultDatas.get(position);
		if (myContacts != null) {
			// 展示用户头像
			BitmapUtil.displayUserPhoto(holder.ivIcon, myContacts);
			holder.tvName.setText(myContacts.getName());
			// findViewById returns null when the chosen row layout has no number view, so the
			// number is set only when the layout includes it.
			if (holder.tvNumber != null) {
				holder.tvNumber.setText(myContacts.getMobileNumber());
			}
			// Recomputed on each bind so a recycled row never keeps another result's check mark.
			// Context must be a BaseContactsActivity.
			holder.checkBox.setChecked(((BaseContactsActivity) context).isSelect(myContacts));
			// 设置选择监听
			initSelectClickView(myContacts, convertView, holder.ivIcon, holder.tvName);
		}
		return convertView;
	}
}
