/*
 * Collects diagnostic log files, turns native log files into readable copies, zips a size-limited
 * set of them and hands the zip to SciUplog for upload, reporting outcomes through local
 * broadcasts. initialApi stores the context and registers a native callback; that callback saves
 * the upload URL in shared preferences, handles upload results and, when a log file is closed,
 * converts and moves files on a background thread. The upload methods first pull the latest files
 * out of the working log area, pick the newest files within a size budget, zip them under the
 * current log path and pass the zip and the URL from getUploadUrl to SciUplog.upload. Static
 * fields hold the context and log path settings that all of these share, and the synchronized
 * static methods run one at a time across threads because they all lock the class.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciUplogCb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpLogApi {

    public static final String CRASH_TAG = "crash_tag";
    public static final int RESULT_FAILED = 952;
    /**
     * Value stored under CRASH_TAG and the result codes handled in sciUplogCbUplogResult;
     * UPLOAD_SUCCESS below has the same value, 900.
     */
    public static final int RESULT_SUCCESS = 900;
    public static final int RESULT_USERCANCELED = 902;

    public static final int UPLOAD_SUCCESS = 900;
    public static final int UPLOAD_FAILED_FILE_DISEXIST = -1;
    public static final int UPLOAD_FAILED_TIME_OUT = -2;
    public static final int UPLOAD_FAILED_HTTP_FAILED = -3;
    /**
     * Set only by initialApi; until then, every step that needs preferences or the app directory
     * skips its work or logs an error.
     */
    private static Context context;

    /**
     * An empty string means no path was set, so getCurrentLogPath falls back to
     * SciSys.getCurLogPath().
     */
    private static String logPath = "";
    private static String logFileName = "hrcs.log";
    /**
     * fileCount, fileSize, logFileName and closeCache are only stored here and reported by
     * getLogFileInfo; fileSize defaults to 500 * 1024 = 512000 bytes.
     */
    private static long fileCount = 40;
    private static long fileSize = 500 * 1024;
    private static boolean closeCache = false;

    /**
     * Must run before uploads or native callbacks, because both read the static context stored
     * here.
     */
    public static void initialApi(Context context) {
        UpLogApi.context = context;
        SciUplogCb.setCallback(sciUplogCallback);
    }

    /**
     * Counts below 2 return 1 without reaching the native layer; for example, 1 gives 1, and 5
     * returns whatever SciUplog.setLogFileCount(5) reports.
     */
    public static int setLogFileCount(int count) {
        if (count < 2) {
            return 1;
        }
        return SciUplog.setLogFileCount(count);
    }

    public static String getCurrentLogPath() {
        if (!TextUtils.isEmpty(logPath)) {
            return logPath;
        } else {
            return SciSys.getCurLogPath();
        }
    }

    public static void setCurrentLogPath(String logPath) {
        UpLogApi.logPath = logPath;
    }

    /**
     * fileDir is the raw logPath field, so it is an empty string when no path was set, even though
     * getCurrentLogPath would resolve one.
     */
    public static LogFileInfo getLogFileInfo() {
        LogFileInfo info = new LogFileInfo();
        info.fileCount = fileCount;
        info.fileSize = fileSize;
        info.fileDir = logPath;
        info.fileName = logFileName;
        info.closeCache = closeCache;
        return info;
    }

    /**
     * A count or size that is zero or negative, and an empty dir or name, keeps the current value,
     * but closeCache is always copied; a null info changes nothing.
     */
    public static void setLogFileInfo(LogFileInfo info) {
        if (info != null) {
            if (info.fileCount > 0) {
                fileCount = info.fileCount;
            }
            if (info.fileSize > 0) {
                fileSize = info.fileSize;
            }
            if (!TextUtils.isEmpty(info.fileDir)) {
                logPath = info.fileDir;
            }
            if (!TextUtils.isEmpty(info.fileName)) {
                logFileName = info.fileName;
            }
            closeCache = info.closeCache;
        }
    }

    public static void closeApi() {
    }

    // C++调上来，该上面的文件将会从log区拷贝到指定目录
    private static SciUplogCb.Callback sciUplogCallback = new SciUplogCb.Callback() {

        // Saves the URL sent by the native side so that getUploadUrl uses it for the next upload,
        // then broadcasts UPLOAD_REQUEST so that a listener can start the upload.
        public final void sciUplogCbUplogNotify(String s) {

            Intent requestUploadIntent = new Intent("com.huawei.rcs.log.UPLOAD_REQUEST");
            requestUploadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SciLog.logNty("UpLogApi", "EVENT_LOG_UPLOAD_REQUEST: logUrl:" + s);
            if (null == context) {
                SciLog.e("UpLogApi", "mContext == null");
            } else {
                SharedPreferences sp = context.getSharedPreferences("setting_config",
                        Context.MODE_PRIVATE);
                sp.edit().putString("upload_log_url_tag", s).commit();
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(requestUploadIntent);

        }

        // Both zip files are deleted whatever the result, so every upload rebuilds them from
        // scratch.
        public final void sciUplogCbUplogResult(int result) {
            SysApi.FileUtils.deleteFile(getLogZipPath());
            SysApi.FileUtils.deleteFile(getAdditionZipPath());
            switch (result) {
                // On success, putting null clears the stored URL, so the next getUploadUrl asks
                // the SDK again, and the crash flag is reset.
                case RESULT_SUCCESS:
                    if (null != context) {
                        SharedPreferences sp = context.getSharedPreferences("setting_config",
                                Context.MODE_PRIVATE);
                        sp.edit().putString("upload_log_url_tag", null).commit();
                        sp.edit().putBoolean(CRASH_TAG, false).commit();
                    }
                    break;
                case RESULT_FAILED:
                // Any code other than RESULT_SUCCESS is reported back to the native side as
                // RESULT_FAILED.
                default:
                    SciUplog.result(RESULT_FAILED);
                    break;
            }
            SciLog.logNty("UpLogApi", "EVENT_LOG_UPLOAD_RESULT: result:" + result);

            Intent uploadResultIntent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            uploadResultIntent.putExtra("upload_result", result);
            // Listeners get the raw native result code, such as 900 or 952, under "upload_result".
            LocalBroadcastManager.getInstance(context).sendBroadcast(uploadResultIntent);
        }

        // Runs processLogFile off the calling thread; because processLogFile is static
        // synchronized, it waits for any copyLastLog or other processLogFile call already running.
        public final void sciUplogCbUplogFileClosed(String src) {
            SciLog.d("UpLogApi", "access sciUplogCbUplogFileClosed");
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // C++调上来，要将其拷贝到指定目录
                    SciLog.d("UpLogApi", "scan the log list and copy log to current path");
                    processLogFile(src);
                }
            };
            ExecutorService processLogThreadService = Executors
                    .newSingleThreadExecutor();
            processLogThreadService.submit(r);
        }

        @Override
        public void sciUplogCbLogErrorCode(String key, String time, String value) {
            SciLog.d("UpLogApi", " " + key + " " + time + " " + value);
            Intent uploadIntent = new Intent("com.huawei.rcs.log.LOG_ERRORCODE");
            uploadIntent.putExtra("log_errorcode_code", key);
            uploadIntent.putExtra("log_errorcode_time", time);
            uploadIntent.putExtra("log_errorcode_desc", value);
            LocalBroadcastManager.getInstance(context).sendBroadcast(uploadIntent);
        }
    };

    /**
     * 上传log信息
     * @param fileMaxSize --意在限制上传文件的总大小
     * @return SciUplog.upload的返回值
     */
    public int uploadLog(int fileMaxSize) {

        SciLog.d("UpLogApi", "====================Start upload log========================");

        SciLog.d("UpLogApi", "readyUploadInfo() start!, maxSize = " + fileMaxSize);
        // Brings the newest working-area logs into the current log path before the listing below,
        // so that they can be chosen.
        copyLastLog();
        List<String> files = null;
        List<String> allFiles = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        // 不会在log区中取文件，在复制log区文件的过程中，实际上就在做这件事情
        if (allFiles == null) {
            SciLog.d("UpLogApi", "readyUploadInfo(), allFile is null, upload failed!");
        } else {
            // Only the selected log files count toward fileMaxSize; the config and crash files
            // added below are appended without being counted.
            files = selectFilesWithinSize(allFiles, fileMaxSize);
            if (context == null) {
                SciLog.d("UpLogApi", "readyUploadInfo(), mContext is null, upload failed!");
            } else {
                String app_dir = "/data/data/" + context.getApplicationContext().getPackageName();
                if (SysApi.FileUtils.isFileExist(app_dir + "/provisions.xml")) {
                    files.add(app_dir + "/provisions.xml");
                }
                if (SysApi.FileUtils.isFileExist(app_dir + "/provision.xml")) {
                    files.add(app_dir + "/provision.xml");
                }
                if (SysApi.FileUtils.isFileExist(app_dir + "/conf/param.plist")) {
                    files.add(app_dir + "/conf/param.plist");
                }
                if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "crashreport.txt")) {
                    files.add(getCurrentLogPath() + "crashreport.txt");
                }
                if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "SDKCrashreport.txt")) {
                    files.add(getCurrentLogPath() + "SDKCrashreport.txt");
                }
                // An old log.zip is removed before zipping, so the new archive is not built on top
                // of an earlier one.
                if (SysApi.FileUtils.isFileExist(getLogZipPath())) {
                    SysApi.FileUtils.deleteFile(getLogZipPath());
                }
                zipLogFiles(files, getLogZipPath());
                SciLog.d("UpLogApi", "readyUploadInfo() end!");
            }
        }
        // The upload is attempted even when the listing or the context was missing above.
        int res = SciUplog.upload(getUploadUrl(),getLogZipPath());
        // Any nonzero return is broadcast as result 1, a value apart from the 900/952 codes that
        // the native result callback sends.
        if(res!=0){
            SciLog.d("UpLogApi", "SciUplog.upload return failed");
            Intent requestUploadIntent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            requestUploadIntent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(requestUploadIntent);
        }

        SciLog.d("UpLogApi", "====================End upload log========================");
        return res;
    }

    /**
     * 上传log信息，并附带log区外指定目录下的文件
     * @param fileMaxSize --意在限制上传文件的总大小
     * @param logAddtionalPath --指定log区外的路径，其路径下文件将加入本次上传
     * @return SciUplog.upload的返回值
     */
    public int uploadLog(int fileMaxSize, String logAddtionalPath) {

        SciLog.d("UpLogApi", "====================Start upload log========================");

        SciLog.d("UpLogApi", "readyUploadInfo with extra start!, maxSize = " + fileMaxSize);
        // Both zips are deleted first, so the existence check on the addition zip later shows only
        // what this call produced.
        if (SysApi.FileUtils.isFileExist(getLogZipPath())) {
            SysApi.FileUtils.deleteFile(getLogZipPath());
        }
        if (SysApi.FileUtils.isFileExist(getAdditionZipPath())) {
            SysApi.FileUtils.deleteFile(getAdditionZipPath());
        }
        copyLastLog();
        List<String> files = null;
        List<String> allFiles = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (allFiles == null) {
            SciLog.d("UpLogApi", "readyUploadInfo(), allFile is null, upload failed!");
        } else {
            files = selectFilesWithinSize(allFiles, fileMaxSize);
            if (context == null) {
                SciLog.d("UpLogApi", "readyUploadInfo(), mContext is null, upload failed!");
            } else {
                String app_dir = "/data/data/" + context.getApplicationContext().getPackageName();
                if (SysApi.FileUtils.isFileExist(app_dir + "/provisions.xml")) {
                    files.add(app_dir + "/provisions.xml");
                }
                if (SysApi.FileUtils.isFileExist(app_dir + "/provision.xml")) {
                    files.add(app_dir + "/provision.xml");
                }
                if (SysApi.FileUtils.isFileExist(app_dir + "/conf/param.plist")) {
                    files.add(app_dir + "/conf/param.plist");
                }
                if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "crashreport.txt")) {
                    files.add(getCurrentLogPath() + "crashreport.txt");
                }
                if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "SDKCrashreport.txt")) {
                    files.add(getCurrentLogPath() + "SDKCrashreport.txt");
                }
                // 将附加目录内的文件压缩为附加包，再加入本次上传
                List<String> addFiles = SysApi.FileUtils.getListFiles(logAddtionalPath, null, true);
                // With a missing or empty additional directory, zipLogFiles writes nothing, so no
                // addition zip exists and none is added.
                zipLogFiles(addFiles, getAdditionZipPath());
                if (SysApi.FileUtils.isFileExist(getAdditionZipPath())) {
                    files.add(getAdditionZipPath());
                }
                // The addition zip is packed inside log.zip, so a single file is uploaded.
                zipLogFiles(files, getLogZipPath());
                SciLog.d("UpLogApi", "readyUploadInfo() end!");
            }
        }
        int res = SciUplog.upload(getUploadUrl(),getLogZipPath());
        if(res!=0){
            SciLog.d("UpLogApi", "SciUplog.upload return failed");
            Intent requestUploadIntent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            requestUploadIntent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(requestUploadIntent);
        }

        SciLog.d("UpLogApi", "====================End upload log========================");
        return res;
    }

    // 从配置中取出上传log时所需要的URL，取不到时向SDK获取
    private static String getUploadUrl() {
        if (null == context) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences("setting_config",
                Context.MODE_PRIVATE);

        String url = sp.getString("upload_log_url_tag", "");
        if (TextUtils.isEmpty(url)) {
            // SciUplog.getUrl fills the one-element array as an out-parameter, and a return of 0
            // means str[0] holds the URL.
            String[] str = new String[1];
            int res = SciUplog.getUrl(str);
            if (res == 0) {
                url = str[0];
            }
        }
        return url;
    }

    /**
     * 将文件压缩到指定路径
     * @param files --需要加入压缩的文件
     * @param destFile -- 指定路径
     */
    private static void zipLogFiles(List<String> files, String destFile) {
        File zipLogFile = new File(destFile);
        // A null or empty list writes no zip at all, so callers check whether the zip file exists
        // rather than assume it does.
        if (files != null && files.size() != 0) {
            List<File> listFile = new ArrayList<File>();
            for (int i = 0; i < files.size(); i++) {
                listFile.add(new File(files.get(i)));
            }
            // Turns the list into the File[] that SysApi.FileUtils.zipFiles takes, logging each
            // entry on the way.
            Object[] sss= listFile.toArray();
            File[] xx = new File[sss.length];
            for(int i=0;i<sss.length;i++) {
                xx[i] = (File) sss[i];
                Log.e("km","sss[i]"+xx[i]);
            }
            SysApi.FileUtils.zipFiles(xx, zipLogFile);
        }
    }

    private static String getLogZipPath() {
        // The name is appended directly, so the current log path is expected to end with a
        // separator.
        return getCurrentLogPath() + "log.zip";
    }

    private static String getAdditionZipPath() {
        return getCurrentLogPath() + "addtion.zip";
    }

    // 从log区中取出log文件，恢复为可读文件，其余文件拷贝到当前log目录
    public static synchronized void copyLastLog() {

        SciLog.d("UpLogApi", "----------------------------------------");
        // A nonzero return from the flush is only logged, and copying goes on with whatever is
        // already on disk.
        if (SciUplog.getFlushLog()!=0) {
            SciLog.d("UpLogApi", "getFlushLog() failed.");
        }

        List<String> files = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), null, true);
        if (files != null && files.size() > 0) {
            String destpath = getCurrentLogPath();
            for (String curFile : files) {
                // Files without "En_" whose names end in "log" are converted in place of being
                // copied, and their originals are kept in the working area.
                if ((!curFile.contains("En_")) && curFile.endsWith("log")) {
                    // 对log文件进行日志恢复，不删除原文件
                    fixupLogFile(curFile, false);
                } else {
                    // 只有在有SD卡的情况下，才把非csv文件剪切到当前log目录
                    if (SysApi.FileUtils.isExistSDCard() && !curFile.contains(".csv")) {
                        // Everything else that is not a .csv file is cut, not copied, into the
                        // current log path, and only when an SD card is present.
                        moveFileToPath(curFile, destpath, true);
                    }
                }
            }
        }
    }

    // 从配置文件中获取当前可以读取的log区，并返回
    public static String getLogPathInWorkPath() {
        return SciSys.getLogPathInWorkPath();
    }

    // 获取SD卡路径
    public static String getLogPathInSDCard() {
        return SciSys.getLogPathInSDCard();
    }

    public static int setLogNtyErrCode(boolean notify) {
        return SciUplog.setLogNtyErrCode(notify);
    }

    /**
     * 把srcFile文件复制或剪切到destPath路径；目标文件已存在且更新时，直接删除源文件
     * @param srcFile     --需要复制或剪切的文件全路径（带文件名）
     * @param destPath    --目标文件路径（指向目录）
     * @param isDelete    --是否要删除源文件（true 为剪切）
     */
    private static void moveFileToPath(String srcFile, String destPath, boolean isDelete) {
        SciLog.d("UpLogApi", " moveFile2ZipPath() start! file is " + srcFile);
        // Takes the text after the last "/" as the file name and appends it to destPath directly,
        // so destPath must end with a separator.
        String destFile = srcFile.substring(srcFile.lastIndexOf("/") + 1, srcFile.length());
        File logFile = new File(srcFile);
        if (!logFile.exists()) {
            SciLog.d("UpLogApi", " copyZip2CurPath() failed! file : " + srcFile + " not exist!");
        } else {
            File destFileFile = new File(destPath + destFile);
            //如果目标文件存在，并比源文件新，则不再拷贝
            if (destFileFile.exists() && (destFileFile.lastModified() > logFile.lastModified())) {
                //目标文件已经存在，跳过拷贝并删除源文件
                boolean rd = logFile.delete();
                if (!rd) {
                    LogApi.e("UpLogApi", "moveFile2ZipPath delete failed");
                }
            } else {
                // This copy also runs when the destination is missing, or when it is as old as or
                // older than the source.
                SysApi.FileUtils.copyfile(logFile, destFileFile, true);
                if (isDelete) {
                    boolean rd = logFile.delete();
                    if (!rd) {
                        LogApi.e("UpLogApi", "moveFile2ZipPath delete2 failed");
                    }
                }
                SciLog.d("UpLogApi", " moveFile2ZipPath() end!");
            }
        }
    }

    /**
     * 处理log文件，进行日志恢复，并删除
     * @param filePath  --需要处理的log文件全路径
     */
    static synchronized void processLogFile(String filePath) {
        //先将传入的文件生成日志，并删除
        long milliSeconds = new File(filePath).lastModified();
        fixupLogFile(filePath, true);

        // Files older than the one just closed are converted and removed as well.
        checkOtherFiles(milliSeconds);
    }

    /**
     * 检查当前log区下的文件，如果相较于传入的文件旧，则生成日志文件，并删除
     * @param lastModify --相较于此传入时间
     */
    private static void checkOtherFiles(long lastModify) {
        SciLog.d("UpLogApi", "checkOtherFile() start! modifyTime = " + lastModify);
        // The method does nothing unless the working area holds at least two files.
        List<String> files = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), "", true);
        if (files != null && files.size() > 1) {
            String destpath = getCurrentLogPath();
            // When the current log path is the working area itself, needCheck is false, so nothing
            // is moved and only conversion of older files applies.
            boolean needCheck = !destpath.equals(getLogPathInWorkPath());
            for (String curFile : files) {
                //不管log目录之内是什么，只要不是log文件就过滤掉
                if ((!needCheck) || (!curFile.contains("En_") && !curFile.endsWith(".txt") && !curFile.endsWith("zip"))) {
                    // Only files without "En_" that end in "log" and are older than the reference
                    // time are converted, and their originals are deleted.
                    if (!curFile.contains("En_") && curFile.endsWith("log")) {
                        if (new File(curFile).lastModified() < lastModify) {
                            // 对log文件进行日志恢复,并删除
                            fixupLogFile(curFile, true);
                        }
                    }
                } else {
                    // 当前log目录不在log区时，En_/txt/zip文件直接剪切到当前log目录
                    moveFileToPath(curFile, destpath, true);
                }
            }
        }
    }

    // 将log文件恢复为可读日志，写到当前log目录下
    private static synchronized void fixupLogFile(String file, boolean delete) {
        SciLog.d("UpLogApi", "copyLogToCurPath() start! filePath = " + file + " ,isDelete = " + delete);
        if (TextUtils.isEmpty(file)) {
            return;
        }

        // Already converted files (En_ and ending in "log"), zips, text and csv files are left as
        // they are, which stops output from being converted again.
        if ((file.contains("En_") && file.endsWith("log")) || file.endsWith("zip")
                || file.endsWith(".txt") || file.endsWith(".csv")) {
            return;
        }

        try {
            String destFile = file.substring(file.lastIndexOf("/") + 1, file.length());
            File logFile = new File(file);
            // For example, "/work/app.xlog" becomes "En_app.log"; a name with no dot gives
            // lastIndexOf -1 and so "En_log".
            destFile = "En_" + destFile.substring(0, destFile.lastIndexOf(".") + 1) + "log";
            File destFileFile;
            destFileFile = SysApi.FileUtils.createFile(getCurrentLogPath() + File.separator + destFile);
            if (destFileFile != null) {
                int fixupResult = SciUplog.fixupXLogFile(file, destFileFile.getPath());
                // A failed conversion is only logged, and with delete set the source is still
                // removed.
                if (fixupResult != 0) {
                    //日志恢复失败，先不返回错误，
                    SciLog.d("UpLogApi", "fixupXLogFile() failed. result = " + fixupResult);
                }
                // 复制一份拷贝后，删除log区的日志
                if (delete) {
                    // Deletion happens only after createFile returned a file, so a source is never
                    // removed without an output file having been created.
                    if (logFile.exists()) {
                        boolean rd = logFile.delete();
                        if (!rd) {
                            SciLog.e("UpLogApi", "copyLog2ZipPath delete failed");
                        }
                    }
                }
            }
        } catch (Exception e) {
            SciLog.e("UpLogApi", "copyLogToCurPath() failed! error message : " + e.getMessage());
        }
    }

    /**
     * 根据已获得的文件列表，按修改时间从新到旧挑选文件，直到总量超过限制为止，并返回之
     * @param allFiles --候选文件列表
     * @param fileMaxSize --文件总大小限制
     * @return 符合规则的文件路径列表
     */
    private List<String> selectFilesWithinSize(List<String> allFiles, int fileMaxSize) {
        SciLog.d("UpLogApi", " checkFileSize() start!, fileMaxSize = " + fileMaxSize);
        if (allFiles == null) {
            return null;
        }
        SciLog.d("UpLogApi", "checkFileSize(), cur files are : " + allFiles);
        List<String> resultList = new ArrayList<String>();
        int allSize = 0;
        try {
            Map<String, Long> maps = new TreeMap<String, Long>();
            for (String str : allFiles) {
                // A path is kept only if it contains "En_", "zip", ".csv", "HME_" or "hme_"; raw
                // working logs and other files are skipped.
                if ((!str.contains("En_") && !str.contains("zip") && !str.contains(".csv")) && !str.contains("HME_") && !str.contains("hme_")) {
                    continue;
                } else if (str.equals(getLogZipPath()) || str.equals(getQoeZipPath())) {
                    continue;
                } else {
                    Long lastModifyTime = new File(str).lastModified();
                    // Storing the negated time makes the ascending sort below put the newest file
                    // first; times 2000 and 1000 become -2000 and -1000.
                    maps.put(str, -lastModifyTime);// 逆排序
                }
            }
            List<Map.Entry<String, Long>> l = new ArrayList<Map.Entry<String, Long>>(maps.entrySet());

            Collections.sort(l, new Comparator<Map.Entry<String, Long>>() {
                public int compare(Map.Entry<String, Long> m1, Map.Entry<String, Long> m2) {
                    return (m1.getValue()).compareTo(m2.getValue());
                }
            });
            File file = null;
            for (Map.Entry<String, Long> mapping : l) {
                String key = mapping.getKey();
                file = new File(key);
                // The limit is checked before adding, so the file that crosses it is still
                // included: with a limit of 100 and sizes 80, 50 and 30, the first two are taken,
                // 130 bytes in total.
                if (allSize > fileMaxSize) {
                    break;
                }
                allSize += file.length();
                resultList.add(key);
            }

            SciLog.d("UpLogApi", " checkFileSize() end! result files are : " + resultList);
        } catch (Exception e) {
            SciLog.e("UpLogApi", "checkFileSize() failed! error message : " + e.getMessage());
        }
        return resultList;
    }

    /**
     * 上传性能QoE log接口
     * @param fileMaxSize 压缩的log最大值
     * @return SciUplog.upload的返回值，没有可上传文件时为1
     */

    public int uploadLogQoe(int fileMaxSize) {

        SciLog.d("UpLogApi", "====================Start upload QoE========================");
        // Stays 1 when the QoE directory cannot be listed, in which case no upload is attempted.
        int result = 1;
        copyLastQoeFile();
        List<String> files = null;
        List<String> allFiles = SysApi.FileUtils.getListFiles(SciSys.getCurLogQoePath(), null, true);
        if (allFiles == null) {
            SciLog.d("UpLogApi", "uploadLogQoE(), allFile is null, upload failed!");
        } else {
            // QoE files go through the same name filter, so only names containing "En_", "zip",
            // ".csv", "HME_" or "hme_" can be uploaded.
            files = selectFilesWithinSize(allFiles, fileMaxSize);
            if (SysApi.FileUtils.isFileExist(getQoeZipPath())) {
                SysApi.FileUtils.deleteFile(getQoeZipPath());
            }
            zipLogFiles(files, getQoeZipPath());
            result = SciUplog.upload(getUploadUrl(),getQoeZipPath());
            if(result!=0){
                SciLog.d("UpLogApi", "SciUplog.upload QoE return failed");
                Intent requestUploadIntent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
                requestUploadIntent.putExtra("upload_result", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(requestUploadIntent);
            }

            SciLog.d("UpLogApi", "====================End upload QoE========================");
        }
        return result;
    }

    private static String getQoeZipPath() {
        return SciSys.getCurLogQoePath() + "qoe.zip";
    }

    /**
     * Copies, without cutting, every QoE file from the working area into the current QoE path,
     * apart from the case in moveFileToPath where a newer destination causes the source to be
     * deleted.
     */
    public static synchronized void copyLastQoeFile() {
        List<String> files = SysApi.FileUtils.getListFiles(SciSys.getLogQoePathInWorkPath(), null, true);
        if (files != null && files.size() > 0) {
            String destpath = SciSys.getCurLogQoePath();
            for (String curFile : files) {
                UpLogApi.moveFileToPath(curFile, destpath, false);
            }
        }
    }
}
