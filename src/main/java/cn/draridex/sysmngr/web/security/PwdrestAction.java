/*
 * Changes the password of the operator stored in the session by login. The old and new passwords
 * arrive hex-encoded and are DES-decrypted with the session's des_key. A new password equal to
 * DEFAULTPASSWORD is refused, and the old one is verified through SecurityInfo before the update.
 * Success marks the operator as modified and shows the main frame. A wrong old password returns
 * "u" with an error message and the login URL.
 */
package cn.draridex.sysmngr.web.security;

import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.security.SecurityDes;
import cn.draridex.sysmngr.service.security.SecurityInfo;

import java.util.Map;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

@Namespace("/framework/security")
@Results(
	{
		@Result(name="mainframe",location="/jsp/framework/mainframe.jsp")
	}
)
public class PwdrestAction  extends BaseActionSupport{

	@Autowired
    CommDAO commDAO;

	public String pwdrest() throws Exception
	{
		SecurityInfo info = new SecurityInfo(commDAO);
		Map map = getData();
		String newpwd =  map.get("newpwd_t") + "";
		String oldpwd = map.get("oldpwd_t") + "";
		String LoginURL = map.get("LoginURL") + "";
		String defualPw = ConfUtil.getParam("DEFAULTPASSWORD");
		String mykey = (String)(request.getSession(true)).getAttribute("des_key");
		SecurityDes de = new SecurityDes();
		newpwd = de.des(mykey, de.HexTostring(newpwd), false);
		oldpwd = de.des(mykey, de.HexTostring(oldpwd), false);
		// The comparison runs on the decrypted plain text, so it matches the configured default
		// directly.
		if (newpwd.equals(defualPw))
		{
			throw new AppException("新密码不能为系统缺省密码!");
		}
		IOperator Operator = (IOperator)request.getSession().getAttribute("OPERATOR");
		boolean bCheck = info.PWcheckByOperID(Operator.getOperID(), oldpwd);
		if (bCheck)
		{
			int rtn = info.updateOperatorPW(Operator.getOperID(), oldpwd, newpwd);
			// A zero result means no row changed, and it is reported as an update error.
			if (rtn == 0)
			{
				throw new AppException("更新密码报错!");
			}
			// The flag is changed on the session's operator object, which is then stored again
			// under OPERATOR.
			Operator.setPWMODIFIED("1");
			request.getSession().removeAttribute("OPERATOR");
			request.getSession().setAttribute("OPERATOR",Operator);
			return "mainframe";
		}
		else
		{
			request.setAttribute("ERRORINFO", "原密码不正确!");
			request.setAttribute("LOGINURL",LoginURL);
			return "u";
		}
	}
}
