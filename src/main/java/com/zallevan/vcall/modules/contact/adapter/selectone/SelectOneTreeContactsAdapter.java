/*
 * Binds the organisation tree of departments and people for single selection. getView looks up a
 * node and dispatches on its view type. Person rows are built by the inherited
 * buildSelectOnePersonalView. Department rows show an expand indicator, name and child count, have
 * no checkbox, and expand or collapse when tapped.
 */
package com.zallevan.vcall.modules.contact.adapter.selectone;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.adapter.main.MainTreeContactsAdapter;
import com.zallevan.vcall.modules.contact.dto.Node;

public class SelectOneTreeContactsAdapter extends MainTreeContactsAdapter {

	public SelectOneTreeContactsAdapter(Context context) {
		super(context);
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// The node comes from position + 1, so list row 0 shows entry 1. A null node returns the
		// incoming view unchanged.
		final Node n = alls.get(position + 1);
		if (n != null) {
			if (getItemViewType(position) == 1) {
				view = getPersonView(n, position, view, parent);
			} else if (getItemViewType(position) == 0) {
				view = getDeptView(n, position, view, parent);
			} else {
				// Types other than 1 (person) and 0 (department) fall back to an empty TextView.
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
		View personView = buildSelectOnePersonalView(view, parent, n.getMyContacts());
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
			view = lif.inflate(R.layout.contact_list_dept_row, parent, false);
			holder = new DepartmentViewHolder();
			holder.ivIcon = (ImageView) view.findViewById(R.id.contact_list_dept_indicator_iv);
			holder.tvName = (TextView) view.findViewById(R.id.contact_list_dept_name_tv);
			holder.tvCount = (TextView) view.findViewById(R.id.contact_list_dept_count_tv);
			view.setTag(holder);
		} else {
			// 取出holder
			holder = (DepartmentViewHolder) view.getTag();
		}

		// 判断是否是展开状态 设置相应的文本内容显示
		if (n.isExpanded()) {
			// The indicator is set on every bind because a recycled row may carry the other
			// expansion state.
			holder.ivIcon.setImageResource(R.drawable.contact_indicater_expanded);
		} else {
			holder.ivIcon.setImageResource(R.drawable.contact_indicater_collapsed);
		}
		holder.tvName.setText(n.getName());
		// The count is wrapped in parentheses; a node with 5 children shows (5).
		holder.tvCount.setText("(" + n.getChildCount() + ")");

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expansion is driven by the list position captured at bind time.
				ExpandOrCollapse(position);
			}
		});
		// Padding comes from the node's level, so rows at different depths are offset from each
		// other.
		setViewPaddingForLevel(view, n.getLevel());
		return view;
	}

}
