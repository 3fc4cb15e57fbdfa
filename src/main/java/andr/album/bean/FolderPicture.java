/*
 * Represents a picture inside an album, with its id, URL, memo, voice URL, play time and grade
 * count kept as strings. The static factories turn related objects into pictures but copy only id,
 * URL and grade. Memo, audio URL and play time therefore stay null until their setters are called.
 */
package andr.album.bean;

import java.util.ArrayList;
import java.util.List;

// 专辑中的图片bean
public class FolderPicture {

	private String pictureId;

	private String pictureUrl;

	private String memo;

	private String audioUrl;

	private String playTime;

	private String gradeNum;

	// 用于列表时标记是否选中
	public boolean selected;

	/**
	 * Returns an empty list, not null, when objs or its list is missing; otherwise each entry
	 * becomes one FolderPicture in the same order.
	 */
	public static List<FolderPicture> getFolderPicsFromRelateObjs(RelatedObjs objs) {
		List<FolderPicture> pics = new ArrayList<FolderPicture>();
		if (objs != null && objs.getList() != null) {
			for (RelatedObj obj : objs.getList()) {
				pics.add(getFolderPicFromRelateObj(obj));
			}
		}
		return pics;
	}

	/**
	 * obj is dereferenced directly, so it must not be null.
	 */
	public static FolderPicture getFolderPicFromRelateObj(RelatedObj obj) {
		FolderPicture pic = new FolderPicture();
		pic.pictureId = obj.getPictureId();
		pic.pictureUrl = obj.getPictureUrl();
		pic.gradeNum = obj.getGradeNum();
		return pic;
	}

	public String getPictureId() {
		return pictureId;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getMemo() {
		return memo;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public String getPlayTime() {
		return playTime;
	}

	public String getGradeNum() {
		return gradeNum;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}

}
