/*
 * Describes one meeting template: its numeric id, name, size, media type and length. Both
 * constructors and all setters are protected, so only code in this package or a subclass can
 * create or change an instance. Anyone can read it through the public getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListTemplateInfo implements Serializable {
	private int templateId;
	private String templateName;
	private int size;
	private int mediaType;
	private long length;
	
	@SuppressWarnings("unused")
	protected ListTemplateInfo() {

	}

	/**
	 * Stores the five values as given, with no checks on the name or on the numeric ranges.
	 */
	protected ListTemplateInfo(int templateIdTemp, String templateNameTemp,
			int sizeTemp, int mediaTypeTemp, long lengthTemp) {
		templateId = templateIdTemp;
		templateName = templateNameTemp;
		size = sizeTemp;
		mediaType = mediaTypeTemp;
		length = lengthTemp;
	}

	public int getSize() {
		return size;
	}

	@SuppressWarnings("unused")
	protected void setSize(int sizeTemp) {
		size = sizeTemp;
	}

	public int getMediaType() {
		return mediaType;
	}

	@SuppressWarnings("unused")
	protected void setMediaType(int mediaTypeTemp) {
		mediaType = mediaTypeTemp;
	}

	public long getLength() {
		return length;
	}

	@SuppressWarnings("unused")
	protected void setLength(long lengthTemp) {
		length = lengthTemp;
	}

	public int getTemplateId() {
		return templateId;
	}

	@SuppressWarnings("unused")
	protected void setTemplateId(int templateIdTemp) {
		templateId = templateIdTemp;
	}

	public String getTemplateName() {
		return templateName;
	}

	@SuppressWarnings("unused")
	protected void setTemplateName(String templateNameTemp) {
		templateName = templateNameTemp;
	}
}
