/*
 * Base class for Struts actions. When Struts hands over the request, a DTO is built from it and
 * registered with DTOUtil. All four data accessors below then read or write that one DTO, so a
 * page reads back what the action stored. genToken issues a per-session token when an action asks
 * for one.
 */
package cn.draridex.framework.web;

import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.util.DTOUtil;

import java.util.Map;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

import com.opensymphony.xwork2.ActionSupport;

/**
 * action 的基类：dto 为请求的参数与会话中的操作员；页面由 data 读取 action 放入的值
 */
public class BaseActionSupport extends ActionSupport implements ServletRequestAware, ServletResponseAware {
	private static final long serialVersionUID = 1L;

	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected IDTO dto;

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
		// Struts calls this before the action method for ServletRequestAware actions, so dto stays
		// null until then and the accessors would throw if used earlier.
		this.dto = DTOUtil.createDTO(request);
		DTOUtil.setDTO(dto);
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public Map<String, Object> getData() {
		return dto.getData();
	}

	public void setData(Map<String, Object> data) {
		dto.setData(data);
	}

	public Object getValue(String key) {
		return dto.getValue(key);
	}

	public void setValue(String key, Object value) {
		dto.setValue(key, value);
	}

	/** 生成会话令牌 TOKEN，cookie 为真时也写入 cookie */
	protected void genToken(HttpServletResponse response, HttpSession session, boolean cookie) {
		// A fresh random UUID replaces any earlier token in the session. With cookie true the same
		// value also goes out on the given response, not the field, as an HttpOnly cookie, which
		// page scripts cannot read.
		String token = UUID.randomUUID().toString();
		session.setAttribute("TOKEN", token);
		if (cookie) {
			Cookie c = new Cookie("TOKEN", token);
			c.setHttpOnly(true);
			response.addCookie(c);
		}
	}
}
