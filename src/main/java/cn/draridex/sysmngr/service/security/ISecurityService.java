package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.iface.IOperator;

import java.util.Map;

/**
 * 登录服务：由参数 FW_LOGIN_SERVICE 指定实现的 bean
 */
public interface ISecurityService {

	/** 按登录帐号与密码取操作员，getCheckResult 为校验结果 */
	IOperator login(String OperLoginID, String pw);

	/** 会话注销，记录退出 */
	int logout(String SessionID) throws Exception;

	/** 记录登录 */
	int insertLoginInfo(String OperID, Map paramsMap) throws Exception;

	/** 操作员的在线记录标记为退出 */
	int updateLoginInfo(String OperID, String LogoutType) throws Exception;
}
