/*
 * Binds a list of history records to rows of a list view, choosing the row layout by the record's
 * call type. Types 0 and 8 get the call title, a caller-plus-participants line and an elapsed
 * time; every other type gets the notice title, a receivers line and a received/not-received
 * summary with the not-received part in red. Participant ids arrive as one comma-separated string
 * from getCalled and are turned into display names through getNameById, which falls back to the
 * raw id. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.zallevan.vcall.modules.caas;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CaasHistoryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stored as passed rather than copied, and may be null; getCount then reports zero rows.
	 */
	private List<CaasHistoryRecord> mHistoryRecords;
	private LayoutInflater inflater;

	public CaasHistoryAdapter(Context context, List<CaasHistoryRecord> historyRecords) {
		this.mContext = context;
		this.mHistoryRecords = historyRecords;
		// Looked up once here so each getView call can inflate rows without another service
		// lookup.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		int count = 0;
		if (mHistoryRecords != null){
			count = mHistoryRecords.size();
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
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row to reuse, so one is inflated against
		// parent for its layout params but not attached, because the list view adds it itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.caas_history_list_row,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleView = ((TextView) convertView
					.findViewById(R.id.name_tv));
			viewHolder.middleView = ((TextView) convertView
					.findViewById(R.id.caller_tv));
			viewHolder.timeView = ((TextView) convertView
					.findViewById(R.id.time_tv));
			viewHolder.bottomView = ((TextView) convertView
					.findViewById(R.id.during_tv));
			viewHolder.iconView = ((ImageView) convertView
					.findViewById(R.id.type_iv));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CaasHistoryRecord historyRecord = (CaasHistoryRecord) mHistoryRecords
				.get(position);
		if (historyRecord != null)
		{
			// Call types 0 and 8 are bound as call rows with an elapsed time; every other type is
			// bound as a notice row with a receipt summary.
			if (historyRecord.getCallType() == 0 ||historyRecord.getCallType() == 8) {
				viewHolder.titleView.setText(mContext.getString(R.string.start_multi_call));
				viewHolder.middleView.setText(mContext.getString(R.string.caas_history_list_row_title_called)
								+ getCalledNames(historyRecord));
				viewHolder.iconView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ico_history_call));

				String during = "";
				// Elapsed time is computed only when both timestamps are set; if either is zero
				// the row shows 0 plus the seconds unit. For example, start 1000 and disconnect
				// 61000 pass 60000 ms to TimeUtil.milliToMinute.
				if (historyRecord.getDisconnectTime() != 0
						&& historyRecord.getStartTime() != 0) {
					try {
						long d = historyRecord.getDisconnectTime()
								- historyRecord.getStartTime();
						// Math.max keeps a disconnect time earlier than the start from giving a
						// negative span: 5000 minus 8000 is passed as 0.
						during += TimeUtil.milliToMinute(Math.max(d, 0));
					} catch (Exception e) {
						// If formatting throws, the duration is blanked so the row still shows its
						// label.
						during = "";
					}
				} else {
					during = "0"
							+ mContext.getString(R.string.time_unit_second);
				}
				viewHolder.bottomView.setText(mContext
						.getString(R.string.caas_history_list_row_title_during)
						+ during);
			} else {

				viewHolder.iconView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ico_history_notice));
				viewHolder.titleView.setText(mContext.getString(R.string.start_multi_notice));
				viewHolder.middleView
						.setText(mContext
								.getString(R.string.caas_history_list_row_title_notice)
								+ " " + getReceiverNames(historyRecord));

				viewHolder.bottomView.setText(createRecStr(historyRecord));
			}


			// Set for both row kinds, outside the type branch.
			viewHolder.timeView.setText(TimeUtil
					.getDisplayDateWithTime(historyRecord.getTime()));
		}
		return convertView;

	}

	/**
	 * Returns null when the record or its called list is null. Total is the number of
	 * comma-separated entries; if it equals the received count the all-received text is used,
	 * otherwise both counts are shown.
	 */
	private SpannableString createRecStr(CaasHistoryRecord historyRecord) {
		SpannableString ss = null;
		if (historyRecord != null) {
			String called = historyRecord.getCalled();
			if (called != null) {
				// Example: called "a,b,c" with received 2 gives total 3, so the text shows 2
				// received and 1 not received. A received count above total is capped by Math.min,
				// and the not-received count is floored at 0 by Math.max.
				int total = called.split(",").length;
				int received = historyRecord.getReceivedNumber();
				if (total == received) {
					ss = new SpannableString(
							mContext.getString(R.string.caas_history_list_row_notice_all_received));
				} else {
					String recd = mContext.getString(
							R.string.caas_history_list_row_notice_received,
							Math.min(total, received));
					String noRec = mContext
							.getString(
									R.string.caas_history_list_row_notice_not_received,
									Math.max(total - received, 0));
					ss = new SpannableString(recd + "  " + noRec);

					ForegroundColorSpan fcs = new ForegroundColorSpan(
							mContext.getResources().getColor(
									R.color.common_color_red));
					// The span starts at the full length minus noRec's length, which is exactly
					// where noRec begins after the two-space separator, so only the not-received
					// part turns red.
					ss.setSpan(fcs, ss.length() - noRec.length(), ss.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}

		}
		return ss;
	}

	/**
	 * Starts from the caller's display name, then drops every entry equal to the caller's raw id
	 * from the called list so the caller is not counted twice. One remaining entry gives "Caller,
	 * First"; more than one uses the formatted string with that pair and a count that adds the
	 * caller back in.
	 */
	private String getCalledNames(CaasHistoryRecord historyRecord) {
		String nameStr = null;
		if (historyRecord != null) {
			String caller = historyRecord.getCaller();
			caller = getNameById(caller);
			nameStr = caller;
			String called = historyRecord.getCalled();
			if (!StringUtil.isBlank(called)) {
				List<String> calledList = new ArrayList<String>(
						Arrays.asList(called.split(",")));
				for (Iterator<String> iterator = calledList.iterator(); iterator
						.hasNext();) {
					// Compared with getCaller() again, not with the local caller, because that
					// variable already holds the looked-up display name.
					if (iterator.next().equals(historyRecord.getCaller())) {
						iterator.remove();
					}
				}
				if (calledList.size() != 0) {
					caller = caller + ", " + getNameById(calledList.get(0));
					if (calledList.size() == 1) {
						nameStr = caller;
					} else {
						// Example: caller 1 and called "1,2,3,4" leave [2,3,4], so the format gets
						// the names of 1 and 2 and the count 4.
						nameStr = mContext
								.getString(
										R.string.caas_history_list_row_title_called_value,
										caller, calledList.size() + 1);
					}

				}
			}
		}
		return nameStr;
	}

	/**
	 * Unlike getCalledNames, no entry is removed and the count is the full number of entries:
	 * "1,2,3" gives the names of 1 and 2 with count 3. A blank called string gives null.
	 */
	private String getReceiverNames(CaasHistoryRecord historyRecord) {
		String receivers = null;
		if (historyRecord != null) {
			String called = historyRecord.getCalled();
			if (!StringUtil.isBlank(called)) {
				String[] calledList = called.split(",");
				if (calledList.length == 1) {
					return getNameById(calledList[0]);
				} else {
					String caller = getNameById(calledList[0]) + ", "
							+ getNameById(calledList[1]);
					receivers = caller;
					if (calledList.length > 2) {
						receivers = mContext.getString(
								R.string.caas_history_list_row_title_called_value,
								caller, calledList.length);
					}
				}
			}
		}
		return receivers;
	}

	/**
	 * Falls back to the id itself when it is blank or the contacts cache has no name for it, so a
	 * blank or null id comes back unchanged.
	 */
	private String getNameById(String id) {
		if (!StringUtil.isBlank(id)) {
			String name = ContactsCache.getInstance().getNameById(id);
			if (name != null) {
				return name;
			}
		}
		return id;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		TextView titleView;
		TextView middleView;
		TextView timeView;
		TextView bottomView;
		ImageView iconView;
	}

	public interface OnViewClick {
		public void viewClick(int position);
	}

}
