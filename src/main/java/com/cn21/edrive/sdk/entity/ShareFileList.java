/*
 * Wraps a list of EdriveFile entries with no Simple XML annotations; toString prints the list, or
 * null when it is unset.
 */
package com.cn21.edrive.sdk.entity;

import java.util.List;

public class ShareFileList {
	
	private List<EdriveFile> fileList;

	public List<EdriveFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<EdriveFile> fileList) {
		this.fileList = fileList;
	}
	
	public String toString(){
		return "ShareFileList [fileList=" + fileList + "]";
	}
}
