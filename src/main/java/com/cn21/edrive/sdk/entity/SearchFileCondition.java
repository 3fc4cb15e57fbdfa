package com.cn21.edrive.sdk.entity;

/**
 * What listFile and searchFile send; an unset field is sent as "null".
 */
public class SearchFileCondition {
	private Long folderId;
	private Integer fileType;
	private Integer mediaType;
	private Integer mediaAttr;
	private Integer pageNum;
	private Integer pageSize;
	private String fileName;
	private Integer iconOption;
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

	public Integer getMediaType() {
		return mediaType;
	}

	public Integer getMediaAttr() {
		return mediaAttr;
	}

	public Integer getPageNum() {
		return pageNum;
	}

	public Integer getPageSize() {
		return pageSize;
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

	public Integer getRecursive() {
		return recursive;
	}

	public void setRecursive(Integer recursive) {
		this.recursive = recursive;
	}
}
