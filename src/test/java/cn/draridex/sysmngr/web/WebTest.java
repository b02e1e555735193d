/*
 * Tests for sign-in, sign-out, password change, the main frame and the generic JSON call.
 * Passwords are sent as the page sends them: encrypted with the session's des_key through des.
 * Sign-in failures are read from the request attribute reason and the LOGINFAIL column. The
 * lockout state is set up by writing LOGINFAIL and LOGINTIME directly. The check-image test
 * changes a shared parameter and restores it in finally, so tests that run later see the default
 * again.
 */
package cn.draridex.sysmngr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.service.security.OperatorService;
import cn.draridex.sysmngr.service.security.RightObject;
import cn.draridex.sysmngr.service.security.SecurityInfo;
import cn.draridex.sysmngr.web.left.LeftTreeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;

/**
 * 登录、注销、修改密码、主界面与通用 JSON 调用。
 */
public class WebTest extends WebTestSupport {

	@Test
	public void signInShowsMenuTreeAndSignOutReturnsToSignInPage() throws Exception {
		// The real login action is used here, so the operator is built from the seed admin row and
		// the result redirects to the main frame.
		assertEquals("mainframe", run("/framework/security/loginsb!login.do", "LOGINID", "admin", "PASSWORD", des("admin")));
		assertEquals("/framework/mainframe.do", response.getRedirectedUrl());
		OperatorService admin = (OperatorService) request.getSession().getAttribute("OPERATOR");
		assertEquals("1", admin.getOperID());

		assertEquals("mainframe", run("/framework/mainframe.do"));
		String tree = new LeftTreeBean().getTreeMenus(admin.getMenus(), request).toString();
		// Every seeded right whose id starts with 99 must appear as a node key in the menu tree
		// built from the admin's menus.
		for (String rightId : jdbc.queryForList("select RIGHTID from FW_RIGHT where RIGHTID like '99%'", String.class)) {
			assertTrue(rightId, tree.contains("key:\"" + rightId + "\""));
		}
		assertTrue(tree.contains("url:\"/sysmngr/web/operauth/oper/orgmngr.do?RightID=990101&_menuID=990101"));

		// The session id is taken before logout, so the FW_LOG4LOGIN row for this session can be
		// found afterwards and checked for a LOGOUTTIME.
		String sessionId = request.getSession().getId();
		assertEquals("banner", run("/framework/security/loginsb!logout.do"));
		assertEquals("/framework/banner.do", response.getRedirectedUrl());
		assertNull(request.getSession().getAttribute("OPERATOR"));
		assertEquals(1, (int) jdbc.queryForObject("select count(1) from FW_LOG4LOGIN where SESSIONID = ? and LOGOUTTIME is not null",
				Integer.class, sessionId));
		// With no operator in the session, banner redirects to the sign-in page.
		assertEquals("success", run("/framework/banner.do"));
		assertEquals("/framework/security/loginsb.do", response.getRedirectedUrl());
	}

	@Test
	public void failedSignInsStayOnTheSignInPageAndLockOut() throws Exception {
		operator("w1", "wrong1", "pw");
		// An empty LOGINID is refused before the password is checked, and the result stays i.
		assertEquals("i", run("/framework/security/loginsb!login.do", "LOGINID", "", "PASSWORD", des("pw")));
		assertEquals("账户名和密码不能为空!", request.getAttribute("reason"));

		assertEquals("i", run("/framework/security/loginsb!login.do", "LOGINID", "wrong1", "PASSWORD", des("nope")));
		assertEquals("密码不正确!</br>您还有4次机会!", request.getAttribute("reason"));
		// One wrong password raises LOGINFAIL from 0 to 1.
		assertEquals(1, (int) jdbc.queryForObject("select LOGINFAIL from FW_OPERATOR where OPERID = 'w1'", Integer.class));

		// 一次之差的失败已过锁定时段：重新计数
		jdbc.update("update FW_OPERATOR set LOGINFAIL = 4, LOGINTIME = '20200101000000' where OPERID = 'w1'");
		// LOGINFAIL 4 with a LOGINTIME long past would lock the account after one more failure,
		// but the count restarts, so this failure leaves 1.
		assertEquals("i", run("/framework/security/loginsb!login.do", "LOGINID", "wrong1", "PASSWORD", des("nope")));
		assertEquals("密码不正确!</br>您还有4次机会!", request.getAttribute("reason"));
		assertEquals(1, (int) jdbc.queryForObject("select LOGINFAIL from FW_OPERATOR where OPERID = 'w1'", Integer.class));

		// LOGINFAIL 5 with LOGINTIME set to now locks the account: even the right password is
		// refused, and no OPERATOR is put in the session.
		jdbc.update("update FW_OPERATOR set LOGINFAIL = 5, LOGINTIME = date_format(now(), '%Y%m%d%H%i%s') where OPERID = 'w1'");
		assertEquals("i", run("/framework/security/loginsb!login.do", "LOGINID", "wrong1", "PASSWORD", des("pw")));
		assertEquals("您已连续5次登录失败,请在1小时之后再重新登录!谢谢!", request.getAttribute("reason"));
		assertNull(request.getSession().getAttribute("OPERATOR"));
	}

	@Test
	public void signInWithTheCheckImageNeedsItsCode() throws Exception {
		jdbc.update("update AA01 set AAA005 = '1' where AAA001 = 'CHECKIMAGE_SB'");
		// Parameters are cached, so they are reloaded after each update; the finally block
		// restores 0 so that other tests sign in without a code.
		ConfUtil.loadParams();
		try {
			// 没有取过校验码图片，也没有填校验码
			assertEquals("i", run("/framework/security/loginsb!login.do", "LOGINID", "admin", "PASSWORD", des("admin")));
			assertEquals("校验码不正确,请重新输入!", request.getAttribute("reason"));
			// The session code is set by hand here, and the matching IMAGCHECK then lets the
			// sign-in through.
			request.getSession().setAttribute("CHECKIMAGE_CODE", "4711");
			assertEquals("mainframe", run("/framework/security/loginsb!login.do", "LOGINID", "admin", "PASSWORD", des("admin"),
					"IMAGCHECK", "4711"));
		} finally {
			jdbc.update("update AA01 set AAA005 = '0' where AAA001 = 'CHECKIMAGE_SB'");
			ConfUtil.loadParams();
		}
	}

	@Test
	public void asynLoginAnswersJsonFlags() throws Exception {
		run("/sysmngr/web/security/asyn_login.do", "LOGINID", "admin", "PASSWORD", "");
		// flag -1 means the sign-in was refused, MFW0001 means success, and 1 means a successful
		// sign-out.
		assertEquals("-1", json().get("flag"));
		assertEquals("success", run("/sysmngr/web/security/asyn_login.do", "LOGINID", "admin", "PASSWORD", des("admin")));
		assertEquals("MFW0001", json().get("flag"));
		assertNotNull(request.getSession().getAttribute("OPERATOR"));
		run("/sysmngr/web/security/asyn_login!logout.do");
		assertEquals("1", json().get("flag"));
		// 不带 Cookie 的请求（会话在地址中）
		String password = des("admin");
		// The parameters go on a new request, the cookies are cleared, and only then is the action
		// run, so the session has to be found without a JSESSIONID cookie.
		run(null, "LOGINID", "admin", "PASSWORD", password);
		request.setCookies((Cookie[]) null);
		getActionProxy("/sysmngr/web/security/asyn_login.do").execute();
		assertEquals("MFW0001", json().get("flag"));
	}

	@Test
	public void menuTreeLeavesOutRightsWithoutAMenuEntry() throws Exception {
		// NOMENU2 names 99 in the constructor's second argument. The expected tree keeps only 99,
		// with no children, so the two NOMENU rights are dropped both at the root and under 99.
		List<RightObject> rights = new ArrayList<RightObject>(Arrays.asList(new RightObject("NOMENU", "0", null),
				new RightObject("99", "0", null), new RightObject("NOMENU2", "99", null)));
		assertEquals("[{key:\"99\",title:\"系统管理\",isFolder:true,children:[\n\t]}\n]",
				new LeftTreeBean().getTreeMenus(rights, request).toString());
	}

	@Test
	public void pwdrestChecksTheOldPasswordAndStoresTheNewOne() throws Exception {
		operator("p1", "pwdrest", "old");
		signIn("pwdrest", "old");
		// A wrong old password keeps the page on u with ERRORINFO set, and the stored password
		// does not change.
		assertEquals("u", run("/framework/security/pwdrest!pwdrest.do", "oldpwd_t", des("bad"), "newpwd_t", des("new")));
		assertEquals("原密码不正确!", request.getAttribute("ERRORINFO"));
		assertEquals("mainframe", run("/framework/security/pwdrest!pwdrest.do", "oldpwd_t", des("old"), "newpwd_t", des("new")));
		// The stored password is SecurityInfo.MD5 of the operid and the new password, so it
		// depends on the operator as well as the text.
		assertEquals(new SecurityInfo((IDAO) Util.getBean("commDAO")).MD5("p1", "new"),
				jdbc.queryForObject("select PASSWORD from FW_OPERATOR where OPERID = 'p1'", String.class));
	}

	@Test
	public void jsonCallReturnsTheResultOrTheAppExceptionMessage() throws Exception {
		String todo = "{\"gltId\": \"WF_TODOLIST\", \"whereCls\": \"BAE007 = 'W5901'\", \"pageIndex\": 0, \"pageSize\": 10}";
		// Before any sign-in, the JSON call answers with a message instead of rows.
		assertEquals("未登录或登录已超时，请重新登录!", call("blankService.getTodoDatalist", todo).get("message"));

		signIn("admin", "admin");
		jdbc.update("insert into WF_WORK_ITEM (WORK_ITEM_ID, BAE007, OPERID, STATE, CREATE_TIME) values (59001, 'W5901', '1', '0', '20240101000000')");
		Map<?, ?> page = call("blankService.getTodoDatalist", todo);
		assertEquals(1, page.get("total"));
		assertEquals("W5901", ((Map<?, ?>) ((List<?>) page.get("rows")).get(0)).get("BAE007"));

		// An application error comes back as flag -1 with its message, not as a failed request.
		Map<?, ?> error = call("bulletinService.insertBulletin", "{\"TITLE\": \"\"}");
		assertEquals("-1", error.get("flag"));
		assertEquals("标题不能为空", error.get("message"));
	}
}
