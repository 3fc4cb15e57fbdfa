/*
 * Carries one user action on an object: the operation code, the target object's id, name, type and
 * owner, related objects, and the acting user's id, nickname and icon. The int TYPE_OPERATE_* and
 * TYPE_OBJECT_* constants name the codes, but operateType and objType are Strings, so code
 * comparing them must use each constant's text form. Apart from plain accessors, only getAvailable
 * computes anything.
 */
package andr.album.bean;

//用户动态bean

/**
 *
 * 用户发布杂志、专辑、照片的消息封装类
 * 
 *
 */
public class UserTimeline {

	/**
	 * 用户操作 - 登录
	 */
	public static final int TYPE_OPERATE_LOGIN = 0;
	/**
	 * 用户操作 - 分享
	 */
	public static final int TYPE_OPERATE_SHARE = 3;
	/**
	 * 用户操作 - 修改
	 */
	public static final int TYPE_OPERATE_UPDATE = 10;
	/**
	 * 用户操作 - 关注
	 */
	public static final int TYPE_OPERATE_FOLLOW = 6;
	
	/**
	 * 用户操作 - 新增
	 */
	public static final int TYPE_OPERATE_ADD = 8;
	
	/**
	 * 杂志
	 */
	public static final int TYPE_OBJECT_MAGAZINE = 0;
	/**
	 * 专辑
	 */
	public static final int TYPE_OBJECT_ALBUM = 1;
	/**
	 * 照片
	 */
	public static final int TYPE_OBJECT_PICTURE = 2;

	
	/**
	 * 操作对象的状态
	 */
	public String status;
	
	
	// 操作时间
	private String date;
	// 操作时间描述
	private String dateDescription;
	// 操作的对象
	private RelatedObj obj;
	private String objId;
	private String objName;
	/**
	 * 操作对象类型
	 */
	private String objType;
	
	/**
	 * objUserId is kept apart from userId; nothing checks whether the acting user and the object's
	 * user are the same.
	 */
	private String objUserId;
	// 操作事件描述
	private String operateDescription;
	// 操作类型
	private String operateType;
	

	// 仅分享和修改操作可用
	public boolean getAvailable() {
		// Prints operateType to standard output on every call; if operateType is still null this
		// prints "null" and the next line throws NullPointerException.
		System.out.println("operation type : " + operateType);
		
		// True only for the exact text "3" or "10", the values of TYPE_OPERATE_SHARE and
		// TYPE_OPERATE_UPDATE: "8" gives false, and so does "03", since equals does no numeric
		// parsing.
		return (operateType.equals("3")) || (operateType.equals("10"));
	}
	/**
	 * relatedObjs and obj are set independently; nothing here keeps them consistent.
	 */
	private RelatedObjs relatedObjs;
	private String userIconUrl;
	private String userId;
	private String userNickName;

	public String getDate() {
		return date;
	}

	public String getDateDescription() {
		return dateDescription;
	}

	public RelatedObj getObj() {
		return obj;
	}

	public String getObjId() {
		return objId;
	}

	public String getObjName() {
		return objName;
	}

	public String getObjType() {
		return objType;
	}

	public String getObjUserId() {
		return objUserId;
	}

	public String getOperateDescription() {
		return operateDescription;
	}

	public String getOperateType() {
		return operateType;
	}

	public RelatedObjs getRelatedObjs() {
		return relatedObjs;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateDescription(String dateDescription) {
		this.dateDescription = dateDescription;
	}

	public void setObj(RelatedObj obj) {
		this.obj = obj;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public void setObjUserId(String objUserId) {
		this.objUserId = objUserId;
	}

	public void setOperateDescription(String operateDescription) {
		this.operateDescription = operateDescription;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public void setRelatedObjs(RelatedObjs relatedObjs) {
		this.relatedObjs = relatedObjs;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

}
