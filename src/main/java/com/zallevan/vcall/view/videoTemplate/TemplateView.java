/*
 * A square view that inflates one of several numbered template layouts and binds contacts to the
 * Item seats it finds inside. setDatas builds the attendee list from a call record and picks the
 * on-screen contacts, either from comma-separated id strings or, when those are absent, all
 * attendees in order; showItems then copies that list onto the seats by position. Tapping a seat
 * opens the attendee picker, and onSelect writes the picked contact back into the seat at the
 * returned position. getUserIds and getNumTypes read the seats back out as parallel
 * comma-separated strings.
 */
package com.zallevan.vcall.view.videoTemplate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.VideoTemplateType;
import com.zallevan.vcall.modules.meeting.activity.MeetingAttendsSelectActivity;
import com.zallevan.vcall.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* @Description: 视频模版显示view
 */
public class TemplateView extends RelativeLayout {

	/**
	 * Selects the layout named video_template_view_ plus this number; it becomes 1 when XML
	 * attributes are given without a value, and stays 0 for the context-only constructor.
	 */
	private int templateId;
	/**
	 * 当前显示的控件
	 */
	private List<Item> items = new ArrayList<>();
	/**
	 * 选好的联系人（按照显示在屏幕的位置顺序），即要显示在屏幕对应item里面的联系人
	 */
	private List<MyContacts> shownContactses = new ArrayList<>();
	/**
	 * 所有与会人员
	 */
	private List<MyContacts> allAttends = new ArrayList<>();

	/**
	 * The seat's showIndex is passed as the picker position and the picker is started for result
	 * with request code 3000; the context must be an Activity for the cast to succeed.
	 */
	private OnClickListener onItemClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Item item = (Item) v;
			MeetingAttendsSelectActivity.start((Activity) getContext(),
					allAttends, item.getMyContacts(), item.getShowIndex(),
					3000);
		}
	};

	private static final int MAX_ITEM_COUNT = 16;

	public TemplateView(Context context) {
		super(context);
		init(null);
	}

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TemplateView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		setAttrs(attrs);
		refreshLayout();
	}

	/**
	 * Each call discards the current children, inflates the layout for the current templateId and
	 * rebinds every seat from shownContactses, so after a refresh seats hold only what that list
	 * supplies.
	 */
	private void refreshLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int layoutId = getContext()
				.getResources()
				.getIdentifier("video_template_view_" + templateId, "layout",
						getContext().getPackageName());

		View view = inflater.inflate(layoutId, this, false);
		this.removeAllViews();
		addView(view);

		showItems();
	}

	/**
	 * Seat ids template_item_0 to template_item_15 are probed in order and the loop stops at the
	 * first one missing, so seat ids must be contiguous from 0; this keeps each seat's showIndex
	 * equal to its position in items, which onSelect relies on.
	 */
	private void showItems() {
		items.clear();
		Item item;
		for (int i = 0; i < MAX_ITEM_COUNT; i++) {
			int itemResId = getContext()
					.getResources()
					.getIdentifier("template_item_" + i, "id",
							getContext().getPackageName());

			item = (Item) findViewById(itemResId);
			if (item == null) {
				break;
			}
			item.setShowIndex(i);

			// 填充数据
			if (shownContactses != null && shownContactses.size() > i) {
				item.setMyContacts(shownContactses.get(i));
			} else {
				item.reset();
			}

			item.setOnClickListener(onItemClick);

			items.add(item);
		}
	}

	private void setAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray t = getContext().obtainStyledAttributes(attrs,
					R.styleable.templateView);
			setTemplateId(t.getInt(0x00, 0x01));
		}
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;

		refreshLayout();
	}

	/**
	 * Drops repeated contacts while keeping first-occurrence order, then appends every attendee
	 * not yet shown: shown [A, B, A] with attendees [B, C] becomes [A, B, C]. Like setDatas it
	 * changes only the list, which reaches the seats on the next refreshLayout.
	 */
	public void removeDupAndAddAll() {
		List<MyContacts> newShowns = new ArrayList<MyContacts>();
		for (MyContacts contacts : shownContactses) {
			if (!newShowns.contains(contacts)) {
				newShowns.add(contacts);
			}
		}
		shownContactses.clear();
		shownContactses.addAll(newShowns);

		for (MyContacts contacts : allAttends) {
			if (!shownContactses.contains(contacts)) {
				shownContactses.add(contacts);
			}
		}
	}

	/**
	 * Minimum of seat count and shown list size: 4 seats and 6 contacts give 4, 4 seats and 2
	 * contacts give 2.
	 */
	public int getToSendUserCount() {
		return Math.min(items.size(), shownContactses.size());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = getDefaultSize(0, widthMeasureSpec);
		int heightSize = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);

		int childWidthSize = getMeasuredWidth();
		int childheightSize = getMeasuredHeight();

		// Both dimensions get the exact width spec, so children are laid out in a square whose
		// side is this view's width, whatever height the parent offered.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
	 * 设置呈显用户和所有与会人数据 </br>
	 *
	 * 当{@param shownUserIds}和{@param shownNumTypes}为空时候，显示所有与会人。
	 * 如果不为空，就一定要同时不为空。
	 *
	 * @param shownUserIds
	 *            视频会议的接收数据的shown_user_ids格式字符串
	 * @param shownNumTypes
	 *            视频会议的接收数据的shown_num_types格式字符串
	 * @param record
	 *            所有与会人数据（其中包括屏幕显示的人），用于初始化allAttends
	 */
	public void setDatas(String shownUserIds, String shownNumTypes,
			CaasHistoryRecord record) {
		if (record == null || record.getCallerStatus() == null) {
			return;
		}

		// 初始化所有与会人列表
		initAllAttendsList(record.getCallerStatus());

		String[] idStrs = null;
		if (StringUtil.isNotBlank(shownUserIds)) {
			// A limit of -1 keeps empty fields, so "a,,b" yields three entries and the blank
			// middle one maps to an empty seat.
			idStrs = shownUserIds.split(",", -1);
		}
		String[] numStrs = null;
		if (StringUtil.isNotBlank(shownNumTypes)) {
			numStrs = shownNumTypes.split(",", -1);
		}

		shownContactses.clear();

		// 有一个为空则为最简单的不固定（网络用户）平铺显示模式，数据源为所有与会人
		if ((idStrs == null || numStrs == null)) {
			shownContactses.addAll(allAttends);
			
			return;
		}

		// Ids and number types are paired by position and only the shorter length counts; an id
		// not found among the attendees adds null, which shows as an empty seat.
		int len = Math.min(idStrs.length, numStrs.length);
		for (int i = 0; i < len; i++) {
			shownContactses.add(findContactsFromStatusById(idStrs[i]));
		}
	}

	/**
	 * 根据联系人id从视频会议中联系人数据中顺序寻找联系人
	 *
	 * @param id
	 */
	private MyContacts findContactsFromStatusById(String id) {
		if (StringUtil.isBlank(id)) {
			return null;
		}
		for (MyContacts contacts : allAttends) {
			if (contacts != null && id.equals(contacts.getId())) {
				return contacts;
			}
		}
		return null;
	}

	/**
	 * 初始化与会人列表
	 *
	 * @param statuses
	 */
	private void initAllAttendsList(List<CaasCallerStatus> statuses) {
		// Replaces the list instance and keeps only statuses whose callee number type is "3"; each
		// contact comes from the status, else the contact cache by callee, else a new
		// LocalContacts built from the status fields, and is then given select type 3.
		allAttends = new ArrayList<>(statuses.size());
		for (CaasCallerStatus caasCallerStatus : statuses) {
			if ("3".equals(caasCallerStatus.getCalleeNbrType())) {
				MyContacts contacts = caasCallerStatus.getMyContacts();
				if (contacts == null) {
					contacts = ContactDataUpdate.ContactsListCache.findContacts(caasCallerStatus
							.getCallee());
				}
				if (contacts == null) {
					contacts = new LocalContacts();
					contacts.setId(caasCallerStatus.getCallee());
					contacts.setName(caasCallerStatus.getCalleeName());
					contacts.setMobileNumber(caasCallerStatus.getCalleeNbr());
					contacts.setPhotoUrl(caasCallerStatus.getCalleeIcon());
				}
				contacts.setSelectType(3);
				allAttends.add(contacts);
			}
		}
	}

	public VideoTemplateType getTemplateType() {
		return VideoTemplateType.getById(templateId);
	}

	/**
	 * Writes one comma-prefixed field per seat and drops the first comma, so seats [a1, empty,
	 * 139] give "a1,,139"; ad-type contacts contribute their id, others their mobile number.
	 */
	public String getUserIds() {
		if (items == null || items.size() == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		MyContacts cont;
		for (int i = 0; i < items.size(); i++) {
			cont = items.get(i).getMyContacts();
			if (cont != null) {
				if (cont.isAdType()) {
					sb.append(",").append(cont.getId());
				} else {
					sb.append(",").append(cont.getMobileNumber());
				}
			} else {
				sb.append(",");
			}
		}
		
		return sb.substring(1);
	}

	/**
	 * Field for field parallel to getUserIds: ad-type contacts give their select type, others 1,
	 * empty seats an empty field.
	 */
	public String getNumTypes() {
		if (items == null || items.size() == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		MyContacts cont;
		for (int i = 0; i < items.size(); i++) {
			cont = items.get(i).getMyContacts();
			if (cont != null) {
				if (cont.isAdType()) {
					sb.append(",").append(cont.getSelectType());
				} else {
					sb.append(",").append(1);
				}
			} else {
				sb.append(",");
			}
		}
		return sb.substring(1);
	}

	/**
	 * The position extra defaults to 0, and a position outside the seat list is ignored.
	 */
	public void onSelect(Intent data) {
		MyContacts selectCont = (MyContacts) data.getSerializableExtra("selectContact");
		int templatePosition = data.getIntExtra("ext_attend_position_on_template", 0);
		if (items != null && items.size() > templatePosition) {
			items.get(templatePosition).setMyContacts(selectCont);
		}
	}
}
