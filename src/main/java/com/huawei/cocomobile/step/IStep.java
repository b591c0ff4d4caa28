/*
 * Contract for a step sequence that moves a current position and reports the step found there.
 */
package com.huawei.cocomobile.step;

public interface IStep {
	int getCurStep();
	
	int start();
	int next();
	int next(int step);
	int end(); 
	boolean isEnded();
}
