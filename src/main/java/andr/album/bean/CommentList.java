/*
 * Pairs a picture's comment summary with its list of comments, both read only through getters.
 */
package andr.album.bean;

import java.util.List;

// 图片的评论列表
public class CommentList {

	private Summary summary;

	private List<Comment> comments;

	public Summary getSummary() {
		return summary;
	}

	public List<Comment> getComments() {
		return comments;
	}

}
