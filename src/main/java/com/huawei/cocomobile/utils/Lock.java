/*
 * Lets one thread block until another reports a result code or a time limit passes. The waiter
 * calls waitingForResult, the signaller calls notifyLock, and the waiter then reads getResult; all
 * three flags change under the lock monitor.
 */
package com.huawei.cocomobile.utils;

public class Lock
{
    public static final int RESULT_TIMEOUT = 1;

    public static final int RESULT_OK = 2;

    public static final int RESULT_FAILED = 3;

    private final Object lock = new Object();

    private int resultCode = 0;

    private boolean wait = false;

    private boolean notified = false;

    public void waitingForResult(long timeOut)
    {
        synchronized (lock)
        {
            try
            {
                // A signal that came before this call ends the wait at once, keeping the code
                // notifyLock stored.
                if (notified)
                {
                    notified = false;
                    return;
                }
                wait = true;
                // A timeOut of 0 waits with no limit, per Object.wait.
                lock.wait(timeOut);
                notified = false;
                // Still true only if no notifyLock cleared it, so the time ran out.
                if (wait)
                {
                    resultCode = RESULT_TIMEOUT;
                    wait = false;
                }
            }
            catch (InterruptedException e)
            {
                resultCode = RESULT_FAILED;
                wait = false;
            }
        }
    }

    /**
     * Forgets a result signalled while nobody waited. Called right before the action whose result
     * waitingForResult then awaits, so that only that action's signal ends the wait early.
     */
    public void reset()
    {
        synchronized (lock)
        {
            notified = false;
        }
    }

    public boolean isWaiting()
    {
        return wait;
    }

    public void notifyLock(int resultCode)
    {
        synchronized (lock)
        {
            wait = false;
            // Keeps a signal sent with no waiter, so the next waitingForResult returns
            // immediately.
            notified = true;
            lock.notify();
            this.resultCode = resultCode;
        }
    }

    public int getResult()
    {
        return resultCode;
    }

}
