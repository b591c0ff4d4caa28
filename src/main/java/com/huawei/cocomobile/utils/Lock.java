package com.huawei.cocomobile.utils;

public class Lock
{
    public static final int RESULT_TIMEOUT = 1;

    public static final int RESULT_OK = 2;

    public static final int RESULT_FAILED = 3;

    private final Object lock = new Object();

    private int resultCode = 0;

    private boolean wait = false;

    public void waitingForResult(long timeOut)
    {
        synchronized (lock)
        {
            try
            {
                wait = true;
                lock.wait(timeOut);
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

    public boolean isWaiting()
    {
        return wait;
    }

    public void notifyLock(int resultCode)
    {
        synchronized (lock)
        {
            wait = false;
            lock.notify();
            this.resultCode = resultCode;
        }
    }

    public int getResult()
    {
        return resultCode;
    }

}
