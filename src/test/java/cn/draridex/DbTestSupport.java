/*
 * Base class for database tests. The static block drops the test database and the backup database
 * once per JVM when the class is first initialised. Spring injects a JdbcTemplate from the
 * application context. The static helpers start the web application, insert operators, encrypt as
 * the login page does, log in and build request DTOs.
 */
package cn.draridex;

import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.service.security.ISecurityService;
import cn.draridex.sysmngr.service.security.SecurityDes;
import cn.draridex.sysmngr.service.security.SecurityInfo;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 测试用应用自己的 Spring 配置，连接测试库（jdbc.properties）；测试库在本 JVM 第一次用到时重建。
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class DbTestSupport {

	@Autowired
	protected JdbcTemplate jdbc;

	/**
	 * Set once by app and then reused, so every test in the JVM talks to the same server.
	 */
	private static String appUrl;

	static {
		recreateDatabase();
	}

	/**
	 * 本应用运行在内嵌的 Jetty 上（含 JSP），本 JVM 中只启动一次，返回其地址。应用的类在 Web 应用自己的类路径上
	 * （convention 插件在那里找 action），测试库的设置在前。
	 */
	protected static synchronized String app() throws Exception {
		// The synchronized null check makes concurrent first callers start only one server.
		if (appUrl == null) {
			// Port 0 asks for any free port; the real one is read back from the first connector.
			Server server = new Server(0);
			WebAppContext app = new WebAppContext("src/main/webapp", "/");
			app.setExtraClasspath("target/test-app/WEB-INF/classes,target/sysmngr/WEB-INF/classes");
			// Registering the Jasper initializer lets the embedded server compile JSP pages.
			app.addBean(new ServletContextHandler.Initializer(app, new JettyJasperInitializer()));
			server.setHandler(app);
			server.start();
			appUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return appUrl;
	}

	/** 有效、已改过密码（密码为 MD5(操作员ID + 密码)）的操作员 */
	public static void operator(JdbcTemplate jdbc, String operid, String loginId, String password) {
		// The password is hashed with SecurityInfo.MD5, which gives the same value
		// getOperatorByLoginID compares against.
		jdbc.update("insert into FW_OPERATOR (OPERID, LOGINID, PASSWORD, OPERNAME, PWENCRYPT, PWMODIFIED, AAE100)"
				+ " values (?, ?, ?, '测试', '1', '1', '1')", operid, loginId, new SecurityInfo((IDAO) Util.getBean("commDAO")).MD5(operid, password));
	}

	/** 登录页所做的：以 DES 密钥 key 加密的十六进制串 */
	public static String des(String key, String text) throws Exception {
		byte[] bytes = new SecurityDes().des(key, text, true).getBytes(StandardCharsets.ISO_8859_1);
		// A width of two digits per byte keeps leading zeros, so bytes 0x0a 0xff format as "0aff".
		return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
	}

	/** 经配置的登录服务登录 */
	protected static IOperator login(String loginId, String password) {
		return ((ISecurityService) Util.getBean(ConfUtil.getParam("FW_LOGIN_SERVICE"))).login(loginId, password);
	}

	/** 以 operator 为当前操作员的请求数据包：key1, value1, key2, value2 … */
	protected static IDTO request(IOperator operator, Object... keyValues) {
		IDTO dto = new DTO();
		dto.setUserInfo(operator);
		// Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			dto.setValue((String) keyValues[i], keyValues[i + 1]);
		}
		// The DTO is also handed to DTOUtil.setDTO, and tests read results such as SELECTED back
		// from there.
		DTOUtil.setDTO(dto);
		return dto;
	}

	private static void recreateDatabase() {
		try (InputStream jdbc = DbTestSupport.class.getResourceAsStream("/jdbc.properties");
				InputStream conf = DbTestSupport.class.getResourceAsStream("/sysconfig.properties")) {
			Properties p = new Properties();
			p.load(jdbc);
			// Both files load into one Properties, so a key in sysconfig.properties replaces the
			// same key from jdbc.properties. BAK_DB is read from this merged set.
			p.load(conf);
			String url = p.getProperty("jdbc.url");
			String server = url.substring(0, url.lastIndexOf('/') + 1);
			String db = url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
			try (Connection c = DriverManager.getConnection(server, p.getProperty("jdbc.username"),
					p.getProperty("jdbc.password")); Statement s = c.createStatement()) {
				// Connecting to the server rather than to the database lets the drop run even when
				// the database is missing.
				s.execute("DROP DATABASE IF EXISTS " + db);
				s.execute("DROP DATABASE IF EXISTS " + p.getProperty("BAK_DB"));
			}
		} catch (Exception e) {
			// Any failure surfaces as ExceptionInInitializerError, after which the class cannot be
			// used in this JVM.
			throw new ExceptionInInitializerError(e);
		}
	}
}
