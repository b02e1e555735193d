/*
 * Logs operators in through the login helper and checks the returned result: the success flag,
 * message, unit and org names, menus and rights. It also writes, reads and closes rows in
 * FW_LOG4LOGIN through the configured login service. Passwords for inserted operators are built
 * with SecurityInfo.MD5 from operator id and plain password, so the login helper accepts them.
 */
package cn.draridex.sysmngr.service.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SecurityInfoTest extends DbTestSupport {


	@Test
	public void rightPasswordGivesMenusAndRights() {
		// The login result is this package's OperatorService, which exposes menus and rights.
		OperatorService admin = (OperatorService) login("admin", "admin");
		assertTrue(admin.getCheckResult());
		assertEquals("1", admin.getOperID());
		assertEquals("管理中心", admin.getOperUnitName());
		assertEquals("系统管理中心", admin.getOrgName());
		List<RightObject> menus = admin.getMenus();
		// admin gets every configured menu.
		assertEquals(ConfUtil.getMenus().size(), menus.size());
		assertTrue(admin.getRightSet().contains("990399"));
		for (RightObject menu : menus) {
			if ("990101".equals(menu.getRightID())) {
				assertEquals("9901", menu.getParentID());
			}
		}
	}

	@Test
	public void wrongPasswordUnknownLoginAndCancelledOperatorAreRefused() {
		IOperator wrong = login("admin", "nimda");
		assertFalse(wrong.getCheckResult());
		// A wrong password still resolves the operator id; only the message tells the cases apart.
		assertEquals("1", wrong.getOperID());
		assertEquals("密码不正确!", wrong.getCheckMsg());

		IOperator unknown = login("nobody", "admin");
		assertFalse(unknown.getCheckResult());
		assertNull(unknown.getOperID());
		assertEquals("用户名不存在!", unknown.getCheckMsg());

		SecurityInfo info = new SecurityInfo((cn.draridex.framework.comm.iface.IDAO) Util.getBean("commDAO"));
		// AAE100 '0' marks the operator as cancelled, so a correct password is still refused.
		jdbc.update("insert into FW_OPERATOR (OPERID, LOGINID, PASSWORD, OPERNAME, AAE100) values ('t1', 'gone', ?, '已注销', '0')",
				info.MD5("t1", "pw"));
		IOperator cancelled = login("gone", "pw");
		assertFalse(cancelled.getCheckResult());
		assertEquals("该用户已注销!", cancelled.getCheckMsg());
	}

	@Test
	public void loginLogIsWrittenAndClosed() throws Exception {
		// The login service bean name comes from the FW_LOGIN_SERVICE setting.
		ISecurityService service = (ISecurityService) Util.getBean(ConfUtil.getParam("FW_LOGIN_SERVICE"));
		SecurityInfo info = new SecurityInfo((cn.draridex.framework.comm.iface.IDAO) Util.getBean("commDAO"));
		jdbc.update("insert into FW_OPERATOR (OPERID, LOGINID, PASSWORD, OPERNAME, AAE100) values ('t2', 'logger', ?, '记录', '1')",
				info.MD5("t2", "pw"));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("SESSIONID", "S-1");
		// Only the address part is later checked, in the login status message.
		params.put("MACHINEIP", "10.0.0.1***getRemoteAddr");
		assertEquals(1, service.insertLoginInfo("t2", params));
		params.put("SESSIONID", "S-2");
		assertEquals(1, service.insertLoginInfo("t2", params));
		assertEquals("3", jdbc.queryForObject("select LOGINTYPE from FW_LOG4LOGIN where SESSIONID = 'S-1'", String.class));

		// With open log rows, a new login reports an existing login and names the recorded
		// address.
		IOperator online = login("logger", "pw");
		assertTrue(online.getLoginStatus());
		assertTrue(online.getLoginStatusMsg().contains("10.0.0.1"));

		// Logout by session closes the S-1 row with LOGOUTTYPE 1 and returns the row count.
		assertEquals(1, service.logout("S-1"));
		assertEquals("1", jdbc.queryForObject("select LOGOUTTYPE from FW_LOG4LOGIN where SESSIONID = 'S-1'", String.class));
		// Closes the operator's remaining open row, S-2, with the given type 3; after that, login
		// reports no existing login.
		assertEquals(1, service.updateLoginInfo("t2", "3"));
		assertEquals("3", jdbc.queryForObject("select LOGOUTTYPE from FW_LOG4LOGIN where SESSIONID = 'S-2'", String.class));
		assertFalse(login("logger", "pw").getLoginStatus());
		// S-1 is already closed, so a second logout updates no rows.
		assertEquals(0, service.logout("S-1"));
	}
}
