/*
 * Starts the web app on Jetty through app() and drives it over HTTP as a browser would. A default
 * CookieManager holds the session. signIn reads the login page's DES key and posts the encrypted
 * password, while call and dwr replay the JSON and DWR requests the pages send. The first test
 * saves layout and reminder settings for a new operator and checks the main frame's body class and
 * reminder text, for that operator and for admin. The second test checks that
 * ManageUser.activeUser accepts only the signed-in operator's ID. Each test resets the default
 * cookie handler in finally.
 */
package cn.draridex.sysmngr.web;

import static org.junit.Assert.assertEquals;

import cn.draridex.DbTestSupport;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * 主界面：在运行页面（JSP）的 Jetty 上登录，主界面按操作员的界面设置布局、显示或不显示消息提醒。
 */
public class MainFrameTest extends DbTestSupport {

	/**
	 * Root URL of the running app, set at the start of each test; the helpers put it in front of
	 * every path.
	 */
	private String base;

	@Test
	public void mainFrameFollowsTheOperatorsLayoutAndReminderChoice() throws Exception {
		// Seeds a fresh operator that signs in as mainframe with password pw, so its settings
		// start empty.
		operator(jdbc, "mf", "mainframe", "pw");
		base = app();
		try {
			// With nothing saved, the layout is top.
			assertEquals("top", bodyClass(signIn("mainframe", "pw")));
			// 界面设置页所做的保存
			call("personalityService.saveStyle", "{\"MAINPAGESTYLE\": \"v2\"}");
			call("personalityService.saveMessageRemind", "{\"MESSAGEREMIND\": \"0\"}");
			// On the same session, MAINPAGESTYLE v2 gives the left layout, and MESSAGEREMIND 0
			// hides the reminder.
			String page = get(new URL(base + "/framework/mainframe.do").openConnection());
			assertEquals("left", bodyClass(page));
			assertEquals(false, page.contains("消息提醒"));
			// A fresh sign-in keeps the saved layout, while admin still gets top and the reminder.
			assertEquals("left", bodyClass(signIn("mainframe", "pw")));
			page = signIn("admin", "admin");
			assertEquals("top", bodyClass(page));
			assertEquals(true, page.contains("消息提醒"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void mainFrameRegistersOnlyItsOwnOperatorForSignOutElsewhere() throws Exception {
		operator(jdbc, "mk", "kickout", "pw");
		base = app();
		try {
			signIn("kickout", "pw");
			// 如 DWR 的页面脚本所做：先取页面的 scriptSessionId，再以之调用 ManageUser.activeUser
			Matcher id = Pattern.compile("handleCallback\\(\"0\",\"0\",\"([^\"]+)\"\\)").matcher(dwr("__System.generateId", ""));
			id.find();
			// The DWR session cookie is added by hand, so the later calls belong to that script
			// session.
			HttpCookie cookie = new HttpCookie("DWRSESSIONID", id.group(1));
			cookie.setPath("/");
			((CookieManager) CookieHandler.getDefault()).getCookieStore().add(new URI(base), cookie);
			String page = id.group(1) + "/page1";
			// The operator's own ID mk is echoed back, while another operator's ID 1 gets an
			// exception reply.
			assertEquals(true, dwr("ManageUser.activeUser", page, "mk", "测试", "127.0.0.1").contains("handleCallback(\"0\",\"0\",\"mk\")"));
			assertEquals(true, dwr("ManageUser.activeUser", page, "1", "测试", "127.0.0.1").contains("handleException"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	/** DWR 的一次调用 script.method(params)，返回其回复 */
	private String dwr(String scriptMethod, String scriptSessionId, String... params) throws Exception {
		String[] name = scriptMethod.split("\\.");
		// A plaincall body for call 0; scriptMethod must contain exactly one dot, since name[1] is
		// the method.
		StringBuilder body = new StringBuilder("callCount=1\nc0-scriptName=" + name[0] + "\nc0-methodName=" + name[1] + "\nc0-id=0\n");
		for (int i = 0; i < params.length; i++) {
			// Each parameter is sent as string: followed by its URL-encoded value.
			body.append("c0-param").append(i).append("=string:").append(URLEncoder.encode(params[i], "UTF-8")).append('\n');
		}
		// page is the URL-encoded main frame path.
		body.append("batchId=0\ninstanceId=0\npage=%2Fframework%2Fmainframe.do\nscriptSessionId=").append(scriptSessionId).append('\n');
		return post("/dwr/call/plaincall/" + scriptMethod + ".dwr", "text/plain", body.toString());
	}

	/** 如登录页所做：以会话的 des_key 加密密码后登录，返回转到的主界面 */
	private String signIn(String loginId, String password) throws Exception {
		// A new cookie manager for each sign-in, so each login gets a fresh session and the key
		// read belongs to it.
		CookieHandler.setDefault(new CookieManager());
		Matcher key = Pattern.compile("fw.desKey = '(\\w+)'").matcher(get(new URL(base + "/framework/security/loginsb.do").openConnection()));
		key.find();
		// Only the password is encrypted; loginId goes into the form unencoded.
		return post("/framework/security/loginsb!login.do", "application/x-www-form-urlencoded", "LOGINID=" + loginId + "&PASSWORD=" + des(key.group(1), password));
	}

	/** 页面的 fw.call */
	private void call(String service, String json) throws Exception {
		// The JSON endpoint must answer with the text null.
		assertEquals("null", post("/framework/web/json.do?service=" + service, "application/json", json));
	}

	private String post(String path, String contentType, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		// Because doOutput is set, writing makes this a POST; get then reads the reply on the same
		// connection.
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return get(c);
	}

	private static String get(URLConnection c) throws Exception {
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole body; on an empty body next() throws.
			return s.useDelimiter("\\A").next();
		}
	}

	private static String bodyClass(String page) {
		Matcher m = Pattern.compile("<body class=\"(\\w+)\"").matcher(page);
		// null when the page has no body tag whose class is made of word characters.
		return m.find() ? m.group(1) : null;
	}
}
