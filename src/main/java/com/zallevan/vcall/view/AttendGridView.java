/*
 * Shows a list of chosen contacts as a five-column grid whose measured height grows with the rows,
 * up to two rows, and keeps a listener informed of every change. Contacts come in through
 * addAttends, which rejects a duplicate id and stops at MAX_ATTEND_COUNT, or through setAttends,
 * which replaces the list and trims any overflow. Each change calls notifyDataSetChanged and
 * reports the new count. The adapter and onMeasure both read the same contactses list, so the grid
 * and its height follow it directly. Tapping a cell, while clicks are enabled, opens a dialog that
 * sets the contact's chosen number or removes the contact.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AttendGridView extends GridView {

	private static final int COLUMNS_COUNT = 5;
	private static final int SHOW_ROWS_COUNT = 2;
	private int rowHeight = 0;
	private List<MyContacts> contactses;
	private AttendsAdapter mAdapter;
	private OnAttendChange mOnAttendChange;
	private static final int SHOW_REMOVED_USER_COUNT = 5;
	public static final int MAX_ATTEND_COUNT = 50000;
	/**
	 * When false, onClickItem ignores taps, so no dialog opens.
	 */
	private boolean itemClickAble = true;

	public boolean isSelectContacts(MyContacts cont) {
		boolean userHadAdd = false;
		if (contactses != null && cont != null) {
			for (MyContacts temp : contactses) {
				// Matches by id, not by object identity, so two MyContacts instances with the same
				// id count as the same person.
				if (StringUtil.null2blank(cont.getId()).equals(temp.getId())) {
					userHadAdd = true;
					break;
				}
			}
		}
		return userHadAdd;
	}

	public interface OnAttendChange {
		void onCountChange(int count);

		void onRemove(MyContacts contacts);
	}

	public void setOnAttendChange(OnAttendChange OnAttendChange) {
		this.mOnAttendChange = OnAttendChange;
	}

	public AttendGridView(Context context) {
		super(context);
		init();
	}

	public AttendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AttendGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setItemClickAble(boolean isAble) {
		itemClickAble = isAble;
	}

	public void addAttends(MyContacts myContacts) {
		if (myContacts != null) {
			if (contactses == null) {
				contactses = new ArrayList<MyContacts>();
			}
			// A duplicate is reported before the size cap is checked, and only a new contact
			// within the cap changes the list and notifies the listener.
			if (isHadAdd(myContacts)) {
				Util.sendToast(getContext().getString(
						R.string.attend_had_add_error));
			} else if (contactses.size() >= MAX_ATTEND_COUNT) {
				Util.sendToast(getContext().getString(
						R.string.remove_attend_more_than_max_can_not_add,
						MAX_ATTEND_COUNT));
			} else {
				this.contactses.add(myContacts);
				refresh();
				if (mOnAttendChange != null) {
					mOnAttendChange.onCountChange(contactses.size());
				}
			}
		}
	}

	/**
	 * Same id test as isSelectContacts, except that null entries in the list are skipped.
	 */
	private boolean isHadAdd(MyContacts myContacts) {
		boolean had = false;
		if (myContacts != null && this.contactses != null) {
			for (MyContacts cont : this.contactses) {
				if (cont != null) {
					if (StringUtil.null2blank(myContacts.getId()).equals(
							cont.getId())) {
						had = true;
						break;
					}
				}
			}
		}
		return had;
	}

	public void setAttends(List<MyContacts> attendLs) {
		if (null == contactses) {
			contactses = new ArrayList<MyContacts>();
		}
		if (attendLs != null) {
			// The list is cleared only when one is given; with null the old contents stay, yet
			// refresh and the count callback below still run.
			contactses.clear();

			StringBuffer removedUsers = new StringBuffer();
			// Example: 50003 entries keep indices 0 to 49999, and the names at 50000 to 50002 (at
			// most SHOW_REMOVED_USER_COUNT of them) are joined with leading commas. The toast then
			// reports 3 removed, and substring(1) drops the first comma.
			for (int i = 0; i < attendLs.size(); i++) {
				if (i < MAX_ATTEND_COUNT) {
					contactses.add(attendLs.get(i));
				} else if (i < MAX_ATTEND_COUNT + SHOW_REMOVED_USER_COUNT) {
					if (attendLs.get(i) != null) {
						removedUsers.append(",").append(
								attendLs.get(i).getName());
					}
				}
			}
			if (attendLs.size() > MAX_ATTEND_COUNT) {
				Util.sendToast(getContext().getString(
						R.string.remove_attend_more_than_max, MAX_ATTEND_COUNT,
						removedUsers.substring(1),
						attendLs.size() - MAX_ATTEND_COUNT));
			}
		}

		refresh();
		if (mOnAttendChange != null) {
			mOnAttendChange.onCountChange(contactses.size());
		}
	}

	/**
	 * Returns the live list itself, so changes made through it bypass refresh and the listener.
	 */
	public List<MyContacts> getAttends() {
		return this.contactses;
	}

	private void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	protected int getHeightByCount() {
		int count = mAdapter.getCount();
		if (count == 0) {
			return 0;
		}
		// Ceiling division: 7 contacts give 6/5+1 = 2 rows and 5 give 1. The SHOW_ROWS_COUNT cap
		// keeps 12 contacts at two rows high, and the grid scrolls to show the rest.
		int rowCount = (count - 1) / COLUMNS_COUNT + 1;
		return rowHeight * Math.min(rowCount, SHOW_ROWS_COUNT);
	}

	private void init() {
		rowHeight = getContext().getResources().getDimensionPixelOffset(
				R.dimen.attend_grid_view_row_height);
		setNumColumns(COLUMNS_COUNT);
		// Built through the overridable createAttendAdapter so a subclass can supply its own
		// adapter. It runs from every constructor, before any subclass constructor body.
		mAdapter = createAttendAdapter();
		setAdapter(mAdapter);
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onClickItem(position);
			}
		});
		// The last two arguments keep image loading running during normal scrolling and pause it
		// during a fling.
		setOnScrollListener(new PauseOnScrollListener(BitmapUtil
				.getBitmapUtils(), false, true));
	}

	protected void onClickItem(int position) {
		if (itemClickAble) {
			// The grid position equals the list index because the adapter counts exactly
			// contactses.size() items.
			showNumberSelectDialog(contactses.get(position));
		}
	}

	protected AttendsAdapter createAttendAdapter() {
		return new AttendsAdapter();
	}

	protected class AttendsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contactses == null ? 0 : contactses.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position; click handling reads contactses by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		protected int getLayoutResId() {
			return R.layout.attend_grid_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a cell only when none is recycled; the ViewHolder stored as the tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(getLayoutResId(), parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.contact_select_grid_item_name_tv);
				holder.photo = (CircleImageView) convertView
						.findViewById(R.id.contact_select_grid_item_photo_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A position equal to the list size draws the add-new icon with no name. getCount here
			// never exceeds the size, so only an adapter reporting an extra slot reaches this
			// branch.
			if (position == contactses.size()) {
				holder.name.setText("");
				holder.photo.setImageDrawable(getResources().getDrawable(
						R.drawable.ico_add_new_contacts));
			} else {
				MyContacts myContacts = contactses.get(position);
				// Falls back to the mobile number when the name is blank.
				if (StringUtil.isBlank(myContacts.getName())) {
					holder.name.setText(myContacts.getMobileNumber());
				} else {
					holder.name.setText(myContacts.getName());
				}
				BitmapUtil.displayUserPhoto(holder.photo, myContacts);
			}
			return convertView;
		}

		protected MyContacts getContactByPosition(int position) {
			return (position < contactses.size()) ? contactses.get(position)
					: null;
		}

		public class ViewHolder {
			public TextView name;
			public CircleImageView photo;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int realHeight = getHeightByCount();
		// Padding is added only when there is content, so an empty grid measures exactly 0 high.
		// EXACTLY replaces whatever height the parent offered.
		realHeight = realHeight == 0 ? realHeight
				: (realHeight + getPaddingBottom() + getPaddingTop());
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				realHeight, MeasureSpec.EXACTLY));
	}

	protected void showNumberSelectDialog(final MyContacts contacts) {
		if (contacts != null) {
			// types and numbers are parallel arrays: the index picked in the dialog selects the
			// type at the same index.
			final Integer[] types = getValidNumberTypes(contacts);
			final String[] numbers = getValidNumbers(contacts);
			String subTitle = "";
			if (numbers.length > 1) {
				subTitle = getContext().getString(
						R.string.select_contact_has_multi_number);
			}
			// Preselects the contact's current number in the dialog list.
			int selection = getSelectNumbersIndex(contacts);

			new BlueButtonDialog.Builder(getContext())
					.setTitle(contacts.getName())
					.setSubTitle(subTitle)
					.setItems(numbers, null, selection,
							new BlueButtonDialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										contacts.setSelectType(types[which]);
										// Redraws the cells after the number type changes; any
										// failure here is only logged.
										mAdapter.notifyDataSetChanged();
									} catch (Exception e) {
										LogUtil.print("选择号码时出现异常"
												+ e.getMessage());
									}
								}
							})
					.setExternalButton(
							getContext().getString(
									R.string.meeting_remove_attend),
							new BlueButtonDialog.OnExternalClickListener() {
								@Override
								public void onClickExternalBt() {
									// Removal goes through remove so that the listener hears about
									// it.
									remove(contacts);
								}
							}).show();
		}
	}

	protected Integer[] getValidNumberTypes(final MyContacts contacts) {
		return ContactNumberHelper.getValidNumberTypes(contacts);
	}

	protected String[] getValidNumbers(final MyContacts contacts) {
		return ContactNumberHelper.getValidNumbers(contacts);
	}

	protected int getSelectNumbersIndex(final MyContacts contacts) {
		return ContactNumberHelper.getSelectNumberIndex(contacts);
	}

	public void remove(MyContacts contacts) {
		// List.remove(Object) drops the first equal element. The listener then gets onRemove
		// before the new count.
		contactses.remove(contacts);
		refresh();
		if (mOnAttendChange != null) {
			mOnAttendChange.onRemove(contacts);
			mOnAttendChange.onCountChange(contactses.size());
		}
	}

}
