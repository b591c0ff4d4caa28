/*
 * Stores log-file settings and log mail settings in the private shared preferences file
 * log_contact_config, and gets the mail settings used for sending logs from the server. getLogInfo
 * falls back to integer string resources for any setting never saved. getMailConfigInfo does not
 * read the saved mail settings but asks the server through RestInterface, and fills in a valid
 * answer with the protocol from Config's LogConfig.
 */
package com.huawei.cocomobile.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.cocomobile.R;
import com.huawei.cocomobile.been.LogEmailInfo;
import com.huawei.cocomobile.service.RestInterface;
import com.huawei.cocomobile.utils.CommonUtils;
import com.huawei.cocomobile.utils.LogUtils;

public class ConfigLogAndContact {

    private static final String TAG = "ConfigLogAndContact";
    
    private static final String CONFIG_FILE_NAME = "log_contact_config";

    private static final String LOG_FILE_LEVEL = "log_file_level";
    private static final String LOG_FILE_COUNT = "log_file_count";
    private static final String LOG_FILE_SIZE = "log_file_size";
    private static final String LOG_FILE_SIZE_MAX = "log_file_size_max";
    
    //Email address config
    private static final String LOG_MAIL_FROM_ADDR = "log_mail_from_addr";
    private static final String LOG_MAIL_FROM_PWD = "log_mail_from_pwd";
    private static final String LOG_MAIL_FROM_HOST = "log_mail_from_host";
    private static final String LOG_MAIL_FROM_PROTOCOL = "log_mail_from_protocol";
    private static final String LOG_MAIL_TO_ADDR = "log_mail_to_addr";

    
    /**
     * Mutable holder for the four log settings; fields start at 0 until getLogInfo fills them.
     */
    public static class LogInfo{
        public int log_file_level = 0;
        public int log_file_count = 0;
        public int log_file_size = 0;
        public int log_file_size_max = 0;
    }

    public static void setLogInfo(Context ctx, LogInfo logInfo) {
        // Mode 0 is Context.MODE_PRIVATE, and commit below writes all four values in one
        // synchronous step.
        SharedPreferences settings = ctx.getSharedPreferences(CONFIG_FILE_NAME, 0);
        SharedPreferences.Editor setEdit = settings.edit();
        
        setEdit.putInt(LOG_FILE_LEVEL, logInfo.log_file_level);
        setEdit.putInt(LOG_FILE_COUNT, logInfo.log_file_count);
        setEdit.putInt(LOG_FILE_SIZE, logInfo.log_file_size);
        setEdit.putInt(LOG_FILE_SIZE_MAX, logInfo.log_file_size_max);
        setEdit.commit();
    }    
    
    public static void setMailConfigInfo(Context ctx, LogEmailInfo emailInfo) {
        SharedPreferences settings = ctx.getSharedPreferences(CONFIG_FILE_NAME, 0);
        SharedPreferences.Editor setEdit = settings.edit();
        
        setEdit.putString(LOG_MAIL_FROM_ADDR, emailInfo.getSendEmailAddr());
        setEdit.putString(LOG_MAIL_FROM_PWD, emailInfo.getSendEmailPwd());
        setEdit.putString(LOG_MAIL_FROM_HOST, emailInfo.getSendEmailServer());
        setEdit.putString(LOG_MAIL_FROM_PROTOCOL, emailInfo.getSendEmailProtocol());
        
        setEdit.putString(LOG_MAIL_TO_ADDR, emailInfo.getRecvEmailAddr());
        setEdit.commit();
    }
    
    public static LogInfo getLogInfo(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(CONFIG_FILE_NAME, 0);
        if(settings == null){
            return null;
        }
        LogInfo logInfo = new LogInfo();
        // A default is used only for a key never saved. Each resource string must parse as a
        // decimal int, or Integer.parseInt throws NumberFormatException.
        logInfo.log_file_level = settings.getInt(LOG_FILE_LEVEL, Integer.parseInt(ctx.getString(R.string.log_file_level)));
        logInfo.log_file_count = settings.getInt(LOG_FILE_COUNT, Integer.parseInt(ctx.getString(R.string.log_file_count)));
        logInfo.log_file_size = settings.getInt(LOG_FILE_SIZE, Integer.parseInt(ctx.getString(R.string.log_file_size)));
        logInfo.log_file_size_max = settings.getInt(LOG_FILE_SIZE_MAX, Integer.parseInt(ctx.getString(R.string.log_file_size_max)));
        
        return logInfo;
    }
    
    public static LogEmailInfo getMailConfigInfo(Context ctx) {
        LogEmailInfo retV = null;
        // LogConfig is null until Config.loadConfig has built it; in that case an empty
        // LogEmailInfo is returned without contacting the server.
        LogConfig logConfig = Config.getInstance().getLogConfig();
        if(logConfig==null){
            retV = new LogEmailInfo();
        }else{
            // The request uses this fixed version string rather than the REST version held by
            // Config.
            String restVersion = "V3R8C2";
            
            //Get feedback email configuration from server
            RestInterface rest = new RestInterface(Config.getInstance());
            // Any exception from the request is logged and treated as no answer, so it ends in the
            // invalid branch below.
            try{
                retV = rest.getLogEmailInfo(restVersion);
            }catch(Exception e){
                retV = null;
                LogUtils.e(TAG, "Get fendback email address from service appear a exception!");
                LogUtils.e(TAG, e.getMessage());
            }
            
            if(retV!=null)
            { 
                // The result code is only logged, but it must be numeric: a non-numeric or null
                // code makes Integer.parseInt throw before validity is checked.
                int resultKey = Integer.parseInt((retV.getResultCode()));
                LogUtils.d(TAG,"resultKey: " + resultKey );
            }
            
            if(retV!=null && retV.isValid()){
                LogUtils.d(TAG, "The email address from server is valid!");
                // A valid answer takes its protocol from config.properties through LogConfig and
                // has its password Base64-decoded. It is then marked as coming from the server,
                // with disableSSLSocket(true) set.
                retV.setSendEmailProtocol(logConfig.getMailProtocol());
                
                retV.setSendEmailPwd(CommonUtils.decodeBase64(retV.getSendEmailPwd()));
                retV.setIsFromMediaX(true);
                retV.disableSSLSocket(true);
                LogUtils.d(TAG, "SendMail:" + retV.getSendEmailAddr() + " ReviceMail:" + retV.getRecvEmailAddr());
            }else{
                // Every path returns a non-null object; a failed or invalid answer comes back
                // marked as not from the server.
                if(retV==null){
                    retV = new LogEmailInfo();
                }
                retV.setIsFromMediaX(false);
                LogUtils.d(TAG, "The email bad");
            }
        }
        
        return retV;
    }
}
