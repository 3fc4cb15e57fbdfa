/*
 * Maps a file element from an XML reply through Simple XML. Only id is a required element; any
 * other element that is absent is left null, so callers must null-check the getters.
 */
package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "file")
public class FileInfo {
	@Element(name = "id") private Long id;
	@Element(name = "parentFolderId", required = false) private Long parentFolderId;
	@Element(name = "name", required = false) private String name;
	@Element(name = "size", required = false) private Long size;
	@Element(name = "md5", required = false) private String md5;

	public Long getId() {
		return id;
	}

	public Long getParentFolderId() {
		return parentFolderId;
	}

	public String getName() {
		return name;
	}

	public Long getSize() {
		return size;
	}

	public String getMd5() {
		return md5;
	}

	public String toString() {
		return "FileInfo [id=" + id + ", parentFolderId=" + parentFolderId + ", name=" + name + ", size=" + size + ", md5=" + md5 + "]";
	}
}
