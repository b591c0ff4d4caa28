package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

import java.io.Serializable;

/**
 * Logger
 */
public class Logger implements Serializable
{
  /**
   * Simple classname
   */
  private String simpleName;

  /**
   * Appenders
   */
  private static Appender[] appenders = null;

  /**
   * Trace flags
   */
  public final static boolean TRACE_ON = true;
  public final static boolean TRACE_OFF = false;

  /**
   * Activated flag
   */
  public final static boolean activationFlag = TRACE_ON;

  /**
   * Trace level
   */
  public final static int DEBUG_LEVEL = 0;
  public final static int INFO_LEVEL = 1;
  public final static int WARN_LEVEL = 2;
  public final static int ERROR_LEVEL = 3;
  public final static int FATAL_LEVEL = 4;

  /**
  * Run time trace level
  */
  public final static int traceLevel = DEBUG_LEVEL;

  /**
   * Is activated ?
   * 
   * @return Boolean
   */
  public boolean isActivated() {
    return activationFlag;
  }

  /**
   * Debug trace
   * 
   * @param text Text to be logged
   */
  public void debug(String text) {
    // Each level, including error(String), is always written to SciLog before the activation and
    // level filter, so that filter only limits the appenders.
    SciLog.d(simpleName, text);

    if (!isActivated() || (traceLevel > DEBUG_LEVEL)) {
      return;
    }

    dispatch(text, DEBUG_LEVEL);
  }

  /**
   * Info trace
   * 
   * @param text Text to be logged
   */
  public void info(String text) {
    SciLog.d(simpleName, text);

    if (!isActivated() || (traceLevel > INFO_LEVEL)) {
      return;
    }

    dispatch(text, INFO_LEVEL);
  }

  /**
   * Warn trace
   * 
   * @param text Text to be logged
   */
  public void warn(String text) {
    SciLog.d(simpleName, text);

    if (!isActivated() || (traceLevel > WARN_LEVEL)) {
      return;
    }

    dispatch(text, WARN_LEVEL);
  }

  /**
   * Error trace
   * 
   * @param text Text to be logged
   */
  public void error(String text) {
    SciLog.e(simpleName, text);

    if (!isActivated() || (traceLevel > ERROR_LEVEL)) {
      return;
    }

    dispatch(text, ERROR_LEVEL);
  }

  /**
   * Error trace
   * 
   * @param text Text to be logged
   * @param e Exception
   */
  public void error(String text, Throwable e) {

    if (!isActivated() || (traceLevel > ERROR_LEVEL)) {
      return;
    }

    dispatch(text, ERROR_LEVEL);
    SciLog.e(simpleName, text + ", error message:" + e.getMessage());
  }

  /**
   * Fatal trace
   * 
   * @param text Text to be logged
   */
  public void fatal(String text) {
    // Fatal traces go only to the appenders and never to SciLog.
    if (!isActivated() || (traceLevel > FATAL_LEVEL)) {
      return;
    }

    dispatch(text, FATAL_LEVEL);
  }

  /**
   * Fatal trace
   * 
   * @param text Text to be logged
   * @param e Exception
   */
  public void fatal(String text, Throwable e) {
    if (!isActivated() || (traceLevel > FATAL_LEVEL)) {
      return;
    }

    dispatch(text, FATAL_LEVEL);
    SciLog.e(simpleName, text + ", error message:" + e.getMessage());
  }

  /**
   * This does nothing until setAppenders has been called with a non-null array. Negative levels
   * are dropped.
   */
  private void dispatch(String text, int level) {
    if (appenders != null) {
      if (!isActivated() || (traceLevel > level) || level < 0) {
        return;
      }

      for (int i = 0; i < appenders.length; i++) {
        appenders[i].printTrace(simpleName, level, text);
      }
    }
  }

  /**
   * Replaces the shared appender array for all loggers. It is not synchronized, unlike
   * getAppenders.
   */
  public static void setAppenders(Appender[] appends) {
    appenders = appends;
  }
  
  /**
   * Get a logger instance
   * 
   * @param name Logger name
   * @return Logger
   */
  public synchronized static Logger getLogger(String name) {
    // A new instance is created on each call, and loggers are not cached by name.
    return new Logger(name);
  }
  
  public synchronized static Appender[] getAppenders() {
    return appenders;
  }
  
  /**
   * Constructor
   * 
   * @param name logger name
   */
  private Logger(String name) {
    // Keeps the text after the last dot, so "a.b.Foo" is tagged "Foo". A name with no dot is used
    // as it is, and a null name throws.
    int index = name.lastIndexOf('.');
    if (index != -1) {
      simpleName = name.substring(index + 1);
    } else {
      simpleName = name;
    }
  }
}
