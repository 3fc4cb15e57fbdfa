package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Reply of getFileDownloadUrl: &lt;fileDownloadUrl&gt;url&lt;/fileDownloadUrl&gt;. The url needs no
 * signing; pass it to downloadFile.
 */
@Root(name = "fileDownloadUrl")
public class FileDownloadUrl {
	@Text private String fileDownloadUrl;

	public String getFileDownloadUrl() {
		return fileDownloadUrl;
	}

	public String toString() {
		return "FileDownloadUrl [fileDownloadUrl=" + fileDownloadUrl + "]";
	}
}
