/*
 * Models one social activity as a data class mapped through the google-api-client @Key
 * annotations, with setters that mostly return this for chaining. A shared activity points at the
 * original through target, and isShared and isContainingImage follow that link. Equality and
 * hashing use the id together with the source domain, so entries with the same id from different
 * sites stay distinct.
 */
package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

public class ActivityEntry {
    @Key
    private Actor actor;

    @Key
    private String id;

    /**
     * 足迹，主要用于分页显示时记录最后某条动态的ID
     */
    @Key
    private String footprint;

    /**
     * Set only when this entry shares another; isShared tests exactly this field.
     */
    @Key
    private ActivityEntry target;

    @Key
    private DateTime published;

    /**
     * Read from the JSON key "object" but exposed through getObject and setObject.
     */
    @Key("object")
    private ActivityObject activityObject;

    @Key
    private String title;

    @Key
    private String verb;

    @Key
    private Source source;

    public Actor getActor() {
        return actor;
    }

    public ActivityEntry setActor(Actor actor) {
        this.actor = actor;
        return this;
    }

    public String getId() {
        return id;
    }

    public ActivityEntry setId(String id) {
        this.id = id;
        return this;
    }

    public String getFootprint() {
        return footprint;
    }

    public ActivityEntry setFootprint(String footprint) {
        this.footprint = footprint;
        return this;
    }

    public ActivityEntry getTarget() {
        return target;
    }

    public void setTarget(ActivityEntry target) {
        this.target = target;
    }

    public ActivityObject getObject() {
        return activityObject;
    }

    public ActivityEntry setObject(ActivityObject activityObject) {
        this.activityObject = activityObject;
        return this;
    }

    public DateTime getPublished() {
        return published;
    }

    public ActivityEntry setPublished(DateTime published) {
        this.published = published;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ActivityEntry setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getVerb() {
        return verb;
    }

    public ActivityEntry setVerb(String verb) {
        this.verb = verb;
        return this;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public boolean isShared() {
        return target != null;
    }

    public boolean isContainingImage() {
        // Checks the original activity when this is a share, otherwise this entry's own object,
        // comparing its object type to "photo"; activityObject and its type must be set.
        return ((target != null) ? target : this).activityObject.getObjectType().equals("photo");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id);
        sb.append(", title=").append(title);
        sb.append(", verb=").append(verb);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ActivityEntry)) {
            return false;
        }

        ActivityEntry entry = (ActivityEntry) obj;

        // Entries are equal when their ids match and their sources report the same domain; target
        // and content are ignored.
        return this.id.equals(entry.getId()) &&
                this.source.getDomain().equals(entry.getSource().getDomain());
    }

    @Override
    public int hashCode() {
        // Mirrors equals with the usual 31-multiplier combination, treating a null id or domain as
        // 0, so equal entries hash alike; for example, an id hash of 5 and a domain hash of 7 give
        // 31*5+7 = 162.
        int result = (id != null) ? id.hashCode() : 0;
        Object domain = (source != null) ? source.getDomain() : null;
        result = 31 * result + ((domain != null) ? domain.hashCode() : 0);
        return result;
    }

}
