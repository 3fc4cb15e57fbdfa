/*
 * Holds one album record as flat string fields, along with a public like marker and four int
 * share-mode constants. Every numeric, time and flag value is a string, so shareMode cannot be
 * compared directly with the constants: a caller must parse it first. No field is validated or
 * derived from another, and an unset field reads as null.
 */
package andr.album.bean;

public class Folder {

	/**
	 * The constants run from 1 to 4 and match the numbering in the shareMode comment. For example,
	 * a shareMode of "3" passed to Integer.parseInt equals INTERFACE_FOLDER_SHARE_MODE_KEY. Values
	 * outside 1 to 4 are not rejected anywhere in this class.
	 */
	public static final int INTERFACE_FOLDER_SHARE_MODE_PRIVATE = 1;
	public static final int INTERFACE_FOLDER_SHARE_MODE_FRIEND = 2;
	public static final int INTERFACE_FOLDER_SHARE_MODE_KEY = 3;
	public static final int INTERFACE_FOLDER_SHARE_MODE_PUBLIC = 4;

	/*
	 * 分享的专辑关联的音频文件的ID
	 */
	private String audioId;
	/*
	 * 分享的专辑关联的音频文件的下载地址
	 */
	private String audioUrl;
	/*
	 * 选择是否审核
	 */
	private String auditFlag;

	/**
	 * auditFlag, auditTime and auditUserId are set independently. Nothing requires a time or a
	 * user to be present when the flag is set.
	 */
	private String auditTime;

	private String auditUserId;

	/**
	 * clickNum and the other counters (forwardNum, gradeNum, picNum, reviewNum, orderNum) are
	 * strings, so parse them before sorting or summing. Sorted as text, orderNum "10" comes before
	 * "9".
	 */
	private String clickNum;

	/**
	 * cloudFolderId and cloudUserId are stored apart from id and userId, and this class links them
	 * in no way.
	 */
	private String cloudFolderId;

	private String cloudUserId;

	/**
	 * coverPicId and coverPicUrl are separate fields, as are audioId and audioUrl. Updating one
	 * does not update its partner.
	 */
	private String coverPicId;

	private String accessTime;

	private String coverPicUrl;

	/*
	 * 标识主动分享或引用分享
	 */
	private String createMode;

	private String createTime;

	private String forwardNum;

	private String gradeNum;

	private String id;

	/*
	 * 所在期刊ID
	 */
	private String magazineId;

	private String memo;

	private String modifyTime;

	private String modifyUserId;

	private String name;

	private String operationId;

	private String orderNum;

	private String picNum;

	private String reviewFlag;

	private String reviewNum;

	/*
	 * 当前专辑的分享秘钥
	 */
	private String shareKey;

	/*
	 * 分享模式： 1.private(私有)，2.friend(好友)，3.key(钥匙) ，4.public(公开)
	 */
	private String shareMode;
	/**
	 * 是否显示摄影信息
	 */
	private String showExif;

	/**
	 * tags and topTags are single strings. This class does not parse them, so any list inside them
	 * must be split by the caller.
	 */
	private String tags;

	private String titlePicUrl;

	private String topFlag;

	private String topTags;

	private String userId;
	
	// 用于列表时标记是否点赞
	public boolean hasLike;

	/**
	 * hasLike, declared just above, is a public boolean with no getter or setter. It is read and
	 * written directly and starts as false on each new instance.
	 */
	public String getAccessTime() {
		return accessTime;
	}

	public String getAudioId() {
		return audioId;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public String getAuditFlag() {
		return auditFlag;
	}

	public String getAuditTime() {
		return auditTime;
	}

	public String getAuditUserId() {
		return auditUserId;
	}

	public String getClickNum() {
		return clickNum;
	}

	public String getCloudFolderId() {
		return cloudFolderId;
	}

	public String getCloudUserId() {
		return cloudUserId;
	}

	public String getCoverPicId() {
		return coverPicId;
	}

	public String getCoverPicUrl() {
		return coverPicUrl;
	}

	public String getCreateMode() {
		return createMode;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getForwardNum() {
		return forwardNum;
	}

	public String getGradeNum() {
		return gradeNum;
	}

	public String getId() {
		return id;
	}

	public String getMagazineId() {
		return magazineId;
	}

	public String getMemo() {
		return memo;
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

	public String getOperationId() {
		return operationId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getPicNum() {
		return picNum;
	}

	public String getReviewFlag() {
		return reviewFlag;
	}

	public String getReviewNum() {
		return reviewNum;
	}

	public String getShareKey() {
		return shareKey;
	}

	public String getShareMode() {
		return shareMode;
	}

	public String getShowExif() {
		return showExif;
	}

	public String getTags() {
		return tags;
	}

	public String getTitlePicUrl() {
		return titlePicUrl;
	}

	public String getTopFlag() {
		return topFlag;
	}

	public String getTopTags() {
		return topTags;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccessTime(String accessTime) {
		this.accessTime = accessTime;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}

	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}

	public void setAuditUserId(String auditUserId) {
		this.auditUserId = auditUserId;
	}

	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}

	public void setCloudFolderId(String cloudFolderId) {
		this.cloudFolderId = cloudFolderId;
	}

	public void setCloudUserId(String cloudUserId) {
		this.cloudUserId = cloudUserId;
	}

	public void setCoverPicId(String coverPicId) {
		this.coverPicId = coverPicId;
	}

	public void setCoverPicUrl(String coverPicUrl) {
		this.coverPicUrl = coverPicUrl;
	}

	public void setCreateMode(String createMode) {
		this.createMode = createMode;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setForwardNum(String forwardNum) {
		this.forwardNum = forwardNum;
	}

	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}

	public void setMemo(String memo) {
		this.memo = memo;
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

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}

	public void setReviewFlag(String reviewFlag) {
		this.reviewFlag = reviewFlag;
	}

	public void setReviewNum(String reviewNum) {
		this.reviewNum = reviewNum;
	}

	/**
	 * The share key is kept independently of shareMode. Nothing clears it when the mode changes
	 * away from the key mode.
	 */
	public void setShareKey(String shareKey) {
		this.shareKey = shareKey;
	}

	/**
	 * Stores the text as given. No check ties it to the share-mode constants, so "5" or an empty
	 * string is kept unchanged.
	 */
	public void setShareMode(String shareMode) {
		this.shareMode = shareMode;
	}

	public void setShowExif(String showExif) {
		this.showExif = showExif;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTitlePicUrl(String titlePicUrl) {
		this.titlePicUrl = titlePicUrl;
	}

	public void setTopFlag(String topFlag) {
		this.topFlag = topFlag;
	}

	public void setTopTags(String topTags) {
		this.topTags = topTags;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
