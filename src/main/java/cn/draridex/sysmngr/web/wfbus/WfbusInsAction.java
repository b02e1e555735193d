/*
 * Three entry methods each return a fixed result name; execute returns "q" silently, while
 * insQuery and itemQuery log one info message first.
 */
package cn.draridex.sysmngr.web.wfbus;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfbusInsAction extends BaseActionSupport{
	private static final Logger LOGGER = LoggerFactory.getLogger(WfbusInsAction.class);
	
	public String execute() throws Exception{
		return "q";
	}
	
	public String insQuery() throws Exception{
		LOGGER.info("跳转到流程业务查询页面");
		return "ins_q";
	}
	
	public String itemQuery() throws Exception{
		LOGGER.info("跳转到已办环节查询页面");
		return "item_q";
	}
}
