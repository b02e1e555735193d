/*
 * Checks the online-user count reported by DwrLogin.total("1") when a session gains its OPERATOR
 * attribute and when the session ends. It also checks that the session's login-log row gets
 * closed. A second test calls DwrLogin on a running server through CallWebService.
 */
package cn.draridex.sysmngr.service.security;

import static org.junit.Assert.assertEquals;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.webservice.CallWebService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * 在线用户：会话监听器记下、移去在线操作员并标记会话的登录记录为退出；其它服务器经 Axis2 调用 DwrLogin.login。
 */
public class OnlineUsersTest extends DbTestSupport {

	@Test
	public void sessionListenersKeepOnlineUsersAndCloseTheLoginLogOfAnEndedSession() throws Exception {
		// A fixed session id lets the final query find this session's login-log row.
		MockHttpSession session = new MockHttpSession(null, "ONLINE-1");
		Map<String, Object> log = new HashMap<String, Object>();
		log.put("SESSIONID", session.getId());
		((ISecurityService) Util.getBean("securitySBService")).insertLoginInfo("1", log);
		// The count is taken as a baseline, so only the change of one is checked.
		int online = Integer.parseInt(new DwrLogin().total("1"));

		new MySessionAttributeListener().attributeAdded(new HttpSessionBindingEvent(session, "OPERATOR", login("admin", "admin")));
		assertEquals(String.valueOf(online + 1), new DwrLogin().total("1"));

		new MySessionListener().sessionDestroyed(new HttpSessionEvent(session));
		assertEquals(String.valueOf(online), new DwrLogin().total("1"));
		// A session that ends gets LOGOUTTYPE 2; SecurityInfoTest shows 1 for logout and 3 for
		// updateLoginInfo.
		assertEquals("2", jdbc.queryForObject("select LOGOUTTYPE from FW_LOG4LOGIN where SESSIONID = 'ONLINE-1' and LOGOUTTIME is not null", String.class));
	}

	@Test
	public void callWebServiceAsksDwrLoginOfARunningServer() throws Exception {
		String url = app() + "/services/DwrLogin";
		// The namespace and method name come from configuration, with the given defaults.
		CallWebService ws = new CallWebService(url, ConfUtil.getParam("DWR_NAMESPACE_LOGIN", "http://security.service.sysmngr.draridex.cn"));
		// 该服务器上没有这个操作员打开的页面
		assertEquals("false", ws.doAction(ConfUtil.getParam("DWR_METHOD_LOGIN", "login"), new String[] { "1", "系统管理员", "127.0.0.1" }));
	}
}
