/*
 * Lets the user pick one number for each contact that has more than one valid number, then returns
 * the whole contact list to the caller. The list is handed over through
 * BaseContactsActivity.Selected under a key rather than inside the intent. checkNumberContacts
 * removes contacts with no valid number. If no remaining contact has several numbers, it returns
 * at once without showing a list. Otherwise only the multi-number contacts are listed. Their radio
 * buttons write a select type (0 IP phone, 1 mobile, 2 home phone, 3 SIP) onto the same contact
 * objects that allContactses holds. The toolbar button then returns allContactses under
 * "ext_select_contacts_list".
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.view.CircleImageView;
import com.zallevan.vcall.view.Toolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectNumberActivity extends BaseSessionActivity {

	/**
	 * Only the key returned by saveSelected travels in the intent. onCreate passes it to
	 * loadSelected to get the list back.
	 */
	public static void start (Activity activity, List<MyContacts> contactsList, int requestCode) {
		String key = BaseContactsActivity.Selected.saveSelected(contactsList);
		Intent intent = new Intent(activity, SelectNumberActivity.class);
		intent.putExtra("ext.meeting.select.contacts.key", key);
		activity.startActivityForResult(intent, requestCode);
	}

	@ViewInject(R.id.select_number_toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.contacts_lv)
	private ListView listView;

	private ContactsAdapter mAdapter;
	private List<MyContacts> allContactses;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_number);
		ViewUtils.inject(this);
		String key = getIntent().getStringExtra("ext.meeting.select.contacts.key");
		allContactses = BaseContactsActivity.Selected.loadSelected(key);
		// A missing or empty list closes the screen without setting a result.
		if (allContactses == null || allContactses.size() == 0) {
			finish();
		} else {
			// Returns the full remaining list, including contacts with a single number, not just
			// the rows shown.
			toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("ext_select_contacts_list", (Serializable) allContactses);
					setResult(RESULT_OK, data);
					finish();
				}
			});
			checkNumberContacts();
		}
	}

	private void checkNumberContacts() {
		List<MyContacts> multiNumContacts = new ArrayList<MyContacts>();
		Iterator<MyContacts> iterator = allContactses.iterator();
		while (iterator.hasNext()) {
			MyContacts cont = iterator.next();
			// The iterator removes contacts with no valid number from allContactses in place, so
			// they are never returned. Contacts with exactly one number stay but need no choice.
			String[] nums = ContactNumberHelper.getValidNumbersWithSip(cont);
			if (nums == null || nums.length == 0) {
				iterator.remove();
			} else if (nums.length > 1) {
				multiNumContacts.add(cont);
			}
		}
		// With no contact needing a choice, the remaining list is returned at once.
		if (multiNumContacts.size() == 0) {
			// If every contact was removed, the activity finishes without setting a result.
			if (allContactses.size() > 0) {
				Intent data = new Intent();
				data.putExtra("ext_select_contacts_list", (Serializable) allContactses);
				setResult(RESULT_OK, data);
			}
			finish();
			return;
		}
		initList(multiNumContacts);
	}

	private void initList(List<MyContacts> multiNumContacts) {
		// The adapter's list holds the same contact objects as allContactses, so select types
		// chosen here appear in the returned list.
		mAdapter = new ContactsAdapter(multiNumContacts);
		listView.setAdapter(mAdapter);
	}

	private class ContactsAdapter extends BaseAdapter {

		protected List<MyContacts> mMyContactsList;

		public ContactsAdapter(List<MyContacts> myContactsList) {
			mMyContactsList = myContactsList;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mMyContactsList != null) {
				count = mMyContactsList.size();
			}
			return count;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.called_list_row, parent, false);
				holder = new ViewHolder();
				holder.photoIv = (CircleImageView) convertView.findViewById(R.id.photo_iv);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				holder.mobile1Tv = (RadioButton) convertView.findViewById(R.id.radiao_mobile_1);
				holder.mobile2Tv = (RadioButton) convertView.findViewById(R.id.radiao_mobile_2);
				holder.phoenTv = (RadioButton) convertView.findViewById(R.id.radiao_phone);
				holder.sipTv = (RadioButton) convertView.findViewById(R.id.radiao_sip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				MyContacts contact = mMyContactsList.get(position);
				BitmapUtil.displayUserPhoto(holder.photoIv, contact);
				holder.nameTv.setText(contact.getName());
				// All four buttons are hidden first and then only the types this contact has are
				// shown, because a recycled row keeps the previous contact's visibility.
				holder.mobile1Tv.setVisibility(View.GONE);
				holder.mobile2Tv.setVisibility(View.GONE);
				holder.phoenTv.setVisibility(View.GONE);
				holder.sipTv.setVisibility(View.GONE);
				//设置单击时的状态保存
				holder.mobile1Tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mMyContactsList.get(position).setSelectType(1);
						}
						updateRadioStatus(buttonView, isChecked);
					}
				});
				holder.mobile2Tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mMyContactsList.get(position).setSelectType(2);
						}
						updateRadioStatus(buttonView, isChecked);
					}
				});
				holder.phoenTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mMyContactsList.get(position).setSelectType(0);
						}
						updateRadioStatus(buttonView, isChecked);
					}
				});
				holder.sipTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mMyContactsList.get(position).setSelectType(3);
						}
						updateRadioStatus(buttonView, isChecked);
					}
				});
				// Each valid type code turns on its matching button and fills its text. The SIP
				// button has no number text set.
				Integer types[] = ContactNumberHelper.getValidNumberTypesWithSip(contact);
				for (int i = 0; i < types.length; i++) {
					switch (types[i]) {
						case 1: // 通讯录中的手机号码
							holder.mobile1Tv.setVisibility(View.VISIBLE);
							holder.mobile1Tv.setText(contact.getMobileNumber());
							break;
						case 2:
							holder.mobile2Tv.setVisibility(View.VISIBLE);
							holder.mobile2Tv.setText(contact.getHomePhone());
							break;
						case 0: // ip电话
							holder.phoenTv.setVisibility(View.VISIBLE);
							holder.phoenTv.setText(contact.getIpPhone());
							break;
						case 3: // sip
							holder.sipTv.setVisibility(View.VISIBLE);
							break;
					}
				}
				// The stored selection is passed through checkNumberTypeWithSip and written back,
				// so the returned contact carries this type even if the user never taps a button.
				int selectType = ContactNumberHelper.checkNumberTypeWithSip(contact, contact.getSelectType());
				contact.setSelectType(selectType);

				switch (selectType) {
					case 1: // 通讯录中的手机号码
						// Registering the listeners before setChecked means a state change here
						// also stores the type and draws the check mark.
						holder.mobile1Tv.setChecked(true);
						break;
					case 2:
						holder.mobile2Tv.setChecked(true);
						break;
					case 0: // ip电话
						holder.phoenTv.setChecked(true);
						break;
					case 3: // sip
						holder.sipTv.setChecked(true);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private void updateRadioStatus(CompoundButton buttonView, boolean isChecked) {

			// The check mark is drawn at the button's right edge, and all compound drawables are
			// cleared when the button is unchecked.
			if (isChecked) { // 如果选定状态，显示对勾．非选定时不显示
				buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_check, 0);

			} else {
				buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}

		private class ViewHolder {
			CircleImageView photoIv; // 头像
			TextView nameTv;
			RadioButton sipTv;
			RadioButton phoenTv;
			RadioButton mobile1Tv;
			RadioButton mobile2Tv;
		}
	}

}
