/*
 * Two navigation methods that log a fixed message and return either "q" or "history_q". No request
 * values are read and no service is called.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParamsAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(ParamsAction.class);
	
	/* 跳转到业务参数管理页面*/
	public String query() throws Exception {
		LOGGER.info("跳转到业务参数管理页面");
		return "q";
	}
	
	/* 跳转到业务参数历史调整页面*/
	public String history() throws Exception {
		LOGGER.info("跳转到业务参数历史调整页面");
		return "history_q";
	}
}
