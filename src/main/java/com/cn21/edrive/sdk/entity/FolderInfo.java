/*
 * Maps a folder element from an XML reply through Simple XML. Only id is required, and a missing
 * parent or name stays null.
 */
package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "folder")
public class FolderInfo {
	@Element(name = "id") private Long id;
	@Element(name = "parentFolderId", required = false) private Long parentFolderId;
	@Element(name = "name", required = false) private String name;

	public Long getId() {
		return id;
	}

	public Long getParentFolderId() {
		return parentFolderId;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return "FolderInfo [id=" + id + ", parentFolderId=" + parentFolderId + ", name=" + name + "]";
	}
}
