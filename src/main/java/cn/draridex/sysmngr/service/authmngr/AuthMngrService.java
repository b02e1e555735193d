/*
 * Manages role and operator authorization data: it checks request DTO fields, turns
 * comma-separated id lists into row maps, and writes them through CommDAO statements named by the
 * AUTHMNGR and OPERAUTH namespace prefixes. Several write paths then record an authorization event
 * through AuthEventService, either with id arrays (insertOperEvent) or with a per-right detail
 * list (crtAuthEvnt). The diff-based methods crtOprtr2Rght and crtRole2Rght first ask the database
 * which rights change, using a BDBZ flag of "1" for an addition and "2" for a removal. The query
 * methods join right ids into one comma string and either put it on the value stack or return it.
 */
package cn.draridex.sysmngr.service.authmngr;

import cn.draridex.framework.comm.cache.Cache;
import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.exception.AppMsgException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.util.WfUtil;
import cn.draridex.sysmngr.comm.ConVar;
import cn.draridex.sysmngr.service.sys.CacheMngrService;
import cn.draridex.sysmngr.web.operauth.oper.CoareaAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 角色、操作员权限管理
 */
@Service
public class AuthMngrService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CoareaAction.class);
	
	@Autowired
	private CommDAO commDAO;
	
	@Autowired
	private AuthEventService authEventService;
	/**
	 * sql文件的命名空间
	 */
	private final String N_AUTHMNGR = "AUTHMNGR.";
	/**
	 * Every use of this prefix in the class is the FW_OPERATOR_OPER_Q operator lookup, which
	 * returns OPERTYPE and OPERNAME.
	 */
	private final String N_OPERAUTH = "OPERAUTH.";
	
	/**
	 * Values written to AUTHTYPE. The operator-based methods pick "1" when the operator's OPERTYPE
	 * is "3" and "2" for any other type. batchAuthOper2Opers copies rights of both kinds.
	 */
	private final String AUTHTYPE_CZQX="1";
	private final String AUTHTYPE_FPQX="2";

	/**
	 * Creates a role after checking the four required fields and the name. The audit fields are
	 * filled here and are never taken from the request, so a caller cannot set them.
	 */
	public void insertRole(IDTO dto) throws AppException {
		Map<String, String> msg = new HashMap<String, String>();
		msg.put("BAE001", "所属系统机构");
		msg.put("ROLENAME", "角色名称");
		msg.put("ROLETYPE", "角色类型");
		msg.put("IFSHARED", "是否共享");
		// HashMap iteration order is not defined, so when several fields are missing, the one
		// named in EFW0001 is not fixed. Only the first empty field found is reported.
		Iterator<Entry<String, String>> it = msg.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			if (Util.isEmpty((String) dto.getValue(entry.getKey()))) {
				throw new AppException("EFW0001", null, new Object[] {entry.getValue() });
			}
		}
		// The statement gets the whole request map. Any returned row whose ROLENAME exactly equals
		// the request's name (case-sensitive String.equals) rejects the insert with EFW9925.
		List<Map<String,Object>> roleNameList = commDAO.select(this.N_AUTHMNGR+"FW_ROLE_ROLENAME_Q", dto.getData());
		Iterator roleNameIt = roleNameList.iterator();
		while(roleNameIt.hasNext()){
			Map<String,Object> map = (Map<String, Object>) roleNameIt.next();
			if (((String)map.get("ROLENAME")).equals((String)dto.getData().get("ROLENAME"))) {
				throw new AppException("EFW9925");
			}
		}
		// BAE006 takes the current user's BAE001, BAE002 the user's operator id, and BAE003 the
		// current timestamp. AAE100 starts as the YES code, so a new role is active.
		dto.setValue("BAE006", dto.getUserInfo().getBAE001());
		dto.setValue("BAE002", dto.getUserInfo().getOperID());
		dto.setValue("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		dto.setValue("AAE100", ConVar.YESORNO.YES.getCode());
		try {
			commDAO.insert(this.N_AUTHMNGR + "FW_ROLE_I", dto.getData());
		} catch (Exception e) {
			// Database failures on insert are wrapped as EFW0002. The validation exceptions above
			// are thrown before this try and so keep their own codes.
			throw new AppException("EFW0002", e, new Object[] { "" });
		}
	}

	/**
	 * 角色信息更新
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public void updateRole(IDTO dto) throws AppException {
		// Only ROLEID is required. All other request fields go to FW_ROLE_U unchanged, so which
		// columns change is decided by that statement.
		String roleId = (String) dto.getValue("ROLEID");
		if (Util.isEmpty(roleId)) {
			throw new AppException("EFW0001", null, new Object[] { "ROLEID" });
		}
		try {
			commDAO.update(this.N_AUTHMNGR + "FW_ROLE_U", dto.getData());
		} catch (Exception e) {
			
			throw new AppException("EFW0002", e, new Object[] { "" });
		}
	}

	/**
	 * 角色赋权<br/>
	 * 调用一个函数，来创建一个权限变更事件表<br/>
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public void createRight2Role(IDTO dto) throws AppException {
		// Grants rights to a role, inserting only rights that FW_RIGHT_Q2 returns for the
		// submitted ids. Any failure inside the try, including one from the event service,
		// surfaces as EFW0003.
		Map<String, Object> paramsMap = dto.getData();
		String roleId = (String) paramsMap.get("ROLEID");
		if (Util.isEmpty(roleId)) {
			throw new AppException("EFW9901", null, new Object[] { "授权的角色ID" });
		}
		String rightIds = (String) paramsMap.get("RIGHTIDS");
		try {
			// An empty or null RIGHTIDS skips every write and the event, so nothing is recorded.
			if (!Util.isEmpty(rightIds)) {
				String[] rightIdArr = rightIds.split(",");
				String[] rightLogs = null;
				if (rightIdArr != null && rightIdArr.length > 0) {
					String rightsStr = "";
					for(String item : rightIdArr){
						// Each id is wrapped by quoteLiteral and comma-joined. For example,
						// "r1,r2" becomes "'r1','r2'," before the trim below, ready to be placed
						// inside an SQL IN list.
						rightsStr += quoteLiteral(item)+",";
					}
					// Drops the trailing comma. The loop ran at least once because the array
					// length is above zero, so the string is never empty here.
					rightsStr=rightsStr.substring(0,rightsStr.length()-1);
					Map<String, String> rightIdsParam = new HashMap<String,String>(1);
					rightIdsParam.put("RIGHTIDS", rightsStr);
					List<Map<String,Object>> eNodes = commDAO.select(this.N_AUTHMNGR+"FW_RIGHT_Q2",rightIdsParam );
					List<Map<String,Object>> paramsList = new ArrayList<>();
					// The rights logged in the event are the RIGHTID values returned by the query,
					// not the raw input. Ids the query does not return are neither inserted nor
					// logged.
					rightLogs = new String[eNodes.size()];
					for(int i=0;i<eNodes.size();i++){
						Map<String,Object> params = new HashMap<String, Object>();
						rightLogs[i] = (String) eNodes.get(i).get("RIGHTID");
						params.put("ROLEID", roleId);
						params.put("RIGHTID", (String) eNodes.get(i).get("RIGHTID"));
						// Each row starts active from the current timestamp, with an empty VALIDTO
						// meaning no end date is set.
						params.put("AAE100", ConVar.YESORNO.YES);
						params.put("VALIDFROM", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
						params.put("VALIDTO", "");
						paramsList.add(params);
					}
					commDAO.batchInsert(this.N_AUTHMNGR + "FW_ROLE2RIGHT_I", paramsList);
				}
				// The role event has EVENTTYPE "1", an empty OPERID and IFADD YES, and carries the
				// granted right ids as RIGHTIDARR.
				IDTO eventIdto = new DTO();
				eventIdto.setValue("RIGHTIDARR", rightLogs);
				eventIdto.setValue("IFADD", ConVar.YESORNO.YES);
				eventIdto.setValue("OPERID", "");
				eventIdto.setValue("EVENTTYPE", "1");
				eventIdto.setValue("BCE326", "0");
				authEventService.insertOperEvent(eventIdto);
			}
		} catch (Exception e) {
			throw new AppException("EFW0003",e,new Object[]{"权限"});
		}
	}
	/**
	 * 角色赋权<br/>
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public void deleteRight2Role(IDTO dto) throws AppException {
		try {
			// The ids come from the lowercase key "rights". A null value makes split throw a
			// NullPointerException, which the catch below turns into EFW0000.
			String rightIds = (String) dto.getValue("rights");
			String[] rights = rightIds.split(",");
			rightIds = "";
			for (String right : rights) {
				rightIds += right + ",";
			}
			if ("".equals(rightIds)){
				return ;
			}
			// Trims the trailing comma from the rejoined list. For example, "a,b" is rebuilt as
			// "a,b," and becomes "a,b" again. The ids are passed unquoted as ID to
			// FW_ROLE2RIGHT_D.
			rightIds = rightIds.substring(0, rightIds.length() - 1);
			Map<String, String> param = new HashMap<String, String>(1);
			param.put("ID", rightIds);
 			commDAO.delete(this.N_AUTHMNGR + "FW_ROLE2RIGHT_D", param);
 			// The removal event uses EVENTTYPE "8" and IFADD NO, and carries the split input array
 			// rather than ids read back from the database.
 			IDTO eventIdto = new DTO();
 			eventIdto.setValue("RIGHTIDARR", rights);
 			eventIdto.setValue("IFADD", ConVar.YESORNO.NO);
 			eventIdto.setValue("OPERID", "");
 			eventIdto.setValue("EVENTTYPE", "8");
 			eventIdto.setValue("BCE326", "0");
 			authEventService.insertOperEvent(eventIdto);
		} catch (Exception e) {
			
			throw new AppException("EFW0000", e);
		}
	}

	/**
	 * 更新角色状态<br/>
	 * 1反注销 2注销
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public void updateRoleState(IDTO dto) throws AppException {
		// TYPE must be an Integer. A missing value fails on unboxing, and a String fails on the
		// cast, before the checks below run.
		int type = (Integer) dto.getValue("TYPE");
		String roleId = (String) dto.getValue("ROLEID");
		if (Util.isEmpty(roleId)) {
			throw new AppException("EFW0001", null, new Object[] { "ROLEID" });
		}
		// TYPE 1 selects the YES code and TYPE 2 the NO code. Any other TYPE throws EFW0001 naming
		// TYPE before the database is touched.
		String AAE100 = ConVar.YESORNO.YES.getCode();
		String action = "";
		switch (type) {
		case 1:// 反注销
			AAE100 = ConVar.YESORNO.YES.getCode();
			action = "反注销";
			break;
		case 2:// 注销
			AAE100 = ConVar.YESORNO.NO.getCode();
			action = "注销";
			break;
		default:
			throw new AppException("EFW0001", null, new Object[] { "TYPE" });
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ROLEID", roleId);
		params.put("AAE100", AAE100);
		Long cnt = 0L;
		try {
			// Counts rows of this role that already hold the target AAE100 value. A non-zero count
			// means the role is already in that state and stops the update with EFW0005.
			cnt = commDAO.count(this.N_AUTHMNGR + "FW_ROLE_CNT", params);
			if (cnt > 0) {
				throw new AppMsgException("EFW0005", null, new Object[] { "角色", action });
			}
			commDAO.update(this.N_AUTHMNGR + "FW_ROLE_U2", params);
		}catch(AppMsgException e){
			throw e;
		}catch (Exception e) {
			throw new AppException("EFW0002", e, new Object[] { action });
		}
	}

	/**
	 * 操作员赋权 <br/>
	 * 
	 * @param dto
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void createOperator2Right(IDTO dto) throws Exception {
		// Ends every existing binding before adding new ones, so the submitted ROLEIDS and
		// RIGHTIDS become the operator's full set. deleteOperator2Right checks OPERID and records
		// its own removal event first.
		deleteOperator2Right(dto);
		IDTO eventIdto = new DTO();
		String eventType = "";
		Map<String, Object> paramsMap = dto.getData();
		String operId = (String) paramsMap.get("OPERID");

		if (Util.isEmpty(operId)) {
			throw new AppException("EFW9901", null, new Object[] { "授权的操作员ID" });
		}
		String roleIds = (String) paramsMap.get("ROLEIDS");
		String rightIds = (String) paramsMap.get("RIGHTIDS");
		// 根据操作员判断该操作员是业务管理员还是登陆账号
		Map<String, Object> operMap = null;
		try {
			operMap = (Map<String, Object>) commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q",paramsMap);
		} catch (Exception e) {
			throw new AppException("EFW0004", e,new Object[]{""});
		} 
		String authtype = "";
		String operType = "";
		// OPERTYPE "3" gives AUTHTYPE "1" and event type "2". Any other type gives "2" and "3".
		// When the operator row is missing, both stay empty strings and are written that way.
		if (operMap != null && !operMap.isEmpty()) {
			operType = (String) operMap.get("OPERTYPE");
			if ("3".equals(operType)) {
				authtype = AUTHTYPE_CZQX;
				eventType = "2";
			} else {
				authtype = AUTHTYPE_FPQX;
				eventType = "3";
			}
		}
		// Builds one row per role id with the same operator, AUTHTYPE, start time and granting
		// user, and inserts them in one batch.
		if (!Util.isEmpty(roleIds)) {
			String[] roleIdArr = roleIds.split(",");
			eventIdto.setValue("ROLEIDARR", roleIdArr);
			if (roleIdArr != null && roleIdArr.length > 0) {
				List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
				Map<String, Object> params = null;
				for(int i = 0;i<roleIdArr.length;i++){
					params = new HashMap<String, Object>();
					params.put("OPERID", operId);
					params.put("AUTHTYPE", authtype);
					params.put("AAE100", ConVar.YESORNO.YES);
					params.put("VALIDFROM", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
					params.put("BAE002", dto.getUserInfo().getOperID());
					params.put("ROLEID", roleIdArr[i]);
					try {
						paramsList.add(params);
					} catch (Exception e) {
						throw new AppException("EFW0003", e,new Object[]{""});
					}
				}
				commDAO.batchInsert(this.N_AUTHMNGR + "FW_OPERATOR2RIGHT_I", paramsList);
			}
		}
		// Same as the role rows, but each row carries RIGHTID instead of ROLEID.
		if (!Util.isEmpty(rightIds)) {
			String[] rightIdArr = rightIds.split(",");
			eventIdto.setValue("RIGHTIDARR", rightIdArr);
			if (rightIdArr != null && rightIdArr.length > 0) {
				List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
				Map<String, Object> params = null;
				for(int i = 0;i < rightIdArr.length;i++){
					params = new HashMap<String, Object>();
					params.put("OPERID", operId);
					params.put("AUTHTYPE", authtype);
					params.put("AAE100", ConVar.YESORNO.YES);
					params.put("VALIDFROM", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
					params.put("BAE002", dto.getUserInfo().getOperID());
					params.put("RIGHTID", rightIdArr[i]);
					try {
						paramsList.add(params);
					} catch (Exception e) {
						throw new AppException("EFW0003",e,new Object[]{""});
					}
				}
				commDAO.batchInsert(this.N_AUTHMNGR + "FW_OPERATOR2RIGHT_I", paramsList);
			}
		}
			// 新增事件及明细
			eventIdto.setValue("IFADD", ConVar.YESORNO.YES);
			eventIdto.setValue("OPERID", operId);
			eventIdto.setValue("EVENTTYPE", eventType);
			eventIdto.setValue("EVENTTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
			eventIdto.setValue("BCE326", "0");
			authEventService.insertOperEvent(eventIdto);
			
	}
	/**
	 * 操作员已拥有的权限与角色解除绑定 <br/>
	 * 
	 * @param dto
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
    public void deleteOperator2Right(IDTO dto) throws Exception{
		// Ends an operator's bindings and records a removal event with EVENTTYPE "5". The event is
		// inserted before the update in both branches, so a failing update still comes after the
		// event call.
		Map<String,Object> paramsMap = dto.getData();
		String operId = (String) paramsMap.get("OPERID");
		if(Util.isEmpty(operId)){
			throw new AppException("EFW9901",null,new Object[]{"授权的操作员ID"});
		}
		IDTO eventIdto = new DTO();
		eventIdto.setValue("IFADD", ConVar.YESORNO.NO);
		eventIdto.setValue("OPERID", operId);
		eventIdto.setValue("EVENTTYPE", "5");
		eventIdto.setValue("EVENTTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		eventIdto.setValue("BCE326", "0");
		
		String roleIds = (String) paramsMap.get("ROLEIDS");
		// 根据操作员判断该操作员是业务管理员还是登陆账号
		Map<String, Object> operMap = null;
			try {
				operMap = (Map<String, Object>) commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q",paramsMap);
			} catch (Exception e) {
				throw new AppException("EFW0004", e,new Object[]{""});
			} 
		 
		 String authtype = "";
		 String operType = "";
		 // Same operator-type rule as in createOperator2Right, but only AUTHTYPE is derived here.
		 // The event type is fixed at "5" above.
		 if (operMap != null && !operMap.isEmpty()) {
		   operType = (String) operMap.get("OPERTYPE");
			 if("3".equals(operType)){
				 authtype = AUTHTYPE_CZQX;
			 }else{
				 authtype = AUTHTYPE_FPQX;
			 }
		 }
		// These keys are added to the map returned by dto.getData(), which is also what
		// FW_OPERATOR2RIGHT_U receives. AAE100 NO, VALIDTO now and BAE004 as the acting user mark
		// the bindings as ended.
		paramsMap.put("AUTHTYPE", authtype);
		paramsMap.put("AAE100", ConVar.YESORNO.NO);
		paramsMap.put("VALIDTO", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		paramsMap.put("BAE004", dto.getUserInfo().getOperID());
		if(!Util.isEmpty(roleIds)){
			String[] roleIdArr = roleIds.split(",");
			eventIdto.setValue("ROLEIDARR", roleIdArr);
			// 新增事件及明细
			authEventService.insertOperEvent(eventIdto);
			// ROLEID holds the whole comma-separated ROLEIDS string for this update, then is
			// removed so that later users of the map do not see it.
			paramsMap.put("ROLEID", roleIds);
			commDAO.update(this.N_AUTHMNGR+"FW_OPERATOR2RIGHT_U", paramsMap);
			paramsMap.remove("ROLEID");
			eventIdto.setValue("ROLEID", null);
		}else{
			// Without ROLEIDS, the update gets no ROLEID, so its scope is whatever
			// FW_OPERATOR2RIGHT_U does for the operator alone. Failures here are wrapped as
			// EFW0002, while the role branch lets them pass through unwrapped.
			try {
				// 新增事件及明细
				authEventService.insertOperEvent(eventIdto);
				commDAO.update(this.N_AUTHMNGR+"FW_OPERATOR2RIGHT_U", paramsMap);
			} catch (Exception e) {
				
				throw new AppException("EFW0002", e,new Object[]{""});
			}
		}
	}
	/**
	 * 查询操作员已拥有的权限 结果保存值栈<br/>
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public void queryOperator2Right(IDTO dto) throws AppException{
		// Loads the operator's right ids and publishes them on the value stack as SELECTED, a
		// comma string, and SELECTEDARR, a String array. Nothing is returned.
		StringBuffer oper2Rights = new StringBuffer();
		Map<String,Object> paramsMap = dto.getData();
		String operId = (String)paramsMap.get("OPERID");
		String roleType = (String)paramsMap.get("ROLETYPE");
		String currentOperId = dto.getUserInfo().getOperID();
		if(Util.isEmpty(operId)){
			throw new AppException("EFW9901",null,new Object[]{"授权的操作员ID"});
		}
		Map<String,Object> queryParams = new HashMap<String,Object>(3,1);
		queryParams.put("OPERID", operId);
		queryParams.put("ROLETYPE", roleType);
		queryParams.put("CURRENTOPERID", currentOperId);
		List<Map<String,Object>> oper2Rightlist = null;
		try {
			// A current operator id of exactly "1" uses FW_OPERATOR2RIGHT_Q. Every other user goes
			// through FW_OPERATOR2RIGHT_Q2, which also receives CURRENTOPERID.
			if ("1".equals(currentOperId)) {
				oper2Rightlist = commDAO.select(this.N_AUTHMNGR+"FW_OPERATOR2RIGHT_Q", queryParams);
			}else{
				oper2Rightlist = commDAO.select(this.N_AUTHMNGR+"FW_OPERATOR2RIGHT_Q2", queryParams);
			}
		} catch (Exception e) {
			throw new AppException("EFW0004", e,new Object[]{"操作员"+operId+"已拥有的权限"});
		}
		if(oper2Rightlist != null && oper2Rightlist.size() > 0){
			for(int i = 0;i<oper2Rightlist.size();i++){
				Map<String,Object> oper2RightMap = oper2Rightlist.get(i);
				String rightId = (String)oper2RightMap.get("RIGHTID");
				// Joins without a leading comma. For example, rows r1, r2 and r3 give "r1,r2,r3".
				oper2Rights.append((i==0?"":",")+rightId);
			}
		}
		// 结果保存到值栈
		String selected = oper2Rights.toString();
		DTOUtil.setStackValue("SELECTED", selected);
		// With no rows, selected is "" and split returns a one-element array holding "", not an
		// empty array.
		String[] oper2RightArr = selected.split(",");
		DTOUtil.setStackValue("SELECTEDARR", oper2RightArr);
	}
	
	/**
	 * 查询角色已拥有的权限<br/>
	 * 
	 * @param dto
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
    public void queryRole2Right(IDTO dto) throws AppException{
		StringBuffer role2Rights = new StringBuffer();
		Map<String,Object> paramsMap = dto.getData();
		String roleId = (String)paramsMap.get("ROLEID");
		String currentOperId = dto.getUserInfo().getOperID();
		if(Util.isEmpty(roleId)){
			throw new AppException("EFW9901",null,new Object[]{"授权的角色ID"});
		}
		List<Map<String,Object>> role2Rightlist = null;
		Map<String,Object> queryParams = new HashMap<String,Object>(2,1);
		queryParams.put("CURRENTOPERID", currentOperId);
		// ROLEID is parsed to a Long before the query. A non-numeric id throws
		// NumberFormatException here, outside the try, so it is not wrapped as EFW0004.
		queryParams.put("ROLEID", Long.valueOf(roleId));
		try {
			// Same split as queryOperator2Right: the operator id "1" uses the plain query, and
			// everyone else uses Q2 with CURRENTOPERID.
			if ("1".equals(currentOperId)) {
				role2Rightlist = commDAO.select(this.N_AUTHMNGR+"FW_ROLE2RIGHT_Q", queryParams);
			}else{
				role2Rightlist = commDAO.select(this.N_AUTHMNGR+"FW_ROLE2RIGHT_Q2", queryParams);
			}
		} catch (Exception e) {
			
			throw new AppException("EFW0004", e,new Object[]{"角色"+roleId+"已拥有的权限"});
		}
		if(role2Rightlist != null && role2Rightlist.size() > 0){
			for(int i = 0;i<role2Rightlist.size();i++){
				Map<String,Object> role2RightMap = role2Rightlist.get(i);
				String rightId = (String)role2RightMap.get("RIGHTID");
				role2Rights.append((i==0?"":",")+rightId);
			}
		}
		// 结果保存到值栈
		String selected = role2Rights.toString();
		DTOUtil.setStackValue("SELECTED", selected);
		String[] role2RightArr = selected.split(",");
		DTOUtil.setStackValue("SELECTEDARR", role2RightArr);
	}
	/**
	 * 根据操作员权限关联的功能,进行业务检查
	 * 有待办业务的话返回提示信息 否则为空字符串
	 * @param dto
	 * @return 提示信息
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
    public String queryOperator2RightYw(IDTO dto) throws AppException{
		// Returns "" when no right of the request has pending work items. Otherwise it returns one
		// message listing the names of those rights.
		StringBuffer msgBuf = new StringBuffer();
		Map<String,Object> paramsMap = dto.getData();
		// DAO failures from this first query are not wrapped, unlike the operator lookup below.
		List<Map<String,Object>> rightlist = commDAO.select(this.N_AUTHMNGR+"FW_WORITEM_RIGHTID_Q",paramsMap);
		if(rightlist != null && rightlist.size() > 0){
			String operName = "";
			Map<String, Object> operMap = null;
			try {
				operMap = (Map<String, Object>) commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q",paramsMap);
			} catch (Exception e) {
				throw new AppException("EFW0004", e,new Object[]{""});
			} 
			if (operMap != null && !operMap.isEmpty()) {
			  operName = (String) operMap.get("OPERNAME");
			}

			// The operator name is empty when the lookup finds no row. For two rights A and B the
			// text reads: name 操作员存在“ A , B ”权限的待办业务。
			msgBuf = new StringBuffer(operName + " 操作员存在“" );
			for(int i = 0;i<rightlist.size();i++){
				Map<String,Object> rightMap = rightlist.get(i);
				msgBuf.append((i==0?" ":" , ")+rightMap.get("RIGHTNAME"));
			}
			msgBuf.append(" ”权限的待办业务。");
		}
		return msgBuf.toString();
	}
	
	/**
	 * 根据角色ID,查询角色拥有的权限<br/>
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public String queryRoleRight(IDTO dto) throws AppException{
		// Returns the role's right ids as a comma string, or "" when there are none. The
		// missing-id AppException is thrown inside the try, so it also leaves as EFW9918 with that
		// exception as its cause.
		try {
			String roleRights = "";
			Map<String,Object> paramsMap = dto.getData();
			String roleId = (String)paramsMap.get("ROLEID");
			if(Util.isEmpty(roleId)){
				throw new AppException("EFW9901",null,new Object[]{"角色ID"});
			}
			List<Map<String,Object>> rightlist = null;
			// Unlike queryRole2Right, this always uses FW_ROLE2RIGHT_Q with the raw request map,
			// with no CURRENTOPERID filter and no Long conversion.
			rightlist = commDAO.select(this.N_AUTHMNGR+"FW_ROLE2RIGHT_Q",paramsMap);
			if(rightlist != null && rightlist.size() > 0){
				for(int i = 0;i<rightlist.size();i++){
					Map<String,Object> role2RightMap = rightlist.get(i);
					String rightId = (String)role2RightMap.get("RIGHTID");
					roleRights += (i==0?"":",")+rightId;
				}
			}
			return roleRights;
		}catch(Exception e){
			throw new AppException("EFW9918",e);
		}
	}
	/**
	 * 更新权限
	 * @param dto
	 */
	public void updateRight(IDTO dto)throws AppException{
		try {
			//提交之后判断是否已经有角色进行了授权
			Long flag = commDAO.count(this.N_AUTHMNGR + "FW_RIGHT_Q3", dto.getData());
			if(null != flag && 0 == flag){
				//修改父节点成为末节点
				commDAO.update(this.N_AUTHMNGR + "FW_RIGHT_U2", dto.getData());
				CacheMngrService cacheMngrService = Util.getBean("cacheMngrService",CacheMngrService.class);
				IDTO cacheDto = new DTO();
				// The refresh is asked for by cache id, taken as the lowercased text of
				// Cache.CACHE_RIGHT.
				cacheDto.setValue("cIds", Cache.CACHE_RIGHT.toString().toLowerCase());
				cacheMngrService.refreshCache(cacheDto);
			}
			commDAO.update(this.N_AUTHMNGR+"FW_RIGHT_U", dto.getData());
		} catch (Exception e) {
			throw new AppException("EFW9916",e);
		}
	}
	/**
	 * 获取操作员姓名
	 * @param operid 操作员ID
	 * @return 操作员姓名
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
    public String getOperName(String operid) throws AppException{
		Map<String,Object> paraMap = new HashMap<String, Object>();
		paraMap.put("OPERID", operid);
		// The lookup is not wrapped, so DAO exceptions pass through as they are. A missing row
		// throws EFW9901. A row without OPERNAME returns null.
		Map<String,Object> rsltMap = (Map<String, Object>) commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q",paraMap);
		if (rsltMap == null) {
			throw new AppException("EFW9901", null, new Object[] { "授权的操作员ID" });
		}
		return (String)rsltMap.get("OPERNAME");
	}
	
	
	
	
	/**
	 * 操作员赋权操作，记载路痕<br/>
	 * 
	 */
	
	@SuppressWarnings("unchecked")
    public void crtOprtr2Rght(IDTO dto) throws Exception {
		// Applies only the changes between the old and new selections instead of replacing
		// everything. All collected changes are logged as one event through crtAuthEvnt.
		IDTO eventIdto = new DTO();
		String eventType = "";
		Map<String,Object> paramsMap = dto.getData();
		String operId = (String) paramsMap.get("OPERID");
		String roleType = (String)paramsMap.get("ROLETYPE");
		String jbrId = dto.getUserInfo().getOperID();

		if(Util.isEmpty(operId)){
			throw new AppException("EFW9901",null,new Object[]{"授权的操作员ID"});
		}
		
		String roleIds = (String) paramsMap.get("ROLEIDS");
		String rightIds = (String) paramsMap.get("RIGHTIDS");
		// 通过 选择的权限，查出来变动的权限：ADDRIGHTIDS 增加的，DELRIGHTIDS 减少的
		Map<String,Object> rightChangeParams = new HashMap<String,Object>();
		rightChangeParams.put("ADDRIGHTIDS",paramsMap.get("ADDRIGHTIDS"));
		rightChangeParams.put("DELRIGHTIDS",paramsMap.get("DELRIGHTIDS"));
		// The statement takes the ADDRIGHTIDS and DELRIGHTIDS request values and returns changed
		// rights, each with RIGHTID and a BDBZ of "1" for add or "2" for remove. The list is
		// copied into an array for the loops below.
		List<Map<String, Object>> modifiedRights = commDAO.select(this.N_AUTHMNGR+"FW_RIGHT_RIGHTCONFIRM_Q",rightChangeParams);
		Map[] bdxxMaps = new HashMap[modifiedRights.size()];
		modifiedRights.toArray(bdxxMaps);
		
		if (LOGGER.isDebugEnabled()) {
			int rightcount = 0;
			for ( Map map : bdxxMaps) {
			  rightcount++;
  			LOGGER.debug("变动权限[" + rightcount + "]: " + map.toString());
			}
  	}
		// 根据操作员判断该操作员是业务管理员还是登陆账号
		Map<String, Object> operMap = null;
		try {
			operMap = (Map<String, Object>) commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q",paramsMap);
		} catch (Exception e) {
			throw new AppException("EFW0004", e,new Object[]{""});
		}

		String authtype = "";
		String operType = "";
		// 判断操作员是业务管理员还是登陆账号，若不存在操作员，那么同样新增
		if (operMap != null && !operMap.isEmpty()) {
		  operType = (String) operMap.get("OPERTYPE");
			if ("3".equals(operType)) {
				authtype = AUTHTYPE_CZQX;
				eventType = "2";
			} else {
				authtype = AUTHTYPE_FPQX;
				eventType = "3";
			}
		}

		//存放事件明细list
		List<Map<String, Object>> eventDetailList = new ArrayList<Map<String, Object>>();
		
		// With ROLEIDS present, only additions are written. BDBZ "2" rows are passed over in this
		// loop, and their event details come only from the RIGHTIDS branch.
		if (!Util.isEmpty(roleIds)) {
			LOGGER.debug("角色授权--变更权限 roleIds: " + roleIds);			
			List<Map<String, Object>> insertList = new ArrayList<Map<String, Object>>();
			Map<String, Object> params = null;
			for(int i = 0, len = bdxxMaps.length; i<len; i++){
				if ("1".equals((String)bdxxMaps[i].get("BDBZ"))) {
					// 新增待插入的数据
					params = new HashMap<String, Object>();
					params.put("OPERID", operId);
					params.put("AUTHTYPE", roleType);
					params.put("AAE100", ConVar.YESORNO.YES);
					params.put("VALIDFROM", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
					params.put("BAE002", jbrId);
					params.put("RIGHTID", (String)bdxxMaps[i].get("RIGHTID"));
					// 将权限ID添加到待插入数据组
					insertList.add(params);
					
					//有新增 增加到事件明细
					Map<String, Object> eventDetailMap = new HashMap<String, Object>();
					eventDetailMap.put("IFADD", ConVar.YESORNO.YES);
					eventDetailMap.put("RIGHTID", (String)bdxxMaps[i].get("RIGHTID"));
					//roleIds 为空
					eventDetailMap.put("ROLEID", "");
					eventDetailList.add(eventDetailMap);
				}
				
				if ("2".equals((String)bdxxMaps[i].get("BDBZ"))) {
				}
				
			}
			// 批量插入
			commDAO.batchInsert(this.N_AUTHMNGR + "FW_OPERATOR2RIGHT_I1", insertList);
		}
		// With RIGHTIDS present, additions are batch-inserted, and the removed ids are collected
		// into one comma string for a single FW_OPERATOR2RIGHT_U2 update.
		if (!Util.isEmpty(rightIds)) {
			LOGGER.debug("直接授权--树形列表选择的权限 rightIds: " + rightIds);
			List<Map<String, Object>> insertList = new ArrayList<Map<String, Object>>();
			Map<String, Object> params = null;
			// 要减少的权限ID
			StringBuffer sbUpdateRightIds = new StringBuffer();
			for(int i = 0, len = bdxxMaps.length; i<len; i++){
				if ("1".equals((String) bdxxMaps[i].get("BDBZ"))) {
					// 新增待插入的数据
					params = new HashMap<String, Object>();
					params.put("OPERID", operId);
					params.put("AUTHTYPE", roleType);
					params.put("AAE100", ConVar.YESORNO.YES);
					params.put("VALIDFROM", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
					params.put("BAE002", jbrId);
					params.put("RIGHTID",(String)bdxxMaps[i].get("RIGHTID"));
					// 将权限ID添加到待插入数据组
					insertList.add(params);
					
					//有新增 增加到事件明细
					Map<String, Object> eventDetailMap = new HashMap<String, Object>();
					eventDetailMap.put("IFADD", ConVar.YESORNO.YES);
					eventDetailMap.put("RIGHTID", (String)bdxxMaps[i].get("RIGHTID"));
					//roleIds 为空
					eventDetailMap.put("ROLEID", "");
					eventDetailList.add(eventDetailMap);
				}//直接授权
				if ("2".equals((String) bdxxMaps[i].get("BDBZ"))) {
					sbUpdateRightIds.append((String)bdxxMaps[i].get("RIGHTID")).append(",");
					//有减少 增加到事件明细
					Map<String, Object> eventDetailMap = new HashMap<String, Object>();
					eventDetailMap.put("IFADD", ConVar.YESORNO.NO);
					eventDetailMap.put("RIGHTID", (String)bdxxMaps[i].get("RIGHTID"));
					//roleIds 为空
					eventDetailMap.put("ROLEID", "");
					eventDetailList.add(eventDetailMap);
				}
			}
			// 批量插入
			commDAO.batchInsert(this.N_AUTHMNGR + "FW_OPERATOR2RIGHT_I1", insertList);
			
			// 批量更新
			int ulength = sbUpdateRightIds.length();
			if(0 < ulength){
				// Drops the trailing comma. For example, removals r4 and r7 build "r4,r7," and
				// pass "r4,r7" unquoted as RIGHTIDS.
				String strRightIds = sbUpdateRightIds.substring(0, ulength - 1);

				LOGGER.debug("直接授权--减少权限  rightIds: " + strRightIds);
				Map<String, Object> updateParams = new HashMap<String, Object>();
				updateParams.put("OPERID", operId);
				updateParams.put("AUTHTYPE", roleType);
				updateParams.put("AAE100", ConVar.YESORNO.NO);
				updateParams.put("VALIDTO", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
				updateParams.put("BAE004", jbrId);
				updateParams.put("RIGHTIDS", strRightIds);
				commDAO.update(this.N_AUTHMNGR + "FW_OPERATOR2RIGHT_U2", updateParams);
			}
		}else {
			// With both lists empty, every changed right is treated as a removal whatever its
			// BDBZ, so the operator loses all of them. With ROLEIDS set and RIGHTIDS empty,
			// nothing is removed.
			if (Util.isEmpty(roleIds)) {
				// 没有选择直接授权权限时，拥有权限的情况（由直接授权选择权限转由角色授权选择权限），选择的ROLEIDS也为空
				LOGGER.debug("直接授权--由有权限减少到没有任何权限的情况");
				StringBuffer sbUpdateRightIds = new StringBuffer();
				for(int i = 0, len = bdxxMaps.length; i < len; i++){
					sbUpdateRightIds.append((String)bdxxMaps[i].get("RIGHTID")).append(",");
					//有减少 增加到事件明细
					Map<String, Object> eventDetailMap = new HashMap<String, Object>();
					eventDetailMap.put("IFADD", ConVar.YESORNO.NO);
					eventDetailMap.put("RIGHTID", (String)bdxxMaps[i].get("RIGHTID"));
					//roleIds 为空
					eventDetailMap.put("ROLEID", "");
					eventDetailList.add(eventDetailMap);
				}
				int ulength = sbUpdateRightIds.length();
				if(0 < ulength){
					String strRightIds = sbUpdateRightIds.substring(0, ulength - 1);
					LOGGER.debug("授权操作-减少所有权限  rightIds: " + strRightIds);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("OPERID", operId);
					params.put("AUTHTYPE", roleType);
					params.put("AAE100", ConVar.YESORNO.NO);
					params.put("VALIDTO", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
					params.put("BAE004", dto.getUserInfo().getOperID());
					params.put("RIGHTIDS", strRightIds);
					commDAO.update(this.N_AUTHMNGR + "FW_OPERATOR2RIGHT_U2", params);
				}
			}
		}
		
		// 新增事件及明细
		eventIdto.setValue("EVNETDETAIL", eventDetailList);//没有权限时，没有事件明细list 数据
		eventIdto.setValue("OPERID", operId);
		eventIdto.setValue("EVENTTYPE", eventType);
		eventIdto.setValue("EVENTTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		eventIdto.setValue("BCE326", "0");
		eventIdto.setValue("BAE006", dto.getUserInfo().getBAE001());
		eventIdto.setValue("BAE002", dto.getUserInfo().getOperID());
		eventIdto.setValue("APPROVER", dto.getUserInfo().getOperID());
		authEventService.crtAuthEvnt(eventIdto);
	}

	/**
	 * 角色权限管理
	 */
	@SuppressWarnings("unchecked")
    public void crtRole2Rght(IDTO dto) throws Exception {
		// Role version of crtOprtr2Rght. The same BDBZ diff drives inserts into FW_ROLE2RIGHT_I
		// and one batched removal, and the event type is always "1".
		IDTO eventIdto = new DTO();
		String eventType = "1";
		Map<String, Object> paramsMap = dto.getData();
		String strRoleId = (String) paramsMap.get("ROLEID");
		String rightIds = (String) paramsMap.get("RIGHTIDS");
		if (Util.isEmpty(strRoleId)) {
			throw new AppException("EFW9901", null, new Object[] { "授权的角色ID" });
		}

		// A non-numeric ROLEID throws NumberFormatException before any query. The Long value is
		// used in rows, the removal parameters and event details.
		Long roleId = Long.parseLong(strRoleId);
		// 通过 选择的权限，查出来变动的权限：ADDRIGHTIDS 增加的，DELRIGHTIDS 减少的
		Map<String,Object> rightChangeParams = new HashMap<String,Object>(2,1);
		rightChangeParams.put("ADDRIGHTIDS",paramsMap.get("ADDRIGHTIDS"));
		rightChangeParams.put("DELRIGHTIDS",paramsMap.get("DELRIGHTIDS"));
		List<Map<String, Object>> modifiedRights = commDAO.select(this.N_AUTHMNGR+"FW_RIGHT_RIGHTCONFIRM_Q",rightChangeParams);
		Map[] bdxxMaps = new HashMap[modifiedRights.size()];
		modifiedRights.toArray(bdxxMaps);
		
		if (LOGGER.isDebugEnabled()) {
			int rightcount = 0;
			for ( Map map : bdxxMaps) {
			  rightcount++;
  			LOGGER.debug("变动权限[" + rightcount + "]: " + map.toString());
			}
  	}

		// 存放事件明细list
		List<Map<String, Object>> eventDetailList = new ArrayList<Map<String, Object>>();
		
		LOGGER.debug("角色管理--树形列表选择的权限 rightIds: " + rightIds);
		List<Map<String, Object>> insertList = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = null;

		// 要删除的权限ID
		StringBuffer sbDeleteRightIds = new StringBuffer();
		// Each changed right becomes one insert row (BDBZ "1") or one id in the removal list (BDBZ
		// "2"), and one event detail either way. Rows with any other BDBZ are skipped.
		for(int i = 0, len = bdxxMaps.length; i < len; i++){
			// 增加
			if ("1".equals((String)bdxxMaps[i].get("BDBZ"))) {
				// 新增待插入的数据
				params = new HashMap<String, Object>();
				params.put("ROLEID", roleId);
				params.put("RIGHTID", (String)bdxxMaps[i].get("RIGHTID"));
				params.put("AAE100", ConVar.YESORNO.YES);
				params.put("VALIDFROM", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
				params.put("VALIDTO", "");
				// 将权限ID添加到待插入数据组
				insertList.add(params);
				
				//有新增 增加到事件明细
				Map<String, Object> eventDetailMap = new HashMap<String, Object>();
				eventDetailMap.put("IFADD", ConVar.YESORNO.YES);
				eventDetailMap.put("RIGHTID", (String)bdxxMaps[i].get("RIGHTID"));
				eventDetailMap.put("ROLEID", roleId);
				eventDetailList.add(eventDetailMap);
			}
			// 删除
            if ("2".equals((String) bdxxMaps[i].get("BDBZ"))) {
				sbDeleteRightIds.append((String)bdxxMaps[i].get("RIGHTID")).append(",");
				//有减少 增加到事件明细
				Map<String, Object> eventDetailMap = new HashMap<String, Object>();
				eventDetailMap.put("IFADD", ConVar.YESORNO.NO);
				eventDetailMap.put("RIGHTID", (String)bdxxMaps[i].get("RIGHTID"));
				eventDetailMap.put("ROLEID", roleId);
				eventDetailList.add(eventDetailMap);
			}
		}
		// 批量插入
		commDAO.batchInsert(this.N_AUTHMNGR + "FW_ROLE2RIGHT_I", insertList);
		
		// 批量更新
		int ulength = sbDeleteRightIds.length();
		if(0 < ulength){
			// Trims the trailing comma. For example, removals r2 and r5 build "r2,r5," and send
			// "r2,r5". The change runs through an update call on FW_ROLE2RIGHT_D2.
			String strRightIds = sbDeleteRightIds.substring(0, ulength - 1);

			LOGGER.debug("角色管理--减少权限  rightIds: " + strRightIds);
			Map<String, Object> deleteParams = new HashMap<String, Object>();
			deleteParams.put("ROLEID", roleId);
			deleteParams.put("RIGHTIDS", strRightIds);

			commDAO.update(this.N_AUTHMNGR + "FW_ROLE2RIGHT_D2", deleteParams);
		}

		// 新增事件及明细
		eventIdto.setValue("EVNETDETAIL", eventDetailList);//没有权限时，没有事件明细list 数据
		// Unlike crtOprtr2Rght, the event's OPERID is the acting user, because the target here is
		// a role.
		eventIdto.setValue("OPERID", dto.getUserInfo().getOperID());
		eventIdto.setValue("EVENTTYPE", eventType);
		eventIdto.setValue("EVENTTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		eventIdto.setValue("BCE326", "0");
		eventIdto.setValue("BAE006", dto.getUserInfo().getBAE001());
		eventIdto.setValue("BAE002", dto.getUserInfo().getOperID());
		eventIdto.setValue("APPROVER", dto.getUserInfo().getOperID());
		authEventService.crtAuthEvnt(eventIdto);
	}
	
	/**
	 * 获取AAE100 标识为1 或为0的权限
	 * @param dto
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
    public String getRightCnt(IDTO dto) throws AppException{
		Map<String,Object> paraMap = dto.getData();
		// No row, or a row without CNT, throws NullPointerException. Numeric counts are returned
		// as their string form.
		Map<String,Object> rsltMap = (Map<String, Object>) commDAO.selectOne(this.N_AUTHMNGR+"FW_RIGHT_AAE100_CNT",paraMap);
		return rsltMap.get("CNT").toString();
	}
	
	/**
	 * 批量增加操作员权限
	 * @param dto
	 * @throws Exception
	 */
	public void batchAuthAddRights(IDTO dto) throws Exception{
		// Grants the same right list to several operators. The whole RIGHTIDS string goes into
		// each operator's map, so expanding it into rows is left to the statement.
		String strRightIds = (String)dto.getValue("RIGHTIDS");
		String strOperIds = (String)dto.getValue("OPERIDS");
		String authType = (String)dto.getValue("AUTHTYPE");
		// A null OPERIDS throws NullPointerException. For example, "o1,o2" with RIGHTIDS "r1,r2"
		// gives two maps, each carrying "r1,r2".
		String[] operIds = strOperIds.split(",");
		String validFrom = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
		String jbr = dto.getUserInfo().getOperID();
		
		List<Map<String,Object>> pList = new ArrayList<Map<String,Object>>();
		for(int i=0,len=operIds.length;i<len;i++){
			Map<String,Object> pMap = new HashMap<String,Object>(8,1);
			pMap.put("AUTHTYPE", authType);
			pMap.put("OPERID", operIds[i]);
			pMap.put("RIGHTIDS", strRightIds);
			pMap.put("VALIDFROM", validFrom);
			pMap.put("BAE002", jbr);
			pList.add(pMap);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("批量增加权限 pList：\n" + pList.toString());
		}

		commDAO.batchInsert(this.N_AUTHMNGR+"FW_BATCHAUTH_OPERATOR2RIGHT_I", pList);
	}
	
	/**
	 * 删除操作员权限
	 * @param dto
	 * @throws Exception
	 */
	public void batchAuthDelRights(IDTO dto) throws Exception{
		// Removal counterpart of batchAuthAddRights. Each operator's map carries the full
		// RIGHTIDS, a VALIDTO of now and the acting user as BAE004.
		String strRightIds = (String)dto.getValue("RIGHTIDS");
		String strOperIds = (String)dto.getValue("OPERIDS");
		String authType = (String)dto.getValue("AUTHTYPE");
		String[] operIds = strOperIds.split(",");
		String validTo = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
		String jbr = dto.getUserInfo().getOperID();
		
		List<Map<String,Object>> pList = new ArrayList<Map<String,Object>>();
		for(int i=0,len=operIds.length;i<len;i++){
			Map<String,Object> pMap = new HashMap<String,Object>(4,1);
			pMap.put("AUTHTYPE", authType);
			pMap.put("OPERID", operIds[i]);
			pMap.put("RIGHTIDS", strRightIds);
			pMap.put("VALIDTO", validTo);
			pMap.put("BAE004", jbr);
			pList.add(pMap);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("批量删除权限 pList：\n" + pList.toString());
		}

		// The map list goes through batchInsert even though the statement name ends in _U. Each
		// map is run once by the named statement.
		commDAO.batchInsert(this.N_AUTHMNGR+"FW_BATCHAUTH_OPERATOR2RIGHT_U", pList);
		
	}
	
	/**
	 * 角色批量授权
	 * @param dto
	 * @throws Exception
	 */
	public void batchAuthAddRoles(IDTO dto) throws Exception{
		// Same per-operator fan-out as batchAuthAddRights, but each map carries the whole ROLEIDS
		// string for FW_BATCHAUTH_ROLES2OPERS_I.
		String strRoleIds = (String)dto.getValue("ROLEIDS");
		String strOperIds = (String)dto.getValue("OPERIDS");
		String authType = (String)dto.getValue("AUTHTYPE");
		String[] operIds = strOperIds.split(",");
		String validFrom = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
		String jbr = dto.getUserInfo().getOperID();
		
		List<Map<String,Object>> pList = new ArrayList<Map<String,Object>>();
		for(int i=0,len=operIds.length;i<len;i++){
			Map<String,Object> pMap = new HashMap<String,Object>(8,1);
			pMap.put("AUTHTYPE", authType);
			pMap.put("OPERID", operIds[i]);
			pMap.put("ROLEIDS", strRoleIds);
			pMap.put("VALIDFROM", validFrom);
			pMap.put("BAE002", jbr);
			pList.add(pMap);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("角色授权--批量增加权限 pList：\n" + pList.toString());
		}

		commDAO.batchInsert(this.N_AUTHMNGR+"FW_BATCHAUTH_ROLES2OPERS_I", pList);
	}
	
	/**
	 * 权限复制，一个操作员权限复制到多个操作员
	 * @param dto
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
    public void batchAuthOper2Opers(IDTO dto) throws Exception{
		// Replaces each destination operator's rights with the source operator's rights. It first
		// checks every destination for pending work, then ends old bindings, logs removal and
		// addition details under one event, and inserts the copied rows.
		String strSrcOperId = (String)dto.getValue("SRCOPERID");
		String strDestOperIds = (String)dto.getValue("DESTOPERIDS");
		
		String quotedDestOperIds="";
		// A null DESTOPERIDS throws NullPointerException. Each id is also quoted into
		// quotedDestOperIds for the OPERIDS parameter.
		String[] destOperIdArr = strDestOperIds.split(",");

		String validFrom = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
		String jbr = dto.getUserInfo().getOperID();
		
		for(String operid : destOperIdArr){
			Map<String, Object> operMap = new HashMap<String,Object>();
			operMap.put("OPERID", operid);
			quotedDestOperIds += quoteLiteral(operid)+",";
			//该操作员下的待办事宜计数
			long cnt = commDAO.count(this.N_AUTHMNGR+"FW_OPERATOR2RIGHT_CNT1", operMap);
			if(cnt>0){
				String operName = "";
				try {
					operMap = (Map<String, Object>) commDAO.selectOne(this.N_AUTHMNGR+"FW_OPERATOR_OPER_Q",operMap);
				} catch (Exception e) {
					throw new AppException("EFW0004", e,new Object[]{""});
				} 
				if (operMap != null && !operMap.isEmpty()) {
				  operName = (String) operMap.get("OPERNAME");
				}
				throw new AppException("操作员"+operName+"存在待办业务，不能够删除，请核实！");
			}
		}
		
		Map<String,Object> oper2rightMap = new HashMap<String,Object>();
		// One map and one BAE007 value from WfUtil.getYwlsh() serve the event, both detail inserts
		// and the update. The single timestamp validFrom is reused as VALIDTO, EVENTTIME,
		// APPROVETIME and BAE003.
		oper2rightMap.put("BAE007", WfUtil.getYwlsh());
		// Drops the trailing comma. For example, destinations a and b give "'a','b'".
		oper2rightMap.put("OPERIDS", quotedDestOperIds.substring(0, quotedDestOperIds.length()-1));
		oper2rightMap.put("AAE100", ConVar.YESORNO.NO);
		oper2rightMap.put("VALIDTO", validFrom);
		oper2rightMap.put("BAE004", jbr);
		oper2rightMap.put("EVENTTYPE", "9");
		oper2rightMap.put("EVENTTIME", validFrom);
		oper2rightMap.put("BCE326", "0");
		oper2rightMap.put("BAE006", dto.getUserInfo().getBAE001());
		oper2rightMap.put("BAE002", jbr);
		oper2rightMap.put("APPROVER", jbr);
		oper2rightMap.put("APPROVETIME", validFrom);
		oper2rightMap.put("IFADD", ConVar.YESORNO.NO);
		oper2rightMap.put("BAE003", validFrom);
		oper2rightMap.put("SRCOPERID", strSrcOperId);
		
		// Order matters: the event row is written first, then the detail rows with IFADD NO, then
		// FW_OPERATOR2RIGHT_U3 ends the destinations' current bindings, using AAE100 NO and
		// VALIDTO.
		commDAO.insert(this.N_AUTHMNGR+"FW_EVENT4AUTH_I", oper2rightMap);
		commDAO.insert(this.N_AUTHMNGR+"FW_EVENT4AUTH_DETAIL_I2", oper2rightMap);
		commDAO.update(this.N_AUTHMNGR+"FW_OPERATOR2RIGHT_U3", oper2rightMap);
		

		// Two rows per destination, one with AUTHTYPE "2" and one with "1", each naming source and
		// destination. For example, destinations a and b give four maps.
		List<Map<String,Object>> pList = new ArrayList<Map<String,Object>>();
		String authType = AUTHTYPE_FPQX;
		for(int i=0,len=destOperIdArr.length;i<len;i++){
			Map<String,Object> pMap = new HashMap<String,Object>(8,1);
			pMap.put("AUTHTYPE", authType);
			pMap.put("DESTOPERID", destOperIdArr[i]);
			pMap.put("SRCOPERID", strSrcOperId);
			pMap.put("VALIDFROM", validFrom);
			pMap.put("BAE002", jbr);
			pList.add(pMap);
		}

		authType = AUTHTYPE_CZQX;
		for(int i=0,len=destOperIdArr.length;i<len;i++){
			Map<String,Object> pMap = new HashMap<String,Object>(8,1);
			pMap.put("AUTHTYPE", authType);
			pMap.put("DESTOPERID", destOperIdArr[i]);
			pMap.put("SRCOPERID", strSrcOperId);
			pMap.put("VALIDFROM", validFrom);
			pMap.put("BAE002", jbr);
			pList.add(pMap);
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("权限复制--批量增加权限 pList：\n" + pList.toString());
		}
		// The same map is reused with IFADD switched to YES, so the addition details share the
		// event and BAE007 of the removal details above.
		oper2rightMap.put("IFADD", ConVar.YESORNO.YES);
		commDAO.insert(this.N_AUTHMNGR+"FW_EVENT4AUTH_DETAIL_I3", oper2rightMap);
		commDAO.batchInsert(this.N_AUTHMNGR+"FW_BATCHAUTH_OPER2OPERS_I", pList);
	}

	/**
	 * Wraps a value in single quotes and doubles any quote inside it. For example, a'b becomes
	 * 'a''b', and null becomes ''.
	 */
	private static String quoteLiteral(String value) {
		return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
	}
}
