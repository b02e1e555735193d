/*
 * Returns result names for the organisation pages: execute and query both lead to "q", and detail
 * prepares an orgcode for the rights view.
 */
package cn.draridex.sysmngr.web.operauth.oper;

import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrgmngrAction extends BaseActionSupport {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(OrgmngrAction.class);
	 
    //组织机构基本信息
    public String query() throws Exception{
        return "q";
    }
    
    public String execute() throws Exception{
    	return "q";
    }
    
    /** 查看组织机构权限详情页面*/
    public String detail() throws Exception{
    	// An empty request orgcode is replaced by the current user's BAE001 and stored in the dto
    	// for the "right" page.
    	String orgcode = DTOUtil.getValue("orgcode");
    	if ("".equals(orgcode)) { 
	        orgcode = DTOUtil.getUserInfo().getBAE001(); 
	    } 
	    dto.setValue("orgcode", orgcode);
    	return "right";
    }

    public String orgtree() throws Exception{
		return "left";
    }
    
   

}
