/*
 * Entry points for viewing operator rights: query logs a message and returns q for the rights
 * page, while changeDetail logs and returns change_q for the rights change history page.
 */
package cn.draridex.sysmngr.web.authmngr;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：权限查看Action
 * 
 */
public class OperRightQueryAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(OperRightQueryAction.class);

	/**
	 * 描述：查看操作员权限的入口
	 */
	public String query() throws Exception {
		LOGGER.info("跳转到操作员权限查看页面");
		return "q";

	}

	/**
	 * 描述：查看操作员权限的变更情况的入口
	 */
	public String changeDetail() throws Exception {
		LOGGER.info("跳转到操作员权限变更历史页面");
		return "change_q";

	}
}
