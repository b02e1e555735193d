/*
 * Tests workflow instance management and history-query parameters against rows written straight
 * into WF_PROCESS_INSTANCE and WF_WORK_ITEM. Each seeded instance gets the business number Y plus
 * pid and one current work item numbered pid*10, with the given state and operator. item() reads
 * back that state and operator, so retract, sleep and activate can be checked. The tests also
 * cover ending one instance, copying completed instances into the backup schema named by ConVar,
 * and building query URLs from FW_YWLSCXJK rows. Refusals are checked with refused against the
 * exact message.
 */
package cn.draridex.sysmngr.service.wf;

import static cn.draridex.Jobs.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.sysmngr.comm.ConVar;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class WfServicesTest extends DbTestSupport {

	@Autowired
	private WfinsService wfinsService;
	@Autowired
	private WorkflowHistoryService historyService;
	/**
	 * Set before each test by signIn.
	 */
	private IOperator admin;

	@Before
	public void signIn() {
		admin = login("admin", "admin");
	}

	/** 流程实例 pid 及其当前工作项 pid*10 */
	private void instance(int pid, String name, String org, String completeTime, String operId, String state) {
		// STATUS 1, definition FW_DAJJ and BAE007 Y plus pid; for example pid 4101 gives Y4101 and
		// item 41010, and a null completeTime leaves the instance uncompleted.
		jdbc.update("insert into WF_PROCESS_INSTANCE (PROCESS_INSTANCE_ID, PROCESS_DEF_ID, PROCESS_DEF_NAME, BAE007, STATUS,"
				+ " CURRENT_WI_ID, BAE006, COMPLETE_TIME) values (?, 'FW_DAJJ', ?, ?, '1', ?, ?, ?)", pid, name, "Y" + pid,
				pid * 10, org, completeTime);
		// One item on action SH; operId may be null, for an unassigned item.
		jdbc.update("insert into WF_WORK_ITEM (WORK_ITEM_ID, PROCESS_INSTANCE_ID, PROCESS_DEF_ID, ACTION_DEF_ID, BAE007, OPERID,"
				+ " STATE) values (?, ?, 'FW_DAJJ', 'SH', ?, ?, ?)", pid * 10, pid, "Y" + pid, operId, state);
	}

	private String item(int pid) {
		// Returns STATE|OPERID with a null operator shown as empty, so a retracted item reads
		// "0|".
		return jdbc.queryForObject("select concat(STATE, '|', ifnull(OPERID, '')) from WF_WORK_ITEM where WORK_ITEM_ID = ?",
				String.class, pid * 10);
	}

	@Test
	public void workItemsAreRetractedOnceAndOnlyInOpenStates() throws Exception {
		// 4101 is in state 2 and can be retracted; 4102 is in state 5, which counts as completed.
		instance(4101, "退回", "01", null, "1", "2");
		instance(4102, "退回", "01", null, "1", "5");
		// Retracting sets the item back to state 0 and clears OPERID.
		wfinsService.retract(request(admin, "WORK_ITEM_ID", "41010", "OPERID", "1"));
		assertEquals("0|", item(4101));
		refused("当前环节已撤销，不能再撤销！", () -> wfinsService.retract(request(admin, "WORK_ITEM_ID", "41010")));
		refused("当前环节状态是已办结，不能撤销！", () -> wfinsService.retractItem(request(admin, "WORK_ITEM_ID", "41020")));
		// Moving 4102 to state 2 with an operator makes retractItem accept it.
		jdbc.update("update WF_WORK_ITEM set STATE = '2', OPERID = '1' where WORK_ITEM_ID = 41020");
		wfinsService.retractItem(request(admin, "WORK_ITEM_ID", "41020"));
		assertEquals("0|", item(4102));
	}

	@Test
	public void sleepThenActivateAndManageTheCurrentItem() throws Exception {
		instance(4201, "休眠", "01", null, "1", "2");
		// An unassigned item in state 0, used to show that activate refuses a to-do item.
		instance(4202, "休眠", "01", null, null, "0");
		wfinsService.sleep(request(admin, "WORK_ITEM_ID", "42010", "PID", "4201"));
		// Sleep sets state 6, keeps the operator, and records in SLEEPOPERID who put the item to
		// sleep.
		assertEquals("6|1", item(4201));
		assertEquals("1", jdbc.queryForObject("select SLEEPOPERID from WF_PROCESS_INSTANCE where PROCESS_INSTANCE_ID = 4201",
				String.class));
		refused("当前环节状态是休眠，不能休眠！", () -> wfinsService.sleep(request(admin, "WORK_ITEM_ID", "42010", "PID", "4201")));
		refused("当前环节状态是待办，不能激活！", () -> wfinsService.activate(request(admin, "WORK_ITEM_ID", "42020", "PID", "4202")));
		wfinsService.activate(request(admin, "WORK_ITEM_ID", "42010", "PID", "4201"));
		assertEquals("2|1", item(4201));
		// count skips nulls, so 0 means activate cleared SLEEPOPERID.
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(SLEEPOPERID) from WF_PROCESS_INSTANCE"
				+ " where PROCESS_INSTANCE_ID = 4201", Integer.class));

		// mngrItem returns the instance's current item together with the action and definition
		// names for SH and FW_DAJJ.
		Map<String, Object> current = wfinsService.mngrItem(request(admin, "PID", "4202"));
		assertEquals("42020|审核|档案接卷", current.get("WORK_ITEM_ID") + "|" + current.get("ACTION_DEF_NAME") + "|"
				+ current.get("PROCESS_DEF_NAME"));
	}

	@Test
	public void endTerminatesOnlyTheNamedInstance() throws Exception {
		instance(4301, "终止", "01", null, "1", "2");
		instance(4302, "终止", "01", null, "1", "2");
		wfinsService.end(request(admin, "BAE007", "Y4301"));
		// Only Y4301 moves to STATUS 99, while 4302 stays at 1.
		assertEquals("99,1", jdbc.queryForObject("select group_concat(STATUS order by PROCESS_INSTANCE_ID) from WF_PROCESS_INSTANCE"
				+ " where PROCESS_INSTANCE_ID in (4301, 4302)", String.class));
	}

	@Test
	public void bakCopiesCompletedInstancesOnce() throws Exception {
		instance(4401, "备份", "01", "20240105120000", "1", "5");
		instance(4402, "备份", "01", "20240106120000", "1", "5");
		instance(4403, "备份", "01", null, "1", "2");
		instance(4404, "备份", "02", "20240105120000", "1", "5");
		// args holds groups split by "|", each with a name, an org and an optional completion day.
		// The group without a day copies the completed 4404, and the uncompleted 4403 is never
		// copied.
		Map<String, List<String>> first = wfinsService.bak(request(admin, "args", "备份,01,20240105|备份,02"));
		assertEquals(0, first.get("ERRO").size());
		assertEquals(2, first.get("SUCC").size());
		// %1$s reuses the first argument in ORDER BY, and %% gives the literal % in LIKE.
		String bak = "select group_concat(%s order by %1$s) from " + ConVar.getBakDB() + ".%s where BAE007 like 'Y44%%'";
		assertEquals("4401,4404", jdbc.queryForObject(String.format(bak, "PROCESS_INSTANCE_ID", "WF_PROCESS_INSTANCE"), String.class));
		assertEquals("44010,44040", jdbc.queryForObject(String.format(bak, "WORK_ITEM_ID", "WF_WORK_ITEM"), String.class));

		// The day already copied for org 01 is reported under ERRO and skipped, while the new day
		// copies 4402.
		Map<String, List<String>> again = wfinsService.bak(request(admin, "args", "备份,01,20240105|备份,01,20240106"));
		assertEquals(Arrays.asList("机构:01,流程定义名称:备份,办结日期:20240105 的数据已备份过"), again.get("ERRO"));
		assertEquals(Arrays.asList("机构:01,流程定义名称:备份,办结日期:20240106"), again.get("SUCC"));
		assertEquals("4401,4402,4404", jdbc.queryForObject(String.format(bak, "PROCESS_INSTANCE_ID", "WF_PROCESS_INSTANCE"),
				String.class));
	}

	/** URL 的参数集合（顺序随 Map） */
	private static HashSet<String> params(String url) {
		// Splits on "&" after the first "?"; with no "?", indexOf gives -1 and the whole string is
		// split.
		return new HashSet<String>(Arrays.asList(url.substring(url.indexOf('?') + 1).split("&")));
	}

	@Test
	public void paramsComeFromSqlServiceProcedureOrTheBusinessNumber() throws Exception {
		instance(4501, "历史", "01", null, null, "0");
		// One configuration per HTYPE: 1 runs SQL with BAE007 bound and passes on the OPARAMS
		// columns, 2 calls a service method, 3 a procedure, and 4 has no handler. T4H5 is SQL with
		// no OPARAMS.
		jdbc.update("insert into FW_YWLSCXJK (PDID, TITLE, URL, HTYPE, HANDLE, OPARAMS) values"
				+ " ('T4H1', '历史', '/h1.do', '1', 'select PROCESS_INSTANCE_ID PID, STATUS from WF_PROCESS_INSTANCE where BAE007 = ?',"
				+ " 'PID|STATUS'), ('T4H2', '历史', '/h2.do', '2', 'wfinsService.mngrItem', 'WORK_ITEM_ID|STATE'),"
				+ " ('T4H3', '历史', '/h3.do', '3', 'FW_YWLSCX_WFINS', 'pid|PDID'), ('T4H4', '历史', '/h4.do?a=1', '4', null, null),"
				+ " ('T4H5', '历史', '/h5.do', '1', 'select STATUS from WF_PROCESS_INSTANCE where BAE007 = ?', null)");

		// The empty entry comes from a "&" straight after "?", and title is the TITLE column
		// URL-encoded as UTF-8.
		assertEquals(new HashSet<String>(Arrays.asList("", "PID=4501", "STATUS=1", "title=%E5%8E%86%E5%8F%B2")),
				params(historyService.getYwcxParams(request(admin, "PDID", "T4H1", "BAE007", "Y4501"))));
		// Only the OPARAMS columns are checked here; other entries may also be present.
		assertTrue(params(historyService.getYwcxParams(request(admin, "PDID", "T4H2", "BAE007", "Y4501", "PID", "4501")))
				.containsAll(Arrays.asList("WORK_ITEM_ID=45010", "STATE=0")));
		assertEquals(new HashSet<String>(Arrays.asList("", "pid=4501", "PDID=FW_DAJJ", "BAE007=Y4501", "title=%E5%8E%86%E5%8F%B2")),
				params(historyService.getYwcxParams(request(admin, "PDID", "T4H3", "BAE007", "Y4501"))));
		String url = historyService.getYwcxParams(request(admin, "PDID", "T4H4", "BAE007", "Y4501"));
		// The existing query string is kept, the new parameters follow after "&", and the business
		// number fills pid, BAE007 and YWLSH.
		assertTrue(url.startsWith("/h4.do?a=1&"));
		assertEquals(new HashSet<String>(Arrays.asList("a=1", "pid=Y4501", "BAE007=Y4501", "YWLSH=Y4501", "title=%E5%8E%86%E5%8F%B2")),
				params(url));

		// 不要求返回参数
		assertEquals(new HashSet<String>(Arrays.asList("", "STATUS=1", "title=%E5%8E%86%E5%8F%B2")),
				params(historyService.getYwcxParams(request(admin, "PDID", "T4H5", "BAE007", "Y4501"))));

		// A business number with no instance is refused, and so is a PDID with no configuration.
		refused("未找到业务流水号 Y0 的流程实例", () -> historyService.getYwcxParams(request(admin, "PDID", "T4H3", "BAE007", "Y0")));
		refused("经办历史查询接口配置未找到T4H0", () -> historyService.getYwcxParams(request(admin, "PDID", "T4H0", "BAE007", "Y4501")));
	}
}
