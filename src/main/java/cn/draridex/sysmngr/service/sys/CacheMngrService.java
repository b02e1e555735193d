/*
 * Exposes the cache types defined by the Cache enum for a management screen and refreshes them
 * through Environment's cache manager. getCacheItem builds one row per enum constant with an HTML
 * checkbox, while refreshCache turns each comma-separated id back into a constant through
 * getCacheByKey before refreshing it.
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.cache.Cache;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName: CacheMngrService
 * @Description: 缓存管理
 *
 */
@Service
public class CacheMngrService {
	
	/**
	 * 
	 * @Description 获取所有缓存项数据
	 * @param dto
	 * @return
	 */
	public List<Map<String, String>> getCacheItem(IDTO dto) {
		List<Map<String, String>> lCache = new ArrayList<Map<String, String>>();
		Map<String, String> cacheSwitch = Environment.getCacheSwitch();
		for (Cache cItem : Cache.values()) {
			Map<String, String> item = new HashMap<String, String>();
			// The switch map is looked up by the lower-cased cache name; unless the value is
			// "true" (any case), including when the key is absent, the checkbox is disabled.
			String disabled = "true".equalsIgnoreCase(cacheSwitch.get(cItem.name.toLowerCase()))?"":" disabled=\"true\"";
			item.put("CHECKBOX", "<input type=checkbox value=\"" + cItem.name + "\" name=\"checkbox\"" + disabled + ">");
			item.put("ID", cItem.name);
			item.put("NAME", cItem.desc);
			lCache.add(item);
		}
		return lCache;
	}
	
	/**
	 * 
	 * @Description 手动刷新所有缓存
	 * @param dto
	 */
	public void refreshAllCache(IDTO dto){
		try {
			Environment.getCacheManager().refreshAll();
		} catch (Exception e) {
			// Any failure is wrapped in an AppException with the cause attached.
			throw new AppException("EFW0000",e);
		}
	}
	
	/**
	 * 
	 * @Description 根据缓存键获取缓存
	 * @param key Cache.name
	 * @return
	 */
	public Cache getCacheByKey(String key){
		// Matches names ignoring case and returns the first match, or null when none matches.
		Cache found = null;
		for (Cache item : Cache.values()) {
			if(item.name.equalsIgnoreCase(key)){
				found = item;
				break;
			}
		}
		return found;
	}
	
	/**
	 * 
	 * @Description 刷新指定缓存键的缓存
	 * @param dto
	 * @throws AppException 
	 */
	public void refreshCache(IDTO dto) throws AppException{
		// cIds is a comma-separated list of cache names refreshed in order; the first failure
		// stops the remaining refreshes and is wrapped.
		String cacheIds = (String)dto.getValue("cIds");
		String[] cIds = cacheIds.split(",");
		try {
			for (String item : cIds) {
				Environment.getCacheManager().refreshAll(this.getCacheByKey(item));
			}
		} catch (Exception e) {
			throw new AppException("EFW0000",e);
		}
	}

}
