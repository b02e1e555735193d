/*
 * Help content editing: execute loads the current content into the dto and returns u for the edit
 * form, while submit saves the content and returns the view page.
 */
package cn.draridex.sysmngr.web.help;

import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.help.HelpService;

import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

@Results({ 
	@Result(name="view", location = "/jsp/sysmngr/web/help/view_help_q.jsp") 
})
public class EditHelpAction extends BaseActionSupport {
	
	@Autowired
	HelpService helpService;
	
	public String execute(){
		dto.setValue("CONTENT", helpService.getContent(dto));
		return "u";
	}
	
	public String submit(){
		// The edit-right flag is stored in the dto as "true" or "false" for the view page, and
		// setContent runs whichever value it has.
		Boolean hasEditRight = helpService.hasEditRight(dto);
		dto.setValue("HAS_EDIT_RIGHT", hasEditRight.toString());
		helpService.setContent(dto);
		return "view";
	}
}
