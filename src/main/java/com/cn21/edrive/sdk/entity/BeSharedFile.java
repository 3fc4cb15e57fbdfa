package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A file another user shared with this one.
 */
@Root(name = "beSharedFile")
public class BeSharedFile {
	@Element(name = "id") private Long id;
	@Element(name = "name", required = false) private String name;

	public String toString() {
		return "BeSharedFile [id=" + id + ", name=" + name + "]";
	}
}
