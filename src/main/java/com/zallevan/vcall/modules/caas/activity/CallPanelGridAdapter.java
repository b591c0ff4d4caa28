/*
 * Fills the member grid of a multi-party call panel from the caller status list of a
 * CaasHistoryRecord. The constructor and each notifyDataSetChanged call re-read the member list
 * and a control flag from the record, so callers refresh the grid by updating the record and then
 * calling notifyDataSetChanged. When the current user is the record's user or its current chair,
 * one extra cell after the members is drawn as an "add member" cell. Member cells show a name,
 * number, photo and call-state icon, using a contact that findOrCreateContacts looks up or builds
 * and then caches on the status. isUserFinish and isAllFinish read the same list to tell whether
 * members have hung up.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CallStatusEnum;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.view.CircleImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallPanelGridAdapter extends BaseAdapter {
	private String serverUrl;
	private Context mContext;
	private CaasHistoryRecord mCaasHistoryRecord;
	private List<CaasCallerStatus> mCallerStatuses;
	/**
	 * Cached result of isHadControlPrivate, read by getCount to decide whether the trailing add
	 * cell exists.
	 */
	private boolean hasControlPrivate;

	private OnCallerRemove mOnCallerRemove;
	private OnReCall mOnReCall;
	private OnAddNumber mOnAddNumber;

	public interface OnReCall {
		void onRecall(int position);
	}

	public interface OnCallerRemove {
		void onRemove(int position);
	}

	public interface OnAddNumber {
		void onAddNumber(String phoneNumber);
	}

	/**
	 * A null record leaves the member list null and the control flag false, so getCount returns 0.
	 */
	public CallPanelGridAdapter(Context context, CaasHistoryRecord caasHistoryRecord,
	                            OnCallerRemove onCallerRemove, OnReCall onReCall) {
		this.mOnReCall = onReCall;
		this.mOnCallerRemove = onCallerRemove;
		this.mContext = context;
		this.mCaasHistoryRecord = caasHistoryRecord;
		if (mCaasHistoryRecord != null) {
			mCallerStatuses = mCaasHistoryRecord.getCallerStatus();
		}

		this.hasControlPrivate = isHadControlPrivate();
		this.serverUrl = Parmater.getServerUrl();
	}

	@Override
	public void notifyDataSetChanged() {
		// Runs before super.notifyDataSetChanged, so the views redrawn by that call use the new
		// control flag and member list.
		this.hasControlPrivate = isHadControlPrivate();
		if (mCaasHistoryRecord != null) {
			mCallerStatuses = mCaasHistoryRecord.getCallerStatus();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 判断是否有控制权，主叫或者主席
	 */
	private boolean isHadControlPrivate() {
		String userId = Parmater.getCurrUserId();
		// True only for a non-null record whose user id or current chair equals the logged-in user
		// id. For example, with user id "u1", user "u2" and chair "u1", it returns true.
		return !(mCaasHistoryRecord == null || !(userId.equals(mCaasHistoryRecord.getUserId()) || userId.equals(mCaasHistoryRecord.getCurrentChair())));
	}

	@Override
	public int getCount() {
		int count = getDataCount();
		// With control, one cell is added for "add member": 3 members give 4 cells, and index 3 is
		// the add cell.
		return hasControlPrivate ? ++count : count;
	}

	/**
	 * 获取数据长度
	 */
	protected int getDataCount() {
		int count = 0;
		if (mCallerStatuses != null) {
			count = mCallerStatuses.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position equals the list size, so it maps to null here.
		return position < mCallerStatuses.size() ? mCallerStatuses.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids can't tell cells apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a cell only when none is recycled and caches its child views in the tag, so
		// reused cells skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.call_panel_grid_item, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.numberTv = (TextView) convertView.findViewById(R.id.number_tv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
			holder.photoIv = (CircleImageView) convertView.findViewById(R.id.caller_iv);
			holder.statusIv = (CircleImageView) convertView.findViewById(R.id.status_iv);
			holder.animIv = (CircleImageView) convertView.findViewById(R.id.speak_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position equal to the member count is the trailing add cell, which exists only when
		// getCount added it. Its status, number and animation views are hidden.
		if (position == mCallerStatuses.size()) {
			holder.nameTv.setText(R.string.call_panel_add_new_title);
			holder.statusTv.setText("");
			holder.photoIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_panel_add_called));
			holder.animIv.setVisibility(View.GONE);
			holder.statusIv.setVisibility(View.GONE);
			holder.numberTv.setVisibility(View.GONE);
		} else {
			// A recycled view may have been the add cell before, so the views it hid are made
			// visible again.
			holder.statusIv.setVisibility(View.VISIBLE);
			holder.numberTv.setVisibility(View.VISIBLE);
			try {
				CaasCallerStatus status = mCallerStatuses.get(position);

				// When the callee number type is the string "3", a fixed text replaces the number,
				// with a separate text when the record's call type is 3.
				if ("3".equals(status.getCalleeNbrType())) {
					if (mCaasHistoryRecord.getCallType() == 3) {
						holder.numberTv.setText(R.string.enter_meeting_by_terminal_number_for_video);
					} else {
						holder.numberTv.setText(R.string.enter_meeting_by_terminal_number);
					}
				} else {
					holder.numberTv.setText(status.getCalleeNbr());
				}

				MyContacts contacts = null;
				String name = status.getCalleeName();
				// The contact is looked up only when the status has no name, and the photo step
				// below reuses it to avoid a second lookup.
				if (StringUtil.isBlank(name)) {
					contacts = findOrCreateContacts(status);
					holder.nameTv.setText(contacts.getName());
				} else {
					holder.nameTv.setText(name);
				}

				String url = status.getCalleeIcon();
				if (StringUtil.isBlank(url)) {
					if (contacts == null) {
						contacts = findOrCreateContacts(status);
					}
					BitmapUtil.displayUserPhoto(holder.photoIv, contacts);
				} else {
					BitmapUtil.displayPhoto(holder.photoIv, url);
				}

				String stat = "NULL";
				if (status != null) {
					stat = status.getCallState();
				}

				CallStatusEnum statusEnum = CallStatusEnum.getFromStatus(stat);
				// Connecting states show no text, with a mute icon only for MUTE. Any other state
				// shows its display text and the finished-call icon.
				if (statusEnum.isConnecting()) {
					holder.statusTv.setText("");
					if (statusEnum.equals(CallStatusEnum.MUTE)) {
						holder.statusIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_mute_one));
					} else {
						holder.statusIv.setImageDrawable(null);
					}
				} else {
					holder.statusTv.setText(statusEnum.getDisplayStatus());
					holder.statusIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_call_finish));
				}

				// Non-speaking states stop and hide the animation, because a recycled cell may
				// still show it from an earlier member.
				if (statusEnum == CallStatusEnum.SPEAKING) {
					startSpeakAnim(holder.animIv);
				} else {
					stopSpeakAnim(holder.animIv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * 根据状态信息中的Callee来获取联系人信息
	 *
	 * @return 如果在本地联系人中找不到联系信息，就根据status中的Callee以及CalleeName来生成新的联系人信息，保存在status对象中
	 */
	private MyContacts findOrCreateContacts(CaasCallerStatus status) {
		// Null status yields null. Lookup order is the contact cached on the status, then the
		// contacts cache by callee id, then a new LocalContacts named by the callee name or the
		// callee id. A number type that does not parse is logged and leaves the select type unset.
		// The result is stored on the status, so later binds take the first branch.
		MyContacts contacts = null;
		if (status == null) {
			return contacts;
		}

		// 优先使用status中缓存的联系人
		if (status.getMyContacts() != null) {
			contacts = status.getMyContacts();
		} else {
			contacts = ContactDataUpdate.ContactsListCache.findContacts(status.getCallee());

			if (contacts == null) {
				contacts = new LocalContacts();
				if (StringUtil.isNotBlank(status.getCalleeName())) {
					contacts.setName(status.getCalleeName());
				} else {
					contacts.setName(status.getCallee());
				}

				contacts.setId(status.getCallee());
				contacts.setMobileNumber(status.getCalleeNbr());
			}

			try {
				contacts.setSelectType(Integer.parseInt(status.getCalleeNbrType()));
			} catch (NumberFormatException e) {
				LogUtil.print("转换numberType失败：" + status.getCalleeNbrType());
			}

			status.setMyContacts(contacts);
		}

		return contacts;
	}

	/**
	 * Casts the view's drawable to AnimationDrawable, so the speak view's drawable must be one.
	 */
	private void stopSpeakAnim(CircleImageView animIv) {
		AnimationDrawable ad = (AnimationDrawable) animIv.getDrawable();
		if (ad.isRunning()) {
			ad.stop();
		}

		animIv.setVisibility(View.GONE);
	}

	/**
	 * Shows and starts the animation, then a Timer stops it and hides the view after 2000 ms. The
	 * Timer runs off the UI thread, so that work is handed to BaseApp.doInMain. Each bind of a
	 * SPEAKING member therefore shows the animation for about two seconds.
	 */
	private void startSpeakAnim(final CircleImageView animIv) {
		animIv.setVisibility(View.VISIBLE);
		final AnimationDrawable ad = (AnimationDrawable) animIv.getDrawable();
		if (!ad.isRunning()) {
			ad.start();
		}
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				BaseApp.doInMain(new Runnable() {
					@Override
					public void run() {
						animIv.setVisibility(View.GONE);
						ad.stop();
					}
				});
			}
		}, 2000);
	}

	/**
	 * A blank id counts as finished. Otherwise the result is true only if a member whose callee
	 * equals the id is in a finished state. An id missing from the list gives false.
	 */
	public boolean isUserFinish(String userId) {
		boolean result = true;
		if (!StringUtil.isBlank(userId)) {
			LogUtil.print("检查用户状态" + userId);
			result = false;
			for (CaasCallerStatus status : mCallerStatuses) {
				if (userId.equals(status.getCallee()) && isFinish(status)) {
					LogUtil.print("用户" + userId + "已结束，状态为：" + status.getCallState());
					result = true;
					break;
				}
			}
			if (!result) {
				LogUtil.print("用户" + userId + "未结束");
			}
		}

		return result;
	}

	/**
	 * 检查当前所有成员是否为挂断状态
	 */
	public boolean isAllFinish() {
		// An empty list counts as all finished. The loop stops at the first member not yet
		// finished.
		boolean isFinish = true;
		for (CaasCallerStatus status : mCallerStatuses) {
			isFinish = isFinish(status);
			if (!isFinish) break;
		}
		return isFinish;
	}

	/**
	 * A null status counts as finished. Otherwise CallStatusEnum decides from the call-state
	 * string.
	 */
	private boolean isFinish(CaasCallerStatus callStatus) {
		boolean isFinish;
		if (callStatus == null) {
			isFinish = true;
		} else {
			String stat = callStatus.getCallState();
			CallStatusEnum status = CallStatusEnum.getFromStatus(stat);
			isFinish = status.isFinish();
		}

		return isFinish;
	}

	/**
	 * Child views of one grid cell, found once per inflated view and kept in its tag.
	 */
	protected class ViewHolder {
		public TextView nameTv;
		public TextView numberTv;
		public TextView statusTv;
		public CircleImageView photoIv;
		public CircleImageView animIv;
		public CircleImageView statusIv;
	}
}
