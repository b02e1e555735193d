/*
 * Manages per-operator personal settings stored through CommDAO: interface, main-page and
 * message-reminder styles, plus an ordered list of shortcut menu ids. Most saves first run a query
 * whose BB column shows whether the operator already has a settings row, where "0" leads to an
 * insert and "1" to an update. The shortcut editor works on a list of row maps, each holding a
 * MENUIDS key and a CHECKBOX HTML cell. increat or selectData builds that list, up, down and
 * remove reorder or trim it in place, and menuSave stores it back as a colon-joined string.
 * setSelectedMenu and selectData also push the stored selection onto the DTOUtil stack as
 * SELECTEDARR and SELECTED.
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.service.blank.BlankService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonalityService {
	private static final Logger LOGGER = LoggerFactory.getLogger(PersonalityService.class);	
	@Autowired
	private CommDAO commDAO;
	
	public final String N_SYS = "SYS.";
	
	/**
	 * 保存样式设置
	 * @param dto
	 * @throws Exception
	 */
	public void saveStyle(IDTO dto) throws Exception {
		LOGGER.info("保存个性化设置参数");
		Map paramsMap = dto.getData();
		String operid = DTOUtil.getUserInfo().getOperID();
		// The three style values are read through DTOUtil.getValue rather than from dto. They are
		// put into paramsMap so the insert or update statement receives them along with OPERID.
		String interfacestyle = DTOUtil.getValue("INTERFACESTYLE");
		String messageRemind = DTOUtil.getValue("MESSAGEREMIND");
		String MAINPAGESTYLE = DTOUtil.getValue("MAINPAGESTYLE");
		paramsMap.put("OPERID", operid);	
		paramsMap.put("INTERFACESTYLE",interfacestyle);	
		paramsMap.put("MESSAGEREMIND",messageRemind);
		paramsMap.put("MAINPAGESTYLE",MAINPAGESTYLE);
		Map<String, Object> result = (Map<String, Object>) commDAO.selectOne("SYS.FW_SYS_PERSONALITY_Q",paramsMap);
		// BB is compared as text: "0" means there is no settings row for OPERID, so one is
		// inserted, and "1" updates the existing row. Any other value writes nothing, yet the user
		// info below is still updated.
		if("0".equals(result.get("BB").toString())){			
			commDAO.insert("SYS.FW_SYS_PERSONALITY_I",paramsMap);
		}else if("1".equals(result.get("BB").toString())){
			commDAO.insert("SYS.FW_SYS_PERSONALITY_U",paramsMap);
		}
		// Copies the new main-page and interface styles into the current user info, so it matches
		// what was just saved.
		DTOUtil.getUserInfo().setMainPageSort(MAINPAGESTYLE);
		DTOUtil.getUserInfo().setInterFaceStyle(interfacestyle);
		
	}
	/**
	 * 保存消息设置
	 * @param dto
	 * @throws Exception
	 */
	public void saveMessageRemind(IDTO dto) throws Exception {
		LOGGER.info("保存个性化设置参数");
		Map paramsMap = dto.getData();
		// A missing MESSAGEREMIND becomes "", so the value set on the user info at the end is
		// never null.
		String MESSAGEREMIND = paramsMap.get("MESSAGEREMIND") == null ? "" : (String) paramsMap.get("MESSAGEREMIND");
		String operid = DTOUtil.getUserInfo().getOperID();
		paramsMap.put("OPERID", operid);
		Map<String, Object> result = (Map<String, Object>) commDAO.selectOne("SYS.FW_SYS_PERSONALITY_Q",paramsMap);
		if("0".equals(result.get("BB").toString())){			
			commDAO.insert("SYS.FW_SYS_PERSONALITY_I",paramsMap);
		}else if("1".equals(result.get("BB").toString())){
			// Existing rows go through the U3 statement, not the U statement that the style save
			// uses.
			commDAO.insert("SYS.FW_SYS_PERSONALITY_U3",paramsMap);
		}
		DTOUtil.getUserInfo().setMessageRemind(MESSAGEREMIND);
	}
	
	public  Map<String, String> getPersonalityStyle(IDTO dto) throws Exception{
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The operator comes from DTOUtil's user info; the dto argument is not read.
		String operid = DTOUtil.getUserInfo().getOperID();
		paramsMap.put("OPERID", operid);
		Map<String, String> result = (Map<String, String>) commDAO.selectOne("SYS.FW_SYS_PERSONALITY_STYLE",paramsMap);
		
		return result;
	}
	/**
	 * 初始化菜单树
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> increat(IDTO dto) throws Exception {		
		
		
		Map<String, Object> paramsMap = dto.getData();
		String menuIds =(String)paramsMap.get("MENUIDS");
		List<Map<String, String>> paramsList = new ArrayList<Map<String, String>>();
		// When Util.isEmpty judges MENUIDS blank, the result is an empty list, not null. Otherwise
		// "12,34" yields two rows, MENUIDS 12 and 34, each with a checkbox whose value is the
		// HTML-escaped id.
		if(!Util.isEmpty(menuIds)){
		String[] menuIdsArr = menuIds.split(",");			
			if(menuIdsArr != null && menuIdsArr.length>0){
				for(int i = 0;i<menuIdsArr.length;i++){
					Map<String, String> params = new HashMap<String, String>();
					params.put("MENUIDS", menuIdsArr[i]);
					params.put("CHECKBOX", "<input type=checkbox value=\""+escapeHtmlAttribute(menuIdsArr[i])+"\" name=\"checkbox\">");					
					paramsList.add(params);
				}
			}}
		return paramsList;	
	}
	/**
	 * Moves each chosen row up one place by swapping it with its predecessor, changing and
	 * returning the same list. Choices are handled in the given order, so a block moves together:
	 * with [A,B,C] and "B,C", B gives [B,A,C], then C gives [B,C,A]. Row 0 never moves because the
	 * scan starts at index 1.
	 */
	public List<Map<String, String>> up(List<Map<String, String>> list,String choiceString)throws Exception{
		LOGGER.info("上移菜单树");
		String[] choiceIds = choiceString.split(",");
		for(int j = 0;j<choiceIds.length;j++){
			if (list.size() == 1){break;}
			for(int i = 1;i < list.size();i++){  
				Map<String, String> menuRow = list.get(i);                                                                                   
				if(choiceIds[j].equals(menuRow.get("MENUIDS"))){
					Map<String, String> previousRow = list.get(i - 1);
					list.set(i-1, menuRow);												
					list.set(i,previousRow);    																											
				}														
			}
		}	
		return list;
	}
	/**
	 * Mirror of up: choices are taken last to first, and the scan runs backwards from the
	 * second-to-last row, swapping a match with the row after it, so the last row never moves.
	 * With [A,B,C] and "A,B", B gives [A,C,B], then A gives [C,A,B], keeping A before B.
	 */
	public List<Map<String, String>> down(List<Map<String, String>> list,String choiceString)throws Exception{
		LOGGER.info("下移菜单树");
		String[] choiceIds = choiceString.split(",");		
		for(int j = choiceIds.length-1;j>=0;j--){
			System.out.println("println");
			if (list.size() == 1){System.out.println("list size d zhi :"+list.size());break;}
			System.out.println("list size d zhi :"+list.size());	
			   for(int i = list.size()-2;i>=0;i--){  
			      Map<String, String> menuRow = list.get(i);                                                                                   
				  if(choiceIds[j].equals(menuRow.get("MENUIDS"))){
						Map<String, String> nextRow = list.get(i+1);
						list.set(i+1, menuRow);												
						list.set(i,nextRow);    																										
				}		
			}}	
		
		return list;
	}
	/**
	 * Deletes rows of the passed list whose MENUIDS equals a chosen id. An emptied list is
	 * returned as null, which menuSave treats as clearing the saved shortcuts.
	 */
	public List<Map<String, String>> remove(List<Map<String, String>> list,String choiceString)throws Exception{
		LOGGER.info("移出菜单树");
		String[] choiceIds = choiceString.split(",");		
		
     	for(int j = 0;j<choiceIds.length;j++){
     		for(int i =0;i<list.size();i++){
				Map<String, String> menuRow = list.get(i);
				if(choiceIds[j].equals(menuRow.get("MENUIDS"))){
					list.remove(i);
				}			
			}

		}	
		if(list.size() !=0 ){
			return list;
		}
		else{
			return null;
		}
	}
	public List<Map<String, String>> menuSave(List<Map<String, String>> list)throws Exception{
		LOGGER.info("保存菜单树");
		Map paramsMap = new HashMap();
		String menuIds = "";
		String operid = DTOUtil.getUserInfo().getOperID();
		paramsMap.put("OPERID", operid);
		// BB from this query decides between the insert ("0") and update ("1") statements below.
		Map<String, Object> result = (Map<String, Object>) commDAO.selectOne("SYS.FW_SYS_PERSONALITY_Q",paramsMap);
				
		// A null list means no shortcuts remain. If a saved row exists and BB is "1", the whole
		// row is deleted when it has no INTERFACESTYLE. Otherwise only MENUIDS is blanked, so the
		// style settings are kept.
		if(list == null){
			Map<String, Object> savedRow = (Map<String, Object>) commDAO.selectOne("SYS.FW_SYS_PERSONALITY_Q1",paramsMap);
			if(savedRow!=null){
				if("1".equals(result.get("BB").toString())){
					if(savedRow.get("INTERFACESTYLE")==null){				
						commDAO.delete("SYS.FW_SYS_PERSONALITY_D",paramsMap);
					}else{
						paramsMap.put("MENUIDS", "");
						commDAO.insert("SYS.FW_SYS_PERSONALITY_U1",paramsMap);
					}
				}		
			}
		}		
		else {
			if("0".equals(result.get("BB").toString())){	
				// Rows are joined with ":" in list order, so 12, 34 and 56 become "12:34:56". For
				// an empty but non-null list, MENUIDS is never put into paramsMap.
				for(int i = 0;i<list.size();i++){
					Map<String, String> menuRow = list.get(i);
					menuIds += (i==0 ? ""  : ":")+menuRow.get("MENUIDS");						
					paramsMap.put("MENUIDS", menuIds);		
				}
				commDAO.insert("SYS.FW_SYS_PERSONALITY_I1",paramsMap);		
			}
			else if("1".equals(result.get("BB").toString())){
				for(int i = 0;i<list.size();i++){
					Map<String, String> menuRow = list.get(i);
					menuIds += (i==0 ? ""  : ":")+menuRow.get("MENUIDS");						
					paramsMap.put("MENUIDS", menuIds);
				}
				commDAO.insert("SYS.FW_SYS_PERSONALITY_U1",paramsMap);		
				
			}
		}
			
		// Returns the list it was given, without changes.
		return list;
	}
	public List<Map<String, String>> selectData()throws Exception{
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String operid = DTOUtil.getUserInfo().getOperID();
		paramsMap.put("OPERID", operid);
		Map<String, Object> result = (Map<String, Object>) commDAO.selectOne("SYS.FW_SYS_PERSONALITY_Q1",paramsMap);
		// Splits the stored colon-joined string back into rows of the same shape that increat
		// builds.
		if(result!=null && result.get("MENUIDS")!=null){			
			String menu = (String) result.get("MENUIDS");					
			String[] menusStrings = menu.split(":");			
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for(int i = 0; i < menusStrings.length;i++){ 
				Map<String, String> map = new HashMap<String, String>();
				map.put("MENUIDS",menusStrings[i]);
				map.put("CHECKBOX", "<input type=checkbox value=\""+escapeHtmlAttribute(menusStrings[i])+"\" name=\"checkbox\">");
				list.add(map);
			}
			return list;
		}
		else{
			// With no saved row or no MENUIDS, the stack gets a one-element array holding "" and
			// an empty SELECTED, and null is returned instead of an empty list.
			DTOUtil.setStackValue("SELECTEDARR", new String[]{""});
			DTOUtil.setStackValue("SELECTED", "");
			return null;
		}
		
	}
	
	public List<Map<String, Object>> isLeaf(IDTO dto) throws Exception{
		// Passes the raw LEAF string as RIGHTIDS and turns the returned RIGHTID values into a
		// quoted, comma-separated string: a and b become 'a','b', and no rows give "". The result
		// is returned as the only map of a one-element list, under key menuids.
		String rightids = (String) dto.getValue("LEAF");
		Map<String, Object> pMap = new HashMap<String, Object>(1, 1f);
		pMap.put("RIGHTIDS", rightids);		
		List<Map<String, Object>> rightidList = (List<Map<String, Object>>) commDAO.select("SYS.FW_SYS_PERSONALITY_LEAF_Q", pMap);
		StringBuffer rst = new StringBuffer();
		for (Map<String, Object> rightidMap : rightidList) {
			String rightid = (String) rightidMap.get("RIGHTID");
			rst.append("'").append(rightid).append("',");
		}
		if(rst.length()>0){
			rst = rst.delete(rst.length()-1, rst.length());
		}		
		List<Map<String, Object>> rstList = new ArrayList<Map<String, Object>>();
		Map<String, Object> rstMap = new HashMap<String, Object>();
		rstMap.put("menuids", rst.toString());
		rstList.add(rstMap);
		return rstList;
	}
	
	/**
	 * 是否存在非叶子結點
	 * @param dto
	 * @throws Exception
	 */
	public void remove(IDTO dto) throws Exception {
		// Looks up each comma-separated id from LEAF in the right tree. It throws AppException
		// EFW9924 if any id has a RIGHTLEVEL other than "3", but only after every id has been
		// queried.
		int flag = 0;
		Map paramsMap = dto.getData();
		String menuid = (String) paramsMap.get("LEAF");
		String[] menusStrings = menuid.split(",");	
		
		for (int i =0;i<menusStrings.length;i++){
			paramsMap.put("TREEKEY", menusStrings[i]);
			Map<String, Object> result = (Map<String, Object>) commDAO
			.selectOne("SYS.FW_SYS_RIGHTTREE_Q", paramsMap);
			String rightLevel = result.get("RIGHTLEVEL").toString();
			if(!"3".equals(rightLevel)){
				flag = 1;
			}

		}
		
		if(flag == 1){
			throw new AppException("EFW9924");
		}
	}
	/**
	 * 获取用户已保存的快捷方式设置
	 * @param dto
	 */
	public void setSelectedMenu(IDTO dto){
		// Here the operator comes from the DTO's own user info, not from DTOUtil.
		String operid = dto.getUserInfo().getOperID();
		Map<String, Object> paramsMap = new HashMap<String, Object>(1, 1f);
		paramsMap.put("OPERID", operid);
		Map<String, Object> result = (Map<String, Object>) commDAO
		.selectOne("SYS.FW_SYS_PERSONALITY_Q1", paramsMap);
		// With no saved row or an empty MENUIDS, SELECTEDARR is set to null, unlike the
		// one-element array selectData uses, and SELECTED is set to empty.
		if (result == null){
			DTOUtil.setStackValue("SELECTEDARR", null);
			DTOUtil.setStackValue("SELECTED", "");
			return;
		}		
		String menuids=(String) Util.nvl(result.get("MENUIDS"));
		if (menuids.equals("")){			
				DTOUtil.setStackValue("SELECTEDARR", null);
				DTOUtil.setStackValue("SELECTED", "");			
		}
		else{
			// A stored "12:34" yields SELECTEDARR ["12","34"] and SELECTED "12,34".
			DTOUtil.setStackValue("SELECTEDARR",menuids.split(":"));
			DTOUtil.setStackValue("SELECTED",menuids.replace(":", ","));
		}
		
	}
	/**
	 * 保存快捷菜单设置
	 * @param dto
	 */
	public  Map<String, Object> saveMenu(IDTO dto){
		String operId = dto.getUserInfo().getOperID();
		String menuIds = (String) dto.getValue("MENUIDS");	
		Map<String, Object> pMap = new HashMap<String, Object>();
		pMap.put("OPERID", operId);
		pMap.put("MENUIDS", menuIds);		
		// Here the choice between insert and update rests on Q3's COUNT being "0", not on BB.
		// MENUIDS is stored exactly as received, with none of the colon joining that menuSave
		// does.
		Map<String, Object> count = (Map<String, Object>) commDAO.selectOne("SYS.FW_SYS_PERSONALITY_Q3", pMap);
		if (count.get("COUNT").toString().equals("0")){
			commDAO.insert("SYS.FW_SYS_PERSONALITY_I2", pMap);
		}else{
			commDAO.update("SYS.FW_SYS_PERSONALITY_U2", pMap);
		}
		Map<String, Object> datas=new HashMap<String, Object>();		
		// After saving, the shortcut data for this operator is rebuilt through the blankService
		// bean and returned under quickModel.
		BlankService blankService=(BlankService)Util.getBean("blankService");
		List<Map<String, Object>> list=blankService.getShortcutData(operId);
		datas.put("quickModel", list);	
		return datas;
	}
	
	/**
	 * Escapes the five HTML-special characters so a menu id can sit inside the double-quoted value
	 * attribute of the checkbox. Null gives "", and a"b becomes a&quot;b.
	 */
	private static String escapeHtmlAttribute(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
