/*
 * Describes a folder by id, name, creation date, revision, file count and an optional nested
 * EdriveFileList. Its dump and EdriveFileList's dump call each other. A folder therefore prints
 * its listing, that listing prints its subfolders, and so on, each one step deeper. The recursion
 * stops where a folder's subFileList is null.
 */
package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Default;

@Default(required = false)
public class EdriveFolder
{
    /**
     * Primitive longs read 0 when their elements are absent, so a missing value and a real 0 look
     * the same.
     */
    private long id;
    private String name;
    private String createDate;
    private long rev;
    private long fileCount;

    private EdriveFileList subFileList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getRev() {
        return rev;
    }

    public void setRev(long rev) {
        this.rev = rev;
    }

    public long getFileCount() {
        return fileCount;
    }

    public void setFileCount(long fileCount) {
        this.fileCount = fileCount;
    }

    public EdriveFileList getSubFileList() {
        return subFileList;
    }

    public void setSubFileList(EdriveFileList subFileList) {
        this.subFileList = subFileList;
    }

    public String toString() {
        return "EdriveFolder [id=" + id + ", name=" + name + ", createDate=" + createDate + ", rev=" + rev + ", fileCount=" + fileCount + ", subFileList=" + subFileList + "]";
    }

    /**
     * A null indent becomes empty. Scalar fields sit four spaces deeper than the header, and the
     * closing bracket returns to indent.
     */
    public String dump(String indent) {
        if ( indent == null )
            indent = "";

        StringBuilder sb = new StringBuilder();

        final String       lineSpace = System.getProperty("line.separator");
        final String subIndent = new StringBuilder(indent).append("    ").toString();

        sb.append(indent).append("EdriveFolder [");
        sb.append(lineSpace).append(subIndent).append("id=").append(id);
        sb.append(lineSpace).append(subIndent).append("name=").append(name);
        sb.append(lineSpace).append(subIndent).append("createDate=").append(createDate);
        sb.append(lineSpace).append(subIndent).append("rev=").append(rev);
        sb.append(lineSpace).append(subIndent).append("fileCount=").append(fileCount);

        // The nested list's dump takes subIndent and writes its own header there, so only a line
        // break is added in front of it.
        if ( subFileList  != null )
            sb.append(lineSpace).append(subFileList.dump(subIndent));
        else
            sb.append(lineSpace).append(subIndent).append("subFileList=null");

        sb.append(lineSpace).append(indent).append("]");

        return sb.toString();
    }
}
