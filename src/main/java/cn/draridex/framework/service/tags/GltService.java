/*
 * Reads a list definition by ID, then runs its stored query through two statements that share one
 * parameter shape. One statement returns a page of rows and the other returns the total count.
 * Callers pass the Glt returned by getGlt to both.
 */
package cn.draridex.framework.service.tags;

import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.dao.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 按 ID 定义在 FW_GLT 中的列表查询：在条件 whereCls 下一页的行与总行数
 */
@Service
public class GltService {

	@Autowired
	private IDAO commDAO;

	/** dsId 为数据源，空为默认（只配置了默认数据源） */
	public Glt getGlt(String gltId, String dsId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GLTID", gltId);
		@SuppressWarnings("unchecked")
		Map<String, Object> row = (Map<String, Object>) commDAO.selectOne("FW_CONFIG.FW_GLT_Q", params);
		// An unknown ID fails with the ID in the message instead of returning null.
		if (row == null) {
			throw new AppException("列表定义未找到:" + gltId);
		}
		return new Glt(gltId, (String) row.get("SQLTEXT"), (String) row.get("ORDERBY"));
	}

	/** 第 pageIndex 页（从 0 起）的行；orderBy 为空时按列表定义的排序 */
	public List<Map<String, Object>> getRowData(Glt glt, String whereCls, String orderBy, int pageIndex,
			int pageSize) {
		Map<String, Object> params = params(glt, whereCls);
		// Only null falls back to the definition's order; an empty string is passed through
		// unchanged.
		params.put("ORDERBY", orderBy == null ? glt.getOrderBy() : orderBy);
		// pageIndex is zero-based while Page is one-based. For example, pageIndex 2 with size 10
		// becomes page 3, rows 20 to 29. autoCount stays false, so no count query runs here.
		params.put(CommDAO.CUSTOM_PAGE, new Page(pageIndex + 1, pageSize));
		return commDAO.select("FW_CONFIG.FW_GLT_ROWS", params);
	}

	public long getRowCount(Glt glt, String whereCls) {
		return commDAO.count("FW_CONFIG.FW_GLT_CNT", params(glt, whereCls));
	}

	/**
	 * Both queries use this method, so the rows and the count get the same SQLTEXT and WHERECLS.
	 */
	private Map<String, Object> params(Glt glt, String whereCls) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("SQLTEXT", glt.getSql());
		params.put("WHERECLS", whereCls);
		return params;
	}
}
