/*
 * Pairs a last revision number with an EdriveFileList, both optional under Simple XML. dump prints
 * lastRev and then the list's own dump one indent level deeper.
 */
package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Default;

@Default(required = false)
public class ListFiles {
	/**
	 * A primitive long, so it reads 0 when the element is absent.
	 */
	private long lastRev;
	private EdriveFileList fileList;

	public long getLastRev() {
		return lastRev;
	}

	public void setLastRev(long lastRev) {
		this.lastRev = lastRev;
	}

	public EdriveFileList getFileList() {
		return fileList;
	}

	public void setFileList(EdriveFileList fileList) {
		this.fileList = fileList;
	}

	public String toString() {
		return "ListFiles [lastRev=" + lastRev + ", fileList=" + fileList + "]";
	}

	/**
	 * A null indent is treated as empty; lastRev sits two spaces deeper than the header.
	 */
	public String dump(String indent) {
		if (indent == null)
			indent = "";

		StringBuilder sb = new StringBuilder();

		final String lineSpace = System.getProperty("line.separator");
		final String subIndent = new StringBuilder(indent).append("  ").toString();

		sb.append(indent).append("ListFiles [");
		sb.append(lineSpace).append(subIndent).append("lastRev=").append(lastRev);

		// The list's dump writes its own header at subIndent, so only a line break is added here.
		if (fileList != null)
			sb.append(lineSpace).append(fileList.dump(subIndent));
		else
			sb.append(lineSpace).append(subIndent).append("fileList=null");

		sb.append(lineSpace).append(indent).append("]");

		return sb.toString();
	}
}
