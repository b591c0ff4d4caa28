/*
 * Reuses the local contacts list as a contact picker. It swaps in the selecting local adapter and
 * makes the toolbar's left button close the host activity. It also places two rows above the list:
 * an enterprise entry that opens the enterprise contacts screen through the contacts activity,
 * then a plain title row for personal contacts. A search tap goes to the activity's search-all
 * action.
 */
package com.zallevan.vcall.modules.contact.fragment.meetingSelect;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.adapter.main.MainLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.select.SelectLocalContactsAdapter;
import com.zallevan.vcall.modules.contact.fragment.main.MainLocalContactsFragment;

/**
 * 联系人列表
 */
public class MeetingSelectContactsFragment extends MainLocalContactsFragment {
	@Override
	protected void initToolbar() {
		super.initToolbar();
		// 左侧按钮
		toolbar.leftBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the whole host activity instead of stepping back one fragment.
				getActivity().finish();
			}
		});
	}

	@Override
	protected MainLocalContactsAdapter getLocalAdapter() {
		return new SelectLocalContactsAdapter(getActivity());
	}

	@Override
	public SpannableStringBuilder getTitle() {
		return new SpannableStringBuilder(getString(R.string.contact_title_string));
	}

	@Override
	protected void initList() {
		// The parent setup runs first so localContactsListView exists before headers go in; the
		// enterprise row is added before the personal title, so it sits above it.
		super.initList();
		addEnterpriseContactsHeader();
		// Inflated against the list but not attached (false), so the list's layout params apply
		// and addHeaderView does the attaching.
		TextView title = (TextView) getActivity().getLayoutInflater().inflate(R.layout.contact_favorite_title_header,
				localContactsListView.getRefreshableView(), false);
		title.setText(R.string.contact_type_psersonal);
		title.setBackgroundColor(getResources().getColor(R.color.activity_backgroud_color));
		localContactsListView.getRefreshableView().addHeaderView(title);
		
	}
	
	protected void addEnterpriseContactsHeader() {
		View view = getHeaderView();
		((TextView) view.getTag()).setText(R.string.contact_type_enterprise);
		ImageView imageView = (ImageView) view.findViewById(R.id.contact_header_image_iv);
		imageView.setImageResource(R.drawable.ico_contact_enterprise);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContactsActivity().showEnterpriseContactsFragment();
			}
		});
		localContactsListView.getRefreshableView().addHeaderView(view);
	}

	private View getHeaderView() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.contact_header_row,
				localContactsListView.getRefreshableView(), false);
		// The name TextView is kept as the row's tag so addEnterpriseContactsHeader can set its
		// text through getTag().
		view.setTag(view.findViewById(R.id.contact_header_row_name_tv));
		return view;
	}

	@Override
	protected void onSearchClick() {
		getContactsActivity().startSearchAll();
	}
}
