/*
 * Bar that shows the selected contacts in a horizontal list followed by one extra placeholder
 * cell, plus a confirm button whose label carries the selection count. The add and set methods
 * filter candidates into the shared list, and refreshViews then updates both the button text and
 * the adapter. Row taps do not change the list themselves. They ask the OnSelectLayoutListener to
 * remove a contact or, after a confirmation dialog, to clear everything, so the list only shrinks
 * when the host calls removeContacts, removeContactsList or clearSelectContacts.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectView extends RelativeLayout {

	public interface OnSelectLayoutListener {
		/**
		 * 清空选择
		 */
		public void onClearSelect();

		/**
		 * 移除选择
		 * 
		 * @param myContacts
		 */
		public void onRemoveSelect(MyContacts myContacts);

		public void onConfirmSelect(List<MyContacts> selectContacts);
	}

	/**
	 * A single list is shared by the adapter, the confirm callback and getSelectContacts, all of
	 * which use this same instance.
	 */
	private List<MyContacts> mMyContactsList = new ArrayList<MyContacts>();
	private HorizontalListView horizontalListView;
	private ContactSelectLayoutAdapter adapter;
	private Button confirmButton;
	private String confirmButtonTitle;

	/**
	 * 清空
	 */
	public void clearSelectContacts() {
		mMyContactsList.clear();
		refreshViews();
	}

	private OnSelectLayoutListener mListener;

	public void setOnSelectLayoutListener(OnSelectLayoutListener onSelectLayoutListener) {
		mListener = onSelectLayoutListener;
	}

	public ContactsSelectView(Context context) {
		super(context);
		init();
	}

	public ContactsSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContactsSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Only stores the title; the button text changes at the next refreshViews.
	 */
	public void setConfirmButtonTitle(String confirmButtonTitle) {
		this.confirmButtonTitle = confirmButtonTitle;
	}

	public void addContacts(MyContacts myContacts) {
		// Rejects null, any contact already present by equals, and any contact whose type is 0.
		if (myContacts != null && !mMyContactsList.contains(myContacts)
				&& myContacts.getType() != 0) {
			mMyContactsList.add(myContacts);
			refreshViews();
		}
	}

	public void setContacts(List<MyContacts> list) {
		if (list != null) {
			for (MyContacts cont : list) {
				if (cont != null && !mMyContactsList.contains(cont) && cont.getType() != 0) {
					mMyContactsList.add(cont);
				}
			}
			refreshViews();
		}
	}

	private void refreshViews() {
		int count = mMyContactsList.size();
		// With a title of Confirm and 3 contacts the button reads Confirm(3); with none it shows
		// the bare title.
		confirmButton.setText(count > 0 ? confirmButtonTitle + "(" + count
				+ ")" : confirmButtonTitle);
		adapter.notifyDataSetChanged();
	}

	public void removeContacts(MyContacts myContacts) {
		if (myContacts != null) {
			// Removal matches by equals, and refreshViews runs even when nothing was removed.
			mMyContactsList.remove(myContacts);
			refreshViews();
		}
	}

	public void addContactsList(List<MyContacts> list) {
		if (list != null) {
			for (MyContacts cont : list) {
				if (cont != null && !mMyContactsList.contains(cont) && cont.getType() != 0) {
					mMyContactsList.add(cont);
				}
			}
			refreshViews();
		}
	}

	public void removeContactsList(List<MyContacts> list) {
		if (list != null) {
			mMyContactsList.removeAll(list);
			refreshViews();
		}
	}

	private void init() {
		// Inflated without attaching, then added explicitly. initViews must follow addView because
		// its findViewById calls search this view's children.
		RelativeLayout child = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_contacts_select_view, this, false);
		addView(child);
		// This is the default label, which setConfirmButtonTitle can replace.
		confirmButtonTitle = getContext().getString(R.string.main_contact_select_confirm);
		initViews();
	}

	private void initViews() {
		horizontalListView = (HorizontalListView) findViewById(R.id.contact_select_lv);

		adapter = new ContactSelectLayoutAdapter();
		horizontalListView.setAdapter(adapter);

		horizontalListView.setOnItemClickListener(removeContactsClick);

		confirmButton = (Button) findViewById(R.id.contact_select_tab_select_bt);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onConfirmSelect(mMyContactsList);
				}
			}
		});
	}

	public class ContactSelectLayoutAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is one more than the list size because the last position is the
			// placeholder cell, so an empty selection still shows one cell.
			return (mMyContactsList == null ? 0 : mMyContactsList.size()) + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.contact_select_grid_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.contact_select_grid_item_name_tv);
				viewHolder.photo = (CircleImageView) convertView.findViewById(R.id.contact_select_grid_item_photo_iv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The placeholder position equals the list size. It clears the recycled name and shows
			// the selection circle icon.
			if (position == mMyContactsList.size()) {
				viewHolder.name.setText("");
				viewHolder.photo.setImageDrawable(getResources().getDrawable(R.drawable.ico_selectcircle));
			} else {
				MyContacts myContacts = mMyContactsList.get(position);
				viewHolder.name.setText(myContacts.getName());
				BitmapUtil.displayUserPhoto(viewHolder.photo, myContacts);
			}
			return convertView;
		}

		public class ViewHolder {
			public CircleImageView photo;
			public TextView name;
		}
	}

	private AdapterView.OnItemClickListener removeContactsClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions before the placeholder report their contact for removal. Otherwise a
			// confirmation dialog appears, and its positive button calls onClearSelect.
			if (mListener != null && position < mMyContactsList.size()) {
				mListener.onRemoveSelect(mMyContactsList.get(position));
			} else {
				VAlertDialog.Builder builder = new VAlertDialog.Builder(getContext());
				builder.setTitle(getContext().getString(R.string.contacts_remove_all_tip));
				builder.setPositiveButton(getContext().getString(R.string.btn_remove),
						new OnClickListener() {

					@Override
					public void onClick(View v) {
						mListener.onClearSelect();
					}
				});
				builder.show();
			}
		}
	};

	/**
	 * Returns the live list, so changes the caller makes also change what this view displays after
	 * the next refresh.
	 */
	public List<MyContacts> getSelectContacts() {
		return mMyContactsList;
	}
}
