/*
 * Returns result names for the unit pages: "q" for the search screen, "left" for the rights tree,
 * and "right" for rights management after it sets an orgcode.
 */
package cn.draridex.sysmngr.web.operauth.oper;

import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitAction extends BaseActionSupport {

	private static final Logger LOGGER = LoggerFactory.getLogger(UnitAction.class);

    /**
     * 查询检索界面
     * @return
     * @throws Exception
     */
    public String execute() throws Exception{
        return "q";
    }

    /**
     * 权限管理
     * @return
     * @throws Exception
     */
    public String toright() throws Exception{
    	// An empty request orgcode is replaced by the logged-in user's BAE001 before it goes into
    	// the dto.
    	String orgcode = DTOUtil.getValue("orgcode");
    	if ("".equals(orgcode)) {
	        orgcode = DTOUtil.getUserInfo().getBAE001();
	    }
	    dto.setValue("orgcode", orgcode);
		return "right";
    }

    /**
     * 权限选择树菜单页面
     * @return
     * @throws Exception
     */
    public String toleft() throws Exception{
		return "left";
    }
}
