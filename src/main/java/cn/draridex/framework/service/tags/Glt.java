/*
 * An immutable value for one list definition: its ID, its query text and its default order.
 * GltService.getGlt builds it from the FW_GLT_Q row.
 */
package cn.draridex.framework.service.tags;

import java.io.Serializable;

/**
 * 列表定义（FW_GLT 的一行）：取数的查询与默认排序
 */
public class Glt implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String gltId;
	private final String sql;
	private final String orderBy;

	public Glt(String gltId, String sql, String orderBy) {
		this.gltId = gltId;
		this.sql = sql;
		this.orderBy = orderBy;
	}

	public String getGltId() {
		return gltId;
	}

	public String getSql() {
		return sql;
	}

	public String getOrderBy() {
		return orderBy;
	}
}
