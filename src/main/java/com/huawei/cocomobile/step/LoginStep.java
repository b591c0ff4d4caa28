/*
 * Walks a fixed eleven-stage login sequence with one index, curStep, into a table of step codes
 * and a parallel table of message resource ids. start(), next(), next(int) and end() move the
 * index and return the code stored there, and getCurStepInfo() reads the message at the same
 * index. Each code equals its own position, so a returned code can also be read as the index.
 */
package com.huawei.cocomobile.step;

import com.huawei.cocomobile.R;

public class LoginStep implements IStep {
	public static final int STEP_START = 0;                      //开始
	public static final int STEP_CHECK_NETWORK = 1;              //检查网络
	public static final int STEP_LOGIN = 2;			             //登陆数据服务器
	public static final int STEP_CHECK_PARAMS = 3;               //检查参数
	public static final int STEP_SCHEDULE_PRIVATE_CONF = 4;      // 预约私有电话会议
	public static final int STEP_APPLY_ATTEND = 5;				 // 申请与会
	public static final int STEP_GET_IMSCORE = 6;				 // 选择FG
	public static final int STEP_MEDIA_SDK_INIT = 7;			 // SDK初始化
	public static final int STEP_MEDIA_SDK_LOGIN = 8;			 //  SDK登陆会议服务器
	public static final int STEP_CALL_MEDIA = 9;			     // 呼叫视频会议服务器
	public static final int STEP_END = 10;			             //结束
	
	private int[] steps = { 
			STEP_START, 
			STEP_CHECK_NETWORK, 
			STEP_LOGIN, 
			STEP_CHECK_PARAMS, 
			STEP_SCHEDULE_PRIVATE_CONF,
			STEP_APPLY_ATTEND,
			STEP_GET_IMSCORE,
			STEP_MEDIA_SDK_INIT,
			STEP_MEDIA_SDK_LOGIN,
			STEP_CALL_MEDIA,
			STEP_END
		};
	
	/**
	 * Parallel to steps by position; the STEP_END slot holds 0 rather than a resource id.
	 */
	private int[] msgs = { 
			R.string.mm_waiting,
			R.string.step_check_network, 
			R.string.step_login,
			R.string.step_check_params, 
			R.string.step_schedule_private_conf,
			R.string.step_apply_attend,
			R.string.step_get_imscore,
			R.string.step_media_sdk_init,
			R.string.step_media_sdk_login,
			R.string.step_call_media,
			0
		};
	
	
	private int curStep = STEP_START;

	/**
	 * Clamps the index to the last slot before reading, so after end() this returns that 0, while
	 * right after start() it returns R.string.mm_waiting.
	 */
	public int getCurStepInfo() {
		if (curStep >= this.steps.length - 1) {
			curStep = this.steps.length - 1;
		}
		return this.msgs[curStep];
	}

	@Override
	public int getCurStep() {
		if (curStep > this.steps.length - 1) {
			curStep = this.steps.length - 1;
		}
		return this.steps[curStep];
	}
	
	@Override
	public int start() {
		curStep = 0;
		return steps[curStep];
	}

	@Override
	public int next() {
		if ((isEnded())) {
			return steps[curStep];
		}
		// Pre-increment moves first, so from STEP_LOGIN (2) this returns STEP_CHECK_PARAMS (3).
		return steps[++curStep];
	}

	@Override
	public int next(int step) {
		if (isEnded()){
			curStep = this.steps.length - 1;
			return steps[curStep];
		}
		// The index is advanced by step with no bound, so callers must keep the sum within 0..10;
		// for example, from 2, next(3) gives STEP_APPLY_ATTEND (5).
		curStep += step;
		return steps[curStep];
	}
	
	@Override
	public int end() {
		curStep = this.steps.length - 1;
		return this.steps[curStep];
	}

	@Override
	public boolean isEnded() {
		return curStep == (this.steps.length - 1);
	}
}
