/*
 * Immutable holder of one menu right: its id, its parent right's id and its business function id,
 * filled by SecurityInfo.getMenus from query rows.
 */
package cn.draridex.sysmngr.service.security;

import java.io.Serializable;

/**
 * 操作员的一项菜单权限
 */
public class RightObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String rightID;
	private final String parentID;
	private final String bussFuncID;

	public RightObject(String rightID, String parentID, String bussFuncID) {
		this.rightID = rightID;
		this.parentID = parentID;
		this.bussFuncID = bussFuncID;
	}

	public String getRightID() {
		return rightID;
	}

	public String getParentID() {
		return parentID;
	}

	public String getBussFuncID() {
		return bussFuncID;
	}
}
