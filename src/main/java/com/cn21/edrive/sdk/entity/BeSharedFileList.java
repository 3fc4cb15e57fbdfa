/*
 * Wraps a list of BeSharedFile entries; toString prints the list, which may be null.
 */
package com.cn21.edrive.sdk.entity;

import java.util.List;

public class BeSharedFileList {
	
	private List<BeSharedFile> beSharedileList;

	public List<BeSharedFile> getBeSharedileList() {
		return beSharedileList;
	}

	public void setBeSharedileList(List<BeSharedFile> beSharedileList) {
		this.beSharedileList = beSharedileList;
	}
	
	public String toString(){
		return "BeSharedFileList [beSharedileList=" + beSharedileList + "]";
	}
	
}
