/*
 * Manages system organisation records, whose codes grow by two characters per level, so an
 * organisation's level is its code length divided by two. getBAE001 proposes the code for a new
 * child by stepping the last two characters of the highest existing child code. insertOrgMsg
 * stores a new organisation, optionally creating an administrator whose login id is the
 * organisation code, and logs a creation event. updateOrgMsg updates an organisation and logs its
 * old and new values. All statements go through CommDAO under the "OPERAUTH." namespace, and
 * change records go through EventService as before/after maps.
 */
package cn.draridex.sysmngr.service.operauth.oper;

import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.sysmngr.comm.ConVar;
import cn.draridex.sysmngr.service.operauth.EventService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgmngrService {
	private final static Logger LOGGER = LoggerFactory.getLogger(OrgmngrService.class);
	@Autowired
	private CommDAO commDAO;
	@Autowired
	private OperatorService operatorService;
	@Autowired
	private EventService eventService;
	/**
	 * Prefix joined to statement ids; it is an instance field, so each call site builds the full
	 * id as N_OPERAUTH plus the statement name.
	 */
	public final String N_OPERAUTH = "OPERAUTH.";
	/**
	 * 新增获取系统机构编码
	 * 
	 * @param dto
	 *            请求参数，含上级系统机构代码 BAE001N
	 * @return 新系统机构代码及处理标志
	 */
	public Map<String,String> getBAE001(IDTO dto) throws AppException{
		LOGGER.info("新增系统机构代码");
		Map<String,?> paramsMap = dto.getData();
		Map<String,String> paramReMap = new HashMap<String,String>();
		String  BAE001N = (String) paramsMap.get("BAE001N");
		paramReMap.put("SJXTJG", BAE001N);
		Map<String,String> orgParaMap = new HashMap<String,String>();
		orgParaMap.put("BAE001", BAE001N);

		// Reads the parent organisation so its name can be returned with the proposed code.
		Map<String,Object> orgNmMap =  (Map<String,Object>) commDAO.selectOne(N_OPERAUTH + "FW_SYSORG_Q", orgParaMap);
		paramReMap.put("ORGNAME", (String)orgNmMap.get("ORGNAME"));
		paramReMap.put("FLAG", "1");
		//查询当前结构最大值   返回系统机构编码
		try {
			// Fetches the highest child code under the parent, passing the whole request map as
			// parameters; any exception here, including a missing row, falls through to the catch
			// branch, which treats the parent as having no children.
			Map<String,?> beforMap = (Map<String,?>) commDAO.selectOne(N_OPERAUTH + "FW_SYSDOWORG_Q", paramsMap);
			String BAE001 = beforMap.get("BAE001").toString( );
			// Both low characters are held as int code points so they can be stepped with plain
			// arithmetic and cast back to char when appended.
			int  BAE001W3 = BAE001.charAt(BAE001.length( ) -2);
			int  BAE001W4 = BAE001.charAt(BAE001.length( ) -1);
			// After "99" the low character continues in lowercase, "9a" to "9z", which sort after
			// "99", so a level with 99 numeric children goes on there.
			if (BAE001W3 == '9' && BAE001W4 == '9')  {
				BAE001W3 = '9';
				BAE001W4 = 'a';
			} else if (BAE001W3 == '9' && BAE001W4 == 'z')  {
				//编码位设置不足
				paramReMap.put("FLAG", "0");
				paramReMap.put("MSG", "编码位设置不足，请联系管理员");
			} else {
				//Z 之后进位，低位回到 A
				if(BAE001W4 == 'Z'){
					// Carry into the high character, e.g. "0Z" becomes "1A".
					BAE001W3 = BAE001W3 + 1;
					BAE001W4 = 'A';
				}else if(BAE001W4 == '9'){
					// Decimal carry, e.g. "09" becomes "10".
					BAE001W3 = BAE001W3 + 1;
					BAE001W4 = '0';
				}else {
					// Plain step, e.g. "0A" becomes "0B"; from "0H" the step reaches 'I', which
					// the skip below moves to "0J".
					BAE001W4 = BAE001W4 +1;
					//跳过 L, I, O, Q
					if (BAE001W4 == 'L' || BAE001W4 == 'O' || BAE001W4 == 'Q' || BAE001W4 == 'I') {
						++BAE001W4;
					}
				}
			}
			BAE001N = BAE001N +(char)BAE001W3;
			BAE001N = BAE001N + (char)(BAE001W4);
		}
		catch ( Exception ex )  {
			//尚无下级机构时取 01 作为首个下级代码
			int orglevel = BAE001N.length()/2;//机构级别
			if (orglevel < 5) {
				BAE001N = BAE001N + "01";
			} else {
				paramReMap.put("FLAG", "0");
				paramReMap.put("MSG", "系统机构级别设置最高为5级，您设置的级别数过多，请联系管理员");
			}
		}
		// With FLAG "1", BAE001 is the code the caller should submit to insertOrgMsg.
		paramReMap.put("BAE001",BAE001N);
		return paramReMap;
	}
	/**
	 * 新增系统机构
	 * 
	 * @param dto
	 *            新增系统机构的信息
	 */
	public void insertOrgMsg(IDTO dto) throws Exception{
		LOGGER.info("新增系统机构");
		Map<String, Object> paramsMap = dto.getData();
		String loginId = (String) paramsMap.get("BAE001");
		String orgName = (String) paramsMap.get("ORGNAME");
		// Same rule as in getBAE001: code "0101" is stored with ORGLEVEL 2.
		Integer orglevel = loginId.length()/2;//机构级别
		paramsMap.put("ORGLEVEL", orglevel);
		//是否新增系统管理员
		String newOprtr = (String) paramsMap.get("XZGLY");
		if("1".equals(newOprtr)){
			LOGGER.info("正在添加系统管理员......");
			Map<String, String> operParaMap = new HashMap<String, String>();
			operParaMap.put("LOGINID", loginId);
			//根据loginid查询LOGINID_COUNT
			Map<String, ?> rsltMap =  (Map<String, ?>) commDAO.selectOne(N_OPERAUTH + "FW_OPERATOR_AJAX_LOGINID_Q", operParaMap);
			// The administrator is created only when no operator already uses the organisation
			// code as login id; its password comes from the DEFAULTPASSWORD setting.
			if("0".equals(rsltMap.get("LOGINID_COUNT").toString())){
				IDTO adminDto = new DTO();
				adminDto.setValue("LOGINID",loginId);
				adminDto.setValue("PASSWORD",ConfUtil.getParam("DEFAULTPASSWORD"));
				adminDto.setValue("NEWPASSWORD",ConfUtil.getParam("DEFAULTPASSWORD"));
				adminDto.setValue("OPERTYPE",ConfUtil.getDict("OPERTYPE", "2"));
				adminDto.setValue("OPERID", "");
				adminDto.setValue("OPERUNITID", "");
				adminDto.setValue("OPERTYPE2",ConfUtil.getDict("OPERTYPE2", "1"));//人员类型
				adminDto.setValue("OPERUNITTYPE", ConfUtil.getDict("OPERUNITTYPE", "1"));//管理员
				adminDto.setValue("OPERNAME", orgName+"管理员");
				adminDto.setValue("BAE001",loginId);
				adminDto.setValue("CONTACTPHONE","000000");
				adminDto.setValue("AAE100","1");
				operatorService.insertOpr(adminDto);
			}else{
				LOGGER.info("新增系统机构对应的系统管理员LOGINID已经存在，系统管理员可以不再新增!");
			}
		}
		paramsMap.put("CONTACTADDR", "");
		paramsMap.put("MEMO", "");
		// Creator organisation, operator id and timestamp are taken from the current user.
		paramsMap.put("BAE006", DTOUtil.getUserInfo().getBAE001());
		paramsMap.put("BAE002", DTOUtil.getUserInfo().getOperID());
		paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		//校验系统机构代码是否已存在
		Map<String, Object> checkOrgMap = (Map<String, Object>) commDAO.selectOne(N_OPERAUTH + "FW_SYSORG_Q", paramsMap);
		if(checkOrgMap != null) {
			throw new AppException("要插入的系统机构代码已经存在，请重新新增系统机构！");
		}
		// The insert and the event record share one try, so a failure in either is rethrown as
		// EFW9901 with the cause attached.
		try{
			commDAO.insert("OPERAUTH.FW_SYSORG_I", paramsMap);
			//添加系统机构变更记录
			IDTO eventIdto = new DTO();
			Map<String,String> oValMap =new HashMap<String, String>();
			// Old values are empty strings because the organisation did not exist before.
			oValMap.put("BAE001","");
			oValMap.put("ORGNAME","");
			oValMap.put("AREACODE","");
			oValMap.put("CONTACTNAME","");
			oValMap.put("CONTACTPHONE","");
			Map<String,String> nValMap =new HashMap<String, String>();
			nValMap.put("BAE001",(String) paramsMap.get("BAE001"));
			nValMap.put("ORGNAME",(String) paramsMap.get("ORGNAME"));
			nValMap.put("AREACODE",(String) paramsMap.get("AREACODE"));
			nValMap.put("CONTACTNAME",(String) paramsMap.get("CONTACTNAME"));
			nValMap.put("CONTACTPHONE",(String) paramsMap.get("CONTACTPHONE"));
			eventIdto.setValue("OVALMAP", oValMap);
			eventIdto.setValue("NVALMAP", nValMap);
			eventIdto.setValue("TABLENAME", "FW_SYSORG");
			eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.XTJGCJ.code);
			eventService.insertOperEvent(eventIdto);
		}catch(Exception ex){
			throw new AppException("EFW9901", ex, null);
		}
	}
	/**
	 * 修改系统机构资料
	 * 
	 * @param dto
	 * 修改系统机构资料
	 */
	public void updateOrgMsg(IDTO dto)throws AppException{
		LOGGER.info("修改系统机构资料");
		Map paramsMap = dto.getData();
		Map paraMap = new HashMap();
		paraMap.put("BAE001", paramsMap.get("BAE001"));
		//获取原有数据项
		Map<String,?> beforMap = (Map<String,?>) commDAO.selectOne("OPERAUTH.FW_SYSORG_Q", paraMap);
		try {
			// The whole request map is passed to the update statement.
			commDAO.update(N_OPERAUTH + "FW_SYSORG_U", paramsMap);
			//添加系统机构变更记录
			IDTO eventIdto = new DTO();
			// Unlike the creation event, these maps leave out BAE001 and carry only the four
			// editable fields.
			Map<String,String> oValMap =new HashMap<String, String>();
			oValMap.put("ORGNAME",(String)beforMap.get("ORGNAME"));
			oValMap.put("AREACODE",(String)beforMap.get("AREACODE"));
			oValMap.put("CONTACTNAME",(String)beforMap.get("CONTACTNAME"));
			oValMap.put("CONTACTPHONE",(String)beforMap.get("CONTACTPHONE"));
			Map<String,String> nValMap =new HashMap<String, String>();
			nValMap.put("ORGNAME",(String) paramsMap.get("ORGNAME"));
			nValMap.put("AREACODE",(String) paramsMap.get("AREACODE"));
			nValMap.put("CONTACTNAME",(String) paramsMap.get("CONTACTNAME"));
			nValMap.put("CONTACTPHONE",(String) paramsMap.get("CONTACTPHONE"));
			eventIdto.setValue("OVALMAP", oValMap);
			eventIdto.setValue("NVALMAP", nValMap);
			eventIdto.setValue("TABLENAME", "FW_SYSORG");
			eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.XTJGZLXG.code);//系统机构资料修改
			eventService.insertOperEvent(eventIdto);
		} catch (Exception ex) {
			throw new AppException("EFW9901", ex, null);
		}
	}
}
