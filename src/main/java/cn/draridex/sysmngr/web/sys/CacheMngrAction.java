/*
 * Loads cache item rows through the injected service for the request's dto, then exposes them to
 * the view before routing to result "m".
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.sys.CacheMngrService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class CacheMngrAction extends BaseActionSupport {

	@Autowired
	private CacheMngrService cacheMngrService;
	
	public String query() throws Exception {
		List<Map<String,String>> lCache  = cacheMngrService.getCacheItem(dto);
		// The rows are published under the key "KEY_LCACHE", so the "m" view must read them by
		// that exact name.
		setValue("KEY_LCACHE", lCache);
		return "m";
	}
	
}
