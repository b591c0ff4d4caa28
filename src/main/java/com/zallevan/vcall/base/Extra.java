/*
 * String keys for Intent extras that screens use to pass selections, meeting, task, billing,
 * registration and notice data to one another. Each constant is only a name, and the sender and
 * the receiver must use the same key. Several values do not follow their constant names; for
 * example, SELECT_CONTACT_IDS_JSON is "selectContactids" and EXT_TASK_DETAIL is "ext.task.detial".
 * Referring to the constants, not retyping the literals, keeps both sides in step.
 */
package com.zallevan.vcall.base;

public class Extra {

	/**
	 * These three keys differ only by a suffix ("selectContact", "selectContactid",
	 * "selectContactids"), so reading with the wrong one finds no extra.
	 */
	public static final String SELECT_CONTACT = "selectContact"; // 混合电话本选择结果
	public static final String SELECT_CONTACT_ID = "selectContactid"; // 混合电话本选择结果
	public static final String SELECT_CONTACT_IDS_JSON = "selectContactids"; // 混合电话本选择结果
	public static final String CALL_RECORD_INFO = "callRecordInfo"; // 通话详单，呼转详单，录音详单

	public static final String EXT_BILLING_INFO = "ext_billing_info"; // 扩展信息，用户修改缴费记录
	public static final String EXT_EDITED_CONTACTS = "ext_edited_contacts"; // 扩展信息，自定义选择联系人
	/**
	 * This key and EXT_MEETING_SELECT_CONTACTS_KEY use dotted values, while most other keys use
	 * underscores. The exact literal is what matters.
	 */
	public static final String EXT_HAD_SELECTED_CONTACTS_KEY = "ext.had.selected.key"; // 已选择的联系人列表，自定义选择联系人
	

	public static final String INT_CALL_DISPLAY_MODE_SELECT_RESULT = "call_display_mode_select_result"; // 呼叫显示方式选择值
	public static final String EXT_ATTEND_POSITION_ON_TEMPLATE = "ext_attend_position_on_template"; // 参会者所在的布局位置
	public static final String EXT_MEETING_DETAIL = "ext_meeting_detail"; // 会议详细信息
	public static final String EXT_MEETING_INIT_TYPE = "ext_meeting_init_type"; // 会议页面开启模式
	public static final String EXT_TASK_DETAIL = "ext.task.detial"; // 任务详细信息
	public static final String EXT_TASK_PROGRESS_INFO = "ext.task.progress.info"; // 任务进度详细信息
	public static final String EXT_MEETING_SELECT_CONTACTS_KEY = "ext.meeting.select.contacts.key"; // 已选择的参会者，创建会议
	public static final String EXT_MEETING_SELECT_CONTACTS = "ext.meeting.select.contacts"; // 已选择的参会者，多选用
	public static final String EXT_MEETING_INFO = "ext.meeting.info"; // 会议信息
	public static final String EXT_SELECT_TASK_MEETING = "ext.selelct.task.meeting"; 
	
	public static final String EXT_CHARGE_ORDER_INFO = "ext_charge_order_info"; // 交费订单信息

	public static final String REGISTED_USERID = "registed_userid"; // 注册后返回的userid

	/**
	 * The password set during registration travels under this key in the same way as the
	 * registered user id above.
	 */
	public static final String REGISTED_PASSWD = "registed_passwd"; // 注册后设置的密码

	public static final String EXT_NOTICE_VOICE_FILE_NAME = "ext_notice_voice_file_name"; // 调度消息发送内容，语音文件名
	public static final String EXT_NOTICE_VOICE_FILE_URL = "ext_notice_voice_file_url"; // 调度消息发送内容，语音文件url
	public static final String EXT_NOTICE_TEXT_CONTENT = "ext_notice_text_content"; // 调度消息发送内容，文本内容
	



	public static final String INT_MEETING_TYPE_SELECTED = "meeting_type_select_result"; // 会议类型选择值，切换会议类型
	public static final String INT_MEETING_NOTIFY_TYPE_SELECTED = "meeting_notify_type_select_result"; // 会议确认方式选择值，切换会议类型

	/**
	 * The first key carries the true/false choice of whether to show the tip, and the second
	 * carries the tip itself.
	 */
	public static final String EXT_IF_SHOW_LOGIN_ALERT_MSG = "ext_if_show_login_alert_msg"; // 显示小提示操作，是与否，true/false
	public static final String EXT_SHOW_LOGIN_ALERT_MSG = "ext_show_login_alert_msg"; // 显示小提示操作
	
	/**
	 * These keys carry no description, and the kind of value each holds is fixed only by the
	 * screens that put and read it.
	 */
	public static final String EXT_GROUP_CONTACTS = "ext_group_contacts";
	public static final String EXT_SELECT_CONTACTS_LIST = "ext_select_contacts_list";
	
	
	public static final String EXT_SELECT_NUMBER = "ext_select_number";
	public static final String EXT_SELECT_DEPARTMENT = "ext_select_department";
	public static final String EXT_SELECT_NUMBER_TYPE = "ext_select_number_type";
	public static final String EXT_CALLED_CONTACTS = "ext_called_contacts";
}
