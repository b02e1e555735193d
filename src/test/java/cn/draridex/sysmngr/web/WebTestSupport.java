/*
 * A base class that runs the application's Struts actions and JSON calls against the test
 * database, inside the Spring context from applicationContext.xml. The static block forces the
 * database rebuild before the context starts. run creates a new mock request and response for each
 * call while keeping one HttpSession, so sign-in state carries across calls. call, json and des
 * build on run to act as the page would. operator and signIn set up an operator and a session
 * without going through the login page.
 */
package cn.draridex.sysmngr.web;

import static org.junit.Assert.assertNull;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.service.security.ISecurityService;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.apache.struts2.dispatcher.SessionMap;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.opensymphony.xwork2.ActionContext;

/**
 * Web 测试的基类：经应用自己的 struts.xml 与 Spring 配置，在测试库上执行 action 与页面的 JSON 调用。
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WebTestSupport extends StrutsSpringJUnit4TestCase<Object> {

	static {
		// The static block runs when the class loads, before the Spring runner builds the context.
		try {
			Class.forName("cn.draridex.DbTestSupport"); // 先重建测试库，再建 Spring 上下文
		} catch (ClassNotFoundException e) {
			// If the test-database class cannot be loaded, class initialisation fails and no test
			// in a subclass runs.
			throw new ExceptionInInitializerError(e);
		}
	}

	@Autowired
	protected JdbcTemplate jdbc;

	/** convention 插件在 src/main/webapp 下找结果的页面 */
	@Override
	protected void initServletMockObjects() {
		super.initServletMockObjects();
		// The servlet context is replaced after the base setup so that result pages resolve
		// against the webapp folder on disk.
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
	}

	/** 请求沿用 request 的会话（插件原是每次换新会话） */
	@Override
	protected void initSession(ActionContext context) {
		// Backing the session map by request makes attributes set through request.getSession()
		// visible to the actions, and the other way round.
		context.setSession(new SessionMap<String, Object>(request));
	}

	/** 同一会话中的新请求：参数 key1, value1 …（同名的为多值），返回结果名 */
	protected String run(String uri, String... params) throws Exception {
		// The session is taken from the old request before it is replaced, so each call gets a
		// fresh request and response but keeps the same session. The JSESSIONID cookie matches
		// that session. Params must come in pairs; an odd count throws an
		// ArrayIndexOutOfBoundsException. A null uri only prepares the request.
		HttpSession session = request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		request.setCookies(new Cookie("JSESSIONID", session.getId()));
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return uri == null ? null : getActionProxy(uri).execute();
	}

	/** 页面的 fw.call：以 JSON 请求体调用 service */
	protected Map<?, ?> call(String service, String body) throws Exception {
		run(null, "service", service);
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		request.setContentType("application/json");
		// The JSON action writes its answer to the response and returns no result name.
		assertNull(getActionProxy("/framework/web/json.do").execute());
		return json();
	}

	/** 页面所做的：以会话的 des_key 加密的十六进制串 */
	protected String des(String text) throws Exception {
		// The fixed key is put in the session so the login and password actions decrypt with the
		// same key used to encrypt here.
		request.getSession().setAttribute("des_key", "a1b2c3d4");
		return DbTestSupport.des("a1b2c3d4", text);
	}

	protected Map<?, ?> json() throws Exception {
		return new ObjectMapper().readValue(response.getContentAsString(), Map.class);
	}

	protected void operator(String operid, String loginId, String password) {
		DbTestSupport.operator(jdbc, operid, loginId, password);
	}

	protected void signIn(String loginId, String password) {
		// The security service is called directly and its result is stored as OPERATOR, skipping
		// the login action and its checks.
		request.getSession().setAttribute("OPERATOR", ((ISecurityService) Util.getBean("securitySBService")).login(loginId, password));
	}
}
