/*
 * Tracks a four-stage logout sequence with one index, logoutCurStep, into a table of state codes
 * and a parallel table of their names as text. The moves mirror LoginStep, but next(int) clamps at
 * the last state, and the info returned is a plain string rather than a resource id.
 */
package com.huawei.cocomobile.step;

public class LogoutStep implements IStep {
	public static final int STATE_LOGOUT_START 	= 0;               //开始
	public static final int STATE_MEDIA_LOGOUT 	= 1;               //登出媒体服务器
	public static final int STATE_DATA_LOGOUT 	= 2;			   //登出数据服务器
	public static final int STATE_LOGOUT_END 	= 3;               //结束
	
	private int[] logoutSteps = {
			STATE_LOGOUT_START,
			STATE_MEDIA_LOGOUT,
			STATE_DATA_LOGOUT,
			STATE_LOGOUT_END
	};
	
	/**
	 * Each text is the constant's own name, so getCurStepInfo yields "STATE_DATA_LOGOUT" at index
	 * 2.
	 */
	private String[] logoutStepsMsgs = {
			"STATE_LOGOUT_START",
			"STATE_MEDIA_LOGOUT",
			"STATE_DATA_LOGOUT",
			"STATE_LOGOUT_END"
	};
	
	private int logoutCurStep =STATE_LOGOUT_START;

	@Override
	public int getCurStep() {
		if (logoutCurStep > this.logoutSteps.length - 1) {
			logoutCurStep = this.logoutSteps.length - 1;
		}
		return this.logoutSteps[logoutCurStep];
	}
	
	public String getCurStepInfo() {
		if (logoutCurStep > this.logoutSteps.length - 1) {
			logoutCurStep = this.logoutSteps.length - 1;
		}
		return this.logoutStepsMsgs[logoutCurStep];
	}

	/**
	 * Resets the position, so the sequence can be replayed from the first state after reaching
	 * the end.
	 */
	@Override
	public int start() {
		logoutCurStep = 0;
		return logoutSteps[0];
	}

	@Override
	public int next() {
		if ((isEnded())) {
			return logoutSteps[logoutCurStep];
		}
		return logoutSteps[++logoutCurStep];
	}

	@Override
	public int next(int step) {
		if ((isEnded())) {
			return logoutSteps[logoutCurStep];
		}
		// Clamped at the end state: from STATE_MEDIA_LOGOUT (1), next(5) gives min(6, 3) = 3,
		// which is STATE_LOGOUT_END.
		logoutCurStep = Math.min(logoutCurStep + step, this.logoutSteps.length - 1);
		return logoutSteps[logoutCurStep];
	}

	@Override
	public int end() {
		logoutCurStep = this.logoutSteps.length-1;
		return logoutSteps[logoutCurStep];
	}

	@Override
	public boolean isEnded() {
		// While this holds, both next() variants return the current state unchanged.
		return logoutCurStep == (this.logoutSteps.length - 1);
	}

}
