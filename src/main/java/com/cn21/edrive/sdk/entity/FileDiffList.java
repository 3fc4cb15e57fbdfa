/*
 * Wraps a list of FileDiff entries; toString prints the list, or null when it is unset.
 */
package com.cn21.edrive.sdk.entity;

import java.util.List;

public class FileDiffList {

	private List<FileDiff> fildDiffList;

	public List<FileDiff> getFildDiffList() {
		return fildDiffList;
	}

	public void setFildDiffList(List<FileDiff> fildDiffList) {
		this.fildDiffList = fildDiffList;
	}

	@Override
	public String toString() {
		return "FileDiffList [fildDiffList=" + fildDiffList + "]";
	}

	
}
