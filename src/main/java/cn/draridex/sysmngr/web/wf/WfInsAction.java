/*
 * Maps each entry method to a fixed result name, logging at most one info message first. Nothing
 * is read from or stored in the instance, so the methods can be called in any order.
 */
package cn.draridex.sysmngr.web.wf;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfInsAction extends BaseActionSupport{
	private static final Logger LOGGER = LoggerFactory.getLogger(WfInsAction.class);
	
	/**
	 * Returns "q" with no log line, as do insMngrItem, bak and bakDtl.
	 */
	public String execute() throws Exception{
		return "q";
	}
	
	public String insQuery() throws Exception{
		LOGGER.info("跳转到流程实例查询页面");
		return "ins_q";
	}
	
	public String itemQuery() throws Exception{
		LOGGER.info("跳转到流程环节查询页面");
		return "item_q";
	}
	
	public String detailQuery() throws Exception{
		LOGGER.info("跳转到流程实例查询执行详情页面");
		return "detail_q";
	}
	
	public String insMngr() throws Exception{
		LOGGER.info("跳转到业务参数历史调整页面");
		return "mngr_m";
	}
	
	public String insMngrItem() throws Exception{
		return "mngr_item";
	}
	
	public String historyQuery() throws Exception{
		LOGGER.info("跳转到已办任务查询页面");
		return "history_q";
	}
	
	public String bak() throws Exception{
		return "bak_q";
	}
	
	public String bakDtl() throws Exception{
		return "bak_detail_q";
	}
}
