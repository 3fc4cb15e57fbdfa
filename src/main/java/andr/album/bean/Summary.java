/*
 * Stores forty-six String values, each read and written through its own getter/setter pair with no
 * derivation, checking or conversion between them. Fields that look related, such as gradeTotal,
 * gradeUserNum and gradeAverageValue, or the various review counters, agree only if whoever fills
 * the object sets them in step. Nothing here parses the counters, times or flags, so every
 * consumer must turn the text into numbers, dates or booleans itself.
 */
package andr.album.bean;

public class Summary {
	/**
	 * Counter-like fields such as this one are Strings, so arithmetic needs parsing: with
	 * browseNum "12", Integer.parseInt gives 12, and storing the increment needs
	 * setBrowseNum(String.valueOf(13)); a null or non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	private String browseNum;
	/**
	 * content and contentAbstract are separate fields; setting one leaves the other unchanged, and
	 * nothing here shortens content into the abstract.
	 */
	private String content;
	private String contentAbstract;
	private String contentId;
	private String contentNickName;
	private String contentPic;
	/**
	 * Times are plain Strings with no enforced format, so compareTo orders them by characters, not
	 * by time: "9" sorts after "10" unless every value uses the same fixed-width layout.
	 */
	private String contentTime;
	private String contentTitle;
	private String contentTopic;
	private String contentUrl;
	private String contentUserId;
	private String displayReview;
	/**
	 * Flag fields hold text rather than booleans; test them with equals, since == compares
	 * references and can be false for equal text built at runtime.
	 */
	private String displaySasFlag;
	private String eggNum;
	private String favoriteNum;
	private String firstReviewTime;
	private String firstReviewUserId;
	private String flowerNum;
	private String forumFlag;
	/**
	 * Not computed from gradeTotal and gradeUserNum: with gradeTotal "20" and gradeUserNum "4"
	 * this still holds whatever was last set, not "5", unless the caller sets it as well.
	 */
	private String gradeAverageValue;
	private String gradeFlag;
	private String gradeNum;
	private String gradeTotal;
	private String gradeUserNum;
	private String gradeValue;
	/**
	 * hotDegree and hotDegree4View are independent; changing one never updates the other.
	 */
	private String hotDegree;
	private String hotDegree4View;
	private String lastGradeTime;
	private String lastReviewNickName;
	private String lastReviewTime;
	private String lastReviewUserId;
	private String operationId;
	private String operationName;
	/**
	 * The review counters, such as reviewNum, reviewSumNum, reviewSupportNum and reviewAgainstNum,
	 * are stored independently; no total is derived from the parts, so any relation between them
	 * holds only if the setter calls keep it.
	 */
	private String reviewAgainstNum;
	private String reviewFlag;
	private String reviewGroupSumId;
	private String reviewNum;
	private String reviewShareNum;
	private String reviewSumNum;
	private String reviewSupportNum;
	private String reviewTaxisFlag;
	private String reviewTopFlag;
	private String reviewUserNum;
	private String shareNum;
	private String subscriptionNum;
	/**
	 * sumId and reviewGroupSumId are separate values; nothing here links them or checks that
	 * either has been set.
	 */
	private String sumId;
	/**
	 * Each getter returns the stored reference as is, null included, and each setter overwrites it
	 * without validation, so null and an empty string are both kept exactly as given.
	 */
	public String getBrowseNum() {
		return browseNum;
	}
	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContentAbstract() {
		return contentAbstract;
	}
	public void setContentAbstract(String contentAbstract) {
		this.contentAbstract = contentAbstract;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getContentNickName() {
		return contentNickName;
	}
	public void setContentNickName(String contentNickName) {
		this.contentNickName = contentNickName;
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
	public String getContentTopic() {
		return contentTopic;
	}
	public void setContentTopic(String contentTopic) {
		this.contentTopic = contentTopic;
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
	public String getDisplayReview() {
		return displayReview;
	}
	public void setDisplayReview(String displayReview) {
		this.displayReview = displayReview;
	}
	public String getDisplaySasFlag() {
		return displaySasFlag;
	}
	public void setDisplaySasFlag(String displaySasFlag) {
		this.displaySasFlag = displaySasFlag;
	}
	public String getEggNum() {
		return eggNum;
	}
	public void setEggNum(String eggNum) {
		this.eggNum = eggNum;
	}
	public String getFavoriteNum() {
		return favoriteNum;
	}
	public void setFavoriteNum(String favoriteNum) {
		this.favoriteNum = favoriteNum;
	}
	public String getFirstReviewTime() {
		return firstReviewTime;
	}
	public void setFirstReviewTime(String firstReviewTime) {
		this.firstReviewTime = firstReviewTime;
	}
	public String getFirstReviewUserId() {
		return firstReviewUserId;
	}
	public void setFirstReviewUserId(String firstReviewUserId) {
		this.firstReviewUserId = firstReviewUserId;
	}
	public String getFlowerNum() {
		return flowerNum;
	}
	public void setFlowerNum(String flowerNum) {
		this.flowerNum = flowerNum;
	}
	public String getForumFlag() {
		return forumFlag;
	}
	public void setForumFlag(String forumFlag) {
		this.forumFlag = forumFlag;
	}
	public String getGradeAverageValue() {
		return gradeAverageValue;
	}
	public void setGradeAverageValue(String gradeAverageValue) {
		this.gradeAverageValue = gradeAverageValue;
	}
	public String getGradeFlag() {
		return gradeFlag;
	}
	public void setGradeFlag(String gradeFlag) {
		this.gradeFlag = gradeFlag;
	}
	public String getGradeNum() {
		return gradeNum;
	}
	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}
	public String getGradeTotal() {
		return gradeTotal;
	}
	public void setGradeTotal(String gradeTotal) {
		this.gradeTotal = gradeTotal;
	}
	public String getGradeUserNum() {
		return gradeUserNum;
	}
	public void setGradeUserNum(String gradeUserNum) {
		this.gradeUserNum = gradeUserNum;
	}
	public String getGradeValue() {
		return gradeValue;
	}
	public void setGradeValue(String gradeValue) {
		this.gradeValue = gradeValue;
	}
	public String getHotDegree() {
		return hotDegree;
	}
	public void setHotDegree(String hotDegree) {
		this.hotDegree = hotDegree;
	}
	public String getHotDegree4View() {
		return hotDegree4View;
	}
	public void setHotDegree4View(String hotDegree4View) {
		this.hotDegree4View = hotDegree4View;
	}
	public String getLastGradeTime() {
		return lastGradeTime;
	}
	public void setLastGradeTime(String lastGradeTime) {
		this.lastGradeTime = lastGradeTime;
	}
	public String getLastReviewNickName() {
		return lastReviewNickName;
	}
	public void setLastReviewNickName(String lastReviewNickName) {
		this.lastReviewNickName = lastReviewNickName;
	}
	public String getLastReviewTime() {
		return lastReviewTime;
	}
	public void setLastReviewTime(String lastReviewTime) {
		this.lastReviewTime = lastReviewTime;
	}
	public String getLastReviewUserId() {
		return lastReviewUserId;
	}
	public void setLastReviewUserId(String lastReviewUserId) {
		this.lastReviewUserId = lastReviewUserId;
	}
	public String getOperationId() {
		return operationId;
	}
	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	public String getReviewAgainstNum() {
		return reviewAgainstNum;
	}
	public void setReviewAgainstNum(String reviewAgainstNum) {
		this.reviewAgainstNum = reviewAgainstNum;
	}
	public String getReviewFlag() {
		return reviewFlag;
	}
	public void setReviewFlag(String reviewFlag) {
		this.reviewFlag = reviewFlag;
	}
	public String getReviewGroupSumId() {
		return reviewGroupSumId;
	}
	public void setReviewGroupSumId(String reviewGroupSumId) {
		this.reviewGroupSumId = reviewGroupSumId;
	}
	public String getReviewNum() {
		return reviewNum;
	}
	public void setReviewNum(String reviewNum) {
		this.reviewNum = reviewNum;
	}
	public String getReviewShareNum() {
		return reviewShareNum;
	}
	public void setReviewShareNum(String reviewShareNum) {
		this.reviewShareNum = reviewShareNum;
	}
	public String getReviewSumNum() {
		return reviewSumNum;
	}
	public void setReviewSumNum(String reviewSumNum) {
		this.reviewSumNum = reviewSumNum;
	}
	public String getReviewSupportNum() {
		return reviewSupportNum;
	}
	public void setReviewSupportNum(String reviewSupportNum) {
		this.reviewSupportNum = reviewSupportNum;
	}
	public String getReviewTaxisFlag() {
		return reviewTaxisFlag;
	}
	public void setReviewTaxisFlag(String reviewTaxisFlag) {
		this.reviewTaxisFlag = reviewTaxisFlag;
	}
	public String getReviewTopFlag() {
		return reviewTopFlag;
	}
	public void setReviewTopFlag(String reviewTopFlag) {
		this.reviewTopFlag = reviewTopFlag;
	}
	public String getReviewUserNum() {
		return reviewUserNum;
	}
	public void setReviewUserNum(String reviewUserNum) {
		this.reviewUserNum = reviewUserNum;
	}
	public String getShareNum() {
		return shareNum;
	}
	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}
	public String getSubscriptionNum() {
		return subscriptionNum;
	}
	public void setSubscriptionNum(String subscriptionNum) {
		this.subscriptionNum = subscriptionNum;
	}
	public String getSumId() {
		return sumId;
	}
	/**
	 * Last accessor pair; the class defines no equals, hashCode or toString, so two instances
	 * holding identical values are unequal under equals and print as Object's default text.
	 */
	public void setSumId(String sumId) {
		this.sumId = sumId;
	}
	
}
