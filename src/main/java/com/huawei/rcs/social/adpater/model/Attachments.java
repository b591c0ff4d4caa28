/*
 * Describes an attachment of a social activity as a @Key-mapped data class with chaining setters,
 * holding text, embed, image, thumbnail list and URL fields. A static block prepares the cached
 * null instance for Thumbnails when the class is loaded, before any parsing into it.
 */
package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public class Attachments {
    @Key
    private String content;

    @Key
    private String displayName;

    @Key
    private Embed embed;

    @Key
    private FullImage fullImage;

    @Key
    private String id;

    @Key
    private Image image;

    @Key
    private String objectType;

    /**
     * A list of nested objects; the static block calls Data.nullOf on the element type so the
     * library has its cached null instance for Thumbnails ready.
     */
    @Key
    private List<Thumbnails> thumbnails;

    static {
        // creates the cached null instance of Thumbnails
        Data.nullOf(Thumbnails.class);
    }

    @Key
    private String url;

    public String getContent() {
        return content;
    }

    public Attachments setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Attachments setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public Embed getEmbed() {
        return embed;
    }

    public Attachments setEmbed(Embed embed) {
        this.embed = embed;
        return this;
    }

    public FullImage getFullImage() {
        return fullImage;
    }

    public Attachments setFullImage(FullImage fullImage) {
        this.fullImage = fullImage;
        return this;
    }

    public String getId() {
        return id;
    }

    public Attachments setId(String id) {
        this.id = id;
        return this;
    }

    public Image getImage() {
        return image;
    }

    public Attachments setImage(Image image) {
        this.image = image;
        return this;
    }

    public String getObjectType() {
        return objectType;
    }

    public Attachments setObjectType(String objectType) {
        this.objectType = objectType;
        return this;
    }

    public List<Thumbnails> getThumbnails() {
        return thumbnails;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getThumbnails.
     */
    public Attachments setThumbnails(List<Thumbnails> thumbnails) {
        this.thumbnails = thumbnails;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Attachments setUrl(String url) {
        this.url = url;
        return this;
    }

}
