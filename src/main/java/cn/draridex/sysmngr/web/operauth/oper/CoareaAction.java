/*
 * Action whose query method logs the call and returns the "q" result name for the combined query
 * page.
 */
package cn.draridex.sysmngr.web.operauth.oper;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoareaAction  extends BaseActionSupport  {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CoareaAction.class);
	 
    //综合查询界面
    public String query() throws Exception{
    	LOGGER.info("CoareaAction.query()");
        return "q";
    }

}
