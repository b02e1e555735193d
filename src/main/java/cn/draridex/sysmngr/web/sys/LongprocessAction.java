/*
 * Two navigation methods that each log a fixed message, then return "q" or "history_q". Neither
 * reads the request or calls a service.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LongprocessAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(LongprocessAction.class);
	
	/* 跳转到定时器管理页面*/
	public String query() throws Exception {
		LOGGER.info("跳转到定时器管理页面");
		return "q";
	}
	
	/* 跳转到定时器明细页面*/
	public String history() throws Exception {
		LOGGER.info("跳转到定时器明细页面");
		return "history_q";
	}
}
