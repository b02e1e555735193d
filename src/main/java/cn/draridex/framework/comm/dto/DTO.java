/*
 * A serializable, map-backed IDTO that carries request values by key together with the current
 * operator.
 */
package cn.draridex.framework.comm.dto;

import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.comm.iface.IOperator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DTO implements IDTO, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty. setData replaces the whole map, and getData returns that same map, so changes
	 * made through it are visible to getValue.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();
	private IOperator userInfo;

	public Object getValue(String key) {
		// Returns null both for a missing key and for a key stored with a null value.
		return data.get(key);
	}

	public void setValue(String key, Object value) {
		data.put(key, value);
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public IOperator getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(IOperator userInfo) {
		this.userInfo = userInfo;
	}
}
