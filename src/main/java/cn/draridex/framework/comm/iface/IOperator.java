/*
 * Properties of the logged-in operator: identity and unit, operator types, password state, login
 * check results and messages, menus and rights, and display preferences. Many properties have only
 * a setter here. Code that holds the interface can write those values but cannot read them back
 * through it.
 */
package cn.draridex.framework.comm.iface;

import java.util.List;
import java.util.Set;

/**
 * 登录操作员
 */
public interface IOperator {

	String getOperID();

	void setOperID(String operID);

	void setLoginID(String loginID);

	String getOperUnitID();

	void setOperUnitID(String operUnitID);

	void setOperUnitName(String operUnitName);

	String getOperType();

	void setOperType(String operType);

	String getOperType2();

	void setOperType2(String operType2);

	String getOperName();

	void setOperName(String operName);

	String getBAE001();

	void setBAE001(String bae001);

	void setOrgName(String orgName);

	void setAAB001(String aab001);

	void setAAB999(String aab999);

	String getAAE100();

	void setAAE100(String aae100);

	void setPOSITION(String position);

	String getPWENCRYPT();

	void setPWENCRYPT(String pwencrypt);

	String getPWMODIFIED();

	void setPWMODIFIED(String pwmodified);

	boolean getCheckResult();

	void setCheckResult(boolean checkResult);

	String getCheckMsg();

	void setCheckMsg(String checkMsg);

	boolean getLoginStatus();

	void setLoginStatus(boolean loginStatus);

	String getLoginStatusMsg();

	void setLoginStatusMsg(String loginStatusMsg);

	String getLoginFail();

	void setLoginFail(String loginFail);

	String getLoginTime();

	void setLoginTime(String loginTime);

	/**
	 * A raw List, so the compiler does not check the element type.
	 */
	void setMenus(List menus);

	void setRightSet(Set<?> rightSet);

	void setInterFaceStyle(String styleID);

	String getMainPageSort();

	void setMainPageSort(String pageSort);

	String getMessageRemind();

	void setMessageRemind(String messageRemind);

	void setShortCutMenus(String menuIDs);
}
