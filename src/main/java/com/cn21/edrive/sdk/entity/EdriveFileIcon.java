/*
 * Holds a file's thumbnail URLs in four sizes. @Default(required = false) makes Simple XML map
 * every field as optional, so missing ones stay null. dump gives the same content as toString
 * across several lines.
 */
package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Default;

@Default(required = false)
public class EdriveFileIcon
{
    private String smallUrl;
    private String mediumUrl;
    private String largeUrl;
    private String max600;

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public void setMediumUrl(String mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }
    
    
    
    public String getMax600() {
		return max600;
	}

	public void setMax600(String max600) {
		this.max600 = max600;
	}

	public String toString() {
        return "EdriveFileIcon [smallUrl=" + smallUrl + ", mediumUrl=" + mediumUrl + ", largeUrl=" + largeUrl +",max600=" + max600 + "]";
    }

    /**
     * A null indent becomes empty. Fields sit four spaces deeper than the header, and the closing
     * bracket returns to indent. For example, dump("  ") puts "smallUrl=" after six spaces.
     */
    public String dump(String indent) {
        if ( indent == null )
            indent = "";

        StringBuilder sb = new StringBuilder();

        // Uses the platform line separator, so the line breaks depend on the running system.
        final String lineSpace = System.getProperty("line.separator");
        final String subIndent = new StringBuilder(indent).append("    ").toString();

        sb.append(indent).append("EdriveFileIcon [");
        sb.append(lineSpace).append(subIndent).append("smallUrl=").append(smallUrl);
        sb.append(lineSpace).append(subIndent).append("mediumUrl=").append(mediumUrl);
        sb.append(lineSpace).append(subIndent).append("largeUrl=").append(largeUrl);
        sb.append(lineSpace).append(subIndent).append("max600=").append(max600);
        sb.append(lineSpace).append(indent).append("]");

        return sb.toString();
    }
}
