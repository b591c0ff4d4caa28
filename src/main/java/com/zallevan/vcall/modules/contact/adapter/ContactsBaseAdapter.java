/*
 * Base list adapter for contact rows that keeps no selection state of its own: selecting,
 * deselecting, the single-choice pick and the check-box drawable all go to or come from the owning
 * BaseContactsActivity. Each row builder inflates a row or reuses one through a ViewHolder tag,
 * binds the photo, name and check state from the given MyContacts, and then attaches listeners. A
 * row click changes the selection in the activity and then calls notifyDataSetChanged, so every
 * visible row re-reads its state; a photo or name click opens the contact detail screen.
 */
package com.zallevan.vcall.modules.contact.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class ContactsBaseAdapter extends BaseAdapter {
	BaseContactsActivity baseContactsActivity;
	
	public ContactsBaseAdapter(BaseContactsActivity baseActivity) {
		this.baseContactsActivity = baseActivity;
	}
	
	/**
	 * The count, item, id and view overrides all report an empty list; the builders below take
	 * their MyContacts as a parameter rather than through getItem.
	 */
	@Override
	public int getCount() {
		return 0;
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
	public View getView(int position, View view, ViewGroup parent) {
		return null;
	}

	/**
	 * Passes ContactsSelectMaxException up from the activity; initSelectClickView catches it and
	 * shows a toast.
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
	 * The whole row toggles selection, while the photo and name share one listener that opens the
	 * detail screen. Listeners are set again on every bind, so a recycled row acts on its current
	 * contact.
	 */
	protected void initSelectClickView(final MyContacts myContacts, View view, CircleImageView contactPhotoCiv, TextView contactNameTv){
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
				// Runs after either branch, including after a caught exception, so every check box
				// redraws from isSelect.
				notifyDataSetChanged();
			}
		});

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				startDetail(myContacts);
			}
		};
		
		contactPhotoCiv.setOnClickListener(listener);
		contactNameTv.setOnClickListener(listener);
	}

	/**
	 * Holds the cached child views as the row's tag. Only the multi-select layout fills checkBox
	 * and only the single-choice layout fills checkRb; the other field stays null.
	 */
	public class ViewHolder { 
		/**姓名*/
        public TextView tvName;
        
        public CircleImageView ivIcon;
        
        public CheckBox checkBox;
        
        public RadioButton checkRb;
	}
	
	/**
	 * A reused view must come from this same method, because its tag is cast to ViewHolder and
	 * checkBox is used; a single-choice row would have a null checkBox. With a null contact, the
	 * view comes back unbound and without listeners.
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
			initSelectClickView(myContacts, view, holder.ivIcon, holder.tvName);
		}
		return view;
	}
	
	protected View buildSelectPersonalView(View view, ViewGroup parent, final MyContacts myContacts){
		return buildMainPersonalView(view, parent, myContacts);
	}
	
	/**
	 * Single-choice row: a row click makes this contact the activity's one pick and redraws the
	 * list, while the name or photo opens the detail screen.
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
			
			holder.ivIcon.setOnClickListener(new OnClickListener() {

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
			
			// The comparison is by reference, so only the exact instance the activity holds shows
			// as checked.
			holder.checkRb.setChecked(myContacts == baseContactsActivity.getSelectOneContacts());
		}
		return view;
	}
}
