/*
 * Generic holder for one page of items of type E, together with the PageTurn paging data for that
 * page.
 */
package andr.album.bean;

import java.util.List;

public class ListResult<E> {

	private List<E> list;

	private PageTurn pageTurn;

	public List<E> getList() {
		return list;
	}

	public PageTurn getPageTurn() {
		return pageTurn;
	}

	public void setList(List<E> list) {
		this.list = list;
	}

	public void setPageTurn(PageTurn pageTurn) {
		this.pageTurn = pageTurn;
	}

}
