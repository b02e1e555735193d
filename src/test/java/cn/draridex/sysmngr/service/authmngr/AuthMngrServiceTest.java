/*
 * Tests AuthMngrService against the test database as the admin operator, who signs in before each
 * test. It covers roles, role rights, operator rights and roles, right maintenance and batch
 * authorisation. Helpers insert operators and roles and read results back with SQL. granted lists
 * an operator's active grants, details counts the detail rows of the newest authorisation event of
 * a type, and selected reads the SELECTED value a query leaves in the registered DTO.
 */
package cn.draridex.sysmngr.service.authmngr;

import static cn.draridex.Jobs.refused;
import static org.junit.Assert.assertEquals;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.util.DTOUtil;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AuthMngrServiceTest extends DbTestSupport {

	@Autowired
	private AuthMngrService service;
	private IOperator admin;

	@Before
	public void signIn() {
		admin = login("admin", "admin");
	}

	/**
	 * The password is MySQL's md5 of the id plus "pw", which matches SecurityInfo.MD5(operId,
	 * "pw"), so such an operator can sign in with "pw".
	 */
	private void oper(String operId, String operType) {
		jdbc.update("insert into FW_OPERATOR (OPERID, LOGINID, PASSWORD, OPERNAME, OPERTYPE, AAE100) values (?, ?,"
				+ " md5(concat(?, 'pw')), concat('名', ?), ?, '1')", operId, operId, operId, operId, operType);
	}

	private String role(String name) {
		// Role names must be unique, so the new id is looked up by name.
		service.insertRole(request(admin, "BAE001", "01", "ROLENAME", name, "ROLETYPE", "1", "IFSHARED", "0"));
		return jdbc.queryForObject("select ROLEID from FW_ROLE where ROLENAME = ?", String.class, name);
	}

	/** 操作员有效的权限与角色，如 990101,R5 */
	private String granted(String operId, String authType) {
		// In ascending order MySQL puts a null RIGHTID first, so role grants lead, as in
		// "R5,990101,990102". An operator with no grants gives "".
		return jdbc.queryForObject("select ifnull(group_concat(ifnull(RIGHTID, concat('R', ROLEID)) order by RIGHTID, ROLEID),"
				+ " '') from FW_OPERATOR2RIGHT where OPERID = ? and AUTHTYPE = ? and AAE100 = '1'", String.class, operId, authType);
	}

	/** 该类型最近一次授权事件的明细数 */
	private int details(String eventType) {
		return jdbc.queryForObject("select count(1) from FW_EVENT4AUTH_DETAIL where BAE007 = (select max(BAE007)"
				+ " from FW_EVENT4AUTH where EVENTTYPE = ?)", Integer.class, eventType);
	}

	/**
	 * Reads the DTO last registered with DTOUtil, which request set for the call just made.
	 */
	private String selected() {
		return (String) DTOUtil.getDTO().getValue("SELECTED");
	}

	@Test
	public void rolesAreInsertedUpdatedAndCancelled() throws Exception {
		String roleId = role("角色甲");
		role("角色乙");
		// A duplicate name is refused with code EFW9925, and leaving out IFSHARED is refused too.
		refused("EFW9925", () -> role("角色甲"));
		refused("是否共享不能为空", () -> service.insertRole(request(admin, "BAE001", "01", "ROLENAME", "角色丙", "ROLETYPE", "1")));

		service.updateRole(request(admin, "ROLEID", roleId, "ROLENAME", "角色甲改"));
		assertEquals("角色甲改|1", jdbc.queryForObject("select concat(ROLENAME, '|', AAE100) from FW_ROLE where ROLEID = ?",
				String.class, roleId));
		// TYPE 2 cancels the role and cancelling it again is refused. TYPE 1 then restores AAE100
		// to "1".
		service.updateRoleState(request(admin, "ROLEID", roleId, "TYPE", 2));
		refused("角色已是注销状态", () -> service.updateRoleState(request(admin, "ROLEID", roleId, "TYPE", 2)));
		service.updateRoleState(request(admin, "ROLEID", roleId, "TYPE", 1));
		assertEquals("1", jdbc.queryForObject("select AAE100 from FW_ROLE where ROLEID = ?", String.class, roleId));
	}

	@Test
	public void roleRightsAreGrantedChangedQueriedAndDeleted() throws Exception {
		String roleId = role("角色丁");
		// The unknown id nosuch is dropped without error. That leaves two rights and two detail
		// rows on the event of type 1.
		service.createRight2Role(request(admin, "ROLEID", roleId, "RIGHTIDS", "990101,990102,nosuch"));
		assertEquals("990101,990102", service.queryRoleRight(request(admin, "ROLEID", roleId)));
		assertEquals(2, details("1"));
		// RIGHTIDS is the new full set, while ADDRIGHTIDS and DELRIGHTIDS are the changes. The
		// newest type 1 event again has two details.
		service.crtRole2Rght(request(admin, "ROLEID", roleId, "RIGHTIDS", "990102,990103", "ADDRIGHTIDS",
				"990103", "DELRIGHTIDS", "990101"));
		assertEquals(2, details("1"));
		service.queryRole2Right(request(admin, "ROLEID", roleId));
		assertEquals("990102,990103", selected());

		String id = jdbc.queryForObject("select ID from FW_ROLE2RIGHT where ROLEID = ? and RIGHTID = '990102'", String.class, roleId);
		// rights carries the FW_ROLE2RIGHT row id, not a right id. The removal is logged as one
		// detail of event type 8.
		service.deleteRight2Role(request(admin, "rights", id));
		assertEquals("990103", service.queryRoleRight(request(admin, "ROLEID", roleId)));
		assertEquals(1, details("8"));
		// Without ROLEID the grant is refused.
		refused("操作失败，请检查授权的角色ID", () -> service.createRight2Role(request(admin, "RIGHTIDS", "990101")));
	}

	@Test
	public void operatorRightsAreGrantedChangedQueriedAndRemoved() throws Exception {
		oper("a4clerk", "3");
		oper("a4adm", "2");
		String roleId = role("角色戊");
		// One call grants two rights and one role, each a detail row of event type 2, giving three
		// in all.
		service.createOperator2Right(request(admin, "OPERID", "a4clerk", "RIGHTIDS", "990101,990102", "ROLEIDS", roleId));
		assertEquals("R" + roleId + ",990101,990102", granted("a4clerk", "1"));
		assertEquals(3, details("2"));
		// SELECTED lists only right ids and leaves the role grant out.
		service.queryOperator2Right(request(admin, "OPERID", "a4clerk", "ROLETYPE", "1"));
		assertEquals("990101,990102", selected());

		service.crtOprtr2Rght(request(admin, "OPERID", "a4clerk", "ROLETYPE", "1", "RIGHTIDS", "990102,990103", "ADDRIGHTIDS",
				"990103", "DELRIGHTIDS", "990101"));
		assertEquals("R" + roleId + ",990102,990103", granted("a4clerk", "1"));
		assertEquals(2, details("2"));
		// The grant to a4adm, an operator of type 2, is expected under AUTHTYPE 2 rather than 1.
		service.createOperator2Right(request(admin, "OPERID", "a4adm", "RIGHTIDS", "990103"));
		assertEquals("990103", granted("a4adm", "2"));
		// With a4adm as the caller, the clerk's selection is expected to show only 990103, the one
		// right a4adm holds.
		service.queryOperator2Right(request(login("a4adm", "pw"), "OPERID", "a4clerk", "ROLETYPE", "1"));
		assertEquals("990103", selected());

		// Deleting by OPERID alone removes rights and the role grant alike.
		service.deleteOperator2Right(request(admin, "OPERID", "a4clerk"));
		assertEquals("", granted("a4clerk", "1"));
		refused("操作失败，请检查授权的操作员ID", () -> service.createOperator2Right(request(admin, "RIGHTIDS", "990101")));
	}

	@Test
	public void rightsAreUpdatedCountedAndNamed() throws Exception {
		// Inactive rights are counted before and after adding two, so the seeded count does not
		// matter.
		String inactive = service.getRightCnt(request(admin, "AAE100", "0"));
		jdbc.update("insert into FW_RIGHT (RIGHTID, PARENTID, RIGHTNAME, RIGHTLEVEL, AAE100) values ('T4A', '99', 'A', '2', '0'),"
				+ " ('T4B', '99', 'B', '2', '0')");
		// ROLEID 0 ties T4B to a role, which sets it apart from T4A below.
		jdbc.update("insert into FW_ROLE2RIGHT (ROLEID, RIGHTID, AAE100) values (0, 'T4B', '1')");
		assertEquals(Long.parseLong(inactive) + 2, Long.parseLong(service.getRightCnt(request(admin, "AAE100", "0"))));
		service.updateRight(request(admin, "RIGHTID", "T4A", "PARENTID", "9901", "RIGHTLEVEL", "3", "RIGHTNAME", "甲"));
		service.updateRight(request(admin, "RIGHTID", "T4B", "PARENTID", "9901", "RIGHTLEVEL", "3", "RIGHTNAME", "乙"));
		// In the expected rows T4A moves under 9901 at level 3. T4B, which a role holds, keeps
		// parent 99 and level 2 and only takes the new name.
		assertEquals("T4A|9901|3|甲,T4B|99|2|乙", jdbc.queryForObject("select group_concat(concat_ws('|', RIGHTID, PARENTID,"
				+ " RIGHTLEVEL, RIGHTNAME) order by RIGHTID) from FW_RIGHT where RIGHTID like 'T4_'", String.class));
		// Operator 1 is expected to be the seeded system administrator.
		assertEquals("系统管理员", service.getOperName("1"));
	}

	@Test
	public void batchAuthorisationAddsRemovesAndCopiesButNotToOperatorsWithWork() throws Exception {
		for (String id : new String[] { "b41", "b42", "b43", "b44", "b45" }) {
			oper(id, "3");
		}
		String roleId = role("角色己");
		service.batchAuthAddRights(request(admin, "OPERIDS", "b41,b42", "RIGHTIDS", "990101,990102", "AUTHTYPE", "1"));
		// Adding 990101 to b41 again still leaves a single grant, as the expected lists show.
		service.batchAuthAddRights(request(admin, "OPERIDS", "b41", "RIGHTIDS", "990101", "AUTHTYPE", "1"));
		service.batchAuthDelRights(request(admin, "OPERIDS", "b41,b42", "RIGHTIDS", "990101", "AUTHTYPE", "1"));
		service.batchAuthAddRoles(request(admin, "OPERIDS", "b41,b42", "ROLEIDS", roleId, "AUTHTYPE", "1"));
		assertEquals("R" + roleId + ",990102", granted("b41", "1"));
		assertEquals("R" + roleId + ",990102", granted("b42", "1"));

		service.batchAuthAddRights(request(admin, "OPERIDS", "b43", "RIGHTIDS", "990103", "AUTHTYPE", "1"));
		// Copying replaces the targets' grants: b43 loses 990103 and gets b41's role and right.
		service.batchAuthOper2Opers(request(admin, "SRCOPERID", "b41", "DESTOPERIDS", "b43,b44"));
		assertEquals("R" + roleId + ",990102", granted("b43", "1"));
		assertEquals("R" + roleId + ",990102", granted("b44", "1"));
		// The copy event of type 9 is expected to carry five detail rows.
		assertEquals(5, details("9"));

		jdbc.update("insert into FW_RIGHT (RIGHTID, RIGHTNAME, ACTION_DEF_ID, AAE100) values ('T4W', '受理权', 'T4SL', '0')");
		service.batchAuthAddRights(request(admin, "OPERIDS", "b45", "RIGHTIDS", "T4W", "AUTHTYPE", "1"));
		// The new work item takes the next free id and the action T4SL that right T4W names, so
		// b45 now has pending work under that right.
		jdbc.update("insert into WF_WORK_ITEM (WORK_ITEM_ID, ACTION_DEF_ID, OPERID, STATE) select ifnull(max(WORK_ITEM_ID), 0) + 1,"
				+ " 'T4SL', 'b45', '0' from WF_WORK_ITEM");
		assertEquals("名b45 操作员存在“ 受理权 ”权限的待办业务。", service.queryOperator2RightYw(request(admin, "OPERID", "b45")));
		assertEquals("", service.queryOperator2RightYw(request(admin, "OPERID", "b44")));
		// Pending work for b45 makes the copy fail.
		refused("操作员名b45存在待办业务，不能够删除，请核实！",
				() -> service.batchAuthOper2Opers(request(admin, "SRCOPERID", "b41", "DESTOPERIDS", "b44,b45")));
		// b45 still holds T4W after the refused copy.
		assertEquals("T4W", granted("b45", "1"));
	}
}
