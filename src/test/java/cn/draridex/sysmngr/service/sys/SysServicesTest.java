/*
 * Covers four system services. Business parameters are stored in AA01 and seen through ConfUtil
 * only after a cache refresh. The cache manager lists its items and refreshes them by ID. Logs are
 * queried by category, and system settings are listed. Where a service only reads, the test seeds
 * its own rows with jdbc.
 */
package cn.draridex.sysmngr.service.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.util.ConfUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 业务参数、缓存、系统日志与系统设置 */
public class SysServicesTest extends DbTestSupport {

	@Autowired
	private ParamsService paramsService;
	@Autowired
	private CacheMngrService cacheMngrService;
	@Autowired
	private SysLogService sysLogService;
	@Autowired
	private SysconfigService sysconfigService;

	@Test
	public void paramsAreNumberedCheckedAndTakeEffectAfterRefresh() throws Exception {
		IOperator admin = login("admin", "admin");
		String id1 = paramsService.getAA01Seq(request(admin));
		String id2 = paramsService.getAA01Seq(request(admin));
		// Two calls in a row give consecutive numbers, for example 41 and then 42.
		assertEquals(Long.parseLong(id1) + 1, Long.parseLong(id2));
		// AAZ499 1 already exists, so the insert is refused, and the number appears in the
		// message.
		assertEquals("参数1已存在", assertThrows(AppException.class, () -> paramsService
				.insert(request(admin, "AAZ499", "1", "AAA001", "T_P1", "AAA005", "x"))).getMessage());
		assertEquals("有效终止时间不能小于有效开始时间！", assertThrows(AppException.class, () -> paramsService.insert(request(admin,
				"AAZ499", id1, "AAA001", "T_P1", "AAA005", "x", "VALIDFROM", "2024-02-01", "VALIDTO", "2024-01-31"))).getMessage());

		paramsService.insert(request(admin, "AAZ499", id1, "AAA001", "T_P1", "AAA005", "一", "VALIDFROM", "2024-01-01", "VALIDTO", "2099-12-31"));
		paramsService.insert(request(admin, "AAZ499", id2, "AAA001", "T_P2", "AAA005", "二"));
		// VALIDFROM is given with dashes and stored as eight digits.
		assertEquals("20240101", jdbc.queryForObject("select VALIDFROM from AA01 where AAZ499 = ?", String.class, id1));
		// Until the refresh, ConfUtil returns an empty string for the new name.
		assertEquals("", ConfUtil.getParam("T_P1"));
		cacheMngrService.refreshAllCache(request(admin));
		assertEquals("一", ConfUtil.getParam("T_P1"));
		assertEquals("二", ConfUtil.getParam("T_P2"));
	}

	@Test
	public void cacheItemsAreListedAndAnUnknownOneIsRefused() {
		List<Map<String, String>> items = cacheMngrService.getCacheItem(request(null));
		// Six items, starting with ParamCache and DictCache; CHECKBOX is an HTML checkbox whose
		// value is the item's ID.
		assertEquals(6, items.size());
		assertEquals("ParamCache", items.get(0).get("ID"));
		assertEquals("<input type=checkbox value=\"DictCache\" name=\"checkbox\">", items.get(1).get("CHECKBOX"));
		// IDs match regardless of case, as dictcache shows, while an unknown ID raises the generic
		// error message.
		cacheMngrService.refreshCache(request(null, "cIds", "ParamCache,dictcache"));
		assertEquals("系统内部错误，请联系系统管理员",
				assertThrows(AppException.class, () -> cacheMngrService.refreshCache(request(null, "cIds", "NoCache"))).getMessage());
	}

	@Test
	public void logsOfEachCategoryComeNewestFirst() {
		// Login log rows with 10.0.0.x addresses; only those rows are kept below, so other rows
		// cannot change the asserted order.
		jdbc.update("insert into FW_LOG4LOGIN (LOGID, OPERID, MACHINEIP, LOGINTIME) values (30101, '1', '10.0.0.7', '20240101080000'),"
				+ " (30102, '1', '10.0.0.8', '20240102080000')");
		// Two auth events whose EVENTTIME values sort them to the head of a newest-first list.
		jdbc.update("insert into FW_EVENT4AUTH (BAE007, EVENTTYPE, OPERID, BAE002, EVENTTIME) values ('0L1', '1', 'x', '1', '29990101'),"
				+ " ('0L2', '2', 'x', '1', '29990102')");
		List<String> ips = new ArrayList<String>();
		for (Map<String, Object> row : sysLogService.initData(request(null, "RZLB", "1"))) {
			if (((String) row.get("MACHINEIP")).startsWith("10.0.0.")) {
				ips.add(row.get("MACHINEIP") + " " + row.get("OPERNAME"));
			}
		}
		// The newer login comes first, and OPERNAME is operator 1's display name.
		assertEquals("[10.0.0.8 系统管理员, 10.0.0.7 系统管理员]", ips.toString());
		List<Map<String, Object>> auth = sysLogService.initData(request(null, "RZLB", "3"));
		assertEquals("0L2", auth.get(0).get("BAE007"));
		assertEquals("0L1", auth.get(1).get("BAE007"));
	}

	@Test
	public void settingsAreListedByKey() {
		List<String> keys = new ArrayList<String>();
		for (Map<String, String> row : sysconfigService.getSysConfig(request(null))) {
			keys.add(row.get("KEY"));
			if ("todoMsgTipTime".equals(row.get("KEY"))) {
				assertEquals("30", row.get("VALUE"));
			}
		}
		List<String> sorted = new ArrayList<String>(keys);
		Collections.sort(sorted);
		assertEquals(sorted, keys);
		assertTrue(keys.contains("todoMsgTipTime"));
	}
}
