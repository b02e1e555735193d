/*
 * Navigation-only actions: query returns "q" and menuRight returns "menu", each after logging its
 * own method name. Neither uses request data or a service.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubSysQueryAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(SubSysQueryAction.class);
  
	/* 跳转到子系统查询页面*/
	public String query() throws Exception {
		LOGGER.info("SubSysQueryAction.query()");
		return "q";
	}

	/* 菜单维护*/
	public String menuRight() throws Exception {
		LOGGER.info("SubSysQueryAction.menuRight()");
		return "menu";
	}
}
