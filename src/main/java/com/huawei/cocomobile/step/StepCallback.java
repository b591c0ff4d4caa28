/*
 * Listener contract: one step report that carries an IStep, and one data-login notification.
 */
package com.huawei.cocomobile.step;

public abstract interface StepCallback {
	/**
	 *@param expectStep    0 从头开始 1 下个步骤 2结束步骤
	 */
	
	public abstract void onStepCallback(int st, IStep step, int expectStep, int actStep,
			Object conf);
	
	public abstract void onDataLogin();
}
