/*
 * Carries the avatar photo as a java.io.File, which holds only the file's path and not its bytes.
 */
package com.zallevan.vcall.modules.setting.dto;

import java.io.File;

/**
 * 上传头像参数，照片文件以 fileUpload 为名作为文件部分发送
 */
public class UploadPhoto {
	private File fileUpload;

	public File getFileUpload() {
		return fileUpload;
	}

	public void setFileUpload(File fileUpload) {
		this.fileUpload = fileUpload;
	}
}
