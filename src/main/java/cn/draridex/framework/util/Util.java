/*
 * Static helpers with one piece of shared state: the Spring context. It is stored when Spring
 * creates this class as a bean, and getBean and doProcedure's default data source rely on it. The
 * other methods are standalone conversions and checks for strings, numbers, maps and requests.
 */
package cn.draridex.framework.util;

import cn.draridex.framework.dao.CommDAO;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 公共工具。作为 Spring bean 声明时记下应用上下文，供静态代码取 bean。
 */
public class Util implements ApplicationContextAware {

	/**
	 * Static so that static callers can reach it; it is null until Spring calls
	 * setApplicationContext.
	 */
	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/** 按名称取 bean，没有时为 null */
	public static Object getBean(String name) {
		// Unlike the typed overload, an unknown name gives null instead of an exception.
		return context.containsBean(name) ? context.getBean(name) : null;
	}

	public static <T> T getBean(String name, Class<T> type) {
		return context.getBean(name, type);
	}

	public static Object getBean(ServletContext servletContext, String name) {
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(servletContext);
		// Falls back to the stored context when the servlet context has no Spring web context.
		return wac == null ? getBean(name) : wac.getBean(name);
	}

	/**
	 * 调用存储过程：IN 参数按名称取自 inParams，返回各 OUT 参数的值（按名称）
	 */
	public static Map<String, Object> doProcedure(String procedureName, Map<String, Object> inParams,
			DataSource dataSource) throws Exception {
		// Uses commDAO's DataSource when none is given.
		DataSource ds = dataSource != null ? dataSource : ((CommDAO) getBean("commDAO")).getDataSource();
		List<String[]> params = new ArrayList<String[]>();
		try (Connection conn = ds.getConnection()) {
			// Reads the procedure's parameters in declared order from information_schema for the
			// current schema.
			try (PreparedStatement ps = conn.prepareStatement("select PARAMETER_NAME, PARAMETER_MODE"
					+ " from information_schema.PARAMETERS where SPECIFIC_SCHEMA = database()"
					+ " and SPECIFIC_NAME = ? and ROUTINE_TYPE = 'PROCEDURE' order by ORDINAL_POSITION")) {
				ps.setString(1, procedureName);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						params.add(new String[] { rs.getString(1), rs.getString(2) });
					}
				}
			}
			StringBuilder call = new StringBuilder("{call ").append(procedureName).append('(');
			for (int i = 0; i < params.size(); i++) {
				// Adds one placeholder per parameter. For example, three parameters give {call
				// p(?,?,?)}.
				call.append(i == 0 ? "?" : ",?");
			}
			try (CallableStatement cs = conn.prepareCall(call.append(")}").toString())) {
				for (int i = 0; i < params.size(); i++) {
					String[] p = params.get(i);
					// The mode INOUT contains both IN and OUT, so such a parameter is bound and
					// also registered. An IN name missing from inParams binds null.
					if (p[1].contains("IN")) {
						cs.setObject(i + 1, inParams.get(p[0]));
					}
					if (p[1].contains("OUT")) {
						// Every OUT value is registered and read back as VARCHAR text.
						cs.registerOutParameter(i + 1, Types.VARCHAR);
					}
				}
				cs.execute();
				Map<String, Object> out = new HashMap<String, Object>();
				for (int i = 0; i < params.size(); i++) {
					if (params.get(i)[1].contains("OUT")) {
						out.put(params.get(i)[0], cs.getString(i + 1));
					}
				}
				return out;
			}
		}
	}

	/** bean 的属性按属性名放入 Map */
	public static Map<String, Object> beanToMap(Object bean) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Using Object.class as the stop class leaves out getClass. Properties without a read
			// method are skipped.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class)
					.getPropertyDescriptors()) {
				if (pd.getReadMethod() != null) {
					map.put(pd.getName(), pd.getReadMethod().invoke(bean));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return map;
	}

	public static double div(double v1, double v2) {
		return v1 / v2;
	}

	public static double mul(double v1, double v2) {
		// BigDecimal.valueOf uses each double's shortest decimal form. For example, 0.1 × 3 gives
		// 0.3 rather than 0.30000000000000004.
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static String getRemoteAddress(HttpServletRequest request) {
		String ip = request.getHeader("x-forwarded-for");
		// A non-empty header is returned as it is; otherwise the socket's remote address is
		// returned.
		return isEmpty(ip) ? request.getRemoteAddr() : ip;
	}

	/** 指定各项为空串时改为 null */
	public static void initParams(Map<String, Object> params, String[] keys) {
		for (String key : keys) {
			// For example, with keys {"A"}, an "" value for A becomes null, and an absent A is
			// also put as null.
			if (isEmpty(params.get(key))) {
				params.put(key, null);
			}
		}
	}

	public static boolean isEmpty(Object value) {
		// Any object whose toString is empty counts as empty, not only "".
		return value == null || value.toString().length() == 0;
	}

	public static boolean isMatches(String value, String regex) {
		// matches requires the whole string to match the regex. A null value gives false.
		return value != null && value.matches(regex);
	}

	public static String join(String separator, String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// An empty array gives "", and null elements appear as "null".
			sb.append(i == 0 ? "" : separator).append(values[i]);
		}
		return sb.toString();
	}

	/** 左补 pad 至 length 位；cut 为真时过长的值只留右边 length 位 */
	public static String lpad(String value, int length, String pad, boolean cut) {
		StringBuilder sb = new StringBuilder(value == null ? "" : value);
		while (sb.length() < length) {
			// A multi-character pad can overshoot the length. For example, lpad("7", 4, "ab",
			// true) builds "abab7" and then cuts it to "bab7".
			sb.insert(0, pad);
		}
		return cut && sb.length() > length ? sb.substring(sb.length() - length) : sb.toString();
	}

	public static Object nvl(Object value) {
		return nvl(value, "");
	}

	public static Object nvl(Object value, Object defaultValue) {
		return value == null ? defaultValue : value;
	}

	public static String number2String(Number value) {
		// Going through toString keeps the value's decimal text. For example, 1.0E10 gives
		// "10000000000".
		return value == null ? "" : new BigDecimal(value.toString()).toPlainString();
	}

	/** 在 key=value; 形式的属性串中取 key 的值 */
	public static Object searchByKey(String key, String attrs) {
		if (attrs == null) {
			return null;
		}
		for (String item : attrs.split(";")) {
			int eq = item.indexOf('=');
			// eq > 0 skips items without a key, and the first match wins. For example, "GD" in
			// "GD=true;X=1" gives "true".
			if (eq > 0 && item.substring(0, eq).trim().equals(key)) {
				return item.substring(eq + 1).trim();
			}
		}
		return null;
	}
}
