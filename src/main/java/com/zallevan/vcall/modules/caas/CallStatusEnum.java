/*
 * Defines the set of call and meeting statuses and gives each one its wire string, display text,
 * color and five flags: finished, calling, failed, started and connecting. All of these are
 * resolved inside the constructor from BaseApp.getContext() when the enum class first initializes.
 * That context must therefore be ready before any constant is touched, and the text and color stay
 * as they were resolved at that moment. getFromStatus turns a status string back into a constant,
 * with NULL for anything unmatched.
 */
package com.zallevan.vcall.modules.caas;

import android.content.Context;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;

/**
 * 描述：通话状态类
 */

public enum CallStatusEnum {

	START("START"),//开始
	FETCHING("FETCHING"),//加载中
	ANSWERED("ANSWERED"),//已接通
	CANCEL("CANCEL"),//已挂断
	DISCONNECTED("DISCONNECTED"),//已挂断
	FAILED("FAILED"),//失败
	RINGING("RINGING"),//振铃中
	WAITING("WAITING"),//等待中
	QUEUED("QUEUED"),//排队中
	FOWARDING("FOWARDING"),//已转接
	IN("IN"),//在会议中-自己
	OUT("OUT"),//已退出-自己
	MUTE("MUTE"),//静音-自己
	SPEAKING("SPEAKING"),//会议中-其他成员
	REMOVED("REMOVED"),//被踢出-其他成员
	NULL("NULL");

	/**
	 * The exact string passed to the constructor, matched by getFromStatus.
	 */
	String status;
	String display;
	/**
	 * A resolved color value, not a resource id.
	 */
	int color;
	
	/** 是否结束 */
	Boolean isFinish;
	/** 是否通话 */
	Boolean isCalling;
	/** 是否失败 */
	Boolean isFalied;
	/** 是否开始 */
	Boolean isStarted;
	/** 是否连接中 */
	Boolean isConnecting;
	
	/**
	 * Each constant passes its own name, so the string comparison sends each one into its own
	 * branch. Every branch assigns all five flags, so the boolean getters never unbox a null.
	 * Example: CANCEL gets the cancel text and red, and is finished and started but not calling,
	 * failed or connecting.
	 */
	CallStatusEnum(String status)
	{
		this.status = status;
		// Called during class initialization; a null context here would make the first use of any
		// constant fail.
		Context ct = BaseApp.getContext();
		if ("START".equals(this.status))
		{
			display = ct.getString(R.string.call_status_0);
			color = ct.getResources().getColor(R.color.text_color_dark_gary);;
			isFinish = false;
			isCalling = false;
			isFalied = false;
			isStarted = false;
			isConnecting = false;
		}
		else if ("FETCHING".equals(this.status))
		{
			// FETCHING shares START's text, color and flags.
			display = ct.getString(R.string.call_status_0);
			color = ct.getResources().getColor(R.color.text_color_dark_gary);;
			isFinish = false;
			isCalling = false;
			isFalied = false;
			isStarted = false;
			isConnecting = false;
		}
		else if ("ANSWERED".equals(this.status))
		{
			// ANSWERED, IN, MUTE and SPEAKING are the four constants with calling and connecting
			// both true.
			display = ct.getString(R.string.call_status_answered);
			color = ct.getResources().getColor(R.color.text_color_dark_gary);;
			isFinish = false;
			isCalling = true;
			isFalied = false;
			isStarted = true;
			isConnecting = true;
		}
		else if ("CANCEL".equals(this.status))
		{
			display = ct.getString(R.string.call_status_cancel);
			color = ct.getResources().getColor(R.color.text_color_red);
			isFinish = true;
			isCalling = false;
			isFalied = false;
			isStarted = true;
			isConnecting = false;
		}
		else if ("DISCONNECTED".equals(this.status))
		{
			display = ct.getString(R.string.call_status_disconnected);
			color = ct.getResources().getColor(R.color.text_color_blue);
			isFinish = true;
			isCalling = false;
			isFalied = false;
			isStarted = true;
			isConnecting = false;
		}
		else if ("RINGING".equals(this.status))
		{
			display = ct.getString(R.string.call_status_ringing);
			color = ct.getResources().getColor(R.color.text_color_dark_gary);;
			isFinish = false;
			isCalling = false;
			isFalied = false;
			isStarted = false;
			isConnecting = false;
		}
		else if ("FAILED".equals(this.status))
		{
			display = ct.getString(R.string.call_status_failed);
			color = ct.getResources().getColor(R.color.text_color_dark_gary);;
			isFinish = true;
			isCalling = false;
			isFalied = true;
			isStarted = true;
			isConnecting = false;
		}
		else if ("WAITING".equals(this.status))
		{
			display = ct.getString(R.string.call_status_waiting);
			color = ct.getResources().getColor(R.color.text_color_dark_gary);;
			isFinish = false;
			isCalling = false;
			isFalied = true;
			isStarted = false;
			isConnecting = false;
		}
		else if ("QUEUED".equals(this.status))
		{
			display = ct.getString(R.string.call_status_disconnected);
			color = ct.getResources().getColor(R.color.text_color_blue);
			isFinish = true;
			isCalling = false;
			isFalied = false;
			isStarted = true;
			isConnecting = false;
		}
		else if ("FOWARDING".equals(this.status))
		{
			display = ct.getString(R.string.call_status_forwarding);
			color = ct.getResources().getColor(R.color.text_color_blue);
			isFinish = true;
			isCalling = false;
			isFalied = false;
			isStarted = true;
			isConnecting = false;
		}
		else if ("IN".equals(this.status))
		{
			display = ct.getString(R.string.meeting_status_title_meeting);
			color = ct.getResources().getColor(R.color.text_color_blue);
			isFinish = false;
			isCalling = true;
			isFalied = false;
			isStarted = true;
			isConnecting = true;
		}
		else if ("OUT".equals(this.status))
		{
			display = ct.getString(R.string.meeting_status_title_meeting_out);
			color = ct.getResources().getColor(R.color.text_color_blue);
			isFinish = true;
			isCalling = false;
			isFalied = false;
			isStarted = true;
			isConnecting = false;
		}
		else if ("MUTE".equals(this.status))
		{
			display = ct.getString(R.string.meeting_status_title_mute);
			color = ct.getResources().getColor(R.color.text_color_blue);
			isFinish = false;
			isCalling = true;
			isFalied = false;
			isStarted = true;
			isConnecting = true;
		}
		else if ("SPEAKING".equals(this.status))
		{
			display = ct.getString(R.string.meeting_status_title_meeting);
			color = ct.getResources().getColor(R.color.text_color_blue);
			isFinish = false;
			isCalling = true;
			isFalied = false;
			isStarted = true;
			isConnecting = true;
		}
		else if ("REMOVED".equals(this.status))
		{
			display = "";
			color = ct.getResources().getColor(R.color.text_color_black);
			isFinish = true;
			isCalling = false;
			isFalied = false;
			isStarted = true;
			isConnecting = false;
		}
		else
		{
			// Only NULL reaches this branch, since each of the other fifteen constants has a
			// branch of its own; it is marked finished and failed but not started.
			display = ct.getString(R.string.call_status_null);
			color = ct.getResources().getColor(R.color.text_color_red);
			isFinish = true;
			isCalling = false;
			isFalied = true;
			isStarted = false;
			isConnecting = false;
		}
	}

	/** 获取对应的颜色 */
	public int getColor()
	{
		return color;
	}
	
	/** 获取实际值 */
	public String getValue()
	{
		return status;
	}

	/** 获取显示 */
	public String getDisplayStatus()
	{
		return display;
	}
	
	/** 是否结束 */
	public boolean isFinish()
	{
		// Unboxes the Boolean field, which every constructor branch sets.
		return isFinish;
	}
	
	/** 是否通话 */
	public boolean isInCalling()
	{
		return isCalling;
	}
	
	/** 是否失败 */
	public boolean isFiled()
	{
		return isFalied;
	}
	
	/** 是否连接中 */
	public boolean isConnecting()
	{
		return isConnecting;
	}

	/** 是否已开始 */
	public boolean isStarted()
	{
		return isStarted;
	}

	/**
	 * Linear search over values() for an exact, case-sensitive match on the wire string. A null or
	 * unknown status, such as "answered" in lower case, matches nothing and yields NULL.
	 */
	public static CallStatusEnum getFromStatus(String status)
	{
		CallStatusEnum[] cses = values();
		for (CallStatusEnum cse : cses) {
			if (cse.getValue().equals(status))
			{
				return cse;
			}
		}
		// The recursive call ends after one more pass because the NULL constant's value is the
		// string NULL.
		return getFromStatus("NULL");
	}
}
