package andr.album.bean;

import java.util.List;

// 动态中关联的图片列表
public class RelatedObjs {

	private List<RelatedObj> list;

	public List<RelatedObj> getList() {
		return list;
	}

	/** The first related object, or null when the list is missing or empty. */
	public static RelatedObj first(RelatedObjs objs) {
		return objs == null || objs.getList() == null || objs.getList().isEmpty() ? null : objs.getList().get(0);
	}

}
