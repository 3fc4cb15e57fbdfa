package andr.album.bean;

// 关注关系状态
public class Status {

	/**
	 * 可供关注状态：-1 不用显示button，0 显示“+关注”，1 显示“-关注”
	 * 关系标志："-1"、"2" 未关注对方；"1"、"3" 已关注对方；"0" 本人
	 */
	public static int getRelationshipAvailable(String flag) {
		if ("-1".equals(flag) || "2".equals(flag)) {
			return 0;
		}
		if ("1".equals(flag) || "3".equals(flag)) {
			return 1;
		}
		return -1;
	}

}
