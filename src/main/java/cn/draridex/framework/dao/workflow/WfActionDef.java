/*
 * An immutable holder for one step's attribute string. For example, Util.searchByKey("GD",
 * "GD=true;") reads "true" from it.
 */
package cn.draridex.framework.dao.workflow;

import java.io.Serializable;

/**
 * 流程环节定义（WF_ACTION_DEF 的一行）；ATTR 为环节属性串，如 GD=true;
 */
public class WfActionDef implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String ATTR;

	public WfActionDef(String attr) {
		this.ATTR = attr;
	}

	public String getATTR() {
		return ATTR;
	}
}
