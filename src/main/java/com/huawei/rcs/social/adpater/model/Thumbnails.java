/*
 * Holds a thumbnail's description, image and URL; the Google API client maps each @Key field to
 * the JSON key of the same name when parsing or serializing.
 */
package com.huawei.rcs.social.adpater.model;

import com.google.api.client.util.Key;

public class Thumbnails {

	@Key
	private String description;

	@Key
	private Image image;

	@Key
	private String url;

	public String getDescription() {
		return description;
	}

	/**
	 * Returns this so that setters can be chained, as in new Thumbnails().setUrl(u).setImage(i).
	 */
	public Thumbnails setDescription(String description) {
		this.description = description;
		return this;
	}

	public Image getImage() {
		return image;
	}

	public Thumbnails setImage(Image image) {
		this.image = image;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public Thumbnails setUrl(String url) {
		this.url = url;
		return this;
	}
}
