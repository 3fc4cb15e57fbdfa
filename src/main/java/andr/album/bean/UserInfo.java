/*
 * Holds a user's profile, location and counter values as twenty-six Strings, each reached through
 * a plain getter and setter that store and return the value unchanged. All getters come first and
 * all setters after them, apart from the relationshipFlag pair at the top. Nothing converts,
 * validates or relates one field to another, so parsing and consistency are left to the code that
 * fills and reads the object.
 */
package andr.album.bean;

// 用户信息bean
public class UserInfo {
    /**
     * 关注关系标志
     */
    private String relationshipFlag;
	
    /**
     * Counts such as contentNum, folderNum and magazineNum are Strings; parse them before doing
     * arithmetic, and expect null until the matching setter has run.
     */
    private String contentNum;
    private String createTime;
    private String folderNum;
    /**
     * followerNum and followNum differ by two letters and are set separately, so a call to the
     * wrong setter compiles and goes unnoticed.
     */
    private String followerNum;
    private String followNum;
    private String lastLoginTime;
    /**
     * Coordinates are text with no range check: a latitude of "95" is stored as readily as "45.5",
     * and Double.parseDouble is needed before any distance calculation.
     */
    private String latitude;
    /**
     * location and userLocation are two separate fields; nothing copies one into the other.
     */
    private String location;
    private String longitude;
    private String magazineNum;
    private String memo;
    /**
     * subscribeNum and subscriberNum differ by one letter and, like followNum and followerNum,
     * hold distinct values that are easy to swap.
     */
    private String subscribeNum;
    private String subscriberNum;
    /**
     * todayClickNum is never added into totalClickNum here; each changes only through its own
     * setter.
     */
    private String todayClickNum;
    private String totalClickNum;
    /**
     * userBirthday, createTime and lastLoginTime have no date type or format rule, so comparing
     * them as Strings orders them by characters, not by time.
     */
    private String userBirthday;
    private String userFlag;
    private String userGender;
    private String userIconUrl;
    private String userId;
    private String userLocation;
    private String userName;
    private String userNickName;
    private String userTheme;
    private String userWallUrl;
    
    public String getRelationshipFlag() {
        return relationshipFlag;
    }

    public void setRelationshipFlag(String relationshipFlag) {
        this.relationshipFlag = relationshipFlag;
    }

	public String getContentNum() {
		return contentNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFolderNum() {
		return folderNum;
	}

	public String getFollowerNum() {
		return followerNum;
	}

	public String getFollowNum() {
		return followNum;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLocation() {
		return location;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMagazineNum() {
		return magazineNum;
	}

	public String getMemo() {
		return memo;
	}

	public String getSubscribeNum() {
		return subscribeNum;
	}

	public String getSubscriberNum() {
		return subscriberNum;
	}

	public String getTodayClickNum() {
		return todayClickNum;
	}

	public String getTotalClickNum() {
		return totalClickNum;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public String getUserFlag() {
		return userFlag;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public String getUserTheme() {
		return userTheme;
	}

	public String getUserWallUrl() {
		return userWallUrl;
	}

	/**
	 * Each setter simply replaces its field, accepting null or empty text without complaint.
	 */
	public void setContentNum(String contentNum) {
		this.contentNum = contentNum;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFolderNum(String folderNum) {
		this.folderNum = folderNum;
	}

	public void setFollowerNum(String followerNum) {
		this.followerNum = followerNum;
	}

	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMagazineNum(String magazineNum) {
		this.magazineNum = magazineNum;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setSubscribeNum(String subscribeNum) {
		this.subscribeNum = subscribeNum;
	}

	public void setSubscriberNum(String subscriberNum) {
		this.subscriberNum = subscriberNum;
	}

	public void setTodayClickNum(String todayClickNum) {
		this.todayClickNum = todayClickNum;
	}

	public void setTotalClickNum(String totalClickNum) {
		this.totalClickNum = totalClickNum;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setUserTheme(String userTheme) {
		this.userTheme = userTheme;
	}

	public void setUserWallUrl(String userWallUrl) {
		this.userWallUrl = userWallUrl;
	}

	
}
