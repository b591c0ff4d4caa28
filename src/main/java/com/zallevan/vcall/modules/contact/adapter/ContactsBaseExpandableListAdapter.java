/*
 * Expandable-list version of the contacts adapter, with the same row builders and the same handing
 * of all selection state to the owning BaseContactsActivity. Rows are inflated once and reused
 * through a ViewHolder tag. Each bind sets the photo, name and check state from the given
 * MyContacts and attaches new listeners. A row click toggles or picks the contact in the activity
 * and then calls notifyDataSetChanged, so every visible row re-reads its state. A name click, and
 * in the multi-select row also a photo click, opens the contact detail screen.
 */
package com.zallevan.vcall.modules.contact.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.exception.ContactsSelectMaxException;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.ContactDetialActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.CircleImageView;

public class ContactsBaseExpandableListAdapter extends BaseExpandableListAdapter {
	
	private BaseContactsActivity baseContactsActivity;
	
	public ContactsBaseExpandableListAdapter(BaseContactsActivity baseContactsActivity) {
		this.baseContactsActivity = baseContactsActivity;
	}

	/**
	 * Every group and child override reports an empty list; the builders take their MyContacts
	 * directly as a parameter.
	 */
	@Override
	public int getGroupCount() {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// With false, the list does not depend on ids to keep expansion or other state across data
		// changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list treats children as not selectable; selection works only through the click
		// listeners that the builders attach to each row view.
		return false;
	}

	/**
	 * ContactsSelectMaxException propagates to the caller; the row listener in
	 * buildMainPersonalView turns it into a toast.
	 */
	protected void selectContacts(MyContacts myContacts) throws ContactsSelectMaxException {
		baseContactsActivity.selectContacts(myContacts);
	}

	protected void deSelectContacts(MyContacts myContacts) {
		baseContactsActivity.deSelectContacts(myContacts);
	}
	
	/**
	 * A null contact launches nothing.
	 */
	protected void startDetail(MyContacts myContacts) {
		if (myContacts != null) {
			ContactDetialActivity.start(baseContactsActivity, myContacts);
		}
	}
	
	protected Drawable getCheckBoxDrawable() {
		return baseContactsActivity.getCheckBoxDrawable();
	}
	
	/**
	 * Holds the cached child views as the row's tag. checkBox is set only for the multi-select
	 * layout and checkRb only for the single-choice one, so the other field stays null.
	 */
	public class ViewHolder {
        public TextView tvName;
        
        public CircleImageView ivIcon;
        
        public CheckBox checkBox;
        
        public RadioButton checkRb;
	}
	
	/**
	 * A reused view must have been built by this method, because its tag is cast and checkBox is
	 * dereferenced. With a null contact, the row comes back unbound and keeps whatever a recycled
	 * view last showed.
	 */
	protected View buildMainPersonalView(View view, ViewGroup parent, final MyContacts myContacts){
		ViewHolder holder;
		if (view == null) {
			view = baseContactsActivity.getLayoutInflater().inflate(R.layout.contact_list_personal_select_row, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (CircleImageView) view.findViewById(R.id.contact_list_personal_photo_iv);
            holder.tvName = (TextView) view.findViewById(R.id.contact_list_personal_name_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.contact_list_personal_cb);
            view.setTag(holder);
        }
		else {
            holder = (ViewHolder) view.getTag();
        }
		
		if (myContacts != null) {
			BitmapUtil.displayUserPhoto(holder.ivIcon, myContacts);
			holder.tvName.setText(myContacts.getName());
			holder.checkBox.setButtonDrawable(getCheckBoxDrawable());
			holder.checkBox.setChecked(baseContactsActivity.isSelect(myContacts));
			// The listener is replaced on every bind, so the captured contact always matches the
			// row's current data.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(baseContactsActivity.isSelect(myContacts)){
						//取消选择
						deSelectContacts(myContacts);
					}
					else{
						//选择
						try {
							selectContacts(myContacts);
						} catch (ContactsSelectMaxException e) {
							//超出
							Util.sendToast(R.string.contacts_select_max_des);
						}
					}
					// Called after a deselect, a select or a caught exception, so each check box
					// again shows isSelect from the activity.
					notifyDataSetChanged();
				}
			});

			// A single instance serves both the photo and the name, so both open the same
			// contact's detail.
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					startDetail(myContacts);
				}
			};
			
			holder.ivIcon.setOnClickListener(listener);
			holder.tvName.setOnClickListener(listener);
		}
		return view;
	}
	
	protected View buildSelectPersonalView(View view, ViewGroup parent, final MyContacts myContacts){
		return buildMainPersonalView(view, parent, myContacts);
	}
	
	/**
	 * Single-choice row: a row click makes this contact the activity's one pick and redraws the
	 * list, which moves the radio check.
	 */
	protected View buildSelectOnePersonalView(View view, ViewGroup parent, final MyContacts myContacts){
		ViewHolder holder;
		if (view == null) {
			view = baseContactsActivity.getLayoutInflater().inflate(R.layout.contact_list_personal_row, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (CircleImageView) view.findViewById(R.id.contact_list_personal_photo_iv);
            holder.tvName = (TextView) view.findViewById(R.id.contact_list_personal_name_tv);
            holder.checkRb = (RadioButton) view.findViewById(R.id.select_rb);
            view.setTag(holder);
        }
		else {
            holder = (ViewHolder) view.getTag();
        }
		
		if (myContacts != null) {
			BitmapUtil.displayUserPhoto(holder.ivIcon, myContacts);
			holder.tvName.setText(myContacts.getName());
			holder.tvName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startDetail(myContacts);
				}
			});
			
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					baseContactsActivity.selectOneContacts(myContacts);
					notifyDataSetChanged();
				}
			});
			
			// The comparison is by reference, so an equal but separate MyContacts object does not
			// show as checked.
			holder.checkRb.setChecked(myContacts == baseContactsActivity.getSelectOneContacts());
		}
		return view;
	}
}
