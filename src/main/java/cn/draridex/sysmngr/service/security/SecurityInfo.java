/*
 * Checks operator logins and reads or records login data through the FW_SECURITY statements of the
 * given DAO. Passwords are stored and compared as MD5 of operator id plus password;
 * getOperatorByLoginID, PWcheckByOperID and updateOperatorPW all compute it with MD5. getMenus
 * turns right rows into RightObject entries, getRights reduces them to ids, and getRightSet
 * removes duplicates. setLogInfo writes a login record. updateLogInfo closes records per operator
 * and updateLogOutInfo closes them per session, while getLogInfo reports an open record on the
 * operator.
 */
package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.DateUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登录校验与登录记录（FW_SECURITY 命名空间的语句）
 */
public class SecurityInfo {

	private static final String N_SECURITY = "FW_SECURITY.";

	private final IDAO dao;

	public SecurityInfo(IDAO dao) {
		this.dao = dao;
	}

	/**
	 * Returns a new map holding only OPERID on each call, so callers may add keys without
	 * affecting another call.
	 */
	private Map<String, Object> operParams(String operId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OPERID", operId);
		return params;
	}

	/**
	 * 按登录帐号取操作员并校验：帐号存在、未注销、密码为 MD5(操作员ID, 密码)
	 */
	public IOperator getOperatorByLoginID(String loginId, String pw) {
		// An empty anonymous subclass of the abstract service is made just to call its getUserInfo
		// with this DAO; the cast requires the DAO to be a CommDAO.
		AbsractSecurityService reader = new AbsractSecurityService() {
		};
		reader.commDAO = (CommDAO) dao;
		IDTO dto = new DTO();
		// The password check below reads PASSWORD from dto after this call, so it depends on
		// getUserInfo having put it there.
		IOperator operator = reader.getUserInfo(loginId, dto);
		// Checks run in order and stop at the first failure: first an unknown account, then AAE100
		// other than "1", then a password whose MD5 differs.
		if (operator.getOperID() == null) {
			operator.setCheckMsg("用户名不存在!");
		} else if (!"1".equals(operator.getAAE100())) {
			operator.setCheckResult(false);
			operator.setCheckMsg("该用户已注销!");
		} else if (!MD5(operator.getOperID(), pw).equals(dto.getValue("PASSWORD"))) {
			operator.setCheckResult(false);
			operator.setCheckMsg("密码不正确!");
		}
		return operator;
	}

	/** 操作员的加密密码：MD5(操作员ID + 密码) 的十六进制串 */
	public String MD5(String operId, String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((operId + password).getBytes(StandardCharsets.UTF_8));
			// %032x restores leading zeros that BigInteger drops, so a digest starting with byte
			// 0x0a still yields 32 hex digits beginning "0a".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean PWcheckByOperID(String operId, String pw) {
		@SuppressWarnings("unchecked")
		Map<String, Object> row = (Map<String, Object>) dao.selectOne(N_SECURITY + "FW_OPERATOR_PW_q", operParams(operId));
		// A missing operator row gives false rather than an exception.
		return row != null && MD5(operId, pw).equals(row.get("PASSWORD"));
	}

	/** 设置新密码，并标记为已修改过 */
	public int updateOperatorPW(String operId, String oldPw, String newPw) {
		Map<String, Object> params = operParams(operId);
		params.put("PASSWORD", MD5(operId, newPw));
		return dao.update(N_SECURITY + "FW_OPERATOR_PW_u", params);
	}

	/** 操作员的菜单：直接或经角色拥有的有效操作权限 */
	public List<RightObject> getMenus(String operId) {
		List<RightObject> menus = new ArrayList<RightObject>();
		List<Map<String, Object>> rows = dao.select(N_SECURITY + "FW_OPERATOR_RIGHT_q", operParams(operId));
		for (Map<String, Object> row : rows) {
			menus.add(new RightObject((String) row.get("RIGHTID"), (String) row.get("PARENTID"),
					(String) row.get("BUSSFUNCID")));
		}
		return menus;
	}

	public List<String> getRights(String operId) {
		List<String> rights = new ArrayList<String>();
		for (RightObject right : getMenus(operId)) {
			rights.add(right.getRightID());
		}
		return rights;
	}

	public Set<String> getRightSet(List<String> rights) {
		// Duplicates collapse while first-seen order is kept: [a, b, a] becomes {a, b}.
		return new LinkedHashSet<String>(rights);
	}

	/** 操作员是否已在别处登录（有未退出的登录记录） */
	public void getLogInfo(String operId, IOperator operator) {
		List<Map<String, Object>> online = dao.select(N_SECURITY + "FW_LOG4LOGIN_q", operParams(operId));
		operator.setLoginStatus(!online.isEmpty());
		if (!online.isEmpty()) {
			String ip = String.valueOf(online.get(0).get("MACHINEIP"));
			operator.setLoginStatusMsg("该用户已于" + online.get(0).get("LOGINTIME") + "在"
					+ (ip.contains("***") ? ip.substring(0, ip.indexOf("***")) : ip) + "登录!");
		}
	}

	/** 界面风格、首页样式、消息提醒、快捷菜单 */
	public void getPersonality(String operId, IOperator operator) {
		@SuppressWarnings("unchecked")
		Map<String, Object> row = (Map<String, Object>) dao.selectOne(N_SECURITY + "FW_SYS_PERSONALITY_q", operParams(operId));
		if (row != null) {
			operator.setInterFaceStyle((String) row.get("INTERFACESTYLE"));
			operator.setMainPageSort((String) row.get("MAINPAGESTYLE"));
			operator.setMessageRemind((String) row.get("MESSAGEREMIND"));
			operator.setShortCutMenus((String) row.get("MENUIDS"));
		}
	}

	/** 记录登录 */
	public int setLogInfo(String operId, Map paramsMap) {
		@SuppressWarnings("unchecked")
		Map<String, Object> params = new HashMap<String, Object>(paramsMap);
		params.put("LOGID", dao.sequence(N_SECURITY + "SEQ_FW_LOG4LOGIN"));
		params.put("OPERID", operId);
		params.put("LOGINTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		return dao.insert(N_SECURITY + "FW_LOG4LOGIN_i", params);
	}

	/** 操作员未退出的登录记录标记为退出 */
	public int updateLogInfo(String operId, String logoutType) {
		Map<String, Object> params = operParams(operId);
		params.put("LOGOUTTYPE", logoutType);
		params.put("LOGOUTTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		return dao.update(N_SECURITY + "FW_LOG4LOGIN_u", params);
	}

	/** 会话的登录记录标记为退出 */
	public int updateLogOutInfo(String sessionId, String logoutType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("SESSIONID", sessionId);
		params.put("LOGOUTTYPE", logoutType);
		params.put("LOGOUTTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		return dao.update(N_SECURITY + "FW_LOG4LOGIN_u2", params);
	}
}
