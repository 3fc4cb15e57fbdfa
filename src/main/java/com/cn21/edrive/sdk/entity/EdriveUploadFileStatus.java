/*
 * Holds an upload's file id, size and upload URL as optional Simple XML fields; the longs read 0
 * and the URL null when absent.
 */
package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Default;

@Default(required = false)
public class EdriveUploadFileStatus {
	private long uploadFileId;
	private long size;
	private String fileUploadUrl;

	public long getUploadFileId() {
		return uploadFileId;
	}

	public void setUploadFileId(long uploadFileId) {
		this.uploadFileId = uploadFileId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFileUploadUrl() {
		return fileUploadUrl;
	}

	public void setFileUploadUrl(String fileUploadUrl) {
		this.fileUploadUrl = fileUploadUrl;
	}

	public String toString() {
		return "EdriveUploadFileStatus [uploadFileId=" + uploadFileId + ", size=" + size + ", fileUploadUrl="
				+ fileUploadUrl + "]";
	}
}
