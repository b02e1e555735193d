/*
 * Holds application-wide settings read from the system configuration, plus the one shared
 * CacheManager. The class cannot be instantiated.
 */
package cn.draridex.framework.comm;

import cn.draridex.framework.comm.cache.CacheManager;
import cn.draridex.framework.util.ConfUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行环境
 */
public final class Environment {

	/** 数据库类型：空串时使用通用的命名空间 */
	public static final String DBtype = "";

	/** 冒泡提醒的时间范围（分钟），0 为不提醒 */
	public static final String todoMsgTipTime = ConfUtil.getSysParamOnly("todoMsgTipTime", "30");

	/**
	 * One manager for the whole application; getCacheManager returns it, so every caller refreshes
	 * through the same instance.
	 */
	private static final CacheManager CACHE_MANAGER = new CacheManager();

	private Environment() {
	}

	public static boolean isSsoEnable() {
		// The setting is read again on each call, so the result follows the current settings. A
		// missing key, or any value other than "true" in any letter case, gives false.
		return "true".equalsIgnoreCase(ConfUtil.getSysParamOnly("sso.enable", "false"));
	}

	/** 各缓存能否手动刷新：设置 cache.缓存名（小写）=true */
	public static Map<String, String> getCacheSwitch() {
		// A fresh map is built on each call, with the "cache." prefix cut off each key. For
		// example, cache.dictcache=true becomes the entry dictcache → "true".
		Map<String, String> map = new HashMap<String, String>();
		for (String key : ConfUtil.getSysParams().stringPropertyNames()) {
			if (key.startsWith("cache.")) {
				map.put(key.substring("cache.".length()), ConfUtil.getSysParams().getProperty(key));
			}
		}
		return map;
	}

	public static CacheManager getCacheManager() {
		return CACHE_MANAGER;
	}
}
