package com.huawei.cocomobile.utils;

import android.os.Environment;
import android.util.Log;

import com.huawei.cocomobile.controller.MediaController;
import com.huawei.cocomobile.exception.ExceptionReporter;
import com.huawei.rcs.log.LogApi;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * this class used to wirte log to self file.
 */
public class LogUtils
{
    public static final String LOG_FILE_NAME = "mmeeting.log";

    public static final String LOG_FILE_NAME_CRASHREPORT = "crashreport.txt";

    public static final String LOG_MAIL_SUBJECT = "Android M-Meeting 来自 %s 用户的意见反馈";

    /**
     * Prefix of the rotated archives in LOG_FILE_ROOT_PATH, e.g. meeting01.zip.
     */
    public static final String PrefixOfLogZipFile = "meeting";

    public static final String LOG_FILE_NAME_LAST = "mmeeting_last.txt";

    public static final String LOG_FILE_NAME_PREFIX = "mmeeting";

    public static final String LOG_FILE_NAME_EXT = ".log";

    /**
     * Resolved once, when the class loads.
     */
    public static final String LOG_FILE_ROOT_PATH = Environment.getExternalStorageDirectory() + "/m-meeting/log_BB";

    public static final String LOG_FILE_UI_PATH = "";

    /**
     * Messages longer than this reach logcat only, never LogApi.
     */
    private static final int AV_SDK_LOG_LENGTH = 4000;

    private static String TAG = LogUtils.class.getSimpleName();

    private static String mBrandTag = "MMeeting";

    /**
     * Folder for the working log, the logcat dump and the sending zips; it must be set before any
     * file method runs.
     */
    public static String SelfPath = "";

    public static int LOG_LEVEL = Log.DEBUG;

    /**
     * Most numbered archives kept in LOG_FILE_ROOT_PATH; archive numbers cycle up to this value.
     */
    public static int LOG_FILE_COUNT = 5;

    /**
     * Sizes are in KiB and multiplied by 1024 where used: 512 gives 524288 bytes, 1024 gives
     * 1048576.
     */
    public static int LOG_FILE_SIZE = 512;

    public static int LOG_FILE_SIZE_MAX = 1024;

    public static boolean HME_LOG_OPEN = false;

    /**
     * Dumps the logcat output into the last log file under the self path.
     */
    public static String catLog()
    {
        String logInDir = SelfPath + "/" + LOG_FILE_NAME_LAST;
        Process logCatProcess = null;

        // logcat writes its output to the file given with -f
        String[] commands = { "logcat", "-v", "threadtime", "-f", logInDir };
        try
        {

            // Application interface (stdin, stdout, stderr) to the child process
            logCatProcess = Runtime.getRuntime().exec(commands);
            // logcat -f keeps running; the 3 s pause lets it write before destroy stops it, and
            // the caller blocks for that time.
            Thread.sleep(3000);

            // close the streams of the child process
            logCatProcess.getInputStream().close();
            logCatProcess.getOutputStream().close();
            logCatProcess.getErrorStream().close();
        }
        catch (Exception e)
        {
            Log.v(mBrandTag, logCatProcess + "命令执行失败");
        }
        finally
        {
            if (null != logCatProcess)
            {
                logCatProcess.destroy();
            }
        }
        // The path is returned even when logcat failed, so the file may be missing or stale.
        return logInDir;
    }

    /**
     * print verbose log.
     * 
     * @param Tag
     *            as TAG
     * @param msg
     *            as message
     */
    public static void v(String Tag, String msg)
    {
        // Compared with android.util.Log priorities (VERBOSE < DEBUG < INFO < ERROR); the default
        // DEBUG suppresses v.
        if (LOG_LEVEL <= Log.VERBOSE)
        {
            Tag = mBrandTag + " " + Tag;

            msg = stackTrace() + msg;
            Log.v(Tag, msg);
        }
    }

    /**
     * print debug log.
     * 
     * @param Tag
     *            as TAG
     * @param msg
     *            as message
     */
    public static void d(String Tag, String msg)
    {
        if (LOG_LEVEL <= Log.DEBUG)
        {
            Tag = mBrandTag + " " + Tag;

            msg = stackTrace() + msg;
            // Both branches log to logcat; the LogApi copy is added only once
            // MediaController.isSdkInitialized() is true.
            if (!MediaController.isSdkInitialized())
            {
                Log.d(Tag, msg);
            }
            else
            {
                Log.d(Tag, msg);
                // only messages up to AV_SDK_LOG_LENGTH go to the SDK log
                if (msg.length() <= AV_SDK_LOG_LENGTH)
                {
                    LogApi.d(Tag, msg);
                }
            }
        }
    }

    /**
     * print info log.
     * 
     * @param Tag
     *            as TAG
     * @param msg
     *            as message
     */
    public static void i(String Tag, String msg)
    {
        if (LOG_LEVEL <= Log.INFO)
        {
            Tag = mBrandTag + " " + Tag;

            msg = stackTrace() + msg;
            if (!MediaController.isSdkInitialized())
            {
                Log.i(Tag, msg);
            }
            else
            {
                Log.i(Tag, msg);
                // only messages up to AV_SDK_LOG_LENGTH go to the SDK log
                if (msg.length() <= AV_SDK_LOG_LENGTH)
                {
                    LogApi.i(Tag, msg);
                }
            }
        }
    }

    /**
     * print error log.
     * 
     * @param Tag
     *            as TAG
     * @param msg
     *            as message
     */
    public static void e(String Tag, String msg)
    {
        if (LOG_LEVEL <= Log.ERROR)
        {
            Tag = mBrandTag + " " + Tag;

            msg = stackTrace() + msg;
            if (!MediaController.isSdkInitialized())
            {
                Log.e(Tag, msg);
            }
            else
            {
                Log.e(Tag, msg);
                // only messages up to AV_SDK_LOG_LENGTH go to the SDK log
                if (msg.length() <= AV_SDK_LOG_LENGTH)
                {
                    LogApi.e(Tag, msg);
                }
            }
        }
    }

    /**
     * print error log.
     * 
     * @param Tag
     *            as TAG
     * @param msg
     *            as message
     * @param tr
     *            as Exception
     */
    public static void e(String Tag, String msg, Exception tr)
    {
        if (LOG_LEVEL <= Log.ERROR)
        {
            Tag = mBrandTag + " " + Tag;

            msg = stackTrace() + msg;
            if (!MediaController.isSdkInitialized())
            {
                Log.e(Tag, msg, tr);
            }
            else
            {
                Log.e(Tag, msg, tr);
                // only messages up to AV_SDK_LOG_LENGTH go to the SDK log
                if (msg.length() <= AV_SDK_LOG_LENGTH)
                {
                    // The length test covers msg only; the LogApi copy gets the exception message,
                    // not its stack trace, and "null" when it has no message.
                    LogApi.e(Tag, msg + "\n" + tr.getMessage());
                }
            }
        }
    }

    /**
     * Determine if log debug info output.
     * 
     * @return whether output
     */
    public static boolean isDebugEnabled()
    {
        return LOG_LEVEL <= Log.DEBUG;
    }

    /**
     * get the log information.
     * 
     * @return information from the log file after sorting.
     */
    public static String stackTrace()
    {
        // Gets the current thread stack frame array.
        StackTraceElement stack[] = Thread.currentThread().getStackTrace();
        // Frame 4 is the caller of v, d, i or e only when stackTrace is called straight from that
        // method, and that method straight from the logged code; any extra wrapper shifts the
        // frame reported.
        if (stack.length <= 5)
        {
            return "";
        }

        // Gets the stack frame of the caller of the logging method.
        StackTraceElement e = stack[4];

        return e.getClassName() + "." + e.getMethodName() + "(" + e.getLineNumber() + "):";
    }

    /**
     * Hand-off fields for writeLog. getThread copies them into finals on the calling thread, and
     * writeLog being synchronized keeps one call's values from mixing with another's.
     */
    private static String mOption = "";

    private static String mTitle = "";

    private static String mBody = "";

    private static final Object LOG_FILE_LOCK = new Object();

    /**
     * Returns at once; each call starts its own thread, and LOG_FILE_LOCK only serializes the
     * writes, so entries may land out of call order.
     */
    public static synchronized void writeLog(String option, String title, String body)
    {
        mOption = option;
        mTitle = title;
        mBody = body;

        Thread thread = getThread();
        thread.start();
    }

    public static Thread getThread()
    {
        final String option = mOption;
        final String title = mTitle;
        final String body = mBody;
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // One lock covers the size check, archiving, deletion and append, so two threads
                // never archive or delete the same file at once.
                synchronized (LOG_FILE_LOCK)
                {
                String source = SelfPath + "/" + LOG_FILE_NAME;
                int file_size = LOG_FILE_SIZE * 1024;
                // A false result from compareCapacity against LOG_FILE_SIZE KiB (512 × 1024 =
                // 524288 bytes) has the current log archived and deleted before this entry is
                // appended.
                boolean flag = FileSplitterUtils.compareCapacity(file_size, source);
                if (!flag)
                {
                    String compressTargetPath = "" + LOG_FILE_ROOT_PATH;
                    File targetDir = new File(compressTargetPath);
                    if (!targetDir.exists() && !targetDir.mkdirs())
                    {
                        e(TAG, "mkdir failed: " + compressTargetPath);
                        // The entry is dropped when the archive folder cannot be made.
                        return;
                    }

                    // Also deletes the oldest archives beyond LOG_FILE_COUNT before naming the
                    // next one.
                    String filePath = getNextZipFilePath();
                    boolean compareFlag = FileSplitterUtils.compareCapacity(file_size, source);
                    if (!compareFlag && filePath != null)
                    {
                        FileSplitterUtils.compress(source, filePath);
                        File file = new File(source);
                        // Deleting the source makes the next append start a fresh log file.
                        file.delete();
                    }
                    writeLogToFile(option, title, body);
                }
                else
                {
                    writeLogToFile(option, title, body);
                }
                }
            }
        });

        return thread;
    }

    /**
     * Writes debugging system log file.
     * 
     * @param tag
     *            as title string title for log
     * @param header
     *            as LINE log
     * @param tail
     *            as LINE log
     */
    public static void writeLogToFile(String tag, String header, String tail)
    {
        String logFilePath = SelfPath + "/" + LOG_FILE_NAME;
        File dir = new File(SelfPath);
        if (!dir.exists() && !dir.mkdirs())
        {
            e(TAG, "mkdir failed: " + SelfPath);
            return;
        }

        File file = new File(logFilePath);
        // A failed create is ignored; the FileWriter in append mode below creates the file anyway.
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (Exception e)
            {
                // can not record this error to log
            }
        }
        // Line format "<time> <TAG> <header>: <tail>\r\n"; tag "info", header "Login" and tail
        // "ok" give "<time> INFO Login: ok".
        String currentTimeStr = CommonUtils.getCurrentTimeByFormat("yyyy-MM-dd HH:mm:ss.SSS");
        StringBuffer buffer = new StringBuffer();
        buffer.append(currentTimeStr).append(" ");
        // Locale.US keeps upper-casing stable in locales such as Turkish, where "i" would become a
        // dotted capital.
        buffer.append(tag.toUpperCase(Locale.US)).append(" ");
        buffer.append(header).append(":");
        buffer.append(" ").append(tail).append("\r\n");

        BufferedWriter bufWriter = null;
        try
        {
            bufWriter = new BufferedWriter(new FileWriter(logFilePath, true));
            bufWriter.append(buffer.toString());
            bufWriter.flush();
        }
        catch (Exception e)
        {
            // can not record this error to log
        }
        finally
        {
            if (bufWriter != null)
            {
                try
                {
                    bufWriter.close();
                }
                catch (Exception e)
                {
                    // can not record this error to log
                }
            }
        }
    }

    /**
     * LOG to read the contents of the documents were extracted.
     * 
     * @return the log read
     */
    public static String readLogFile()
    {
        String fileContent = "";
        String logFilePath = SelfPath + "/" + LOG_FILE_NAME;
        BufferedReader buffRead = null;
        try
        {
            buffRead = new BufferedReader(new FileReader(logFilePath));
            while (true)
            {
                String readLine = buffRead.readLine();
                if (readLine == null)
                {
                    break;
                }
                // Lines are rejoined with \r\n whatever their original ending; a missing file
                // yields "".
                fileContent += readLine + "\r\n";
            }
        }
        catch (Exception e)
        {
            // can not record this error to log
        }
        finally
        {
            if (buffRead != null)
            {
                try
                {
                    buffRead.close();
                }
                catch (IOException e)
                {
                    // can not record this error to log
                }
            }
        }
        return fileContent;
    }

    /**
     * self log files in the output folder to find the first time to supervene.
     * 
     * @return the supervene file or null.
     */
    public static String getNextZipFilePath()
    {
        String filePath = null;
        String logDirPath = "" + LOG_FILE_ROOT_PATH;
        ArrayList<File> zipList = getOnlyZipFile(logDirPath);

        // Deletes the least recently modified archive until at most LOG_FILE_COUNT remain; on
        // equal times the later one in the list goes.
        if ((zipList != null) && (zipList.size() > LOG_FILE_COUNT))
        {
            int index = 0;
            while (zipList.size() > LOG_FILE_COUNT)
            {

                long temp1 = zipList.get(0).lastModified();
                for (int i = 0; i < zipList.size(); i++)
                {
                    long temp2 = zipList.get(i).lastModified();
                    if (temp1 >= temp2)
                    {
                        index = i;
                        temp1 = temp2;
                    }
                }

                zipList.get(index).delete();
                zipList.remove(index);
            }
        }
        else if (zipList == null)
        {
            // getOnlyZipFile returns null for a missing or empty folder, so the first archive is
            // meeting01.zip.
            filePath = logDirPath + "/" + PrefixOfLogZipFile + "01.zip";
        }

        if ((zipList != null) && (zipList.size() <= LOG_FILE_COUNT))
        {
            int tempNum = 1;
            long newest = Long.MIN_VALUE;
            for (int i = 0; i < zipList.size(); i++)
            {
                String name = zipList.get(i).getName();
                // Every matching archive name must be the prefix, digits and ".zip"; a name such
                // as "meeting.zip" or "meeting_a.zip" makes parseInt throw out of this method.
                String numStr = name.substring(PrefixOfLogZipFile.length(), name.length() - ".zip".length());
                int num = Integer.parseInt(numStr);
                long modified = zipList.get(i).lastModified();
                if (modified >= newest)
                {
                    newest = modified;
                    tempNum = num;
                }
            }

            // Numbers cycle from 01 to LOG_FILE_COUNT: with 5, a newest meeting05 gives 5 - 5 + 1
            // = 01, and a newest meeting03 gives 04.
            if (tempNum >= LOG_FILE_COUNT)
            {
                tempNum -= LOG_FILE_COUNT;
            }
            // Zero-pads to two digits, so 4 becomes "04".
            String tempStr = String.format("%02d", tempNum + 1);

            filePath = logDirPath + "/" + PrefixOfLogZipFile + tempStr + ".zip";
        }

        return filePath;
    }

    /**
     * check to delete the files in self output folder.
     * 
     * @return the first supervene files.
     */
    public static String checkAndDeleteZipFile()
    {
        // Returns the path of the last archive deleted, or null when none had to go.
        String filePath = null;
        String logDirPath = "" + LOG_FILE_ROOT_PATH;
        ArrayList<File> zipList = getOnlyZipFile(logDirPath);

        if ((zipList != null) && (zipList.size() > LOG_FILE_COUNT))
        {
            int index = 0;
            while (zipList.size() > LOG_FILE_COUNT)
            {

                long temp1 = zipList.get(0).lastModified();
                for (int i = 0; i < zipList.size(); i++)
                {
                    long temp2 = zipList.get(i).lastModified();
                    if (temp2 <= temp1)
                    {
                        index = i;
                        temp1 = temp2;
                    }
                }
                filePath = zipList.get(index).getAbsolutePath();
                zipList.get(index).delete();
                zipList.remove(index);
            }
        }
        return filePath;
    }

    /**
     * copy the last LOG to SDcard under the path of LOG in project paths.
     * 
     * @param logPath
     *            as In the catcat file paths
     */
    public static void copyLastCatLogToSdCard(String logPath)
    {
        // Returns silently when the card is unusable, the path is null or the file is missing.
        if (!HardwareUtils.detectSDCARDIsAvailable())
        {
            return;
        }

        if (logPath == null)
        {
            return;
        }
        if (!new File(logPath).exists())
        {
            return;
        }

        String sourceFileFullPath = logPath;
        String targetDir = LOG_FILE_ROOT_PATH;
        File targetDirFile = new File(targetDir);
        if (!targetDirFile.exists() && !targetDirFile.mkdirs())
        {
            e(TAG, "mkdir failed: " + targetDir);
            return;
        }

        String dstFileFullPath = targetDir + "/" + LOG_FILE_NAME_LAST;
        // 1024 KiB = 1048576 bytes is passed as the size limit to splitFromEndToCopy.
        int size = LOG_FILE_SIZE_MAX * 1024;
        FileSplitterUtils.splitFromEndToCopy(size, sourceFileFullPath, dstFileFullPath);
    }

    /**
     * delete the zip file in the project LOG folder.
     */
    public static void deleteLogBB()
    {
        d("debug", "deleteLogBB");

        // check the sdcard is available.
        String logFilePath = "";
        // With the card usable this empties log_BB, otherwise SelfPath, which removes the working
        // log too; sub-folders with content are not removed.
        if (HardwareUtils.detectSDCARDIsAvailable())
        {
            logFilePath = "" + LOG_FILE_ROOT_PATH;
        }
        else
        {
            logFilePath = SelfPath;
        }

        // gets the list of files in the folder
        File logFileDir = new File(logFilePath);
        if (!logFileDir.exists())
        {
            if (!logFileDir.mkdirs())
            {
                e(TAG, "mkdir failed: " + logFilePath);
                return;
            }
        }
        else
        {
            d("debug", "log_BB delete");
        }
        File[] logFiles = logFileDir.listFiles();
        if ((logFiles == null) || (logFiles.length == 0))
        {
            return;
        }

        // delete all the file
        for (int i = 0; i < logFiles.length; i++)
        {
            if (logFiles[i].exists())
            {
                // delete all the file
                logFiles[i].delete();
            }
        }
    }

    /**
     * check the zip files to the SDcard if it has been exist.
     * 
     * @return the zip file
     */
    public static String getSendingZipFilePath(boolean sdkInited)
    {
        String logFilePath = "";

        // check if the sdcard is available
        if (HardwareUtils.detectSDCARDIsAvailable())
        {
            logFilePath = "" + LOG_FILE_ROOT_PATH;
        }
        else
        {
            logFilePath = SelfPath;
        }

        // make sure the log folder exists
        File logFileDir = new File(logFilePath);
        if (!logFileDir.exists() && !logFileDir.mkdirs())
        {
            e(TAG, "mkdir failed: " + logFilePath);
            return null;
        }

        // make sure the self folder exists
        File selfDir = new File(SelfPath);
        if (!selfDir.exists() && !selfDir.mkdirs())
        {
            e(TAG, "mkdir failed: " + SelfPath);
            return null;
        }

        // The crash report is kept for sending only when ExceptionReporter reports an exception.
        String crashFileName = LOG_FILE_NAME_CRASHREPORT;

        // delete crash report on other occasions
        if (!ExceptionReporter.getInstance().isException())
        {
            String tempPath = logFilePath + "/" + crashFileName;
            File tempFile = new File(tempPath);
            if (tempFile.exists())
            {
                tempFile.delete();
            }
        }

        // get the file list in the folder
        File[] logFiles = logFileDir.listFiles();
        if ((logFiles == null) || (logFiles.length == 0))
        {
            return null;
        }

        // generate temp path
        String tempPath = logFilePath + "/temp";
        File tempDir = new File(tempPath);
        if (!tempDir.exists() && !tempDir.mkdirs())
        {
            e(TAG, "mkdir failed: " + tempPath);
            return null;
        }

        // copy the log files to the temp path
        for (int i = 0; i < logFiles.length; i++)
        {
            // get the file name
            String comparePrefix = LOG_FILE_NAME_PREFIX;
            String name = logFiles[i].getName();

            String prefix = null;
            if (name.length() > comparePrefix.length())
            {
                prefix = name.substring(0, comparePrefix.length());
            }
            d(TAG, "log file name: " + name);

            // get the file suffix
            int lastIndexOf = name.lastIndexOf(".");
            String suffix = (lastIndexOf != -1) ? name.substring(lastIndexOf) : null;
            // Every entry is copied whatever its name; the zip is built from these copies, which
            // are then removed.
            CommonUtils.copyFileToDest(logFiles[i].getAbsolutePath(), tempPath + "/" + logFiles[i].getName());
        }

        // generate zip file
        String currentMonthSecond = CommonUtils.getCurrentTimeByFormat("MMddHHmm");
        // Named by month, day, hour and minute, so two calls in the same minute target the same
        // zip.
        String lastTarget = SelfPath + "/" + LOG_FILE_NAME_PREFIX + "_" + currentMonthSecond + ".zip";
        boolean flag = FileSplitterUtils.compressDirectory(tempPath, lastTarget);

        // delete copy files and folder
        File[] tempFiles = tempDir.listFiles();
        if (tempFiles == null)
        {
            return null;
        }
        for (int i = 0; i < tempFiles.length; i++)
        {
            tempFiles[i].delete();
        }
        tempDir.delete();

        return (flag ? lastTarget : null);
    }

    /**
     * generate the zip file to the path and copy it to the sdcard LOG folder system.
     * 
     * @return the zip file name.
     */
    public static String getSendingZipFilePath_back()
    {
        String logSource = SelfPath + "/" + LOG_FILE_NAME;
        String logSystemSource = SelfPath + "/" + LOG_FILE_NAME_LAST;
        String targetDirPath = "" + LOG_FILE_ROOT_PATH;

        File targetDir = new File(targetDirPath);
        if (!targetDir.exists() && !targetDir.mkdirs())
        {
            e(TAG, "mkdir failed: " + targetDirPath);
            return null;
        }

        // copy the special size of document to the sdcard
        String target = targetDir + "/" + LOG_FILE_NAME;
        if (new File(logSource).exists())
        {
            int size = LOG_FILE_SIZE_MAX * 1024;
            FileSplitterUtils.splitFromEndToCopy(size, logSource, target);
        }

        // get the current time name
        String currentMonthSecond = CommonUtils.getCurrentTimeByFormat("MMddHHmm");
        String lastTarget = SelfPath + "/" + LOG_FILE_NAME_PREFIX + "_" + currentMonthSecond + ".zip";

        String source = LOG_FILE_ROOT_PATH;
        boolean flag = false;
        // With the card usable and log_BB present, the whole folder, including the copy made
        // above, is zipped; otherwise only the two files in SelfPath.
        if (HardwareUtils.detectSDCARDIsAvailable() && (new File(source).exists()))
        {
            // compress the log_BB/log
            flag = FileSplitterUtils.compressDirectory(source, lastTarget);
        }
        else
        {
            // compress the mmeeting.log and mmeeting_last.txt
            String[] sources = { logSource, logSystemSource };
            flag = FileSplitterUtils.compressSeveral(sources, lastTarget);
        }

        return (flag ? lastTarget : null);
    }

    /**
     * get zip files in the given folder.
     * 
     * @param dirPath
     *            as the path
     * @return the list of zip files in the path.
     */
    public static ArrayList<File> getOnlyZipFile(String dirPath)
    {
        File dir = new File(dirPath);

        // Returns null when the folder is missing, unlistable or empty, and an empty list when
        // files exist but none match; callers read null as no archives yet.
        if (dir.exists())
        {
            // get the array
            File[] zipArr = dir.listFiles();
            ArrayList<File> list = new ArrayList<File>();

            if ((zipArr != null) && (zipArr.length > 0))
            {
                // scan the array
                for (int i = 0; i < zipArr.length; i++)
                {
                    // obtain the file name
                    String name = zipArr[i].getName();

                    // obtain the file name prefix
                    String prefix = null;
                    // Names no longer than the prefix are skipped; the prefix match is
                    // case-sensitive.
                    if (name.length() > PrefixOfLogZipFile.length())
                    {
                        prefix = name.substring(0, PrefixOfLogZipFile.length());
                    }

                    // obtains the file name from the last dot on, empty if there is none
                    int dotIndex = name.lastIndexOf(".");
                    String extension = (dotIndex != -1) ? name.substring(dotIndex, name.length()) : "";

                    // judge the file name information
                    if ((prefix != null) && (prefix.equals(PrefixOfLogZipFile)) && (extension.equals(".zip")))
                    {
                        list.add(zipArr[i]);
                    }
                }

                // return the list
                return list;
            }
        }
        return null;
    }
}
