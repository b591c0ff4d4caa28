/*
 * Integer request codes that name which screen or action a returned result belongs to. Every value
 * in the class is distinct, so a receiver can branch on the code alone. A new code must not reuse
 * any number already listed.
 */
package com.zallevan.vcall.base;

public class RequestCode {
	public static final int VIEW_CAAS_DETAIL = 100;
	public static final int START_SMART_PHONE = 101;
	public static final int ADD_CALLED = 102;
	public static final int START_SELECT_DISPLAY_NUMBER_TYPE = 103;
	public static final int START_SELECT_CALLER = 104;
	public static final int START_ADD_CALLED = 105;
	public static final int CHANGE_FAVORITE_SETTING = 106;
	public static final int START_SELECT_DEPARTMENT = 107;
	public static final int START_EDIT_USER = 108;
	public static final int START_SELECT_NUMBER = 109;
	/**
	 * 1055 differs from START_ADD_CALLED (105), so the single-add and the general add flows return
	 * under separate codes.
	 */
	public static final int START_ADD_ONE_CALLED = 1055;
	
	/**
	 * Codes are not sorted; the groups that follow use their own ranges, such as 300s, 400, 1000s,
	 * 3000 and 5000.
	 */
	public static final int START_ADD_FAVORITES = 900;
	public static final int START_NEW_MEETING = 400;
	public static final int START_EDIT_MEETING = 1000;
	public static final int START_EDIT_BILLING_INFO = 300;
	public static final int START_SELECT_MEETING_TYPE = 1100;
	public static final int START_SELECT_MEETING_NOTIFY_TYPE = 1110;
	public static final int START_SELECT_MEETING_ATTEND = 3000;
	public static final int START_SELECT_EXTERNAL_MEETING_NUMBER = 5000;
	
	public static final int START_PAY = 301;
	public static final int OPEN_MY_DETAIL = 500;
	public static final int SELECT_PICTURE_REQUEST = 201;
	public static final int ADD_LOCAL_CONTACTS = 600;
	public static final int NEW_PICTURE_REQUEST = 200;
	public static final int CUT_PICTURE_REQUEST = 202;
	public static final int CHANGE_ADMIN = 700;
	public static final int START_REGISTER = 2000;
	public static final int SET_REGISTER_PASSWD = 2100;
	public static final int SHOW_REGIST_SUCCESS = 2200;
	public static final int SELECT_MEETING_TITLE = 800;
	
	/**
	 * The task actions take the consecutive block 7000 to 7004.
	 */
	public static final int START_ADD_TASK = 7000; //添加任务
	public static final int START_EDIT_TASK = 7001; //编辑任务
	public static final int START_UPDATE_TASK_PROGRESS = 7002; //更新任务进度
	public static final int START_CREATE_MEETING_TASK = 7003; //呼叫任务会议
	public static final int START_OPEN_TASK_DETAIL = 7004; //打开任务详情
	
	public static final int SET_VIDEO_TEMPLATE = 6000; //设置视频会议模板
	
	public static final int SWITCH_NEW_MEETING_MODE = 1200; //切换会议模式
	
	/**
	 * The group codes occupy 4000 to 4002, but they are declared out of numeric order.
	 */
	public static final int ADD_CONTACTS_TO_GROUP = 4001; //添加联系人到群组页面
	public static final int MODIFY_GROUP_NAME = 4000; //修改群名称
	public static final int MODIFY_GROUP_MEMBER = 4002; //修改群成员
}
