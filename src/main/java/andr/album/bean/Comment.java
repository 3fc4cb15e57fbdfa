/*
 * Holds one comment record as a flat set of text fields, each with a getter and a setter. Besides
 * its own data, it carries a group of fields about a content item and a group about a parent
 * comment, all flat rather than nested. No field is checked or converted: numbers, times and flags
 * are all strings, and any unset field reads as null.
 */
package andr.album.bean;

public class Comment {

	/**
	 * Counts such as this one, supportNum, reviewNum and shareNum are stored as text. Parse them
	 * before doing arithmetic, and expect null when the source supplied no value.
	 */
	private String againstNum;

	/**
	 * The fields from contentId through contentUserId form one group about a separate content
	 * item. They are held flat on this object rather than as a nested bean.
	 */
	private String contentId;

	private String contentPic;

	private String contentTime;

	private String contentTitle;

	private String contentUrl;

	private String contentUserId;

	/**
	 * createTime and createTimeOfParent are separate strings. Nothing here keeps them in order or
	 * checks their format.
	 */
	private String createTime;

	private String createTimeOfParent;

	private String deviceType;

	/**
	 * hotDegree and realHotDegree are two independent values. Neither is computed from the other
	 * or from the counts in this class.
	 */
	private String hotDegree;

	private String mobileUser;

	private String operationId;

	private String pkIssueId;

	private String realHotDegree;

	private String reviewContent;

	/**
	 * The OfParent fields are set independently of reviewParentId. A caller should not assume they
	 * are filled just because a parent id is present.
	 */
	private String reviewContentOfParent;

	private String reviewFrom;

	/**
	 * reviewId is the only identifier for the comment itself. equals and hashCode are not
	 * overridden, so two instances with the same reviewId still compare unequal.
	 */
	private String reviewId;

	private String reviewNum;

	private String reviewParentId;

	private String reviewPubMode;

	private String reviewTarget;

	private String shareNum;

	/**
	 * shieldFlag and topFlag are strings, not booleans, so tests on them are string comparisons.
	 * The accepted values are set outside this class.
	 */
	private String shieldFlag;

	private String sumId;

	private String supportNum;

	private String topFlag;

	/**
	 * The fields from userFrom to userNickName describe one user as flat strings.
	 * userNickNameOfParent belongs with the parent group instead.
	 */
	private String userFrom;

	private String userIconUrl;

	private String userId;

	/**
	 * userIp is stored and returned exactly as given, with no formatting or masking.
	 */
	private String userIp;

	private String userLocation;

	private String userNickName;

	private String userNickNameOfParent;
	
	/**
	 * visitMode, like reviewPubMode and deviceType, is free text. This class defines no constants
	 * for its values.
	 */
	private String visitMode;

	public String getAgainstNum() {
		return againstNum;
	}

	public void setAgainstNum(String againstNum) {
		this.againstNum = againstNum;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentPic() {
		return contentPic;
	}

	public void setContentPic(String contentPic) {
		this.contentPic = contentPic;
	}

	public String getContentTime() {
		return contentTime;
	}

	public void setContentTime(String contentTime) {
		this.contentTime = contentTime;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getContentUserId() {
		return contentUserId;
	}

	public void setContentUserId(String contentUserId) {
		this.contentUserId = contentUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTimeOfParent() {
		return createTimeOfParent;
	}

	public void setCreateTimeOfParent(String createTimeOfParent) {
		this.createTimeOfParent = createTimeOfParent;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getHotDegree() {
		return hotDegree;
	}

	public void setHotDegree(String hotDegree) {
		this.hotDegree = hotDegree;
	}

	public String getMobileUser() {
		return mobileUser;
	}

	public void setMobileUser(String mobileUser) {
		this.mobileUser = mobileUser;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public String getPkIssueId() {
		return pkIssueId;
	}

	public void setPkIssueId(String pkIssueId) {
		this.pkIssueId = pkIssueId;
	}

	public String getRealHotDegree() {
		return realHotDegree;
	}

	public void setRealHotDegree(String realHotDegree) {
		this.realHotDegree = realHotDegree;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	public String getReviewContentOfParent() {
		return reviewContentOfParent;
	}

	public void setReviewContentOfParent(String reviewContentOfParent) {
		this.reviewContentOfParent = reviewContentOfParent;
	}

	public String getReviewFrom() {
		return reviewFrom;
	}

	public void setReviewFrom(String reviewFrom) {
		this.reviewFrom = reviewFrom;
	}

	public String getReviewId() {
		return reviewId;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	public String getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(String reviewNum) {
		this.reviewNum = reviewNum;
	}

	public String getReviewParentId() {
		return reviewParentId;
	}

	public void setReviewParentId(String reviewParentId) {
		this.reviewParentId = reviewParentId;
	}

	public String getReviewPubMode() {
		return reviewPubMode;
	}

	public void setReviewPubMode(String reviewPubMode) {
		this.reviewPubMode = reviewPubMode;
	}

	public String getReviewTarget() {
		return reviewTarget;
	}

	public void setReviewTarget(String reviewTarget) {
		this.reviewTarget = reviewTarget;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getShieldFlag() {
		return shieldFlag;
	}

	public void setShieldFlag(String shieldFlag) {
		this.shieldFlag = shieldFlag;
	}

	public String getSumId() {
		return sumId;
	}

	public void setSumId(String sumId) {
		this.sumId = sumId;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}

	public String getTopFlag() {
		return topFlag;
	}

	public void setTopFlag(String topFlag) {
		this.topFlag = topFlag;
	}

	public String getUserFrom() {
		return userFrom;
	}

	public void setUserFrom(String userFrom) {
		this.userFrom = userFrom;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserNickNameOfParent() {
		return userNickNameOfParent;
	}

	public void setUserNickNameOfParent(String userNickNameOfParent) {
		this.userNickNameOfParent = userNickNameOfParent;
	}

	public String getVisitMode() {
		return visitMode;
	}

	public void setVisitMode(String visitMode) {
		this.visitMode = visitMode;
	}

}
