/*
 * Reuses the enterprise contacts screen to pick a new admin by swapping in its own department-tree
 * and pinyin adapters, whose person rows open a confirm dialog when tapped. Confirming puts the
 * chosen contact into the result Intent under "selectContact", sets RESULT_OK and finishes the
 * hosting activity. The toolbar back button only finishes, which leaves the default canceled
 * result. The search fragment for the same flow calls the static confirm method too.
 */
package com.zallevan.vcall.modules.contact.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainPinyinContactsAdapter;
import com.zallevan.vcall.modules.contact.adapter.main.MainTreeContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.Node;
import com.zallevan.vcall.modules.contact.fragment.main.MainEnterpriseContactsFragment;
import com.zallevan.vcall.view.VAlertDialog;

public class AdminChangeFragment extends MainEnterpriseContactsFragment {
	private AdminChangePinyinAdapter pinyAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onToolbarLeftBtClick() {
		getActivity().finish();
	}

	@Override
	protected MainTreeContactsAdapter getDeptAdapter() {
		return new AdminChangeTreeAdapter(getActivity());
	}

	@Override
	protected MainPinyinContactsAdapter getPinyinAdapter() {
		// The pinyin adapter is created once and cached, so repeated calls return the same
		// instance; the tree adapter above is new on each call.
		if (pinyAdapter == null) {
			pinyAdapter = new AdminChangePinyinAdapter(getActivity());
		}
		return pinyAdapter;
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		toolbar.setTitle(R.string.change_admin_title);
	}

	/**
	 * 弹出确认框，确认后将所选联系人作为结果返回并关闭页面
	 */
	public static void alertSelectConfirm(final Activity activity, final MyContacts contacts) {
		// A null contact shows nothing, and only a positive button is configured here.
		if (contacts != null) {
			VAlertDialog.Builder builder = new VAlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.change_admin_des, contacts.getName()));

			builder.setPositiveButton(activity.getString(R.string.btn_ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					// setResult must run before finish so the result is delivered to the calling
					// activity.
					data.putExtra("selectContact", contacts);
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
			});
			builder.show();
		}
	}

	public class AdminChangePinyinAdapter extends MainPinyinContactsAdapter {

		public AdminChangePinyinAdapter(Context context) {
			super(context);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent) {
			// The contact is taken from group groupPosition at childPosition within that group's
			// contact list, cast to MyContacts.
			final MyContacts contact = (MyContacts) mTitleList.get(groupPosition).getContactList().get(childPosition);
			View view = buildSelectOnePersonalView(convertView, parent, contact);
			// The listener is reattached on each bind so a recycled row acts on its current
			// contact. A tap shows the confirm dialog and, without waiting for it, calls
			// selectOneContacts on the host activity (which must be a BaseContactsActivity), then
			// refreshes the list.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertSelectConfirm(AdminChangeFragment.this.getActivity(), contact);
					((BaseContactsActivity) AdminChangeFragment.this.getActivity()).selectOneContacts(contact);
					notifyDataSetChanged();

				}
			});
			return view;
		}

		@Override
		public View getGroupView(int position, boolean arg1, View convertView, ViewGroup parent) {
			TextView titleTv;
			// The title TextView is cached as the view's tag so recycled headers skip
			// findViewById.
			if (convertView == null) {
				LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = factory.inflate(R.layout.contacts_pinyin_list_title, parent, false);
				titleTv = (TextView) convertView.findViewById(R.id.title_tv);
				convertView.setTag(titleTv);
			} else {
				titleTv = (TextView) convertView.getTag();
			}
			// Any exception while setting the title is swallowed, so the header keeps whatever
			// text it had.
			try {
				titleTv.setText(mTitleList.get(position).getTitle());
			} catch (Exception e) {

			}
			return convertView;
		}

	}

	public class AdminChangeTreeAdapter extends MainTreeContactsAdapter {

		public AdminChangeTreeAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// Nodes are read from alls at position + 1, one past the adapter position; when that
			// node is null, the passed-in view is returned as given.
			final Node n = alls.get(position + 1);
			if (n != null) {
				// 1: person row, 0: department row
				if (getItemViewType(position) == 1) {
					view = getPersonView(n, position, view, parent);
				} else if (getItemViewType(position) == 0) {
					view = getDeptView(n, position, view, parent);
				} else {
					view = new TextView(con);
				}
			}
			return view;
		}

		@Override
		protected View getPersonView(final Node n, int position, View view, ViewGroup parent) {

			View view1 = buildSelectOnePersonalView(view, parent, n.getMyContacts());
			// Same flow as the pinyin rows: a confirm dialog plus an immediate selectOneContacts
			// and a refresh.
			view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertSelectConfirm(AdminChangeFragment.this.getActivity(), n.getMyContacts());
					((BaseContactsActivity) AdminChangeFragment.this.getActivity()).selectOneContacts(n.getMyContacts());
					notifyDataSetChanged();
				}
			});
			return view1;
		}

		@Override
		protected View getDeptView(final Node n, final int position, View view, final ViewGroup parent) {
			DepartmentViewHolder holder;
			if (view == null) {
				view = lif.inflate(R.layout.contact_list_dept_row, parent, false);
				holder = new DepartmentViewHolder();
				holder.ivIcon = (ImageView) view.findViewById(R.id.contact_list_dept_indicator_iv);
				holder.tvName = (TextView) view.findViewById(R.id.contact_list_dept_name_tv);
				holder.tvCount = (TextView) view.findViewById(R.id.contact_list_dept_count_tv);
				view.setTag(holder);
			} else {
				holder = (DepartmentViewHolder) view.getTag();
			}

			if (n.isExpanded()) {
				holder.ivIcon.setImageResource(R.drawable.contact_indicater_expanded);
			} else {
				holder.ivIcon.setImageResource(R.drawable.contact_indicater_collapsed);
			}
			holder.tvName.setText(n.getName());
			// The count is shown in parentheses, e.g. a node with 5 children reads "(5)".
			holder.tvCount.setText("(" + n.getChildCount() + ")");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ExpandOrCollapse is given the adapter position as passed in.
					ExpandOrCollapse(position);
				}
			});

			// Indentation follows the node's tree level.
			setViewPaddingForLevel(view, n.getLevel());
			return view;
		}
	}
}
