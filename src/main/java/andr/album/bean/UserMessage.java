/*
 * Holds one message-centre entry: the sender as a UserInfo and as an id, the content, a ready-made
 * date text and the read status.
 */
package andr.album.bean;

// 消息中心的消息bean，status 为 "0" 表示未读
public class UserMessage {

	private UserInfo fromUser;

	private String fromUserId;

	private String content;

	private String dateDescription;

	private String status;

	public UserInfo getFromUser() {
		return fromUser;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getContent() {
		return content;
	}

	public String getDateDescription() {
		return dateDescription;
	}

	public String getStatus() {
		return status;
	}

}
