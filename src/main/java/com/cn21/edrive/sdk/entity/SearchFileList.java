/*
 * Holds search results split into folders and files. Both are optional lists under Simple XML
 * defaults, so either can be null, and toString prints both.
 */
package com.cn21.edrive.sdk.entity;

import java.util.List;

import org.simpleframework.xml.Default;

@Default(required = false)
public class SearchFileList {

	private List<EdriveFolder> folderList;

	private List<EdriveFile> fileList;

	public List<EdriveFolder> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<EdriveFolder> folderList) {
		this.folderList = folderList;
	}

	public List<EdriveFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<EdriveFile> fileList) {
		this.fileList = fileList;
	}

	public String toString() {
		return "SearchFileList [folderList=" + folderList + ", fileList="
				+ fileList + "]";
	}

}
