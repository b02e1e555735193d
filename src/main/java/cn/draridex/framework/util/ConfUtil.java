/*
 * Gives static access to settings read once from sysconfig.properties and to four database tables
 * loaded lazily. Each getter loads its map on first use when the field is null. Each load method
 * builds a new map and publishes it with one assignment to a volatile field, so readers see either
 * the old map or the complete new one. CacheManager calls the load methods to refresh. The
 * database getters need the commDAO bean from Util's Spring context.
 */
package cn.draridex.framework.util;

import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.dao.workflow.WfActionDef;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 配置：系统设置（sysconfig.properties）、业务参数（AA01）、字典（AA10）、菜单（FW_RIGHT）、
 * 流程环节定义（WF_ACTION_DEF）。数据库中的各项首次使用时载入，刷新缓存时重新载入。
 */
public final class ConfUtil {

	private static final Properties SETTINGS = new Properties();

	static {
		try (Reader in = new InputStreamReader(ConfUtil.class.getResourceAsStream("/sysconfig.properties"),
				StandardCharsets.UTF_8)) {
			SETTINGS.load(in);
			// 同名的系统属性（-Dkey=value）优先，如同一份程序起两个实例时各自的 dwr.url.local
			for (String key : SETTINGS.stringPropertyNames()) {
				// Only keys already in the file can be overridden, and a system property with a
				// new key is not added. For example, -Ddwr.url.local=... replaces the file's
				// dwr.url.local.
				SETTINGS.setProperty(key, System.getProperty(key, SETTINGS.getProperty(key)));
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static volatile Map<String, String> params;
	private static volatile Map<String, Map<String, Map<String, String>>> dicts;
	private static volatile Map<String, Map<String, String>> menus;
	private static volatile Map<String, WfActionDef> wfConf;

	private ConfUtil() {
	}

	private static List<Map<String, Object>> query(String statement) {
		// Runs the statement with no parameter and returns every row.
		return ((IDAO) Util.getBean("commDAO")).select(statement, null);
	}

	/**
	 * Copies a row with each value converted to its string form and nulls kept as null. For
	 * example, a numeric 1 becomes "1".
	 */
	private static Map<String, String> toStrings(Map<String, Object> row) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			map.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		}
		return map;
	}

	public static void loadParams() {
		Map<String, String> map = new HashMap<String, String>();
		for (Map<String, Object> row : query("FW_CONFIG.AA01_PARAM_Q")) {
			// A parameter whose AAA005 is null is stored as "", so getParam returns "" for it
			// rather than the default.
			map.put((String) row.get("AAA001"), (String) Util.nvl(row.get("AAA005")));
		}
		params = map;
	}

	public static void loadDicts() {
		Map<String, Map<String, Map<String, String>>> map = new HashMap<String, Map<String, Map<String, String>>>();
		for (Map<String, Object> row : query("FW_CONFIG.AA10_DICT_Q")) {
			String type = (String) row.get("AAA100");
			// Keeps one map per type. LinkedHashMap preserves query order, and a repeated AAA102
			// replaces the earlier item but keeps its first position.
			if (!map.containsKey(type)) {
				map.put(type, new LinkedHashMap<String, Map<String, String>>());
			}
			map.get(type).put((String) row.get("AAA102"), toStrings(row));
		}
		dicts = map;
	}

	public static void loadMenus() {
		Map<String, Map<String, String>> map = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, Object> row : query("FW_CONFIG.FW_RIGHT_MENU_Q")) {
			map.put((String) row.get("RIGHTID"), toStrings(row));
		}
		menus = map;
	}

	public static void loadWfConf() {
		Map<String, WfActionDef> map = new HashMap<String, WfActionDef>();
		for (Map<String, Object> row : query("FW_CONFIG.WF_ACTION_DEF_Q")) {
			// The key has the form "P1|A2". A null ID appears in the key as the text "null".
			map.put(row.get("PROCESS_DEF_ID") + "|" + row.get("ACTION_DEF_ID"),
					new WfActionDef((String) row.get("ATTR")));
		}
		wfConf = map;
	}

	/** 系统设置的全部项 */
	public static Properties getSysParams() {
		return SETTINGS;
	}

	/** 系统设置，没有时取业务参数，再没有时为 defaultValue */
	public static String getSysParam(String key, String defaultValue) {
		String value = SETTINGS.getProperty(key);
		// Business parameters come from the database and are consulted only when the key is absent
		// from the settings.
		return value != null ? value : getParam(key, defaultValue);
	}

	/** 仅取系统设置 */
	public static String getSysParamOnly(String key, String defaultValue) {
		return SETTINGS.getProperty(key, defaultValue);
	}

	/** 业务参数，没有时为空串 */
	public static String getParam(String key) {
		return getParam(key, "");
	}

	public static String getParam(String key, String defaultValue) {
		if (params == null) {
			loadParams();
		}
		// Returns null for an unknown key, so the default applies.
		String value = params.get(key);
		return value != null ? value : defaultValue;
	}

	/** 字典：代码 → 字典项（AAA100、AAA102、AAA103） */
	public static Map<String, Map<String, String>> getDict(String type) {
		if (dicts == null) {
			loadDicts();
		}
		// Returns null for an unknown type.
		return dicts.get(type);
	}

	/** 字典中存在的代码，不存在时为 null */
	public static String getDict(String type, String code) {
		return getDict(type, code, false);
	}

	/** zh 为真时取代码的名称 */
	public static String getDict(String type, String code, boolean zh) {
		Map<String, Map<String, String>> dict = getDict(type);
		Map<String, String> item = dict == null ? null : dict.get(code);
		// Returns null when the type or code is unknown; otherwise returns the item's AAA102 or
		// AAA103 value.
		return item == null ? null : item.get(zh ? "AAA103" : "AAA102");
	}

	/** 代码的名称 */
	public static String getDictZh(String type, String code) {
		return getDict(type, code, true);
	}

	/** 全部有效权限（菜单）：RIGHTID → 权限项 */
	public static Map<String, Map<String, String>> getMenus() {
		if (menus == null) {
			loadMenus();
		}
		return menus;
	}

	/** 流程环节定义，key 为 流程定义ID|环节定义ID */
	public static WfActionDef getWfConf(String key) {
		if (wfConf == null) {
			loadWfConf();
		}
		return wfConf.get(key);
	}
}
