/*
 * Loads help content into the dto for display with result q, substitutes a fixed notice when the
 * content is empty, and records the service's edit-right flag as the string true or false.
 */
package cn.draridex.sysmngr.web.help;

import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.help.HelpService;

import org.springframework.beans.factory.annotation.Autowired;

public class ViewHelpAction extends BaseActionSupport{
	
	
	@Autowired
	HelpService helpService;
	
	public String execute(){
		String content = helpService.getContent(dto);
		if(content.equals("")) content = "抱歉，管理员未加入操作指引。";
		dto.setValue("CONTENT", content);
		Boolean hasEditRight = helpService.hasEditRight(dto);
		dto.setValue("HAS_EDIT_RIGHT", hasEditRight.toString());
		return "q";
	}
}
