package com.zallevan.vcall.modules.mina;

import com.zallevan.vcall.utils.LogUtil;

/**
 * Retries connect until connected or interrupted; waiting counts attempts and sets the backoff.
 */
public class ReconnectionThread extends Thread{
	private ICSConnection icsConnection;
	private int waiting;
	
	ReconnectionThread(ICSConnection icsConnection) {
		this.icsConnection = icsConnection;
		this.waiting = 0;
	}

	@Override
	public void run() {
		super.run();

		try {
			while (!isInterrupted() && !icsConnection.isConnected()) {
				LogUtil.print("Reconnect times: " + waiting);
				// Delay is 10 s for attempts 0 to 5, then grows: attempt 6 waits 10 s, 8 waits 90
				// s, 24 and later wait 3600 s.
				int waitingTime = waiting();
				LogUtil.print("Trying to reconnect in " + waitingTime + " seconds");
				Thread.sleep(waitingTime);
				// Only queues a connect task, so the loop may sleep again before that task has
				// run.
				icsConnection.connect(0, null);
				waiting++;
			}
		} catch (InterruptedException e) {
			icsConnection.getHandler().post(new Runnable() {
				@Override
				public void run() {
					e.printStackTrace();
				}
			});
		}
	}

	/**
	 * Returns the delay before the next reconnection attempt in milliseconds:
	 * 10 seconds for the first six attempts, then (attempts - 5)^2 * 10
	 * seconds, capped at 3600 seconds.
	 */
	private int waiting() {
		int time = 10;
		if (waiting >= 6) {
			time = (waiting-5)*(waiting-5)*10;
		}
		time = Math.min(time, 3600);
		return time*1000;
	}
	/**
	 * Reset the re-connection times.
	 */
	public void resetTimes() {
		waiting = 0;
	}
}
