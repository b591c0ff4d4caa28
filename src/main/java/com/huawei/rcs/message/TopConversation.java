package com.huawei.rcs.message;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pinned ("top") conversations, kept per kind (0 single chats, 1 groups) in HwRCSPreference as
 * "threadId:weight,threadId:weight"; a higher weight was pinned later and is listed first.
 */
public class TopConversation {

    /** The pinned thread ids of one kind. */
    public static Set<Long> getConversationIds(int extType) {
        // This is a fresh set in stored order on every call. Changing it does not change what is
        // saved.
        return new LinkedHashSet<Long>(load(extType).keySet());
    }

    /** The weight a pinned thread has; 0 when it is not pinned. */
    public static Integer getWeight(int extType, long threadId) {
        Integer weight = load(extType).get(threadId);
        return weight == null ? Integer.valueOf(0) : weight;
    }

    /** Unpins a thread. */
    public static void removeTopConversation(int extType, long threadId) {
        Map<Long, Integer> top = load(extType);
        // This writes back only when the thread was pinned, so unpinning an unknown thread leaves
        // the preference as it is.
        if (top.remove(threadId) != null) {
            save(extType, top);
        }
    }

    private static Map<Long, Integer> load(int extType) {
        Map<Long, Integer> top = new LinkedHashMap<Long, Integer>();
        String stored = HwRCSPreference.getTopConversation(extType);
        if (!TextUtils.isEmpty(stored)) {
            // Bad items are skipped and are gone after the next save: "12:3,x:1,7" loads {12=3}. A
            // repeated id keeps its first place and takes the last weight.
            for (String item : stored.split(",")) {
                String[] pair = item.split(":");
                if (pair.length == 2) {
                    try {
                        top.put(Long.valueOf(pair[0]), Integer.valueOf(pair[1]));
                    } catch (NumberFormatException e) {
                        // skip an entry that is not "id:weight"
                    }
                }
            }
        }
        return top;
    }

    private static void save(int extType, Map<Long, Integer> top) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Long, Integer> e : top.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        // Unpinning the last thread stores an empty string, which load reads back as no pins.
        HwRCSPreference.setTopConversation(extType, sb.toString());
    }
}
