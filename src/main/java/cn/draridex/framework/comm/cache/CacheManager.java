/*
 * Maps each Cache constant to the loader that rebuilds that cache from the database.
 */
package cn.draridex.framework.comm.cache;

import cn.draridex.framework.util.ConfUtil;

/**
 * 刷新缓存：从数据库重新载入
 */
public class CacheManager {

	public void refreshAll() {
		// There are six constants, so LoginPictureCache.refresh runs twice here: once for each
		// login constant.
		for (Cache cache : Cache.values()) {
			refreshAll(cache);
		}
	}

	public void refreshAll(Cache cache) {
		switch (cache) {
		case CACHE_PARAM:
			ConfUtil.loadParams();
			break;
		case CACHE_DICT:
			ConfUtil.loadDicts();
			break;
		case CACHE_RIGHT:
			ConfUtil.loadMenus();
			break;
		case CACHE_WFCONF:
			ConfUtil.loadWfConf();
			break;
		// Both login constants land here, and one refresh reloads the pictures and the other
		// systems together.
		default:
			LoginPictureCache.refresh();
		}
	}
}
