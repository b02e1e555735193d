/*
 * Maintains records in the FW_OPERATEUNIT table through CommDAO named statements: creating a unit,
 * editing its details, and switching its AAE100 state between "1" and "0". Each change is followed
 * by a call to EventService.insertOperEvent, which gets the table name, an event type code, and
 * maps of the old values (OVALMAP) and new values (NVALMAP). Creating a unit can also create an
 * administrator operator through OperatorService. The private getLevelCode derives the new unit's
 * LEVELCODE from its parent, and it may write a code to the parent row first.
 */
package cn.draridex.sysmngr.service.operauth.oper;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.comm.ConVar;
import cn.draridex.sysmngr.service.operauth.EventService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 组织机构维护服务类
 *
 */
@Service
public class UnitService {
	private static final Logger LOGGER = LoggerFactory.getLogger(UnitService.class);
	/**
	 * Namespace prefix added to most statement and sequence names passed to commDAO, for example
	 * "OPERAUTH.FW_OPERATEUNIT_Q".
	 */
	public final String N_OPERAUTH = "OPERAUTH.";
	
	@Autowired
	private CommDAO commDAO;
	
	@Autowired
	private OperatorService operatorService;
	
	@Autowired
	private EventService eventService;
	/**
	 * 经办单位新增
	 * @param dto
	 * @throws Exception
	 */
	public void insertUnit(IDTO dto) throws Exception{
		LOGGER.info("新增经办单位");
		Map paramsMap = dto.getData();
		Map newValMap = new HashMap();
		
		String orgcodes = (String)paramsMap.get("BAE001");
		String operunittype = (String)paramsMap.get("OPERUNITTYPE");
		// A missing PARENTID is normalised to "", so a unit without a parent skips the parent-type
		// check and gets an empty level code.
		String parentId = (String)Util.nvl((String)paramsMap.get("PARENTID"));
		// Display name for the optional administrator account, made from the unit name with "管理员"
		// added to the end.
		String operunitname = (String)paramsMap.get("OPERUNITNAME") + "管理员";
		String operunitsid = "";
		
		// An empty Environment.DBtype reads the ID sequence from the OPERAUTH namespace; any other
		// value reads it from "COMM" plus the DBtype. The sequence value is drawn before BAE001 is
		// validated, so a rejected request still uses up one ID.
		if("".equals(Environment.DBtype)){
			operunitsid = commDAO.sequence(N_OPERAUTH+"FW_OPERUNITID_SEQ");
		}else{
			operunitsid = commDAO.sequence("COMM"+Environment.DBtype+".FW_OPERUNITID_SEQ");
		}
		
		if(orgcodes==null || orgcodes.length()<=0){
			throw new AppException("EFW9910");
		}else{
			//判断是否可以在该上级机构下新建机构
			if(!"".equals(parentId)){
				Map<String,String> tempMap = new HashMap();
				tempMap.put("OPERUNITID", parentId);
				Map parentUnitMap = (Map)commDAO.selectOne(N_OPERAUTH+"FW_OPERATEUNIT_Q", tempMap);
				// A new unit of type "1" cannot be placed under a parent whose OPERUNITTYPE is
				// "2", "3", "4" or "5". This relies on the parent row existing, since
				// parentUnitMap is read without a null check.
				if(("2".equals((String)(parentUnitMap.get("OPERUNITTYPE"))) || "3".equals((String)(parentUnitMap.get("OPERUNITTYPE"))) 
						|| "4".equals((String)(parentUnitMap.get("OPERUNITTYPE"))) || "5".equals((String)(parentUnitMap.get("OPERUNITTYPE"))))
						&& "1".equals(operunittype)){
					throw new AppException("EFW9911");
				}
			}
			
			LOGGER.info("正在添加经办单位......");
				//计算层级编码
			paramsMap.put("LEVELCODE", getLevelCode(parentId));
			paramsMap.put("AAE100", "1");
			paramsMap.put("OPERUNITID", operunitsid);
			// Audit columns are filled from the logged-in user: BAE006 gets that user's BAE001,
			// BAE002 gets the operator ID, and BAE003 gets the current timestamp.
			paramsMap.put("BAE006", DTOUtil.getUserInfo().getBAE001());
			paramsMap.put("BAE002", DTOUtil.getUserInfo().getOperID());
			paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
			commDAO.insert(N_OPERAUTH+"FW_OPERATEUNIT_I", paramsMap);
				//调用事件日志服务，记录
			IDTO eventIdto = new DTO();
			IDTO opereventIdto = new DTO();
				//1.新增经办单位事件日志信息
			Map<String,Object> insertqianMap = new HashMap();
			// For a creation event, every old value is logged as "" against the new values in
			// insertMap.
			insertqianMap.put("BAE001", "");
			insertqianMap.put("PARENTID", "");
			insertqianMap.put("OPERUNITTYPE", "");
			insertqianMap.put("AAB001", "");
			insertqianMap.put("CONTACTADDR", "");
			insertqianMap.put("CONTACTPHONE", "");
			insertqianMap.put("CONTACTNAME", "");
			insertqianMap.put("LEVELCODE", "");
			insertqianMap.put("AAE100", "");
			
			Map<String,Object> insertMap = new HashMap();
			insertMap.put("BAE001", (String)paramsMap.get("BAE001"));
			// The PARENTID entry in the log holds the parent's name (PARENTNAME), not its ID.
			insertMap.put("PARENTID",(String)paramsMap.get("PARENTNAME"));
			insertMap.put("OPERUNITTYPE", (String)paramsMap.get("OPERUNITTYPE"));
			insertMap.put("AAB001", (String)paramsMap.get("AAB001"));
			insertMap.put("CONTACTADDR", (String)paramsMap.get("CONTACTADDR"));
			insertMap.put("CONTACTPHONE", (String)paramsMap.get("CONTACTPHONE"));
			insertMap.put("CONTACTNAME", (String)paramsMap.get("CONTACTNAME"));
			insertMap.put("LEVELCODE", (String)paramsMap.get("LEVELCODE"));
			insertMap.put("AAE100", "1");
			
			eventIdto.setValue("OVALMAP", insertqianMap);
			eventIdto.setValue("NVALMAP", insertMap);
			eventIdto.setValue("TABLENAME", "FW_OPERATEUNIT");
			eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.JBDWCJ.code);
			eventService.insertOperEvent(eventIdto);
	
				
			//判断是否新增管理员
			String newOprtr = (String) paramsMap.get("XZGLY");
			// An administrator is handled only when the flag XZGLY equals "1".
			if("1".equals(newOprtr)){
				String loginId = (String)paramsMap.get("LOGINID");
				Map<String,String> operParaMap = new HashMap();
				operParaMap.put("LOGINID", loginId);
				Map<String,Object> rsltMap = (Map)commDAO.selectOne(N_OPERAUTH+"FW_OPERATOR_AJAX_LOGINID_Q", operParaMap);
				// If LOGINID_COUNT is anything other than "0", the login ID is already taken, so
				// no operator is inserted and only a log message is written.
				if(!"0".equals(rsltMap.get("LOGINID_COUNT").toString())){
					LOGGER.info("新增系统机构对应的系统管理员LOGINID已经存在，系统管理员可以不再新增!");
				}else{
					IDTO adminDto = new DTO();
					adminDto.setValue("LOGINID", loginId);
					// The new account's PASSWORD and NEWPASSWORD are both set to the configured
					// DEFAULTPASSWORD, and its OPERTYPE comes from dictionary entry "2" of
					// OPERTYPE.
					adminDto.setValue("PASSWORD", ConfUtil.getParam("DEFAULTPASSWORD"));
					adminDto.setValue("NEWPASSWORD", ConfUtil.getParam("DEFAULTPASSWORD"));
					adminDto.setValue("OPERTYPE", ConfUtil.getDict("OPERTYPE", "2"));
					adminDto.setValue("OPERID", "");
					adminDto.setValue("OPERUNITID", operunitsid);
					adminDto.setValue("OPERNAME", operunitname);
					adminDto.setValue("BAE001", orgcodes);
					adminDto.setValue("CONTACTPHONE", "000000");
					adminDto.setValue("AAE100", "1");
					adminDto.setValue("OPERUNITTYPE", operunittype);
					adminDto.setValue("POSITION", "");
					operatorService.insertOpr(adminDto);
				}
				//2.新增系统管理员事件日志信息
				Map<String,Object> operatorMap = new HashMap();
				operatorMap.put("OPERUNITID", "");
				operatorMap.put("LOGINID", "");
				operatorMap.put("OPERNAME", "");
				operatorMap.put("OPERTYPE", "");
				operatorMap.put("CONTACTPHONE", "");
				operatorMap.put("OPERID", "");
				operatorMap.put("PASSWORD", "");
				operatorMap.put("NEWPASSWORD", "");
				operatorMap.put("AAE100", "");
				operatorMap.put("BAE002", "");
				operatorMap.put("BAE003", "");
				operatorMap.put("PWMODIFIED", "");
				operatorMap.put("PWENCRYPT", "");
				operatorMap.put("OPERTYPE2", "");
				
				opereventIdto.setValue("OVALMAP", operatorMap);
				opereventIdto.setValue("NVALMAP", newValMap);
				opereventIdto.setValue("TABLENAME", "FW_OPERATOR");
				opereventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.CJCZY.code);
				eventService.insertOperEvent(opereventIdto);
				LOGGER.info("新增系统管理员成功......");
			}
		}
	}
	
	/**
	 * 修改经办单位信息资料
	 * @param dto
	 * @throws Exception
	 */
	public void updateUnit(IDTO dto) throws Exception{
		LOGGER.info("修改经办单位信息资料");
		Map paramsMap = dto.getData();
		Map paraMap = new HashMap();
		paraMap.put("OPERUNITID", paramsMap.get("OPERUNITID"));
		// Loads the current row by OPERUNITID so it can be compared with the request and logged as
		// the old values.
		Map<String, Object> beforeMap =  (Map)commDAO.selectOne(N_OPERAUTH+"FW_OPERATEUNIT_Q1", paraMap);
		
		boolean isChange = false;
		// Each column of the stored row is compared as a string, with null treated as "", against
		// the request value under the same key. The first mismatch sets isChange and stops the
		// loop. For example, a stored OPERUNITNAME "A" and a submitted "B" count as a change.
		// Every stored key must be present in paramsMap, because toString is called on the request
		// value.
		Iterator iterator = beforeMap.keySet().iterator(); 
		while(iterator.hasNext()){ 
		  String keyString = iterator.next().toString();
		  String beforValueString = "";
		  System.out.println("key值为："+keyString);
		  if(beforeMap.get(keyString)!=null)
			  beforValueString = beforeMap.get(keyString).toString();
		  String valueString = paramsMap.get(keyString).toString();
			  if(!beforValueString.equals(valueString)){
				  isChange = true;
				  break;
			  }
		 } 
		
		// The three contact fields are checked again with a stored null read as "". This way a
		// null column compared with an empty submitted value does not count as a change.
		if(beforeMap.get("CONTACTADDR")==null){
			String tempString = (String)Util.nvl(beforeMap.get("CONTACTADDR"));
			if(!tempString.equals(paramsMap.get("CONTACTADDR")))
				isChange = true;
		}else{
			if(!paramsMap.get("CONTACTADDR").equals(beforeMap.get("CONTACTADDR")))
				isChange = true;
		}
		if(beforeMap.get("CONTACTNAME")==null){
			String tempString = (String)Util.nvl(beforeMap.get("CONTACTNAME"));
			if(!tempString.equals(paramsMap.get("CONTACTNAME")))
				isChange = true;
		}else{
			if(!paramsMap.get("CONTACTNAME").equals(beforeMap.get("CONTACTNAME")))
				isChange = true;
		}
		if(beforeMap.get("CONTACTPHONE")==null){
			String tempString = (String)Util.nvl(beforeMap.get("CONTACTPHONE"));
			if(!tempString.equals(paramsMap.get("CONTACTPHONE")))
				isChange = true;
		}else{
			if(!paramsMap.get("CONTACTPHONE").equals(beforeMap.get("CONTACTPHONE")))
				isChange = true;
		}
		
		// If nothing differs, the update is rejected instead of writing an identical row and
		// logging an empty event.
		if(!isChange){
			throw new AppException("未对数据做修改!");
		}
		
		String parentId = (String)Util.nvl((String)paramsMap.get("PARENTID"));
		String operunittype = (String)paramsMap.get("OPERUNITTYPE");
		
		// Applies the same parent-type rule as insertUnit, so a unit cannot be moved under a
		// parent that would be refused at creation.
		if(!"".equals(parentId)){
			Map<String,String> tempMap = new HashMap();
			tempMap.put("OPERUNITID", parentId);
			Map parentUnitMap = (Map)commDAO.selectOne(N_OPERAUTH+"FW_OPERATEUNIT_Q", tempMap);
			if(("2".equals((String)(parentUnitMap.get("OPERUNITTYPE"))) || "3".equals((String)(parentUnitMap.get("OPERUNITTYPE"))) 
					|| "4".equals((String)(parentUnitMap.get("OPERUNITTYPE"))) || "5".equals((String)(parentUnitMap.get("OPERUNITTYPE"))))
					&& "1".equals(operunittype)){
				throw new AppException("EFW9911");
			}
		}
		
		commDAO.update(N_OPERAUTH+"FW_OPERATEUNIT_U1",paramsMap);
		
		IDTO eventIdto = new DTO();
			//1.获取经办单位名称事件日志信息
		Map<String,Object> updateqianMap = new HashMap();
		// The old values come from the row read before the update and the new values come from the
		// request. Nulls are logged as "", except AAB001, which is logged as it is.
		updateqianMap.put("OPERUNITNAME", (String)Util.nvl((String)beforeMap.get("OPERUNITNAME")));
		updateqianMap.put("AAB001", beforeMap.get("AAB001"));
		updateqianMap.put("CONTACTADDR", (String)Util.nvl((String)beforeMap.get("CONTACTADDR")));
		updateqianMap.put("CONTACTNAME", (String)Util.nvl((String)beforeMap.get("CONTACTNAME")));
		updateqianMap.put("CONTACTPHONE", (String)Util.nvl((String)beforeMap.get("CONTACTPHONE")));
		updateqianMap.put("OPERUNITTYPE", (String)Util.nvl((String)beforeMap.get("OPERUNITTYPE")));
		Map<String,Object> updatehouMap = new HashMap<String,Object>();
		updatehouMap.put("OPERUNITNAME",(String)Util.nvl((String)paramsMap.get("OPERUNITNAME")));
		updatehouMap.put("AAB001", paramsMap.get("AAB001"));
		updatehouMap.put("CONTACTADDR", (String)Util.nvl((String)paramsMap.get("CONTACTADDR")));
		updatehouMap.put("CONTACTNAME", (String)Util.nvl((String)paramsMap.get("CONTACTNAME")));
		updatehouMap.put("CONTACTPHONE", (String)Util.nvl((String)paramsMap.get("CONTACTPHONE")));
		updatehouMap.put("OPERUNITTYPE", (String)Util.nvl((String)paramsMap.get("OPERUNITTYPE")));
		
		eventIdto.setValue("OVALMAP", updateqianMap);
		eventIdto.setValue("NVALMAP", updatehouMap);
		eventIdto.setValue("TABLENAME", "FW_OPERATEUNIT");
		eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.JBDWZLXG.code);
		eventService.insertOperEvent(eventIdto);
	}
	
	
	/**
	 * 修改经办单位状态
	 * @param dto
	 * @throws Exception
	 */
	public void updateState(IDTO dto) throws Exception{
		LOGGER.info("修改经办单位状态");
		Map paramsMap = dto.getData();
		// aae100 is read before the first branch sets paramsMap's AAE100 to "0". Because of this,
		// the later "0" check still sees the original value and the state is never flipped twice
		// in one call.
		String aae100  = (String)paramsMap.get("AAE100");
		Map<String, String> parMap = new HashMap();
		parMap.put("PI_OPERUNITID", paramsMap.get("OPERUNITID").toString());
		if("1".equals(aae100)){//根据经办单位状态判断该经办单位是否有操作员，有则不能注销
			// A unit that is "1" is deactivated only if neither check returns a COUNT of "1": the
			// operator check raises EFW9902 and the child-unit check raises EFW9903.
			Map<String, Object> sfyczyMap = (Map)commDAO.selectOne(N_OPERAUTH+"FW_FUN_FW_SFYCZY_Q", parMap);
			String sfyczy = (String)Util.nvl(sfyczyMap.get("COUNT"));
			if("1".equals(sfyczy)){
				throw new AppException("EFW9902");
			}else{
				Map<String, Object> sfyxjdwMap = (Map)commDAO.selectOne(N_OPERAUTH+"FW_FUN_FW_SFYXJDW_Q", parMap);
				String sfyxjdw = (String)Util.nvl(sfyxjdwMap.get("COUNT"));
				if("1".equals(sfyxjdw)){
					throw new AppException("EFW9903");
				}else{
					paramsMap.put("AAE100", "0");
					// Writes AAE100 = "0" through FW_OPERATEUNIT_U2 and logs the change from "1"
					// to "0".
					commDAO.update(N_OPERAUTH+"FW_OPERATEUNIT_U2",paramsMap);
					
					//调用事件日志服务，记录
					IDTO eventIdto = new DTO();
						//注销经办单位事件日志信息
					Map<String,Object> updateqianMap = new HashMap();
					Map<String,Object> updatehouMap = new HashMap();
					updateqianMap.put("AAE100", "1");
					updatehouMap.put("AAE100", "0");
					
					eventIdto.setValue("OVALMAP", updateqianMap);
					eventIdto.setValue("NVALMAP", updatehouMap);
					eventIdto.setValue("TABLENAME", "FW_OPERATEUNIT");
					eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.JBDWZX.code);
					eventService.insertOperEvent(eventIdto);
				}
			}
		}
		// Reactivation skips the operator and child-unit checks and logs the change from "0" to
		// "1".
		if("0".equals(aae100)){
			paramsMap.put("AAE100", "1");
			commDAO.update(N_OPERAUTH+"FW_OPERATEUNIT_U2",paramsMap);
			
			//调用事件日志服务，记录
			IDTO eventIdto = new DTO();
				//恢复经办单位事件日志信息
			Map<String,Object> updateqianMap = new HashMap();
			Map<String,Object> updatehouMap = new HashMap();
			updateqianMap.put("AAE100", "0");
			updatehouMap.put("AAE100", "1");
			
			eventIdto.setValue("OVALMAP", updateqianMap);
			eventIdto.setValue("NVALMAP", updatehouMap);
			eventIdto.setValue("TABLENAME", "FW_OPERATEUNIT");
			eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.JBDWFZX.code);
			eventService.insertOperEvent(eventIdto);
		}
	}
	
	/**
	 * 根据编码规则计算经办单位层级编码
	 * @param parentId
	 * @return
	 * @throws Exception
	 */
	private String getLevelCode(String parentId) throws Exception {

		// Level codes add two digits per level to the parent's code: a root unit gets "", and a
		// child gets the parent's code followed by the next free two-digit suffix.
		String levelcode = "";
		if("".equals(parentId)){
			levelcode = "";
		}
		else{
			Map<String,String> tempMap = new HashMap();
			tempMap.put("OPERUNITID", parentId);
			Map parentUnitMap = (Map)commDAO.selectOne(N_OPERAUTH+"FW_OPERATEUNIT_Q", tempMap);
			// A parent with no LEVELCODE gets one assigned below before its child's code is built.
			String parentLevelCode = (String)Util.nvl((String)parentUnitMap.get("LEVELCODE"));
			if("".equals(parentLevelCode))
			{
				// A parent with no level code is first given the next free top-level code ("01" for
				// the first) and saved, so its first child gets that code plus "01". The parent row
				// is updated as a side effect of computing the child's code.
				parentLevelCode = (String)commDAO.selectOne(N_OPERAUTH+"FW_OPERATEUNIT_TOPLEVELCODE_Q", tempMap);
				tempMap.put("LEVELCODE", parentLevelCode);
				commDAO.update(N_OPERAUTH+"FW_OPERATEUNIT_U3",tempMap);
				levelcode = parentLevelCode + "01";
			}else
			{
				Map<String,String> tempLevelMap = new HashMap();
				tempLevelMap.put("PARENTID", parentId);
				LOGGER.info("上级经办单位id"+tempLevelMap.get("PARENTID"));
				String maxLevelCode ="";
				// The query is keyed by PARENTID and returns the largest level code among that
				// parent's existing children, or none.
				Map maxLevelCodeMap = (Map)commDAO.selectOne(N_OPERAUTH+"FW_OPERATEUNIT_MAXLEVELCODE_Q",tempLevelMap);
				if(null!=maxLevelCodeMap&&!Util.isEmpty(maxLevelCodeMap.get("MAXLEVELCODE")))
				{
					maxLevelCode = (String)maxLevelCodeMap.get("MAXLEVELCODE");
					// Only the last two characters of the child's code are incremented as decimal
					// digits, with 57 as '9' and 48 as '0'. For example, "0109" becomes suffix
					// "10" and "0112" becomes suffix "13". A suffix of "99" raises an error, so a
					// parent can have at most 99 coded children.
					int lastChar = maxLevelCode.charAt(maxLevelCode.length()-1);
					int secondLastChar = maxLevelCode.charAt(maxLevelCode.length()-2);
					if(lastChar==57){
						lastChar=48;
						if(secondLastChar==57)
						{
							throw new AppException("超过经办单位的最大编码值，不能在此上级经办单位下再新建经办单位！");
						}
						secondLastChar++;
					}
					else
					{
						lastChar++;
					}
					// The new code is the parent's code plus the incremented pair. For a parent
					// "01" whose largest child is "0109", this gives "0110".
					levelcode = parentLevelCode+(char)secondLastChar+(char)lastChar;
				}
				else{
					LOGGER.info("最大层级编码为空！");
					// The first child of a parent that already has a code gets that code plus
					// "01".
					levelcode = parentLevelCode+ "01";
				}
			}
		}
		return levelcode;
	}
}
