/*
 * Installs one shared reporter as the process-wide default uncaught-exception handler. On a crash
 * it dumps logs, appends device details and the stack trace to a crash report file, flags the
 * abnormal exit in preferences, and then passes the throwable to the handler that was installed
 * before it. On a later launch, init records whether a report file exists, and sendMail reads the
 * report on a background thread, mails it, and deletes the file only when the mail succeeded.
 * Every read, write and delete locates the file through getCrashReportFilePath, which creates the
 * directory when it is missing.
 */
package com.huawei.cocomobile.exception;

import android.content.Context;

import com.huawei.cocomobile.been.LogEmailInfo;
import com.huawei.cocomobile.config.ConfigLogAndContact;
import com.huawei.cocomobile.utils.CommonUtils;
import com.huawei.cocomobile.utils.HardwareUtils;
import com.huawei.cocomobile.utils.LogUtils;
import com.huawei.cocomobile.utils.NetworkUtils;
import com.huawei.cocomobile.utils.SharedPreferencesUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionReporter";

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    // CrashHandler实例
    private static ExceptionReporter sInstance = null;

    // 程序的Context对象
    private Context mContext = null;

    // 获取日志信息对象
    private String mException = null;

    // Whether the last crash report mail was sent
    private volatile boolean mMailSent = false;

    // 标志是否异常退出
    private boolean hasException = false;

    // 日志文件名
    String FILE_NAME = "crashreport.txt";

    private ExceptionReporter(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls ignore their argument and return the
     * existing instance.
     */
    public static ExceptionReporter createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExceptionReporter(context);
            sInstance.init();
        }

        return sInstance;
    }

    public static ExceptionReporter getInstance() {
        // Null until createInstance has run.
        return sInstance;
    }

    public void init() {
        // Read before this object is installed, so it reflects a crash from a previous run rather
        // than the current one.
        hasException = hasException();
        if (mDefaultHandler == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public boolean isException() {
        return hasException;
    }

    public void sendMail() {
        // Fire-and-forget: the caller gets no result, and success is visible only because the
        // report file disappears.
        new Thread() {
            @Override
            public void run() {
                // The report is read first and deleted only once mailing has succeeded, so a
                // failed send leaves it for a later retry.
                mException = loadException();
                // Null when no report file exists; it is still handed to the mail step.
                String exceptionObj = mException;
                LogEmailInfo currentEmailInfo = ConfigLogAndContact.getMailConfigInfo(mContext);
                sendMail(currentEmailInfo, exceptionObj, LogUtils.SelfPath);
                if (mMailSent) {
                    clearException();
                }
            }

        }.start();
    }

    public void clearException() {
        // The hasException snapshot keeps its value after the file is removed.
        mException = null;
        String fileName = getCrashReportFilePath();
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public void clearException(boolean isAtach) {
        // True deletes the logs through LogUtils and leaves the crash report file in place.
        if (isAtach) {
            LogUtils.deleteLogBB();
        } else {
            clearException();
        }
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable is ignored entirely, so the previous handler is not called either.
        if (ex != null) {
            handlerException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集并保存错误信息.
     * @param thread
     * @param ex
     */
    private void handlerException(final Thread thread, final Throwable ex) {
        if (ex == null) {
            return;
        }
        // Message and class name are captured before the worker thread starts and are passed to
        // saveException with the throwable.
        final String message = ex.getMessage();
        final String className = ex.getClass().getName();
        // The crashing thread returns immediately; the new thread forwards to the previous handler
        // with the original thread object.
        new Thread() {
            @Override
            public void run() {
                // Logs are dumped, the report is saved and the exit is flagged before forwarding,
                // so all of these writes finish first.
                LogUtils.catLog();
                saveException(message, className, ex);
                // 记录异常退出
                SharedPreferencesUtils.exceptionExit(mContext);
                if (mDefaultHandler != null) {
                    mDefaultHandler.uncaughtException(thread, ex);
                }
            }

        }.start();
    }

    private void saveException(String message, String className, final Throwable ex) {
        // Report layout: four device lines, a timestamped header, the exception class, a
        // separator, the stack trace and an end marker.
        StringBuilder sb = getMobileInfo();

        String dateTimeString = transforTime(System.currentTimeMillis());
        sb.append("++++++++++++++++  exception " + dateTimeString + "  ++++++++++++++++ \r\n");
        sb.append("exception          " + className);
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append("--------------------------------------------------");
        sb.append("\r\n");

        // 获取堆栈上输出的具体错误堆栈位置
        StringWriter writer = new StringWriter();
        final PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        sb.append(writer.getBuffer());
        sb.append("\r\n");
        sb.append("----------------  exception end  ----------------");
        sb.append("\r\n" + " " + "\r\n");

        String fileName = getCrashReportFilePath();

        // 建立log文件
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                // A failure here is only logged; FileWriter below tries to create the file again
                // when it opens it.
                file.createNewFile();
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        }

        BufferedWriter out = null;
        try {
            // Append mode lets reports from several crashes build up in one file until
            // clearException deletes it.
            out = new BufferedWriter(new FileWriter(fileName, true));
            out.append(sb.toString());
            out.flush();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
            }
        }
        // The same text is also written to the log output.
        LogUtils.e(TAG, sb.toString());

    }

    /**
     * 函数名: loadException 函数描述: 读取崩溃日志文件内容
     * @return 文件内容, 文件不存在时为null
     */
    private String loadException() {
        // Stays null when there is no file; becomes "" when the file exists but is empty.
        String asString = null;
        String fileName = getCrashReportFilePath();

        File file = new File(fileName);
        if (!file.exists()) {
            asString = null;
        } else {
            asString = "";

            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(fileName));
                String line;
                while ((line = in.readLine()) != null) {
                    // Each line, including the last, ends in CRLF, so an input of "a\nb" yields
                    // "a\r\nb\r\n".
                    asString += line + "\r\n";
                }
            } catch (Exception e) {
                // On a read error the text read so far is returned instead of null.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return asString;
    }

    public boolean hasException() {
        String fileName = getCrashReportFilePath();
        File file = new File(fileName);
        boolean flag = true;
        // Only existence is tested, so an empty report file still counts as a crash.
        if (!file.exists()) {
            LogUtils.d(TAG, "cycle--no Exception");
            flag = false;
        } else {
            LogUtils.d(TAG, "cycle--has Exception");
            flag = true;
        }
        return flag;
    }

    /**
     * Has the side effect of creating the directory, and is called on every access to the report
     * file.
     */
    private String getCrashReportFilePath() {
        String sDir = LogUtils.SelfPath;
        if (HardwareUtils.detectSDCARDIsAvailable()) {
            // With a usable SD card the path becomes LOG_FILE_ROOT_PATH + "/crashreport.txt";
            // otherwise LogUtils.SelfPath is used as the directory.
            sDir = "" + LogUtils.LOG_FILE_ROOT_PATH;
        }

        File fDir = new File(sDir);

        // 建立文件夹
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
        String fileName = sDir + "/" + FILE_NAME;
        return fileName;
    }

    /**
     * 函数名: sendMail 函数描述: 用于发送bug调试信息
     * @param currentEmailInfo
     * @param exceptionObj
     * @param logPath : LogUtils.SelfPath
     */
    private void sendMail(final LogEmailInfo currentEmailInfo, final String exceptionObj, String logPath) {
        // With no mail configuration nothing is sent and the caller keeps the report.
        mMailSent = false;
        if (currentEmailInfo != null) {
            try {
                MailSender sender = new MailSender(currentEmailInfo.getSendEmailAddr(),
                        currentEmailInfo.getSendEmailPwd(), currentEmailInfo.getSendEmailProtocol(),
                        currentEmailInfo.getSendEmailServer(), currentEmailInfo.isDisableSSLSocket());
                // The five-argument send, which also passes logPath, is used only when the path is
                // non-null and exists; otherwise the four-argument send is used.
                if (logPath != null) {
                	File file = new File(logPath);
                	if (file.exists()) {
                	    mMailSent = sender.sendMail("Android M-Meeting 来自 %s 用户的意见反馈", exceptionObj, logPath, currentEmailInfo.getSendEmailAddr(),
                	            currentEmailInfo.getRecvEmailAddr());
                	} else {
                	    mMailSent = sender.sendMail("Android M-Meeting 来自 %s 用户的意见反馈", exceptionObj, currentEmailInfo.getSendEmailAddr(),
                	            currentEmailInfo.getRecvEmailAddr());
                	}
                } else {
                    mMailSent = sender.sendMail("Android M-Meeting 来自 %s 用户的意见反馈", exceptionObj, currentEmailInfo.getSendEmailAddr(),
                            currentEmailInfo.getRecvEmailAddr());
                }
            } catch (Exception e) {
                // A thrown exception leaves mMailSent false, so the report file is kept for
                // another try.
                LogUtils.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 
     * 函数名: sendMailLogInfo 函数描述: 用于发送log信息
     * @param currentEmailInfor
     * @param subject
     * @param text
     * @param attachments
     * @return
     */

    public boolean sendMailLogInfo(final LogEmailInfo currentEmailInfor, String subject, String text,
            String attachments) {
        // False is returned for a missing configuration and for any exception while sending.
        boolean result = false;
        if (currentEmailInfor == null) {
            return result;
        }

        try {
            LogUtils.d(TAG, "Send feedback Mail" + "\n" + "SendEmailAddr:" + currentEmailInfor.getSendEmailAddr()
                    + "   RecvEmailAddr:" + currentEmailInfor.getRecvEmailAddr() + "\n" + "mailServer:"
                    + currentEmailInfor.getSendEmailServer());
            MailSender sender = new MailSender(currentEmailInfor.getSendEmailAddr(),
                    currentEmailInfor.getSendEmailPwd(), currentEmailInfor.getSendEmailProtocol(),
                    currentEmailInfor.getSendEmailServer(), currentEmailInfor.isDisableSSLSocket());
            // The body is the device information block followed by the user's text.
            String newText = getMobileInfo().toString() + "用户反馈信息: " + text + "\r\n";
            result = sender.sendMail(subject, newText, attachments, currentEmailInfor.getSendEmailAddr(),
                    currentEmailInfor.getRecvEmailAddr());
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Four CRLF-terminated lines, shared by the crash report and the feedback mail.
     */
    private StringBuilder getMobileInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("终端操作系统及其版本: " + android.os.Build.VERSION.RELEASE + "\r\n");
        sb.append("终端产品名称: " + android.os.Build.MODEL + " " + android.os.Build.DEVICE + "\r\n");
        sb.append("网络类型: " + NetworkUtils.getNetworkType(mContext) + "\r\n");
        sb.append("会议软终端版本: " + CommonUtils.getAppVersionName(mContext) + "\r\n");
        return sb;
    }

    /**
     * 函数名: transforTime 函数描述: 将毫秒时间格式化为字符串
     * @param dateMis
     * @return
     */
    public static String transforTime(long dateMis) {
        String dt = "";
        try {
            Date date = new Date(dateMis);
            // Uses the device's default time zone; for example, 0 ms formats as "1970/01/01
            // 00:00:00" on a UTC device.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            dt = formatter.format(date);
        } catch (Exception e) {
            // 格式化失败时返回空字符串
        }
        // Empty when formatting threw, so the report header then has no timestamp.
        return dt;
    }

}
