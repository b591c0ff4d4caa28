package com.huawei.cocomobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class HardwareUtils
{
    /** cpu core path **/
    private static final String CPU_CORE_FILE_NAME = "/sys/devices/system/cpu/";

    /** cpu freq path **/
    private static final String CPU_FREQUENCY_FILE_NAME = "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state";

    /** max cpu freq **/
    private static int maxFreq = 0;

    /** cpu core count **/
    private static int coreCounts = 0;

    /**
     * <p> Gets the real CPU core number the system has. Return the current number of the CPU cores. </p>
     *
     * @return integer CPU coreCounts.
     * @throws Exception
     */
    public static int getCoreCount() throws Exception
    {
        // Only a positive count is cached, so a result of 0 is recomputed on every call.
        if (coreCounts > 0)
        {
            return coreCounts;
        }
        coreCounts = getNumCores();
        return coreCounts;

    }

    /**
     * <p>According to the CPU information in file /sys/devices/system/cpu, obtain core number of CPU. </p>
     *
     * @return Number of Cpu Cores.
     */
    private static int getNumCores()
    {
        // get the CPU information according its path
        class CpuFilter implements FileFilter
        {
            @Override
            public boolean accept(File pathname)
            {
                // check if filename is "cpu[0-9]"
                if (Pattern.matches("cpu[0-9]", pathname.getName()))
                {
                    return true;
                }
                return false;
            }
        }
        // Stays 1 when the directory cannot be listed or listing throws.
        int num = 1;
        try {
            // get the CPU in the directory
            File dir = new File(CPU_CORE_FILE_NAME);
            // filter Cpu[0-9] 
            File[] files = dir.listFiles(new CpuFilter());
            if(files != null)
            {
                // Only names cpu0 to cpu9 match, so at most ten cores are counted; an empty match
                // gives 0 rather than the default 1.
                num = files.length == 0 ? 0 : files.length;
            }
        } catch (Exception e)
        {
            // get failed, it is a single core
        }
        return num;
    }

    /**
     * <p> Gets the highest CPU frequency the CPU can accept. CPU Frequency of CPU0 refers to all of the CPU. </p>
     *
     * @return Max CPU frequency.
     * @throws Exception
     */
    public static int getCpuFrequencyMax() throws Exception
    {
        // Both exits leave a positive value, so after the first completed call the file is not
        // read again.
        if (maxFreq > 0)
        {
            return maxFreq;
        }
        RandomAccessFile reader = null;
        try
        {
            reader = new RandomAccessFile(CPU_FREQUENCY_FILE_NAME, "r");
            boolean done = false;
            // done is never set; the loop ends only when readLine returns null.
            while (!done)
            {
                String line = reader.readLine();
                if (null == line)
                {
                    break;
                }
                // A line with fewer than two fields, or a non-numeric one, throws and drops to the
                // 800000 fallback, discarding any maximum found so far.
                String[] splits = line.split("\\s+");
                int time = Integer.parseInt(splits[1]);
                // Each line reads "<frequency in kHz> <time>"; only frequencies with time spent
                // count, e.g. "1800000 0" is skipped while "1500000 240" yields 1500000.
                if (time > 0)
                {
                    // To find the highest CPU frequency
                    int freq = Integer.parseInt(splits[0]);
                    if (freq > maxFreq)
                    {
                        maxFreq = freq;
                    }
                }
            }
            // Default 800MHz
            if (0 == maxFreq)
            {
                maxFreq = 800000;
            }
            return maxFreq;
        } catch (Exception e)
        {
            // Failed to read. Return 800 MHz.
            maxFreq = 800000;
            return maxFreq;
        } finally
        {
            if (null != reader)
            {
                try
                {
                    reader.close();
                } catch (Exception e1)
                {
                    // Ignore here.
                }
            }
        }
    }

    /**
     * <p> Seeks the storage module. If storage module is unavailable, it cannot be read or written.</p>
     *
     * @return true if SD Card is mounted and can be written.
     */
    public static boolean detectSDCARDIsAvailable()
    {
        // Both the mounted state and a writable directory are required.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * <p> Gets the available memory </p>
     *
     * @return available memory.
     */
    public static long getAvailableMemory(Context mContext)
    {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Bytes to MiB, truncated: 1,610,612,736 bytes give 1536.
        long availMemroy = mi.availMem / 1024 / 1024;
        return availMemroy;
    }

    public static int getScreenWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        return width;
    }
    
    public static int getScreenHeight(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int height = wm.getDefaultDisplay().getHeight();
        return height;
    }
}
