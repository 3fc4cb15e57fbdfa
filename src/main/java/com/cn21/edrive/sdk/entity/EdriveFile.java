/*
 * Maps a Simple XML file element to a bean. Only id is required; the other fields stay null when
 * their elements are absent. toString gives a one-line form, while dump gives an indented
 * multi-line form that includes the icon's own dump.
 */
package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "file")
public class EdriveFile
{
    @Element(name = "id") private Long id;
    @Element(name = "name", required = false) private String name;
    @Element(name = "size", required = false) private Long size;
    @Element(name = "md5", required = false) private String md5;
    @Element(name = "createDate", required = false) private String createDate;
    @Element(name = "rev", required = false) private Long rev;

    /**
     * Parsed as a nested EdriveFileIcon when present, otherwise left null.
     */
    @Element(name = "icon", required = false) private EdriveFileIcon icon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public EdriveFileIcon getIcon() {
        return icon;
    }

    public void setIcon(EdriveFileIcon icon) {
        this.icon = icon;
    }

    public Long getRev() {
        return rev;
    }

    public void setRev(Long rev) {
        this.rev = rev;
    }

    public String toString() {
        return "EdriveFile [id=" + id + ", name=" + name + ", size=" + size + ", md5=" + md5 + ", createDate=" + createDate + ", icon="
                + icon + ", rev=" + rev +  "]";
    }

    /**
     * A null indent is treated as empty. Fields go one per line, two spaces deeper than the
     * header, and the closing bracket returns to indent. For example, dump(null) starts with
     * "EdriveFile [", then "  id=…", and ends with "]".
     */
    public String dump(String indent) {
        if ( indent == null )
            indent = "";

        StringBuilder sb = new StringBuilder();

        // Uses the platform line separator, so the output's line breaks differ between systems.
        final String lineSpace = System.getProperty("line.separator");
        final String subIndent = new StringBuilder(indent).append("  ").toString();

        sb.append(indent).append("EdriveFile [");
        sb.append(lineSpace).append(subIndent).append("id=").append(id);
        sb.append(lineSpace).append(subIndent).append("name=").append(name);
        sb.append(lineSpace).append(subIndent).append("size=").append(size);
        sb.append(lineSpace).append(subIndent).append("md5=").append(md5);

        // The icon receives subIndent as its own indent, and subIndent is also added before it
        // here, so the icon header line starts at two copies of subIndent.
        if ( icon != null )
            sb.append(lineSpace).append(subIndent).append(icon.dump(subIndent));
        else
            sb.append(lineSpace).append(subIndent).append("icon=null");

        // Unlike toString, dump prints createDate and rev after the icon.
        sb.append(lineSpace).append(subIndent).append("createDate=").append(createDate);
        sb.append(lineSpace).append(subIndent).append("rev=").append(rev);
        sb.append(lineSpace).append(indent).append("]");

        return sb.toString();
    }
}
