/*
 * Mutable holder for one upload's settings: each value is set through its setter and read back
 * unchanged through its getter, with no checks or conversion in between.
 */
package com.cn21.edrive.sdk.entity;

/**
 * A local file to upload: where it goes (uploadUrl for the small upload, parentFolderId and
 * fileName), and for the resumable upload its size and md5 and, once created, its uploadFileId.
 */
public class UploadFile {
	private String uploadUrl;
	/**
	 * Path on the local disk, stored as given; nothing here checks that the file exists or is
	 * readable.
	 */
	private String localPath;
	private Long parentFolderId;
	private Long baseFileId;
	private String fileName;
	/**
	 * Boxed Long, so an unset size reads back as null rather than zero bytes.
	 */
	private Long size;
	private String md5;
	/**
	 * Kept as the caller's string; nothing here parses it or checks its format.
	 */
	private String lastWrite;
	/**
	 * Stays null until setUploadFileId is called.
	 */
	private Long uploadFileId;

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public Long getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(Long parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public Long getBaseFileId() {
		return baseFileId;
	}

	public void setBaseFileId(Long baseFileId) {
		this.baseFileId = baseFileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getLastWrite() {
		return lastWrite;
	}

	public void setLastWrite(String lastWrite) {
		this.lastWrite = lastWrite;
	}

	public Long getUploadFileId() {
		return uploadFileId;
	}

	public void setUploadFileId(Long uploadFileId) {
		this.uploadFileId = uploadFileId;
	}
}
