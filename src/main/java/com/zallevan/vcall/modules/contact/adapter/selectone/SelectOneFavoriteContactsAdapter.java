package com.zallevan.vcall.modules.contact.adapter.selectone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallevan.vcall.modules.contact.adapter.main.MainFavoriteContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;

import java.util.List;

/**
 * 选择单个联系人时的常用联系人Adapter：单选
 */
public class SelectOneFavoriteContactsAdapter extends MainFavoriteContactsAdapter {

	/**
	 * Passes the contacts straight to the parent, which holds them as mFavorites.
	 */
	public SelectOneFavoriteContactsAdapter(Context context, List<MyContacts> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the parent's mFavorites by position and builds a single-select row, handing
		// convertView on for reuse.
		MyContacts contact = mFavorites.get(position);
		return buildSelectOnePersonalView(convertView, parent, contact);
	}
}
