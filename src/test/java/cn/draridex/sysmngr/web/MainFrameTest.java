package cn.draridex.sysmngr.web;

import static org.junit.Assert.assertEquals;

import cn.draridex.DbTestSupport;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * 主界面：在运行页面（JSP）的 Jetty 上登录，主界面按操作员的界面设置布局、显示或不显示消息提醒。
 */
public class MainFrameTest extends DbTestSupport {

	private String base;

	@Test
	public void mainFrameFollowsTheOperatorsLayoutAndReminderChoice() throws Exception {
		operator(jdbc, "mf", "mainframe", "pw");
		base = app();
		try {
			assertEquals("top", bodyClass(signIn("mainframe", "pw")));
			// 界面设置页所做的保存
			call("personalityService.saveStyle", "{\"MAINPAGESTYLE\": \"v2\"}");
			call("personalityService.saveMessageRemind", "{\"MESSAGEREMIND\": \"0\"}");
			String page = get(new URL(base + "/framework/mainframe.do").openConnection());
			assertEquals("left", bodyClass(page));
			assertEquals(false, page.contains("消息提醒"));
			assertEquals("left", bodyClass(signIn("mainframe", "pw")));
			page = signIn("admin", "admin");
			assertEquals("top", bodyClass(page));
			assertEquals(true, page.contains("消息提醒"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	/** 如登录页所做：以会话的 des_key 加密密码后登录，返回转到的主界面 */
	private String signIn(String loginId, String password) throws Exception {
		CookieHandler.setDefault(new CookieManager());
		Matcher key = Pattern.compile("fw.desKey = '(\\w+)'").matcher(get(new URL(base + "/framework/security/loginsb.do").openConnection()));
		key.find();
		return post("/framework/security/loginsb!login.do", "application/x-www-form-urlencoded", "LOGINID=" + loginId + "&PASSWORD=" + des(key.group(1), password));
	}

	/** 页面的 fw.call */
	private void call(String service, String json) throws Exception {
		assertEquals("null", post("/framework/web/json.do?service=" + service, "application/json", json));
	}

	private String post(String path, String contentType, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return get(c);
	}

	private static String get(URLConnection c) throws Exception {
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	private static String bodyClass(String page) {
		Matcher m = Pattern.compile("<body class=\"(\\w+)\"").matcher(page);
		return m.find() ? m.group(1) : null;
	}
}
