/*
 * Holds one category record as plain text fields, each with a getter and a setter. Nothing is
 * validated, converted or derived, so every value is whatever the last setter stored, or null if
 * it was never set.
 */
package andr.album.bean;

public class Category {
	
	/**
	 * Children and the parent category are kept as strings, not as nested Category objects, so any
	 * tree has to be built by the caller from id and parentId.
	 */
	private String children;
	
	private String countNum;
	
	private String id;
	
	private String modifyTime;
	
	private String modifyUserId;
	
	private String name;
	
	private String parentCategory;
	
	private String parentId;

	public String getChildren() {
		return children;
	}

	public String getCountNum() {
		return countNum;
	}

	public String getId() {
		return id;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public String getModifyUserId() {
		return modifyUserId;
	}

	public String getName() {
		return name;
	}

	public String getParentCategory() {
		return parentCategory;
	}

	public String getParentId() {
		return parentId;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setModifyUserId(String modifyUserId) {
		this.modifyUserId = modifyUserId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentCategory(String parentCategory) {
		this.parentCategory = parentCategory;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
