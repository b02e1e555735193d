/*
 * A navigation-only action: query logs its own name and returns result "q". It does not touch the
 * request, the dto or any service.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogQueryAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(LogQueryAction.class);
  
	/* 跳转到日志查询页面*/
	public String query() throws Exception {
		LOGGER.info("LogQueryAction.query()");
		return "q";
	}

}
