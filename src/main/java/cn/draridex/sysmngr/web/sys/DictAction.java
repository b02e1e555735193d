/*
 * A navigation-only action: query logs its own invocation and returns result "q" without reading
 * request data or calling any service.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(DictAction.class);
  
	/* 跳转到字典管理页面*/
	public String query() throws Exception {
		LOGGER.info("DictAction.query()");
		return "q";
	}
}
