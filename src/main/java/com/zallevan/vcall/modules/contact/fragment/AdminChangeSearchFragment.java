/*
 * Shows search results for the admin-change flow. The adapter displays each matching contact's
 * photo, name and mobile number, and tapping a row opens the same confirm dialog as
 * AdminChangeFragment, whose confirmation returns the contact to the calling activity. Tapping the
 * name instead opens the contact's detail view.
 */
package com.zallevan.vcall.modules.contact.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.adapter.main.MainSearchContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.view.CircleImageView;

import java.util.List;

public class AdminChangeSearchFragment extends BaseContactSearchFragment {

	@Override
	protected MainSearchContactsAdapter getAdapter(List<MyContacts> searchData, int rowLayout) {
		return new AdminChangeSearchContactsAdapter(getActivity(), searchData, rowLayout);
	}

	@Override
	protected int getRowLayout(int searchType) {
		// Search type 0 uses the local contact row layout; every other value, including negative
		// or unknown ones, uses the regular personal row.
		int rowLayout;
		switch (searchType) {
			case 0:
				rowLayout = R.layout.local_contact_list_personal_row;
				break;
			default:
				rowLayout = R.layout.contact_list_personal_row;
				break;
		}
		return rowLayout;
	}

	private class AdminChangeSearchContactsAdapter extends MainSearchContactsAdapter {

		public AdminChangeSearchContactsAdapter(Context context, List<MyContacts> datas, int rowLayoutId) {
			super(context, datas, rowLayoutId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchViewHolder holder;
			// View references are looked up once on inflation and kept in a SearchViewHolder tag
			// for recycled rows.
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(rowLayoutId, parent, false);
				holder = new SearchViewHolder();
				holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
				holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_personal_cb);
				holder.tvNumber = (TextView) convertView.findViewById(R.id.contact_list_personal_number_tv);
				holder.checkRb = (RadioButton) convertView.findViewById(R.id.select_rb);
				convertView.setTag(holder);
			} else {
				holder = (SearchViewHolder) convertView.getTag();
			}

			final MyContacts myContacts = searchResultDatas.get(position);
			if (myContacts != null) {
				BitmapUtil.displayUserPhoto(holder.ivIcon, myContacts);
				holder.tvName.setText(myContacts.getName());
				// The number view is null-checked because the row layout passed in decides whether
				// it exists.
				if (holder.tvNumber != null) {
					holder.tvNumber.setText(myContacts.getMobileNumber());
				}
				// Listeners are set afresh on each bind so a recycled row acts on its current
				// contact.
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDetail(myContacts);
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdminChangeFragment.alertSelectConfirm(AdminChangeSearchFragment.this.getActivity(), myContacts);
					}
				});
				// INVISIBLE rather than GONE, so the row keeps the space the radio button takes
				// up.
				holder.checkRb.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
}
