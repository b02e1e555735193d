/*
 * Records authorisation events as one main row plus detail rows written through CommDAO mapped
 * statements, all sharing the business serial number BAE007. insertOperEvent fills operator,
 * approver and time fields from the current user, inserts the main row, then calls valueCompare to
 * write one detail per role ID and per right ID. crtAuthEvnt fills only the serial and times, then
 * calls ctrAuthEvntDtl to insert a detail list the caller has already built. Both entry points
 * change the caller's DTO map in place and wrap any failure as AppException EFW9921.
 */
package cn.draridex.sysmngr.service.authmngr;

import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.util.WfUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 授权事件记录服务类
 */
@Service
public class AuthEventService {
	private static final Logger LOGGER = LoggerFactory.getLogger(AuthEventService.class);

	@Autowired
	private CommDAO commDAO;
	
	public final String N_OPERAUTH = "OPERAUTH.";
	/**
	 * Statement ids are built by prefixing, e.g. N_AUTHMNGR + "FW_EVENT4AUTH_I" gives
	 * "AUTHMNGR.FW_EVENT4AUTH_I".
	 */
	public final String N_AUTHMNGR = "AUTHMNGR.";

	/**
	 * 生成授权操作事件主记录
	 * @param dto
	 * @throws Exception
	 */
	public void insertOperEvent(IDTO dto) throws Exception {
		try {
			LOGGER.info("生成权限操作事件记录 ...");
			Map<String, Object> paramsMap = dto.getData();
			String eventType = (String) paramsMap.get("EVENTTYPE");
			// An empty event type stops before any insert; the EFW0001 exception is caught below
			// and rewrapped as EFW9921 with it as cause.
			if (Util.isEmpty(eventType)) {
				throw new AppException("EFW0001", null, new Object[]{"授权事件类型"});
			}
			//获取业务流水号
			paramsMap.put("BAE007", WfUtil.getYwlsh());
			// These values go into the caller's own map, so the main row and every detail row
			// copied from it in valueCompare carry the same operator and times.
			paramsMap.put("BAE006", DTOUtil.getUserInfo().getBAE001());
			paramsMap.put("BAE002", DTOUtil.getUserInfo().getOperID());
			paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
			paramsMap.put("APPROVER", DTOUtil.getUserInfo().getOperID());
			paramsMap.put("APPROVETIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());//默认授权通过
			paramsMap.put("EVENTTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
			commDAO.insert(N_AUTHMNGR + "FW_EVENT4AUTH_I", paramsMap);
			// Runs after the main insert so details reuse its BAE007; a detail failure is also
			// wrapped as EFW9921, and this method does not itself undo the main insert.
			valueCompare(paramsMap);
		} catch (Exception e) {
			throw new AppException("EFW9921", e, new Object[]{""});
		}
	}

	/**
	 * 生成授权操作事件明细记录
	 * @param paramsMap
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void valueCompare(Map<String, Object> paramsMap) throws Exception {
		LOGGER.info("生成权限操作事件明细记录 ...");
		String ywlsh = (String) paramsMap.get("BAE007");
		// With no BAE007 a fresh serial is fetched, so details written by a direct call would
		// match no main row's serial.
		if (Util.isEmpty(ywlsh)) {
			ywlsh = WfUtil.getYwlsh();
		}
		String eventType = (String) paramsMap.get("EVENTTYPE");
		boolean roleRightIsNull = true;	//前台传入的角色集合与权限集合是否都为空
		String[] roleIdArr = (String[]) paramsMap.get("ROLEIDARR");
		String[] rightIdArr = (String[]) paramsMap.get("RIGHTIDARR");
		paramsMap.put("ROLEID", "");	//先清空角色ID与权限ID，明细记录只带各自对应的值
		paramsMap.put("RIGHTID", "");
		
		// Each detail copies paramsMap after the clearing above, so a role row has RIGHTID "" and
		// a right row ROLEID ""; e.g. ROLEIDARR {"r1","r2"} and RIGHTIDARR {"p1"} give three rows
		// in two batches, while a null or empty array makes no batch call.
		if (roleIdArr != null && roleIdArr.length > 0) {
			roleRightIsNull = false;
			List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < roleIdArr.length; i++) {
				Map<String, Object> detailMap = new HashMap<String, Object>();
				detailMap.putAll(paramsMap);
				detailMap.put("BAE007", ywlsh);
				detailMap.put("ROLEID", roleIdArr[i]);
				paramsList.add(detailMap);
			}
			commDAO.batchInsert(N_AUTHMNGR + "FW_EVENT4AUTH_DETAIL_I", paramsList);
		}
		if (rightIdArr != null && rightIdArr.length > 0) {
			roleRightIsNull = false;
			List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < rightIdArr.length; i++) {
				Map<String, Object> detailMap = new HashMap<String, Object>();
				detailMap.putAll(paramsMap);
				detailMap.put("BAE007", ywlsh);
				detailMap.put("RIGHTID", rightIdArr[i]);
				paramsList.add(detailMap);
			}
			commDAO.batchInsert(N_AUTHMNGR + "FW_EVENT4AUTH_DETAIL_I", paramsList);
		}
	}

	/**
	 * 生成授权操作事件主记录及明细记录
	 * @param dto
	 * @throws Exception
	 */
	public void crtAuthEvnt(IDTO dto) throws Exception{
		try {
			LOGGER.info("生成权限操作事件记录 ...");
			Map<String, Object> paramsMap = dto.getData();
			String eventType = (String) paramsMap.get("EVENTTYPE");
			if (Util.isEmpty(eventType)) {
				throw new AppException("EFW0001", null, new Object[]{"授权事件类型"});
			}
			//获取业务流水号
			paramsMap.put("BAE007", WfUtil.getYwlsh());
			// Unlike insertOperEvent, BAE006, BAE002 and APPROVER are not filled from the current
			// user, so they come from the caller's data if present.
			paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
			paramsMap.put("APPROVETIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());//默认授权通过
			paramsMap.put("EVENTTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
			commDAO.insert(N_AUTHMNGR + "FW_EVENT4AUTH_I", paramsMap);
			ctrAuthEvntDtl(paramsMap);
		} catch (Exception e) {
			throw new AppException("EFW9921", e, new Object[]{""});
		}
	}
	
	@SuppressWarnings("unchecked")
	public void ctrAuthEvntDtl(Map<String,Object> paraMap)throws Exception{
		// The key is read as spelled; a missing list makes the loop throw NullPointerException,
		// which crtAuthEvnt wraps as EFW9921.
		List<Map<String,Object>> eventDetailList = (List<Map<String,Object>>)paraMap.get("EVNETDETAIL");
		for (Map<String,Object> map: eventDetailList) {
			// The caller's detail maps are changed in place; OPERID is copied as is from paraMap,
			// null if absent, since crtAuthEvnt never sets it.
			map.put("BAE007",paraMap.get("BAE007"));
			map.put("OPERID",paraMap.get("OPERID"));
		}
		// Uses the DETAIL_I1 statement, not the DETAIL_I statement that valueCompare uses.
		commDAO.batchInsert(N_AUTHMNGR + "FW_EVENT4AUTH_DETAIL_I1", eventDetailList);
	}
}
