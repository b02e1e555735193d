/*
 * Tests for the authority, organisation, archive and workflow management pages. The @Before method
 * puts an admin operator in the session, and each test then drives actions through run or the JSON
 * call through call. Action results are read back from DTOUtil, and list results from the page map
 * that the JSON call returns. Most tests first insert their own rows with jdbc, so the expected
 * values come from the seed data plus those rows. The role helper creates a role bound to one
 * right, and two tests use it.
 */
package cn.draridex.sysmngr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.draridex.framework.util.DTOUtil;
import cn.draridex.sysmngr.comm.ConVar;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * 操作员、经办单位、系统机构、权限与角色、流程实例与档案页面的 action 所放的值，及这些页面的列表定义（42_views_auth_seed.sql）。
 */
public class ManagementViewsTest extends WebTestSupport {

	/**
	 * This runs before every test, so each action and JSON call finds an OPERATOR in the session;
	 * WebTest shows that the JSON call otherwise answers with a not-signed-in message.
	 */
	@Before
	public void signInAsAdmin() {
		signIn("admin", "admin");
	}

	/** 有权限 rightId 的角色，返回其 ROLEID */
	private String role(String name, String rightId) {
		// ROLEID is left to the database, so it is read back by name; the name must be unique
		// among roles, or queryForObject fails on the extra rows.
		jdbc.update("insert into FW_ROLE (ROLENAME, BAE001, AAE100) values (?, '01', '1')", name);
		// The CAST returns the id as a String, which can be passed straight into the next insert
		// and into request parameters.
		String roleId = jdbc.queryForObject("select CAST(ROLEID AS CHAR) from FW_ROLE where ROLENAME = ?", String.class, name);
		// The role gets exactly one active right, so a page that lists the role's rights has a
		// single known value to check.
		jdbc.update("insert into FW_ROLE2RIGHT (ROLEID, RIGHTID, AAE100) values (?, ?, '1')", roleId, rightId);
		return roleId;
	}

	@Test
	public void rightLeftMarksTheOperatorsOrTheRolesRights() throws Exception {
		// SELECTED is a comma-joined list of ids. Wrapping it in commas before contains matches a
		// whole id only, so 990101 cannot match inside a longer id.
		assertEquals("left", run("/sysmngr/web/authmngr/right!left.do", "EVENTID", "2", "OPERID", "1", "ROLETYPE", "1"));
		assertTrue(("," + DTOUtil.getValue("SELECTED") + ",").contains(",990101,"));

		String roleId = role("视图角色", "990103");
		// With EVENTID 3 the role's rights are marked, and because the role holds just 990103,
		// SELECTED is exactly that id.
		assertEquals("left", run("/sysmngr/web/authmngr/right!left.do", "EVENTID", "3", "ROLEID", roleId));
		assertEquals("990103", DTOUtil.getValue("SELECTED"));

		// With no parameters at all, SELECTED is still put, as an empty string rather than left
		// unset.
		assertEquals("left", run("/sysmngr/web/authmngr/right!left.do"));
		assertEquals("", DTOUtil.getValue("SELECTED"));
	}

	@Test
	public void authNamesTheOperatorAndListCountsTheRights() throws Exception {
		assertEquals("auth", run("/sysmngr/web/authmngr/right!auth.do", "OPERID", "1"));
		assertEquals("系统管理员", DTOUtil.getValue("SOPERATORNAME"));

		assertEquals("list", run("/sysmngr/web/authmngr/right!list.do", "AAE100", "1"));
		long rights = jdbc.queryForObject("select count(1) from FW_RIGHT where AAE100 = '1'", Long.class);
		// RIGHTCNT is expected to be twice the active right count plus one; for example, 10 active
		// rights must give "21".
		assertEquals(String.valueOf(rights * 2 + 1), DTOUtil.getValue("RIGHTCNT"));
	}

	@Test
	public void orgcodeDefaultsToTheOperatorsOwnOrganisation() throws Exception {
		// An orgcode that is passed in is kept. The loop below then calls each action without one
		// and expects the default 01.
		assertEquals("right", run("/sysmngr/web/operauth/oper/operator!right.do", "OPERID", "1", "orgcode", "0101"));
		assertEquals("0101", DTOUtil.getValue("orgcode"));
		// Each pair holds the action URI and its expected result name; the URI also serves as the
		// assertion message.
		String[][] actions = { { "/sysmngr/web/operauth/oper/operator!right.do", "right" },
				{ "/sysmngr/web/operauth/oper/operator!copyright.do", "copyright" },
				{ "/sysmngr/web/operauth/oper/unit!toright.do", "right" },
				{ "/sysmngr/web/operauth/oper/orgmngr!detail.do", "right" } };
		for (String[] action : actions) {
			assertEquals(action[1], run(action[0]));
			assertEquals(action[0], "01", DTOUtil.getValue("orgcode"));
		}
	}

	@Test
	public void archiveActionsSetTheirCategoryCodes() throws Exception {
		// The array holds flat pairs: the even slot is the action suffix and the odd slot is the
		// expected fl code. For example, i = 0 runs dagl!xgzl_gx.do and expects fl G1.
		String[] categories = { "gx", "G1", "yl", "G2", "gs", "G4", "ylgs", "G5", "sy", "G3", "jc", "G7" };
		for (int i = 0; i < categories.length; i += 2) {
			// There are three jobs per category, each a method prefix with its result name, so
			// every category is checked through update, query and the third job.
			for (String[] job : new String[][] { { "xgzl_", "u" }, { "cx_", "q" }, { "hz_", "m" } }) {
				assertEquals(job[1], run("/comm/web/dagl/dagl!" + job[0] + categories[i] + ".do"));
				assertEquals(job[0] + categories[i], categories[i + 1], DTOUtil.getValue("fl"));
			}
		}
		// The same pairing is used for the image pages, which set ks instead of fl and all return
		// q.
		String[] images = { "gx", "G1", "yl", "G2", "gs", "G3" };
		for (int i = 0; i < images.length; i += 2) {
			assertEquals("q", run("/comm/web/yxzl/yxzl!cx_" + images[i] + ".do"));
			assertEquals(images[i], images[i + 1], DTOUtil.getValue("ks"));
		}
	}

	/** 页面取列表：每个列表定义都有行（总数为第五项，没有时 1），首行为所列之值，ID 列为服务按 String 取的字符串 */
	@Test
	public void listDefinitionsAnswerRowsThroughTheJsonCall() throws Exception {
		// These rows give every list definition below something to match: a role holding 990201
		// granted to operator lv, an inactive direct grant with a VALIDTO, an auth event with its
		// detail, two parameter versions, a process instance with two work items, a business link,
		// and an instance in the backup database.
		String roleId = role("列表角色", "990201");
		jdbc.update("insert into FW_OPERATOR2RIGHT (OPERID, ROLEID, AUTHTYPE, AAE100) values ('lv', ?, '1', '1')", roleId);
		jdbc.update("insert into FW_OPERATOR2RIGHT (OPERID, RIGHTID, AUTHTYPE, AAE100, VALIDTO) values ('lv', '990101', '2', '0', '20250101000000')");
		jdbc.update("insert into FW_EVENT4AUTH (BAE007, EVENTTYPE, OPERID, EVENTTIME) values ('0V77001', '2', 'lv', '20250101000000')");
		jdbc.update("insert into FW_EVENT4AUTH_DETAIL (BAE007, RIGHTID, IFADD) values ('0V77001', '990201', '1')");
		// Both rows share AAA001 V_HIST, so SYS_PARAMS_HISTORY totals 2, and the test expects the
		// later VALIDFROM row, new, as the first row.
		jdbc.update("insert into AA01 (AAZ499, AAA001, AAA005, VALIDFROM) values ('V1', 'V_HIST', 'old', '20240101'), ('V2', 'V_HIST', 'new', '20250101')");
		jdbc.update("insert into WF_PROCESS_INSTANCE (PROCESS_INSTANCE_ID, PROCESS_DEF_ID, BAE007, CURRENT_WI_ID)"
				+ " values (77001, 'FW_DAJJ', 'V77001', 77011)");
		jdbc.update("insert into WF_WORK_ITEM (WORK_ITEM_ID, PROCESS_INSTANCE_ID, PROCESS_DEF_ID, ACTION_DEF_ID, BAE007, STATE, CREATE_TIME)"
				+ " values (77011, 77001, 'FW_DAJJ', 'SL', 'V77001', '5', '20250101000000'), (77012, 77001, 'FW_DAJJ', 'SH', 'V77001', '0', '20250102000000')");
		jdbc.update("insert into WF_PROINS2BUSS (BAE007, BUSSTYPE) values ('V77001', 'T')");
		// The backup schema name from ConVar prefixes the table, and WF_INSTANCE_BAK reads this
		// row back by BAE007 V77002.
		jdbc.update("insert into " + ConVar.getBakDB() + ".WF_PROCESS_INSTANCE (PROCESS_INSTANCE_ID, BAE007) values (77002, 'V77002')");
		// Each entry holds the list id, the where clause, the column to read, the expected
		// first-row value and an optional expected total.
		String[][] lists = { { "OPERAUTH_OPERATOR", "OPERID = '1'", "OPERUNITID", "1" },
				{ "OPERAUTH_UNIT", "OPERUNITID = '1'", "OPERUNITID", "1" },
				{ "OPERAUTH_ORG", "BAE001 = '01'", "ORGNAME", "系统管理中心" },
				{ "AUTHMNGR_ROLE", "ROLENAME = '列表角色'", "ROLENAME", "列表角色" },
				{ "AUTHMNGR_RIGHT", "RIGHTID = '990101'", "RIGHTLEVEL", "3" },
				{ "AUTHMNGR_ROLE2RIGHT", "RIGHTID = '990201'", "RIGHTNAME", "角色管理" },
				{ "AUTHMNGR_OPER2RIGHT", "OPERID = '1' and RIGHTID = '990101'", "AUTHTYPE", "2" },
				{ "AUTHMNGR_OPER_RIGHTS", "OPERID = 'lv'", "RIGHTID", "990201" },
				{ "AUTHMNGR_RIGHT_HISTORY", "OPERID = 'lv'", "ROLENAME", "列表角色", "2" },
				{ "AUTHMNGR_EVENT4AUTH", "OPERID = 'lv'", "IFADD", "增加" },
				{ "SYS_DICT", "AAA100 = 'WORKITEMSTATE' and AAA102 = '5'", "AAA103", "已办结" },
				{ "SYS_PARAMS_HISTORY", "AAA001 = 'V_HIST'", "AAA005", "new", "2" },
				{ "WF_PROCESS_DEF", "PROCESS_DEF_NAME like '%接卷'", "PROCESS_DEF_ID", "FW_DAJJ" },
				{ "WF_ACTION_DEF", "PROCESS_DEF_ID = 'FW_DAJJ'", "ACTION_DEF_NAME", "归档", "3" },
				{ "WF_INSTANCE", "PID = '77001'", "CURRENT_WI_ID", "77011" },
				{ "WF_INSTANCE_BAK", "BAE007 = 'V77002'", "PID", "77002" },
				{ "WF_WORKITEM", "WORK_ITEM_ID = '77011'", "PID", "77001" },
				{ "WF_WORKITEM_STEP", "PID = '77001'", "STATENAME", "已办结", "2" },
				{ "WF_PROINS2BUSS", "BAE007 = 'V77001'", "PID", "77001" } };
		for (String[] list : lists) {
			// The body is built by concatenation. That works because the where clauses use only
			// single quotes, which need no escaping inside a JSON string. Only page 0 with 10 rows
			// is asked for.
			Map<?, ?> page = call("blankService.getTodoDatalist", "{\"gltId\": \"" + list[0] + "\", \"whereCls\": \"" + list[1]
					+ "\", \"pageIndex\": 0, \"pageSize\": 10}");
			// Jackson reads a small JSON number as an Integer, so the fifth item is parsed to
			// Integer for the comparison, and entries without one expect 1.
			assertEquals(list[0], list.length > 4 ? Integer.parseInt(list[4]) : 1, page.get("total"));
			// Rows come back as maps keyed by column name, and only the first row is checked.
			assertEquals(list[0], list[3], ((Map<?, ?>) ((List<?>) page.get("rows")).get(0)).get(list[2]));
		}
	}
}
