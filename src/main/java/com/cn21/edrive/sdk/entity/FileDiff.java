package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One change of a file since a given rev.
 */
@Root(name = "fileDiff")
public class FileDiff {
	@Element(name = "id") private Long id;
	@Element(name = "rev", required = false) private Long rev;

	public String toString() {
		return "FileDiff [id=" + id + ", rev=" + rev + "]";
	}
}
