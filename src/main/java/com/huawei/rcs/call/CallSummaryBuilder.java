/*
 * Collects the call records of one group, identified by key, and turns them into a single
 * CallSummary. The constructor stores the group's URIs, name and flag, then adds its own record
 * through addRecord, so every list starts with that record. Each later addRecord appends a number,
 * a type and a timestamp in step and bumps one per-type counter. matchesNumbers tests whether a
 * comma-separated URI list belongs to this group, and toSummary reads the counters and the first
 * record.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.system.SysApi;

import java.sql.Date;
import java.sql.Time;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CallSummaryBuilder {
    
    private String localUri;
    
    private String flag;
    
    private String displayName;
    
    private String remoteUris;
    
    /**
     * One entry per record after any typeMap override; its size becomes the summary's count and
     * entry 0 the summary's type.
     */
    List<Integer> types = new ArrayList<Integer>();
    
    private List<String> names = new ArrayList<String>();
    
    private List<Long> timestamps = new ArrayList<Long>();
    
    /**
     * Tallies for record types 1 to 6; a type outside that range still lands in types but bumps
     * none of them.
     */
    private int type1Count;

    private int type2Count;

    private int type3Count;

    private int type4Count;

    private int type5Count;

    private int type6Count;

    /**
     * A value stored under key replaces the type passed to addRecord for every record added with
     * that key.
     */
    private HashMap<String, Integer> typeMap;
    
    private String key;
    
    /**
     * Counts records of type 3 or 6 whose flag equals "1", ignoring case.
     */
    private int markedCount;
    
    public CallSummaryBuilder(String key, String localUri, String remoteUris, String displayName, String timestamp,
            int type, String flag, String number, HashMap<String, Integer> typeMap) {
        
        this.flag = flag;
        
        this.localUri = localUri;
        
        this.remoteUris = remoteUris;
        
        this.displayName = displayName;

        this.type3Count = 0;
        
        this.typeMap = typeMap;
        
        this.key = key;
        
        addRecord(key, timestamp, type, this.flag, number);
    }
    
    /**
     * True only when both lists have as many entries and each entry of uri equals some remote
     * entry under PhoneUtils.compareUri; a null on either side gives false.
     */
    public boolean matchesNumbers(String uri) {
        boolean matched = false;
        if (uri == null || remoteUris == null) {
            return false;
        }
        // Order is free: "a,b" matches remote "b,a". Each entry is checked on its own, so "a,a"
        // also matches remote "a,b".
        String[] uris = uri.split("\\,");
        String[] remoteUa = remoteUris.split("\\,");
        
        if (uris.length != remoteUa.length) {
            return false;
        }
        int i;
        for (i = 0; i < uris.length; i++) {
            int j;
            for (j = 0; j < remoteUa.length; j++) {
                if (SysApi.PhoneUtils.compareUri(uris[i], remoteUa[j])) {
                    break;
                }
            }
            // j at the end means uris[i] found no partner; breaking leaves i below uris.length, so
            // the result is false.
            if (j == remoteUa.length) {
                break;
            }
        }
        if (i == uris.length) {
            matched = true;
        }

        return matched;
    }
    
    public void addRecord(String key, String timestamp, int type, String flag, String number) {
        names.add(number);
        
        Integer ntype = typeMap.get(key);
        if (ntype != null) {
            type = ntype;
        }
        
        types.add(type);
        switch (type) {
            case 1: {
                type1Count ++;
                break;
            }
            case 2: {
                type2Count ++;
                break;
            }
            case 3: {
                type3Count ++;
                if (flag != null && flag.equalsIgnoreCase("1")) {
                    markedCount ++;
                }
                break;
            }
            case 4: {
                type4Count ++;
                break;
            }
            case 5: {
                type5Count ++;
                break;
            }
            case 6: {
                type6Count ++;
                if (flag != null && flag.equalsIgnoreCase("1")) {
                    markedCount ++;
                }
                break;
            }
        }
        
        // The timestamp must be a decimal count of milliseconds; otherwise parseLong throws
        // NumberFormatException after the number and type were already appended.
        timestamps.add(Long.parseLong(timestamp));
        
    }
    
    /**
     * The lists are never empty here because the constructor always adds a record, so index 0 is
     * safe.
     */
    public CallSummary toSummary() {
        Integer type = types.get(0);
        
        String localUri = this.localUri;
        String uris = this.remoteUris;
        String remarkName = this.displayName;
        long datas = timestamps.get(0);
        Date lastTime = new Date(datas);
         
        long currTimeMillis1 = System.currentTimeMillis();
        Date currTime = new Date(currTimeMillis1);
        
        // getMonth is zero-based, hence the +1; "00" pads to two digits, so March 7 gives "03" and
        // "07".
        String month = new DecimalFormat("00").format((lastTime.getMonth() + 1)) ;
        String day   = new DecimalFormat("00").format(lastTime.getDate());
                
        
        Time  timeLast  = new Time(datas);
        String hour  = new DecimalFormat("00").format(timeLast.getHours());
        String minute = new DecimalFormat("00").format(timeLast.getMinutes());
        
        // Same day: show the time only, otherwise the month and day
        String last = "";
        // java.sql.Date.toString prints yyyy-mm-dd in the default time zone, so equal strings mean
        // the same day: a call today at 09:05 shows "09:05", one on March 6 seen on March 7 shows
        // "03-06".
        if(lastTime.toString().equals(currTime.toString()))
            last = hour + ":" + minute;
        else
            last = month + "-" + day;
                
        String number = names.get(0);
        int count = types.size();
        String key = this.key;
        
        int markCount = this.markedCount;
        int countType3 = this.type3Count;
        int countType1 = this.type1Count;
        int countType2 = this.type2Count;
        int countType6 = this.type6Count;
        int countType4 = this.type4Count;
        int countType5 = this.type5Count;
        long timestamp = timestamps.get(0);
        CallSummary summary = new CallSummary(localUri, uris, remarkName, last, type, number, -1L,
                count, key, markCount, countType3, countType1, countType2, countType6, countType4, countType5, timestamp);
        return summary;
    }
}
