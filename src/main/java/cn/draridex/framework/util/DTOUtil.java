/*
 * Builds a DTO from an HTTP request and keeps the current one in a ThreadLocal. Code on the same
 * thread can then read request values and the operator without passing them along. setDTO must run
 * first; until then the getters find no DTO.
 */
package cn.draridex.framework.util;

import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.comm.iface.IOperator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 当前请求的数据包：每个请求（action 或服务调用）开始时登记，服务由此取当前操作员与请求值
 */
public final class DTOUtil {

	/**
	 * Each thread sees only its own value, which stays set until it is replaced.
	 */
	private static final ThreadLocal<IDTO> CURRENT = new ThreadLocal<IDTO>();

	private DTOUtil() {
	}

	/** 请求参数（多值以逗号连接）与会话中的操作员组成数据包 */
	public static IDTO createDTO(HttpServletRequest request) {
		IDTO dto = new DTO();
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			// Multiple values are joined with commas. For example, a=1&a=2 gives "1,2".
			dto.setValue(entry.getKey(), Util.join(",", entry.getValue()));
		}
		// false avoids creating a session. Without a session, the DTO has no operator.
		HttpSession session = request.getSession(false);
		if (session != null) {
			dto.setUserInfo((IOperator) session.getAttribute("OPERATOR"));
		}
		return dto;
	}

	public static void setDTO(IDTO dto) {
		CURRENT.set(dto);
	}

	public static IDTO getDTO() {
		return CURRENT.get();
	}

	/** 当前操作员 */
	public static IOperator getUserInfo() {
		IDTO dto = CURRENT.get();
		return dto == null ? null : dto.getUserInfo();
	}

	/** 当前请求的值，没有时为空串 */
	public static String getValue(String key) {
		IDTO dto = CURRENT.get();
		Object value = dto == null ? null : dto.getValue(key);
		// A missing DTO, a missing key and a null value all give "".
		return value == null ? "" : value.toString();
	}

	/** 放入当前数据包，页面由 data 读取 */
	public static void setStackValue(String key, Object value) {
		IDTO dto = CURRENT.get();
		if (dto != null) {
			dto.setValue(key, value);
		}
	}
}
