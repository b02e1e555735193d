/*
 * Checks that a Page placed under customPage limits a select to one page, and that it fills the
 * total only when autoCount is set.
 */
package cn.draridex.framework.dao;

import static org.junit.Assert.assertEquals;

import cn.draridex.DbTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class CommDAOTest extends DbTestSupport {

	@Autowired
	private CommDAO commDAO;

	@Test
	public void customPageSelectsOnePageAndCountsTheTotal() {
		List<Map<String, Object>> all = commDAO.select("FW_CONFIG.AA10_DICT_Q", new HashMap<String, Object>());
		Map<String, Object> params = new HashMap<String, Object>();
		Page page = new Page(2, 5);
		page.setAutoCount(true);
		params.put("customPage", page);
		List<Map<String, Object>> rows = commDAO.select("FW_CONFIG.AA10_DICT_Q", params);
		// Page 2 of size 5 is expected to be rows 5 to 9 of the full list, so the dictionary needs
		// at least 10 rows.
		assertEquals(all.subList(5, 10), rows);
		assertEquals(all.size(), page.getTotalCount());

		Page uncounted = new Page(1, 3);
		params.put("customPage", uncounted);
		assertEquals(3, commDAO.select("FW_CONFIG.AA10_DICT_Q", params).size());
		// Without autoCount the total stays -1.
		assertEquals(-1, uncounted.getTotalCount());
	}
}
