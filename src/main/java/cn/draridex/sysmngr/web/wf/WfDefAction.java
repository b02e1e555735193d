package cn.draridex.sysmngr.web.wf;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method only returns a result name, so every name here must match a mapped result.
 */
public class WfDefAction extends BaseActionSupport{
	private static final Logger LOGGER = LoggerFactory.getLogger(WfDefAction.class);
	
	/**
	 * 流程定义查询
	 * 
	 * @return
	 * @throws Exception
	 */
	public String query() throws Exception {
		return "q";
	}
	/**
	 * 流程环节查询
	 * 
	 * @return
	 * @throws Exception
	 */
	public String wfitem() throws Exception {
		return "wfitem";
	}
	/**
	 * 流转历史查询
	 * 
	 * @return
	 * @throws Exception
	 */
	public String wfhistory() throws Exception {
		return "history";
	}
	/**
	 * 流转升级
	 * 
	 * @return
	 * @throws Exception
	 */
	public String wfupgrade() throws Exception {
		// Unlike the other methods, this name is not the method name, so the result mapping must
		// use upgrade_q.
		return "upgrade_q";
	}
}
