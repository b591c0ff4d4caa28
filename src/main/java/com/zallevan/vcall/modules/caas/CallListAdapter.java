/*
 * Binds call records to list rows, one row per record, showing the caller name, phone number and
 * date. Record type 1 shows the row icon, and type 3 draws the name and number in red; other types
 * hide the icon and use black and gray. Inflated rows keep their child views in a ViewHolder set
 * as the tag and are reused through convertView, while a null record is given an empty, untagged
 * View in place of a row.
 */
package com.zallevan.vcall.modules.caas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CallRecord;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;

import java.util.List;

public class CallListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CallRecord> mCallRecords;
	private LayoutInflater inflater;

	public CallListAdapter(Context context, List<CallRecord> callRecords) {
		this.mContext = context;
		this.mCallRecords = callRecords;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list counts as empty.
		if (mCallRecords != null)
			count = mCallRecords.size();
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

		ViewHolder viewHolder;
		// The tag check matters because the empty View returned for a null record carries no tag;
		// if the list hands that view back for reuse, a real row is inflated instead of casting a
		// null tag.
		if (convertView == null || convertView.getTag() == null) {
			// 用LayoutInflater根据布局文件组装一个布局
			convertView = inflater.inflate(R.layout.call_list_row, null);
			// 用布局定义一个ViewHolder作为存储单元
			viewHolder = new ViewHolder();
			viewHolder.iconView = ((ImageView) convertView
					.findViewById(R.id.icon_iv));
			viewHolder.nameView = ((TextView) convertView
					.findViewById(R.id.name_tv));
			viewHolder.numberView = ((TextView) convertView
					.findViewById(R.id.number_tv));
			viewHolder.timeView = ((TextView) convertView
					.findViewById(R.id.time_tv));
			// 最后为这个布局设定一个Tag,即一个存储单元,供取用
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CallRecord callRecord = (CallRecord) mCallRecords.get(position);
		if (callRecord == null) {
			// A null record gets a blank View and no binding; the holder prepared above goes
			// unused.
			convertView = new View(mContext);
		} else {
			// Visibility and colors are set in both branches because a recycled row still carries
			// the values of the record it last showed. INVISIBLE keeps the icon's space in the
			// layout.
			if (callRecord.getType() == 1) {
				viewHolder.iconView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iconView.setVisibility(View.INVISIBLE);
			}
			if (callRecord.getType() == 3)
			{
				viewHolder.nameView.setTextColor(mContext
						.getResources()
						.getColor(R.color.text_color_red));
				viewHolder.numberView.setTextColor(mContext
						.getResources()
						.getColor(R.color.text_color_red));
			}
			else
			{
				viewHolder.nameView.setTextColor(mContext
						.getResources()
						.getColor(R.color.text_color_black));// 文字的颜色
				viewHolder.numberView.setTextColor(mContext
						.getResources()
						.getColor(R.color.text_color_gary));
			}
			String name = callRecord.getCallerName();
			// A blank caller name is replaced with the unknown-name string.
			if (StringUtil.isBlank(name))
			{
				name = mContext
						.getString(R.string.caas_unknow_name);
			}
			viewHolder.nameView.setText(name);
			viewHolder.numberView.setText(callRecord.getPhoneNum());
			viewHolder.timeView.setText(TimeUtil
					.getDisplayDate(callRecord.getTimeStamp()));
		}
		return convertView;

	}

	private class ViewHolder {
		TextView nameView;
		TextView numberView;
		TextView timeView;
		ImageView iconView;
	}

	public interface OnViewClick {
		public void viewClick(int position);
	}

}
