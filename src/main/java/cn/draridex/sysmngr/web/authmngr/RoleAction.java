/*
 * Role authorization entries that only return result names: q for query, u for modify.
 */
package cn.draridex.sysmngr.web.authmngr;

import cn.draridex.framework.web.BaseActionSupport;

/**
 * 角色和其他实体的授权
 * 
 */
public class RoleAction extends BaseActionSupport {

	public String query() {
		return "q";
	}
	
	public String modify(){
		return "u";
	}
}
