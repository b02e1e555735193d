/*
 * Each refresh loads, through the commDAO bean, the login page pictures valid today and the
 * entries for other systems, and keeps both as read-only lists. Each getter calls refresh on first
 * use when its list is null, which reloads both lists; CacheManager also calls refresh.
 */
package cn.draridex.framework.comm.cache;

import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页显示的图片（当前有效的）与其他系统的入口
 */
public final class LoginPictureCache {

	private static volatile List<Map<String, Object>> pictures;
	private static volatile List<Map<String, Object>> otherSystems;

	private LoginPictureCache() {
	}

	public static void refresh() {
		IDAO dao = (IDAO) Util.getBean("commDAO");
		Map<String, Object> params = new HashMap<String, Object>();
		// Today's date in yyyyMMdd form, such as 20240102, is the only parameter of the picture
		// query.
		params.put("TODAY", DateUtil.CurDate.YYYYMMDD.getDate());
		// Each list is fully built before it is assigned, so readers of the volatile field see
		// either the old list or the complete new one. Callers cannot modify the list.
		pictures = Collections.unmodifiableList(dao.select("FW_CONFIG.FW_LOGIN_IMGS_CACHE_Q", params));
		otherSystems = Collections.unmodifiableList(dao.select("FW_CONFIG.FW_LOGIN_OTHERSYS_CACHE_Q", null));
	}

	/** ID、IMGNAME */
	public static List<Map<String, Object>> getPictures() {
		if (pictures == null) {
			refresh();
		}
		return pictures;
	}

	/** ID、TITLE、URL、IMGNAME */
	public static List<Map<String, Object>> getOtherSystems() {
		if (otherSystems == null) {
			refresh();
		}
		return otherSystems;
	}
}
