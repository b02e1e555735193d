/*
 * A mutable paging request: a fixed page number and size, an optional count flag, and slots for
 * the total and the rows.
 */
package cn.draridex.framework.dao;

import java.io.Serializable;
import java.util.List;

/**
 * 分页：调用方把它放在参数的 customPage 下，CommDAO.select 只取这一页的行；
 * autoCount 为真时同时统计总行数。pageNo 从 1 开始。
 */
public class Page implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int pageNo;
	private final int pageSize;
	private boolean autoCount;
	/**
	 * -1 means not counted. CommDAO.select sets this only when autoCount is true.
	 */
	private long totalCount = -1;
	private List<?> result;

	public Page(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getFirst() {
		// Returns the zero-based row offset. For example, pageNo 3 with pageSize 20 gives 40.
		return (pageNo - 1) * pageSize;
	}

	public boolean isAutoCount() {
		return autoCount;
	}

	public void setAutoCount(boolean autoCount) {
		this.autoCount = autoCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public List<?> getResult() {
		return result;
	}

	public void setResult(List<?> result) {
		// CommDAO.select returns the rows without storing them here; the caller fills this field.
		this.result = result;
	}
}
