/*
 * Holds nine query values as boxed numbers or a String, so any value left unset stays null. The
 * caller fills in only what it needs through the setters and passes the object to the listing or
 * search call.
 */
package com.cn21.edrive.sdk.entity;

/**
 * What listFile and searchFile send; an unset field is sent as "null".
 */
public class SearchFileCondition {
	/**
	 * A Long, matching the ids in FolderInfo.
	 */
	private Long folderId;
	private Integer fileType;
	private Integer mediaType;
	private Integer mediaAttr;
	private Integer pageNum;
	private Integer pageSize;
	private String fileName;
	private Integer iconOption;
	/**
	 * An Integer rather than a boolean, so it is sent as a number.
	 */
	private Integer recursive;

	public Long getFolderId() {
		return folderId;
	}

	public void setFolderId(Long folderId) {
		this.folderId = folderId;
	}

	public Integer getFileType() {
		return fileType;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public Integer getMediaType() {
		return mediaType;
	}

	public void setMediaType(Integer mediaType) {
		this.mediaType = mediaType;
	}

	public Integer getMediaAttr() {
		return mediaAttr;
	}

	public void setMediaAttr(Integer mediaAttr) {
		this.mediaAttr = mediaAttr;
	}

	public Integer getPageNum() {
		return pageNum;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Integer getIconOption() {
		return iconOption;
	}

	public void setIconOption(Integer iconOption) {
		this.iconOption = iconOption;
	}

	public Integer getRecursive() {
		return recursive;
	}

	public void setRecursive(Integer recursive) {
		this.recursive = recursive;
	}
}
