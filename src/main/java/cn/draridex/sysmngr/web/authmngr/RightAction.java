/*
 * Rights pages backed by an injected AuthMngrService: left, auth and list call the service to fill
 * the shared dto before returning a result name, while right, query and authRolesToOpers only
 * return names.
 */
package cn.draridex.sysmngr.web.authmngr;

import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.authmngr.AuthMngrService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 权限操作.
 * 
 */
public class RightAction extends BaseActionSupport {
	@Autowired
	AuthMngrService authMngrService;
	
	public String right(){
		return "right";
	}
	
	public String left(){
		String eventId = DTOUtil.getValue("EVENTID");
		// EVENTID 2 runs the operator-to-right query and 3 runs the role-to-right query; an empty
		// or other value runs neither, and left is returned in every case.
		if(!Util.isEmpty(eventId)&&"2".equals(eventId))authMngrService.queryOperator2Right(this.dto);
		else if(!Util.isEmpty(eventId)&&"3".equals(eventId))authMngrService.queryRole2Right(this.dto);
		return "left";
	}
	
	public String query(){
		return "q";
	}
	
	public String auth(){
		String opernameString = authMngrService.getOperName(DTOUtil.getValue("OPERID"));
		this.dto.setValue("SOPERATORNAME", opernameString);		
		return "auth";
	}
	
	public String list(){
		String cntString = authMngrService.getRightCnt(this.dto);
		// Example: a count of 5 stores RIGHTCNT 11 (5*2+1); a non-numeric count makes parseLong
		// throw NumberFormatException.
		long cnt = Long.parseLong(cntString);
		this.dto.setValue("RIGHTCNT", String.valueOf(cnt*2+1));
		return "list";
	}
	
	public String authRolesToOpers(){
		return "auth_roles_to_opers";
	}
}
