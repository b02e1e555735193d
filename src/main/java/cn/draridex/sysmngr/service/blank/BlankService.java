/*
 * Backs a portal start page with per-operator data: process-name dropdown options, shortcut lists
 * rendered as HTML tables, slides or a JSON-like array, to-do and done-task counts, monthly
 * statistics, system totals, login history pages and to-do URLs. Nearly every method builds a
 * parameter map and runs a named statement through the injected IDAO, then reshapes the rows.
 * getShortcutData is the common source for all four shortcut renderers, which differ only in
 * markup. getTaskCount and getYwtjqk both read the operator from the DTO's user info, and
 * initBlankMain1 combines them.
 */
package cn.draridex.sysmngr.service.blank;

import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.dao.Page;
import cn.draridex.framework.service.json.JSONUtilities;
import cn.draridex.framework.service.tags.Glt;
import cn.draridex.framework.service.tags.GltService;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 功能：空白页面服务类
 */
@Service
public class BlankService{
	/**
	 * Injected by Spring; every query in the class goes through this DAO, so the service cannot
	 * work until injection has happened.
	 */
	@Autowired
	private IDAO commDAO;
	Logger LOGGER = LoggerFactory.getLogger(BlankService.class);
	
	/**
	 * Emits one option element per row of the process-name query, in the order the rows come back;
	 * no rows gives an empty string.
	 */
	public String getProcessnameDropList(String operid){
		StringBuffer html = new StringBuffer();
		Map<String, Object> pMap = new HashMap<String, Object>(1, 1);
		pMap.put("OPERID", operid);
		List<Map<String, Object>> processList = commDAO.select("SYS.FW_SYS_PROCESS_DEF_NAME_Q", pMap);
		for(Map<String, Object> map : processList){
			String processname = (String) map.get("PROCESS_DEF_NAME");
			appendOption(html, processname);
		}
		return html.toString();
	}
	/**
	 * The operator row must exist, since its map is read and extended before any guard. A blank or
	 * missing OPERUNITID, or a unit query with no rows, leaves OPERUNITNAME as an empty string.
	 */
	public Map<String, Object> getOper(IDTO dto){
		Map<String, Object> rsltMap = (Map<String, Object>) commDAO.selectOne("OPERAUTH.FW_OPERATOR_OPER_Q", dto.getData());
		String OperUnitID = rsltMap.get("OPERUNITID") == null ? "" : (String) rsltMap.get("OPERUNITID");
		String OperUnitName = "";
		try {
			if (Util.isEmpty(OperUnitID)){
		    		OperUnitName="";
		    	}else{
		    		Map<String, String> paramsMap = new HashMap<String, String>();
		    		paramsMap.put("OperUnitID", OperUnitID);
		    		List<Map<String, Object>> rst = commDAO.select("FW_SECURITY.FW_OPERATEUNIT_q", paramsMap);
		    		if (rst.size() > 0) {
		    			Map<String, Object> map  = rst.get(0);
		    			OperUnitName = (String) map.get("OPERUNITNAME");
		    		}
		    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rsltMap.put("OPERUNITNAME", OperUnitName);
		return  rsltMap ;
	}
	
	/**
	 * Same as getProcessnameDropList, but it reads the BPM process-definition query and takes the
	 * name from the PROCESSDEFINITION_NAME column.
	 */
	public String getBPMProcessnameDropList(String operid){
		StringBuffer html = new StringBuffer();
		Map<String, Object> pMap = new HashMap<String, Object>(1, 1);
		pMap.put("OPERID", operid);
		List<Map<String, Object>> processList = commDAO.select("SYS.FW_BPM_PROCESS_DEF_NAME_Q", pMap);
		for(Map<String, Object> map : processList){
			String processname = (String) map.get("PROCESSDEFINITION_NAME");
			appendOption(html, processname);
		}
		return html.toString();
	}
	
	/**
	 * The process name is written unchanged as both the option value and its visible text.
	 */
	private void appendOption(StringBuffer html, String processname){
		html.append("<option value='"+ processname +"'>");
		html.append(processname);
		html.append("</option>");
	}
	
	/**
	 * 根据要作流程定义名称获取流程action名称
	 * @param dto
	 * @return
	 */
	public List getActionDefName(IDTO dto){
		Map<String, Object> pMap = new HashMap<String, Object>();
		pMap.put("PROCESS_DEF_NAME", dto.getValue("PROCESS_DEF_NAME"));
		return commDAO.select("SYS.FW_SYS_ACTION_DEF_NAME_Q", pMap);
	}
	/**
	 * 根据条件获取弹出公告
	 * @param wherecls
	 * @return
	 */
	public List<Map<String, Object>> getPopupBulletinData(String wherecls){
		Map<String, Object> pMap = new HashMap<String, Object>(1,1);
		pMap.put("WHERECLS", wherecls);
		return commDAO.select("SYS.FW_SYS_V_FW_BLANK_BULLETIN_Q", pMap);
	}
	/**
	 * 根据操作权限查询快捷方式
	 * @param operid
	 * @return
	 */
	public List<Map<String, Object>> getShortcutData(String operid){
		Map<String, Object> pMap = new HashMap<String, Object>(1, 1);
		pMap.put("OPERID", operid);
		List<Map<String, Object>> rightidsList = commDAO.select("SYS.FW_SYS_SHORTCUT_RIGHTID_Q", pMap);
		
		// No row, a null MENUIDS or an all-blank MENUIDS each give null rather than an empty list,
		// so callers must check for null as well as for size zero.
		if(rightidsList ==null || rightidsList.size()<1){
			return null;
		}
		
		String rightids = (String) rightidsList.get(0).get("MENUIDS");
		if(null == rightids){
			return null;
		}
		rightids = rightids.trim();
		if("".equals(rightids)){
			return null;
		}
		
		// MENUIDS holds right IDs separated by colons. For example, "R2:R1" becomes the IN-list
		// text 'R2','R1' once the trailing comma is removed below.
		String[] arrRigthids = rightids.split(":");
		StringBuffer paramRightids = new StringBuffer();
		for(int i=0, len=arrRigthids.length; i<len; i++){
			paramRightids.append("'").append(arrRigthids[i]).append("',");
		}
		
		int pLength = paramRightids.length();
		if(pLength>0){
			paramRightids.delete(pLength-1,pLength);
			Map<String, Object> pMap2 = new HashMap<String, Object>(1,1);
			pMap2.put("RIGHTIDS", paramRightids.toString());
			List<Map<String, Object>> shortcutList = commDAO.select("SYS.FW_SYS_SHORTCUT_Q", pMap2);
			List<Map<String, Object>> rst = new ArrayList<Map<String, Object>>();
			
			String shortcutRightid="";
			// Puts the query rows back into MENUIDS order. With "R2:R1", R2's row is added first
			// even if the database returned R1 first. IDs with no matching row are skipped.
			for(int i=0, len=arrRigthids.length; i<len; i++){
				String rightid = arrRigthids[i];
				int count=0;
				for(Map<String, Object> shortcut : shortcutList){
					shortcutRightid = (String) shortcut.get("RIGHTID");
					if(shortcutRightid.equals(rightid)){
						// The row is copied, so later changes to the result map do not touch the
						// DAO's list.
						Map<String, Object> map = new HashMap<String, Object>();
						map.putAll(shortcut);
						rst.add(map);
						// Removing the matched row means each database row can satisfy only one
						// ID. If an ID is repeated in MENUIDS, it is emitted only as many times as
						// matching rows exist. Removing the row here is safe only because the loop
						// breaks straight after.
						shortcutList.remove(count);
						break;
					}else{
						count++;
					}
				}
			}
			return rst;
		}else{
			return null;
		}
		
		
	}
	/**
	 * 根据操作员获取快捷方式界面数据
	 * @param operid
	 * @return
	 */
	public String getShortcutHtml(String operid,  String contextPath){
		// Lays shortcuts out three per row. With 7 shortcuts, rows start at items 1, 4 and 7, and
		// the last row gets 3 - 7 % 3 = 2 empty cells before it is closed.
		List<Map<String, Object>> shortcutList = getShortcutData(operid);
		StringBuffer rst = new StringBuffer();
		if(shortcutList ==null || shortcutList.size()==0){
			return "";
		}
		int tdcount = 0;
		int trcount = 0;
		rst.append("<table style='width:100%;'>");
		
		for(Map<String, Object> shortcut : shortcutList){
			tdcount++;
			trcount++;
			if(tdcount%3==1){
				// trcount always equals tdcount, so rows start at counts 1, 4, 7 and so on. These
				// are odd, even, odd, which makes the row classes alternate.
				if(trcount%2==1){
					rst.append("<tr class='shortcut-tr'>");
				}else{
					rst.append("<tr class='shortcut-tr-alt'>");
				}
			}
			String rightname = (String) shortcut.get("RIGHTNAME");
			String url = (String) shortcut.get("URL");
			String rightid = (String) shortcut.get("RIGHTID");
			rst.append("<td><img  src='").append(contextPath).append("/images/blue-dot.gif'/>")
			.append("<span>&nbsp;&nbsp;</span><a href='###' onclick=tohref('")
			.append( contextPath).append(url).append("?RightID=")
			.append(rightid).append("&funcID=").append(shortcut.get("BUSSFUNCID")).append("')>")
			.append(rightname).append("</a></td>");
			if(tdcount%3==0){
				rst.append("</tr>");
			}
		}
		if((tdcount%3)!=0){
			int n = 3-(tdcount%3);
			for(int i=0; i<n; i++){
				rst.append("<td/>");
			}
			rst.append("</tr>");
		}
		rst.append("</table>");
		return rst.toString();
	}
	
	/**
	 * 根据操作员获取快捷方式界面数据（左侧快捷导航样式）
	 */
	public Map<String, Object> getShortcutHtmltoLeft(String operid,  String contextPath){
		// Returns a map rather than a string, so the caller also gets totalCount, the number of
		// numbered page buttons. Both keys are present even when there are no shortcuts.
		Map<String, Object>  param = new HashMap<String, Object>();
		List<Map<String, Object>> shortcutList = getShortcutData(operid);
		StringBuffer rst = new StringBuffer();
		if(shortcutList ==null||shortcutList.size()==0){
			param.put("totalCount", 0);
			param.put("htmlStr", "");
			return param;
		}
		int listCount = shortcutList.size();
		// Shortcuts are paged ten at a time. divCount is rounded up so that a partial last page
		// still gets a button; 23 shortcuts are meant to give buttons 1 to 3.
		double t=  Util.div(listCount, 10.0);
		int divCount=(int)Math.ceil(t);
		rst.append("<ul id=\"catNav\">");
		for(int i=0;i<divCount;i++){
			// Only the first page button gets the active class.
			if(i==0){
				rst.append("<li class=\"activeCatButton\"><a id=\"list-").append(i+1).append("-button\">").append(i+1).append("</a></li>");
			}else{
				rst.append("<li><a id=\"list-").append(i+1).append("-button\">").append(i+1).append("</a></li>");	
			}
		}
		rst.append("</ul>");
		for(int i=0;i<listCount;i++){
			Map<String, Object> shortcut=shortcutList.get(i);
			String rightname = (String) shortcut.get("RIGHTNAME");
			String url = (String) shortcut.get("URL");
			String rightid = (String) shortcut.get("RIGHTID");
			if(i%10==0){
				// i / 10 is integer division, so ceil does nothing. For example, i = 20 gives
				// tdcount 2 and the list id list-3, matching button 3.
				int tdcount=(int)Math.ceil(i/10);
				rst.append("<ul class=\"cat-list\" id=\"list-").append(tdcount+1).append("\">").append("<li>").append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"220\" align=\"left\">");
			}
			// Each table row holds two shortcuts: even indexes open a row and add a spacer cell,
			// and odd indexes close it. If the list ends on an even index, an empty cell closes
			// the row instead.
			if(i%2==0){
				rst.append("<tr>");
				rst.append(" <td class=\"catNav-leftrighttd\">");
				rst.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
				rst.append("<tr>");
				// The icon cycles through eight images: index i uses image number i % 8 + 1, so
				// item 9 reuses image 1.
				rst.append("<td align=\"center\"><img src=\"" + contextPath + "/themes/newstyle/images/0"
						+ (i % 8 + 1) + ".png\" class=\"catNav-icon\" onclick=\"toHref('"+ contextPath + url
						+ "?RightID="+rightid+"&funcID="+shortcut.get("BUSSFUNCID")+"','"+rightname+"')\"></td>");
				rst.append("</tr>");
				rst.append("<tr>");
				rst.append("<td  class=\"catNav-rightname\">"+ rightname+ "</td>");
				rst.append("</tr>");
				rst.append("</table>");
				rst.append("</td>");
				rst.append("<td class=\"catNav-middletd\"></td>");
				if(i == (listCount-1)){
					rst.append("<td class=\"catNav-leftrighttd\">");
					rst.append("</td>");
					rst.append("</tr>");
				}
			}else{
				rst.append(" <td class=\"catNav-leftrighttd\">");
				rst.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
				rst.append("<tr>");
				rst.append("<td align=\"center\"><img src=\"" + contextPath + "/themes/newstyle/images/0"
						+ (i % 8 + 1) + ".png\" class=\"catNav-icon\" onclick=\"toHref('"+ contextPath + url
						+ "?RightID="+rightid+"&funcID="+shortcut.get("BUSSFUNCID")+"','"+rightname+"')\"></td>");
				rst.append("</tr>");
				rst.append("<tr>");
				rst.append("<td class=\"catNav-rightname\">"+ rightname+ "</td>");
				rst.append("</tr>");
				rst.append("</table>");
				rst.append("</td>");
				rst.append("</tr>");
			}
			// Closes the current page's table after its tenth item (i % 10 == 9) or after the last
			// item. The second test already excludes the case where both hold, so a page is never
			// closed twice.
			if(i%10==9||(i==listCount-1&&i%10!=9)){
				rst.append("</table>").append("</li>").append("</ul>");		
			}
		}
		param.put("totalCount", divCount);
		param.put("htmlStr", rst.toString());
		return param;
	}
	
	
	/**
	 * 根据操作员获取快捷方式界面数据（空白页快捷方式）
	 */
	public String getShortcutHtmltoBlank(String operid,  String contextPath){
		// Builds one slide div per ten shortcuts, each holding two rows of five cells with a
		// 25-pixel spacer row between them. No shortcuts gives an empty string.
		List<Map<String, Object>> shortcutList = getShortcutData(operid);
		StringBuffer rst = new StringBuffer();
		if(shortcutList ==null||shortcutList.size()==0){
			return "";
		}
		int listCount = shortcutList.size();
		for(int i=0;i<listCount;i++){
			Map<String, Object> shortcut=shortcutList.get(i);
			String rightname = (String) shortcut.get("RIGHTNAME");
			String url = (String) shortcut.get("URL");
			String rightid = (String) shortcut.get("RIGHTID");
			// ys is the position within the current slide, and it also picks the background image
			// k1 to k10.
			int ys=i%10;
			if(ys==0){
				rst.append("<div class=\"slide\">");
				rst.append("<table class=\"shortcutTable\">");	
				rst.append("<tr>");	
			}else if(ys==5){
				rst.append("<tr>");	
			}
			
			rst.append("<td style=\"background-image: url(" + contextPath + "/themes/newstyle/images/k"+(ys+1)+".png);\" class=\"shortcutImage\" ><a href=\"#\" class=\"shortcutLink\"  onclick=\"toHref('"+ contextPath + url+ "?RightID="+rightid+"&funcID="+shortcut.get("BUSSFUNCID")+"','"+rightname+"')\">"+rightname+"</a></td>");
			if(ys==4){
				rst.append("</tr>");	
				rst.append("<tr>");
				rst.append(" <td colspan=\"5\" height=\"25\"></td>");
				rst.append("</tr>");
			}else if(ys==9){
				rst.append("</tr>");
				rst.append("</table>");	
				rst.append("</div>");
			}
			// Pads the final slide so it always shows ten cells. With 13 shortcuts the last index
			// 12 has ys = 2, so it gets two empty cells, the spacer row and a full empty second
			// row.
			if(i==(listCount-1)&&ys%10!=9){
				if(ys<4){
					for(int j=0;j<(4-ys);j++){
						rst.append(" <td  class=\"shortcutImage\"></td>");
					}
					rst.append("</tr>");	
					rst.append("<tr>");
					rst.append(" <td colspan=\"5\" height=\"25\"></td>");
					rst.append("</tr>");
					rst.append("<tr>");	
					for(int j=0;j<5;j++){
						rst.append(" <td  class=\"shortcutImage\"></td>");
					}
					rst.append("</tr>");
					rst.append("</table>");	
					rst.append("</div>");
				}else if(ys==4){
					rst.append("<tr>");	
					for(int j=0;j<5;j++){
						rst.append(" <td  class=\"shortcutImage\"></td>");
					}
					rst.append("</tr>");
					rst.append("</table>");	
					rst.append("</div>");
				}else if(ys>4){
					for(int j=0;j<(9-ys);j++){
						rst.append(" <td  class=\"shortcutImage\"></td>");
					}
					rst.append("</tr>");	
					rst.append("</table>");	
					rst.append("</div>");
				}

			}
		
		}
		return rst.toString();
	}
	
	
	/**
	 * 根据操作员获取快捷方式数据（JSON数组形式）
	 */
	public StringBuilder getShortcutHtmlByJson(String operid,  String contextPath){
		// Produces a JavaScript-style array with unquoted keys. Only the values are quoted by
		// JSONUtilities. No shortcuts gives "[]".
		List<Map<String, Object>> shortcutList = getShortcutData(operid);
		StringBuilder rst = new StringBuilder();
		if(shortcutList ==null||shortcutList.size()==0){
			rst.append("[]");	
			return rst;
		}
		int listCount = shortcutList.size();
		rst.append("[");
		for(int i=0;i<listCount;i++){
			Map<String, Object> shortcut=shortcutList.get(i);
			String rightname = (String) shortcut.get("RIGHTNAME");
			String url = (String) shortcut.get("URL");
			String rightid = (String) shortcut.get("RIGHTID");
			String funcid=(String) shortcut.get("BUSSFUNCID");
			rst.append('{')
			   .append("rightname:").append(JSONUtilities.quote(rightname))
			   .append(",url:").append(JSONUtilities.quote(contextPath+ url+ "?RightID="+rightid+"&funcID="+funcid));
			rst.append("},\n");
		}
		// 去掉最后一个逗号
		rst.deleteCharAt(rst.length() -2)
		   .append(']');
		return rst;
	}
	
	/**
	 * Adapter for DTO callers. It reads OPERID and CONTEXTPATH from the DTO and wraps the
	 * three-column table HTML under shortcutHtml.
	 */
	public Map<String, Object> getShortcutHtml(IDTO dto){
		String operid = (String)dto.getValue("OPERID");
		String contextPath = (String)dto.getValue("CONTEXTPATH");
		Map<String, Object> rstMap = new HashMap<String, Object>(1, 1);
		String shortcutHtml = getShortcutHtml(operid, contextPath);
		rstMap.put("shortcutHtml", shortcutHtml);
		return rstMap;
	}
	
	
	/**
	 * 功能：首页获取数量统计
	 */
	public Map<String, Object> getTaskCount(IDTO dto){ 
		//获取操作员信息
		IOperator operator = dto.getUserInfo();
		// The operator supplies the ID, type, unit and the BAE001 prefix used in both where-clause
		// fragments built below.
		String operID=operator.getOperID();
		String operType2=operator.getOperType2();
		String bae001=operator.getBAE001();
		String operUnitId = operator.getOperUnitID();
		StringBuffer grdb = new StringBuffer();
		StringBuffer gwdb = new StringBuffer();
		// The personal to-do condition only matches items assigned directly to this operator.
		grdb.append(" OPERID='").append(operID).append("' ");
		// The position to-do condition matches items that have no operator, whose BAE006 starts
		// with the operator's BAE001 and whose action is granted to the operator through fw_right.
		// The action definition must also have no OPERTYPE2 or the operator's OPERTYPE2, because
		// nvl replaces null with the operator's own type before comparing.
		gwdb.append("operid is null and bae006 like '");
		gwdb.append(bae001);
		gwdb.append("%' ");
		gwdb.append(" and exists (select 1 ");
		gwdb.append(" from fw_operator2right a, fw_right b ");
		gwdb.append(" where a.rightid = b.rightid") ;
		gwdb.append(" and a.AAE100 = b.AAE100 and a.AUTHTYPE='1' and a.AAE100 ='1' ");
		gwdb.append(" and b.action_def_id = v_wf_todolist.action_def_id ");
		gwdb.append(" and a.operid ='");
		gwdb.append(operID);
		gwdb.append("' )");
		gwdb.append(" and exists (select 1 ");
		gwdb.append(" from WF_ACTION_DEF c ");
		gwdb.append(" where c.ACTION_DEF_ID = v_wf_todolist.ACTION_DEF_ID ");
		gwdb.append(" and c.PROCESS_DEF_ID = v_wf_todolist.PROCESS_DEF_ID ");
		gwdb.append(" and nvl(c.OPERTYPE2,'");
		gwdb.append(operType2);
		gwdb.append("') = '");
		gwdb.append(operType2);
		gwdb.append("' )");
		//排除已被本操作员过滤的工作项
		gwdb.append(" and not exists ( select 1");
		gwdb.append(" from WF_WORK_ITEM");
		gwdb.append(" where BAE007 = v_wf_todoList.bae007");
		gwdb.append(" and STATE = '5'");
		gwdb.append(" and FILTER_OPR = OPERID");
		gwdb.append(" and ACTION_DEF_ID in (select ACTION_DEF_ID from WF_WORK_ITEM ");
		gwdb.append(" where BAE007 = v_wf_todoList.bae007 and LOCATE(ACTION_DEF_ID,v_wf_todolist.x_action_def_ids) > 0)");
		gwdb.append(" and OPERID = '");
		gwdb.append(operID);
		gwdb.append("')");
		//操作员类型为4或5时限定本经办机构
		if ("4".equals(operType2) || "5".equals(operType2)) {
			// The unit ID is appended without quotes, so it is compared as written in SQL.
			gwdb.append(" and OPERUNITID =" + operUnitId);
		}
		
		String whereClsGwdb = gwdb.toString();
		String whereClsGrdb = grdb.toString();
		
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> countMap = new HashMap<String, Object>();
		
		// 取得岗位待办数量
		param.put("whereCls", whereClsGwdb);
		long gwdbCount= commDAO.count("SYS.FW_WF_TODOLIST_CNT", param);
		countMap.put("GWDBCNT", gwdbCount);
		// 取得个人待办数量
		param.put("whereCls", whereClsGrdb);
		long grdbCount= commDAO.count("SYS.FW_WF_TODOLIST_CNT", param);
		countMap.put("GRDBCNT", grdbCount);
		
		// 取得当日已办
		param.clear();
		param.put("OPERID", operID);
		param.put("STATE", "5");
		param.put("CURRENTTIME", DateUtil.CurDate.YYYYMMDD.getDate());
		long drybCount = commDAO.count("SYS.FW_WF_YBTASK_CNT", param); 
		countMap.put("DRYBCNT", drybCount);
		
		// 取得当日LSYB已办数量
		long lsyb = commDAO.count("SYS.FW_WF_LSYBTASK_CNT", param);
		countMap.put("DRLSYBCNT", lsyb);
		
		return countMap;
	}
	
	/**
	 * 功能：取得 系统管理模块中的 系统概况数据
	 */
	public Map<String, Object> getXtgk(IDTO dto) {
		Map<String, Object> countMap = new HashMap<String, Object>();
		// Each total runs its count statement with a null parameter map, so the counts do not
		// depend on the operator.
		long yhcount= commDAO.count("SYS.SYS_OPERATORS_Q", null);
		countMap.put("yhcount", yhcount);
		long mkcount= commDAO.count("SYS.SYS_RIGHT1_Q", null);
		countMap.put("mkcount", mkcount);
		long ywlcount= commDAO.count("SYS.SYS_PROCESS_Q", null);
		countMap.put("ywlcount", ywlcount);
		long sxts= commDAO.count("SYS.SYS_XTSXTS_Q", null);
		countMap.put("sxts", sxts);
		return countMap;
	}
	
	/**                                            
	 * 功能：取得业务数据量统计
	 */
	public Map<String, Object> getYwtjqk(IDTO dto) {
		// A LinkedHashMap keeps the keys in the order put, so callers get the month two back, last
		// month and this month, oldest first. Each key is a yyyyMM string.
		Map<String, Object> returnMap = new LinkedHashMap<String, Object>();
		SimpleDateFormat dft = new SimpleDateFormat("yyyyMM");
		Calendar cal = Calendar.getInstance();
		String curMonth = dft.format(cal.getTime());
		// Calendar rolls the year back when needed, so a January run produces November and
		// December keys of the previous year.
		cal.add(Calendar.MONTH, -1);
		String preMonth = dft.format(cal.getTime());
		cal.add(Calendar.MONTH, -1);
		String pretwoMonth = dft.format(cal.getTime());
		// Seeding all three months with 0 keeps months that have no query row in the result.
		returnMap.put(pretwoMonth, 0);
		returnMap.put(preMonth, 0);
		returnMap.put(curMonth, 0);
		// 按月统计
		Map<String, Object> param = new HashMap<String, Object>();
		IOperator operator = dto.getUserInfo();
		String operID=operator.getOperID();
		param.put("OPERID", operID);
		param.put("STATE", "5");
		List tjlist = commDAO.select("SYS.FW_WF_MONTH_YBYW_CNT", param);
		// Rows for months outside the three-month window are ignored. A matching row's COUNT
		// replaces the seeded zero.
		for (int i=0;i<tjlist.size();i++) {
			Map map = (Map)tjlist.get(i);
			if (curMonth.equals(map.get("MONTH"))) {
				returnMap.put(curMonth, map.get("COUNT"));
			}
			if (preMonth.equals(map.get("MONTH"))) {
				returnMap.put(preMonth, map.get("COUNT"));
			}
			if (pretwoMonth.equals(map.get("MONTH"))) {
				returnMap.put(pretwoMonth, map.get("COUNT"));
			}
		}
		return returnMap;
	}
	
	/**
	 * 功能：初始化空白页 
	 */
	public Map<String, Object> initBlankMain1(IDTO dto){ 
		Map<String, Object> returnMap = new LinkedHashMap<String,  Object>();
		//业务情况
		Map ywqkMap =  getYwtjqk(dto);
		//个人待办 岗位待办 当日已办
		Map todoMap = getTaskCount(dto);
		//备忘录
		List memoList = new ArrayList();
		returnMap.put("chartData", ywqkMap);
		returnMap.put("todoMap", todoMap);
		returnMap.put("MemoList", memoList);
		return returnMap;
	}

	/**
	 * 功能：获取用户登陆日志。
	 */
	public List getLoginHistory(IDTO dto){
		// pageIndex comes in counting from zero and defaults to 0, with a page size of 20. It is
		// incremented because Page is given a one-based number, so pageIndex 2 asks for page 3.
		int pageNo=Integer.parseInt((dto.getValue("pageIndex")==null?"0":dto.getValue("pageIndex")+""));
		int pagesize=Integer.parseInt((dto.getValue("pageSize")==null?"20":dto.getValue("pageSize")+""));
		pageNo++;
		Page customPage = new Page(pageNo,pagesize);
		// The Page object is placed in the DTO before dto.getData() is passed to the select, and
		// is stored under CommDAO.CUSTOM_PAGE.
		dto.setValue(CommDAO.CUSTOM_PAGE, customPage);
		return commDAO.select("SYS.FW_LOG4LOGIN_Q", dto.getData());
	}
	/**
	 * 功能：空白页面 左侧待办 分页查询
	 */
	public  Map<String, Object> getTodoDatalist(IDTO dto){
		//传参
		int from =
				Integer.parseInt((dto.getValue("pageIndex")==null?"0":dto.getValue("pageIndex")+""));
		// Unlike getLoginHistory, pageIndex is passed to the GLT service unchanged, with a default
		// page size of 10.
		int pageSize =
				Integer.parseInt((dto.getValue("pageSize")==null?"10":dto.getValue("pageSize")+""));
		String gltId = (String) dto.getValue("gltId");
		String whereCls = (String) dto.getValue("whereCls");
		String dsId=(String)dto.getValue("dsId");
		// 查询GLT
		GltService gltService = (GltService) Util.getBean("gltService");
		Glt glt =gltService.getGlt(gltId,"");
		// 构建json
		Map<String, Object> datas = new HashMap<String, Object>();
		@SuppressWarnings("unchecked")
		List rows = gltService.getRowData(glt,whereCls,null,from,pageSize);
		long total = gltService.getRowCount(glt, whereCls);
		datas.put("total", total);
		datas.put("rows", rows);
		return datas;
	}
	/**
	 * 获取待办任务页面地址
	 * @param dto
	 * @return
	 */
	public Map<String, Object> getTodoUrl(IDTO dto){
		
		// Uses the whole DTO data as query parameters and returns only the first matching row, or
		// null when there is none.
		List<Map<String, Object>> actionList = commDAO.select("SYS.FW_WORKFLOW_URL_Q", dto.getData());
		if(actionList.size()>0){
			return actionList.get(0);	
		}
		return null;
	}
	
}
