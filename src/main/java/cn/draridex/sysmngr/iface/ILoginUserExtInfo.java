package cn.draridex.sysmngr.iface;

import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.comm.iface.IOperator;

import java.util.Map;

/**
 * 登陆用户信息扩展服务.<br/>
 */
public interface ILoginUserExtInfo {	
	/**
	 * 扩展信息获取
	 * @param dao
	 * @param operator
	 * @param extInfo
	 */
	public void getExtInfo(IDAO dao, IOperator operator, Map extInfo);
}
