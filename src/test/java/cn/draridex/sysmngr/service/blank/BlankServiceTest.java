/*
 * Seeds workflow definitions, work items, rights and shortcut settings for operator b1, then
 * checks what the blank service reports from them. It covers to-do and done counts, monthly
 * figures, the system overview, the paged to-do list, the page for a work item, login history and
 * operator lookup. It also covers four renderings of b1's shortcuts and the process and action
 * drop-down lists. prepare fills the tables before the first test only, so each test reads the
 * same rows, plus whatever earlier tests inserted.
 */
package cn.draridex.sysmngr.service.blank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.util.DateUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class BlankServiceTest extends DbTestSupport {

	@Autowired
	private BlankService blankService;

	/**
	 * Static because JUnit builds a new instance for each test method; it keeps the batch below
	 * from inserting the same fixed ids again.
	 */
	private static boolean prepared;
	private IOperator b1;

	/** b1：个人待办二、岗位待办二（另一项在别的机构）、当日已办二（一项的流程已办结）、上月已办一 */
	@Before
	public void prepare() {
		// b1 is rebuilt for every test: it has admin's login result but operator id b1, which owns
		// the seeded rows.
		b1 = login("admin", "admin");
		b1.setOperID("b1");
		if (prepared) {
			return;
		}
		prepared = true;
		// Timestamp in yyyyMMddHHmmss form; it is the COMPLETE_TIME of process 3091 and of items
		// 30906 and 30907, so these count as finished today.
		String now = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
		// Only the yyyyMM part of last month is used, followed by 15120000, so 30908 falls on day
		// 15 at 12:00:00 of the previous month whatever today's day is.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// BP3 and m3 have AAE100 '0', so they are inactive; rights 990506 and 990507 link b1 to
		// actions BA1 and BA2. Items 30904 and 30905 belong to b1 personally. 30901 to 30903 have
		// no OPERID and are reached through rights and BAE006. 30906 to 30908 have STATE '5' and a
		// completion time; only 30906 belongs to the finished process 3091.
		jdbc.batchUpdate("insert into WF_PROCESS_DEF (PROCESS_DEF_ID, PROCESS_DEF_NAME, AAE100) values"
				+ " ('BP1', '报销流程', '1'), ('BP2', '请假流程', '1'), ('BP3', '停用流程', '0')",
				"insert into WF_ACTION_DEF (PROCESS_DEF_ID, ACTION_DEF_ID, ACTION_DEF_NAME, OPERTYPE2, URL) values"
						+ " ('BP1', 'BA1', '受理', null, '/bx/sl.do'), ('BP1', 'BA3', '复核', null, '/bx/fh.do'),"
						+ " ('BP2', 'BA2', '审批', '1', '/qj/sp.do')",
				"update FW_RIGHT set ACTION_DEF_ID = 'BA1' where RIGHTID = '990506'",
				"update FW_RIGHT set ACTION_DEF_ID = 'BA2' where RIGHTID = '990507'",
				"insert into FW_OPERATOR2RIGHT (OPERID, RIGHTID, AUTHTYPE, AAE100) values ('b1', '990506', '1', '1'), ('b1', '990507', '1', '1')",
				"insert into WF_PROCESS_INSTANCE (PROCESS_INSTANCE_ID, PROCESS_DEF_ID, STATUS, COMPLETE_TIME) values"
						+ " (3091, 'BP1', '99', '" + now + "'), (3092, 'BP1', '0', null)",
				"insert into WF_WORK_ITEM (WORK_ITEM_ID, PROCESS_INSTANCE_ID, PROCESS_DEF_ID, ACTION_DEF_ID, OPERID, STATE, BAE006,"
						+ " CREATE_TIME, COMPLETE_TIME) values (30901, 3092, 'BP1', 'BA1', null, '0', '01', '20240101', null),"
						+ " (30902, 3092, 'BP2', 'BA2', null, '0', '0101', '20240102', null),"
						+ " (30903, 3092, 'BP1', 'BA1', null, '0', '02', '20240103', null),"
						+ " (30904, 3092, 'BP1', 'BA3', 'b1', '0', '01', '20240104', null),"
						+ " (30905, 3092, 'BP1', 'BA3', 'b1', '1', '01', '20240105', null),"
						+ " (30906, 3091, 'BP1', 'BA1', 'b1', '5', '01', '20240106', '" + now + "'),"
						+ " (30907, 3092, 'BP1', 'BA1', 'b1', '5', '01', '20240107', '" + now + "'),"
						+ " (30908, 3092, 'BP1', 'BA1', 'b1', '5', '01', '20240108', '" + DateUtil.date2Str(lastMonth.getTime(), "yyyyMM") + "15120000')",
				"insert into FW_BPM_PROCESS_DEF (PROCESSDEFINITION_ID, PROCESSDEFINITION_NAME, AAE100) values"
						+ " ('m1', '征缴', '1'), ('m2', '待遇', '1'), ('m3', '旧流程', '0')",
				"insert into FW_SYS_PERSONALITY (OPERID, MENUIDS) values ('b1', '990303:990301:990302')");
	}

	@Test
	public void taskCountsOverviewAndMonthlyFigures() {
		Map<String, Object> counts = blankService.getTaskCount(request(b1));
		// Copying into a TreeMap sorts the keys, so the string comparison does not depend on the
		// order of the returned map.
		assertEquals("{DRLSYBCNT=1, DRYBCNT=2, GRDBCNT=2, GWDBCNT=2}", new TreeMap<String, Object>(counts).toString());
		Map<String, Object> months = blankService.getYwtjqk(request(b1));
		// Comparing values() as a string needs the returned map's iteration order to be fixed.
		assertEquals("[0, 1, 2]", months.values().toString());
		Map<String, Object> main = blankService.initBlankMain1(request(b1));
		assertEquals(counts, main.get("todoMap"));
		assertEquals(months, main.get("chartData"));

		Map<String, Object> before = blankService.getXtgk(request(b1));
		// b2 is active and b3 has AAE100 '0'; yhcount rises by exactly one, so the inactive
		// operator is not counted.
		jdbc.update("insert into FW_OPERATOR (OPERID, LOGINID, AAE100) values ('b2', 'blank2', '1'), ('b3', 'blank3', '0')");
		jdbc.update("insert into FW_LOG4LOGIN (LOGID, OPERID, LOGINTIME) values (30201, 'b2', '20000101080000')");
		Map<String, Object> after = blankService.getXtgk(request(b1));
		assertEquals((Long) before.get("yhcount") + 1, after.get("yhcount"));
		assertEquals(1L, after.get("mkcount"));
		// Only lower bounds are checked here. The sxts bound depends on the early LOGINTIME row
		// inserted just above.
		assertTrue((Long) after.get("ywlcount") >= 2);
		assertTrue((Long) after.get("sxts") > 9000);
	}

	@Test
	public void todoListUrlLoginHistoryAndOperator() {
		// whereCls restricts the list to b1's own items (30904 and 30905). With pageSize 1, total
		// still reports both, and only the item with the later CREATE_TIME is returned.
		Map<String, Object> todo = blankService.getTodoDatalist(request(b1, "gltId", "WF_TODOLIST", "whereCls", "OPERID = 'b1'", "pageSize", "1"));
		assertEquals(2L, todo.get("total"));
		assertEquals(30905L, ((Map<?, ?>) ((List<?>) todo.get("rows")).get(0)).get("WORK_ITEM_ID"));
		assertThrows(AppException.class, () -> blankService.getTodoDatalist(request(b1, "gltId", "NO_LIST")));

		// 30901 uses action BA1, whose URL is /bx/sl.do; prepare linked right 990506 to it.
		Map<String, Object> url = blankService.getTodoUrl(request(b1, "WORK_ITEM_ID", "30901"));
		assertEquals("/bx/sl.do", url.get("URL"));
		assertEquals("990506", url.get("RIGHTID"));
		// An unknown work item gives null rather than an exception.
		assertNull(blankService.getTodoUrl(request(b1, "WORK_ITEM_ID", "1")));

		jdbc.update("insert into FW_LOG4LOGIN (LOGID, OPERID, LOGINTIME) values (30301, 'b1', '20240101080000'), (30302, 'b1', '20240102080000')");
		// With pageSize 1, only the newer of the two logins inserted just above comes back.
		List<?> history = blankService.getLoginHistory(request(b1, "OPERID", "b1", "pageSize", "1"));
		assertEquals(1, history.size());
		assertEquals("20240102080000", ((Map<?, ?>) history.get(0)).get("LOGINTIME"));

		assertEquals("管理中心", blankService.getOper(request(b1, "OPERID", "1")).get("OPERUNITNAME"));
		jdbc.update("insert into FW_OPERATOR (OPERID, LOGINID, AAE100) values ('b4', 'blank4', '1')");
		// An operator with no unit gets an empty OPERUNITNAME, not null.
		assertEquals("", blankService.getOper(request(b1, "OPERID", "b4")).get("OPERUNITNAME"));
	}

	@Test
	public void shortcutsInEachForm() {
		// Shortcuts follow the colon-separated MENUIDS order 990303, 990301, 990302.
		String html = blankService.getShortcutHtml("b1", "/app");
		assertTrue(html.startsWith("<table style='width:100%;'><tr class='shortcut-tr'><td><img  src='/app/images/blue-dot.gif'/>"));
		// The check uses >业务参数< with the angle brackets so it does not match the start of
		// 业务参数调整历史.
		assertTrue(html.indexOf("业务参数调整历史") < html.indexOf("公告管理") && html.indexOf("公告管理") < html.indexOf(">业务参数<"));
		// No function id is given, so the link carries the literal text funcID=null.
		assertTrue(html.contains("tohref('/app/sysmngr/web/sys/bulletin!query.do?RightID=990301&funcID=null')"));
		assertEquals(html, blankService.getShortcutHtml(request(b1, "OPERID", "b1", "CONTEXTPATH", "/app")).get("shortcutHtml"));

		Map<String, Object> left = blankService.getShortcutHtmltoLeft("b1", "/app");
		assertEquals(1, left.get("totalCount"));
		assertTrue(((String) left.get("htmlStr")).contains("/app/themes/newstyle/images/03.png"));
		String blank = blankService.getShortcutHtmltoBlank("b1", "/app");
		assertTrue(blank.startsWith("<div class=\"slide\">") && blank.contains("images/k3.png") && blank.endsWith("</div>"));
		String json = blankService.getShortcutHtmlByJson("b1", "/app").toString();
		assertTrue(json.startsWith("[{rightname:\"业务参数调整历史\",url:\"/app/sysmngr/web/sys/params!history.do?RightID=990303&funcID=null\"},\n"));
		// Splitting on rightname gives one more piece than there are occurrences; three entries
		// give four pieces.
		assertEquals(3, json.split("rightname").length - 1);

		// 没有快捷方式的操作员
		assertEquals("", blankService.getShortcutHtml("b9", "/app"));
		// b9 has no FW_SYS_PERSONALITY row, so every form comes back empty: "", 0, "" and [].
		assertEquals(0, blankService.getShortcutHtmltoLeft("b9", "/app").get("totalCount"));
		assertEquals("", blankService.getShortcutHtmltoBlank("b9", "/app"));
		assertEquals("[]", blankService.getShortcutHtmlByJson("b9", "/app").toString());
	}

	@Test
	public void processAndActionDropLists() {
		// The inactive BP3 does not appear. BP1 and BP2 are listed; b1's two rights point at their
		// actions BA1 and BA2.
		assertEquals("<option value='报销流程'>报销流程</option><option value='请假流程'>请假流程</option>",
				blankService.getProcessnameDropList("b1"));
		// b9 holds no rights, so the list is empty.
		assertEquals("", blankService.getProcessnameDropList("b9"));
		List<?> actions = blankService.getActionDefName(request(b1, "PROCESS_DEF_NAME", "报销流程"));
		assertEquals(2, actions.size());
		// Both BP1 actions come back; 复核 (BA3) is second.
		assertEquals("复核", ((Map<?, ?>) actions.get(1)).get("ACTION_DEF_NAME"));
		// Inactive m3 is left out.
		assertEquals("<option value='征缴'>征缴</option><option value='待遇'>待遇</option>", blankService.getBPMProcessnameDropList("b1"));
	}
}
