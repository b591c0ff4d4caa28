/*
 * Multi-select favorite contacts list that adds no behavior of its own: data, rows and selection
 * all come from MainFavoriteContactsAdapter.
 */
package com.zallevan.vcall.modules.contact.adapter.select;

import android.content.Context;

import com.zallevan.vcall.modules.contact.adapter.main.MainFavoriteContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;

import java.util.List;

/**
 * 选择联系人时的常用联系人及群组Adapter：多选，每行带选择框（行由父类的多选行构建）
 */
public class SelectFavoriteContactsAdapter extends MainFavoriteContactsAdapter {

	public SelectFavoriteContactsAdapter(Context context, List<MyContacts> datas) {
		super(context, datas);
	}
}
