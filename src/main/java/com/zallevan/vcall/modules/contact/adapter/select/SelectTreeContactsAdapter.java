/*
 * Binds an organisation tree of departments and people in multi-select mode. getView picks a
 * person or department row by view type. Tapping a person row toggles that one contact's selection
 * through the hosting BaseContactsActivity. A department checkbox applies one selection to all of
 * its children through checkAllChild. After either change, updateParent updates the ancestors and
 * the list is refreshed, so every visible row redraws from the node state.
 */
package com.zallevan.vcall.modules.contact.adapter.select;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.exception.ContactsSelectMaxException;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.main.MainTreeContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.Node;
import com.zallevan.vcall.utils.Util;

public class SelectTreeContactsAdapter extends MainTreeContactsAdapter {

	public SelectTreeContactsAdapter(Context context) {
		super(context);
	}
	
	public View getView(final int position, View view, ViewGroup parent) {
		// Nodes are looked up with position + 1, so list row 0 shows the entry at 1. A null node
		// returns the incoming view unchanged.
		final Node n = alls.get(position + 1);
		if (n != null) {
			if (getItemViewType(position) == 1) {
				view = getPersonView(n, position, view, parent);
			} else if (getItemViewType(position) == 0) {
				view = getDeptView(n, position, view, parent);
			} else {
				// Any view type other than 1 (person) or 0 (department) gets a fresh empty
				// TextView.
				view = new TextView(con);
			}
		}
		return view;
	}
	
	
	
	/**
	 * 获取选择模式下,联系人Layout
	 * 
	 * @param position
	 * @param view
	 * @param parent
	 * @return
	 */
	protected View getPersonView(final Node n, int position, View view, ViewGroup parent) {
		// 获取联系人公共布局视图
		View personView = buildMainPersonalView(view, parent, n.getMyContacts());

		// 单选框监听
		personView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择或者取消选择时,组织架构父节点应相应选中或不选中
				// 当前已经在选择列表中,则 取消选择
				if (((BaseContactsActivity) con).isSelect(n.getMyContacts())) {
					deSelectContacts(n.getMyContacts());
				} else {
					// 选择项达到上限时提示
					try {
						// 选择联系人
						selectContacts(n.getMyContacts());
					} catch (ContactsSelectMaxException e) {
						Util.sendToast(R.string.contacts_select_max_des);
					}
				}
				// The node's flag is read back from the activity rather than simply flipped. If
				// the limit stopped the selection, the node stays unchecked and updateParent
				// receives the real state.
				n.setChecked(((BaseContactsActivity) con).isSelect(n.getMyContacts()));
				// 更新父节点相关索引信息
				updateParent(n, ((BaseContactsActivity) con).isSelect(n.getMyContacts()));
				notifyDataSetChanged();
			}
		});
		return personView;
	}
	

	/**
	 * 获取选择模式下，部门的Layout
	 * 
	 * @param position
	 * @param view
	 * @param parent
	 * @return
	 */
	protected View getDeptView(final Node n, final int position, View view, ViewGroup parent) {
		DepartmentViewHolder holder = null;
		if (view == null) {
			// 加载对应布局视图
			view = lif.inflate(R.layout.contact_list_dept_select_row, parent, false);
			holder = new DepartmentViewHolder();
			holder.ivIcon = (ImageView) view.findViewById(R.id.contact_list_dept_indicator_iv);
			holder.tvName = (TextView) view.findViewById(R.id.contact_list_dept_name_tv);
			holder.tvCount = (TextView) view.findViewById(R.id.contact_list_dept_count_tv);
			holder.checkBox = (CheckBox) view.findViewById(R.id.contact_list_dept_cb);
			view.setTag(holder);
		} else {
			// 取出holder
			holder = (DepartmentViewHolder) view.getTag();
		}

		// 判断是否是展开状态 设置相应的文本内容显示
		if (n.isExpanded()) {
			holder.ivIcon.setImageResource(R.drawable.contact_indicater_expanded);
		} else {
			holder.ivIcon.setImageResource(R.drawable.contact_indicater_collapsed);
		}
		holder.tvName.setText(n.getName());
		// The child count is wrapped in parentheses; a department with 5 children shows (5).
		holder.tvCount.setText("(" + n.getChildCount() + ")");

		// 展开和收起的时候会使用
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere on the department row except its checkbox expands or collapses
				// it by list position.
				ExpandOrCollapse(position);
			}

		});

		// 设置选择状态
		holder.checkBox.setChecked(n.isChecked());
		// The setChecked call above does not fire this listener, so rebinding a recycled row never
		// triggers a selection.
		holder.checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so this is the state the user
				// just asked for. True selects all children and false clears them.
				boolean selection = ((CheckBox) v).isChecked();
				try {
					checkAllChild(n, selection);
				} catch (ContactsSelectMaxException e) {
					Util.sendToast(R.string.contacts_select_max_des);
				}
				// Runs whether or not checkAllChild threw at the limit, and always passes the
				// requested state.
				updateParent(n, selection);
				notifyDataSetChanged();
			}
		});

		// Applies padding from the node's level, so rows at different depths are offset from each
		// other.
		setViewPaddingForLevel(view, n.getLevel());
		return view;

	}

}
