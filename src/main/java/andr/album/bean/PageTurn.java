/*
 * Holds paging data for one list result, with every value kept as a string. No value is computed
 * from another: pageCount is not derived from rowCount and pageSize, and nextPage and prevPage are
 * not checked against the page range. Each value is whatever its setter last received.
 */
package andr.album.bean;

public class PageTurn {

	/**
	 * currentPage and page are separate fields that this class never reconciles. start and end are
	 * likewise stored without any check that start does not exceed end.
	 */
	private String currentPage;

	private String end;

	private String firstPage;

	private String nextPage;

	private String page;

	private String pageCount;

	private String pageSize;

	private String prevPage;

	private String rowCount;

	private String start;

	public String getCurrentPage() {
		return currentPage;
	}

	public String getEnd() {
		return end;
	}

	public String getFirstPage() {
		return firstPage;
	}

	public String getNextPage() {
		return nextPage;
	}

	public String getPage() {
		return page;
	}

	public String getPageCount() {
		return pageCount;
	}

	public String getPageSize() {
		return pageSize;
	}

	public String getPrevPage() {
		return prevPage;
	}

	public String getRowCount() {
		return rowCount;
	}

	public String getStart() {
		return start;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setFirstPage(String firstPage) {
		this.firstPage = firstPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPrevPage(String prevPage) {
		this.prevPage = prevPage;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public void setStart(String start) {
		this.start = start;
	}

}
