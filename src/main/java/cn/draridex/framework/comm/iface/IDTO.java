/*
 * Request values by key plus the operator making the request. DTOUtil.createDTO builds one per
 * request.
 */
package cn.draridex.framework.comm.iface;

import java.util.Map;

/**
 * 统一数据包：请求的参数与当前操作员
 */
public interface IDTO {

	Object getValue(String key);

	void setValue(String key, Object value);

	Map<String, Object> getData();

	void setData(Map<String, Object> data);

	IOperator getUserInfo();

	void setUserInfo(IOperator userInfo);
}
