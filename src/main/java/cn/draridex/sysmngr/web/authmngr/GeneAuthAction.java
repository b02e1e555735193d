/*
 * Authorization action for ordinary users whose methods only return result names: query yields q
 * and authority yields an empty string.
 */
package cn.draridex.sysmngr.web.authmngr;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 普通用户授权:
 * 
 */
public class GeneAuthAction extends BaseActionSupport {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(OperRightQueryAction.class);

	public String query() {
		return "q";
	}

	public String authority() {
		return "";
	}
}
