/*
 * Holds a folder listing: child folders, child files and a count, all optional under Simple XML
 * defaults. dump walks both lists and calls each entry's own dump two levels deeper than the
 * header, so folder listings nest recursively through EdriveFolder.dump.
 */
package com.cn21.edrive.sdk.entity;

import java.util.List;

import org.simpleframework.xml.Default;

@Default(required = false)
public class EdriveFileList {
	private List<EdriveFolder> subFolderList;
	private List<EdriveFile> subFileList;
	/**
	 * A primitive long, so it reads 0 when the element is absent and cannot be told apart from a
	 * real zero.
	 */
	private long count;

	public List<EdriveFolder> getSubFolderList() {
		return subFolderList;
	}

	public void setSubFolderList(List<EdriveFolder> subFolderList) {
		this.subFolderList = subFolderList;
	}

	public List<EdriveFile> getSubFileList() {
		return subFileList;
	}

	public void setSubFileList(List<EdriveFile> subFileList) {
		this.subFileList = subFileList;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String toString() {
		return "EdriveFileList [subFolderList=" + subFolderList + ", subFileList=" + subFileList + ","
				+ "count=" + count + "]";
	}

	/**
	 * Each non-null list prints as a "name[" line, its entries at indent plus four spaces, then
	 * "]". A null list prints "name=null" instead. An empty list gives the opening and closing
	 * lines with nothing between them, so empty and null lists look different.
	 */
	public String dump(String indent) {
		if (indent == null)
			indent = "";

		StringBuilder sb = new StringBuilder();

		final String lineSpace = System.getProperty("line.separator");
		final String subIndent = new StringBuilder(indent).append("  ").toString();
		final String entryIndent = new StringBuilder(subIndent).append("  ").toString();

		sb.append(indent).append("EdriveFileList [");
		if (subFolderList != null) {
			sb.append(lineSpace).append(subIndent).append("subFolderList[");

			for (EdriveFolder edriveFolder : subFolderList)
				sb.append(lineSpace).append(edriveFolder.dump(entryIndent));

			sb.append(lineSpace).append(subIndent).append("]");
		} else
			sb.append(lineSpace).append(subIndent).append("subFolderList=null");

		if (subFileList != null) {
			sb.append(lineSpace).append(subIndent).append("subFileList[");

			for (EdriveFile edriveFile : subFileList)
				sb.append(lineSpace).append(edriveFile.dump(entryIndent));

			sb.append(lineSpace).append(subIndent).append("]");
		} else
			sb.append(lineSpace).append(subIndent).append("subFileList=null");

		// The count line is printed at the outer indent, not subIndent, and in the form count[n]
		// rather than count=n.
		sb.append(lineSpace).append(indent).append("count[").append(count).append("]");
		sb.append(lineSpace).append(indent).append("]");

		return sb.toString();
	}
}
