/*
 * Groups activity lists by site domain, keeping one Activities per domain for batches added
 * through addActivityEntries. A new batch for a known domain is merged into that domain's entry
 * list, at the front for newer items or at the end for older ones. A batch for an unknown domain
 * is kept as its own Activities object.
 */
package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class SortedActivities {

    /**
     * 排序的站点动态集合
     */
    @Key
    private List<Activities> activities = new ArrayList<Activities>(0);

    /**
     * @return the activities
     */
    public List<Activities> getActivities() {
        return activities;
    }

    /**
     * @param activities the activities to set
     */
    public void setActivities(List<Activities> activities) {
        this.activities = activities;
    }

    /**
     * 根据domain 查找Activities对象
     * @param domain
     */
    public Activities findActivitiesByDomain(String domain) {
        // A null or empty domain returns null without scanning the list.
        if (domain != null && !"".equals(domain)) {
            for (Activities act : activities) {
                if (act.getDomain().equals(domain)) {
                    return act;
                }
            }
        }
        return null;
    }

    /**
     *
     * @param act Activities对象
     * @param atHead 是否获取的新的动态 true：添加到IndataList的0位置
     */
    public void addActivityEntries(Activities act, boolean atHead) {
        // Null or empty batches are ignored, so no empty group is ever added.
        if (act != null && !act.isEntriesEmpty()) {
            Activities findActivities = findActivitiesByDomain(act.getDomain());
            if (findActivities == null) {
                activities.add(act);
            } else {
               if (atHead) {
                   // With atHead the new entries go before the existing ones in their given order:
                   // existing [c, d] plus [a, b] becomes [a, b, c, d]; otherwise the result is [c,
                   // d, a, b].
                   findActivitiesByDomain(act.getDomain()).getEntries().addAll(0, act.getEntries());
               } else {
                   findActivitiesByDomain(act.getDomain()).getEntries().addAll(act.getEntries());
               }
            }
        }
    }
    /**
     * 是否包含给定domain和uid的Activities对象
     * @param domain
     * @param uid
     */
    public boolean containsActivities(String domain, String uid) {
        for(Activities act : activities) {
            // Matches only when both domain and uid equal those of a stored group.
            if(act.getDomain().equals(domain) && act.getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

}
