package com.huawei.rcs.utils.logger;

/**
 * A trace output that Logger writes to once appenders are set (Logger.setAppenders).
 */
public abstract class Appender {

    /**
     * @param classname logger name (simple class name)
     * @param level one of Logger's *_LEVEL values
     * @param trace the text
     */
    public abstract void printTrace(String classname, int level, String trace);
}
