/*
 * Describes a picture linked to a feed item by id, URL and grade count; grade can be changed, and
 * hasLike is a separate list flag.
 */
package andr.album.bean;

// 动态中关联的图片
public class RelatedObj {

	private String pictureId;

	private String pictureUrl;

	private String gradeNum;

	// 用于列表时标记是否点赞
	public boolean hasLike;

	public String getPictureId() {
		return pictureId;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getGradeNum() {
		return gradeNum;
	}

	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}

}
