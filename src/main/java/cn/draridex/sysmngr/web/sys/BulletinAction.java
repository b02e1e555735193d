/*
 * Four navigation methods that only return Struts result names ("q", "m", "left", "right"). None
 * of them reads the request or loads data.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.web.BaseActionSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BulletinAction  extends BaseActionSupport{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(BulletinAction.class);

	public String query() {
		return "q";
	}

	public String multi() {
		return "m";
	}

	public String left() {
		return "left";
	}

	public String right() {
		return "right";
	}
}
