/*
 * Edits a per-user menu list kept in the HTTP session under "menuList". query loads the list from
 * the service and query1 builds it from the request dto. query2 to query4 move or remove the
 * entries named by the request's "menuVals", and query5 passes the list to menuSave. Each of these
 * six writes the returned list back to the same attribute and returns "q", so the move and remove
 * steps depend on an earlier call having stored a list. iface, shortcut and menu route to their
 * own pages; menu first records a selection through setSelectedMenu.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.sys.PersonalityService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PersonalityAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(PersonalityAction.class);
	@Autowired
	private PersonalityService personalityService;
	

	/** 个性化设置
	 * */
	public String query() throws Exception {
		LOGGER.info("个性化设置");
		// The value read from the session is overwritten at once by selectData, so query always
		// resets the list from the service.
		List<Map<String, String>> menuList = (List<Map<String, String>>) request.getSession().getAttribute("menuList");
    menuList = personalityService.selectData();
		request.getSession().setAttribute("menuList", menuList);
		return "q";
	}
	
	public String query1() throws Exception {
		// increat builds the list from the request dto and replaces whatever the session held.
		List<Map<String,String>> menuList = personalityService.increat(dto);
		request.getSession().setAttribute("menuList", menuList);
		return "q";
	}
	
	public String query2() throws Exception {
		LOGGER.info("上移个性菜单设置");
		List<Map<String, String>>  menuList=( List<Map<String, String>> ) request.getSession().getAttribute("menuList");
		String menuVals = DTOUtil.getValue("menuVals");
		// With no list in the session, the move is skipped and null is written back, which clears
		// the attribute.
		if(menuList!=null){
			menuList = personalityService.up(menuList,menuVals);
		}
		request.getSession().setAttribute("menuList", menuList);
		return "q";
	}
	
	public String query3() throws Exception {
		LOGGER.info("下移个性菜单设置");
		List<Map<String, String>>  menuList=( List<Map<String, String>> ) request.getSession().getAttribute("menuList");
		String menuVals = DTOUtil.getValue("menuVals");
		// As with moving up, a missing session list skips the service and stores null again.
		if(menuList!=null){
			menuList = personalityService.down(menuList,menuVals);
		}
		request.getSession().setAttribute("menuList", menuList);
		return "q";
	}
	
	public String query4() throws Exception {
		LOGGER.info("移出个性菜单设置");
		List<Map<String, String>>  menuList=( List<Map<String, String>> ) request.getSession().getAttribute("menuList");
		String menuVals = DTOUtil.getValue("menuVals");
		// Unlike up and down, remove is called even when the session list is null, so that case is
		// left to the service.
		menuList = personalityService.remove(menuList,menuVals);
		request.getSession().setAttribute("menuList", menuList);
		return "q";
	}
	
	public String query5() throws Exception {
		List<Map<String,String>> menuList = (List<Map<String,String>>)request.getSession().getAttribute("menuList");
		// menuSave receives the list as edited by the earlier steps, and its return value replaces
		// the session copy.
		menuList = personalityService.menuSave(menuList);
		request.getSession().setAttribute("menuList", menuList);
		return "q";
	}
	/**
	 * 界面个性化设置
	 * @return
	 * @throws Exception
	 */

	public String iface() throws Exception {
		return "iface";
	}
	
	
	/**
	 * 快捷方式设置
	 * @return
	 * @throws Exception
	 */

	public String shortcut() throws Exception {
		LOGGER.info("导般到快捷方式设置页面");
		return "shortcut";
	}
	
	public String menu() throws Exception {
		// setSelectedMenu works from the dto alone; the session menu list is not read or updated
		// here.
		personalityService.setSelectedMenu(dto);
		return "menu_q";
	}
}
