package andr.album.bean;

import java.util.List;

// 动态中关联的图片列表
public class RelatedObjs {

	private List<RelatedObj> list;

	public List<RelatedObj> getList() {
		return list;
	}

}
