/*
 * Rights history entry: execute and query both return result q, and query also logs an info
 * message first, so either entry leads to the same page.
 */
package cn.draridex.sysmngr.web.authmngr;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：权限查看Action
 *
 */
public class RightHistoryAction extends BaseActionSupport{
	private static final Logger LOGGER = LoggerFactory.getLogger(RightHistoryAction.class);

	public String execute() throws Exception {
		return "q";
		
	}
	
	/**
	 * 
	 * 描述：查看权限的入口
	 * @return
	 * @throws Exception
	 */
	public String query() throws Exception{
		LOGGER.info("跳转到权限查询页面");
		return "q";
		
	}
}
