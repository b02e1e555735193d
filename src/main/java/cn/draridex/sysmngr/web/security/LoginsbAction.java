/*
 * Authenticates operator logins for the security namespace and ends their sessions on logout.
 * Login first picks the input view from the style version and can DES-decrypt the password with a
 * session key. It then checks an image code and asks the security service to verify the operator.
 * A consecutive-failure lockout is stored on the operator row through commDAO. On success the
 * session is replaced, the operator and submit-token state are stored, login info is recorded, and
 * control goes to password reset or the main frame.
 */
package cn.draridex.sysmngr.web.security;

import cn.draridex.framework.comm.cache.LRUCache;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.security.ValidSubmitTokens;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.HTMLEncode;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.security.ISecurityService;
import cn.draridex.sysmngr.service.security.SecurityDes;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;

@Namespace("/framework/security")
@Results({
	@Result(name="pwdrest",location="/jsp/framework/security/pwdrest_u.jsp"),
	@Result(name="mainframe",location="/framework/mainframe.do",type="redirect"),
	@Result(name="banner",location="/framework/banner.do",type="redirect")
})
public class LoginsbAction extends BaseActionSupport {
	private static final Logger logger = Logger.getLogger(LoginsbAction.class);
	@Autowired
	private ISecurityService securitySBService;

	private String getRemoteAddress(HttpServletRequest request){
		String ip = request.getHeader("x-forwarded-for");
		String type="x-forwarded-for";
		if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
			ip = request.getHeader("Proxy-Client-IP");
			type="Proxy-Client-IP";
		}
		if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
			ip = request.getHeader("WL-Proxy-Client-IP");
			type="WL-Proxy-Client-IP";
		}
		if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
			ip = request.getRemoteAddr();
			type="getRemoteAddr";
		}
		if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
			ip = request.getRemoteHost();
			type="getRemoteHost";
		}
		return (ip+"***"+type);
	}

	// Stores the failure count and the time, as a yyyyMMddHHmmss number, for one operator. Login
	// passes count+1 after a failed attempt, 1 when the lockout window has passed, and 0 after a
	// success.
	public void updateLoginFail(String operid,long loginFail,long curTime){
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("OPERID",operid);
		paramMap.put("LOGINFAIL",loginFail);
		paramMap.put("LOGINTIME",curTime);
		commDAO.update("FW_SECURITY.FW_OPERATOR_u2",paramMap);
	}

	// Maps app.styleVersion to an input view: "default" gives "i", "v1" gives "i2" and "v2" gives
	// "i3". Any other value keeps "i".
	public String execute() throws Exception {
		//TODO 使用常量
		String TO_INPUT="i";
		String styleVersion=ConfUtil.getSysParam("app.styleVersion", "default");
		if("default".equals(styleVersion)){
			TO_INPUT="i";
		}
		else if("v1".equals(styleVersion)){
			TO_INPUT="i2";
		}
		else if("v2".equals(styleVersion)){
			TO_INPUT="i3";
		}
		return TO_INPUT;
	}

	@Autowired
    CommDAO commDAO;

	// Read once when the class loads, with a default of 32. A non-numeric setting makes
	// Integer.parseInt throw during class initialization.
	private final static int SCR_AJAX_MAX_REC = Integer.parseInt(ConfUtil.getParam("SCR_AJAX_MAX_REC","32"));

	// Uses the same view selection as execute. Each rejection returns that view with a "reason"
	// request attribute for the page.
	public String login() throws Exception {
		//TODO 使用常量
		String TO_INPUT="i";
		String styleVersion=ConfUtil.getSysParam("app.styleVersion", "default");
		if("default".equals(styleVersion)){
			TO_INPUT="i";
		}
		else if("v1".equals(styleVersion)){
			TO_INPUT="i2";
		}
		else if("v2".equals(styleVersion)){
			TO_INPUT="i3";
		}
		String LoginID = "";
		String Password = "";
		String SessionID = "";
		String vercode="";
		long start = System.currentTimeMillis();

		try
		{
			int rtn = 0;
			Map map = getData();
			// Concatenating with "" turns a missing field into the text "null" rather than a null
			// reference.
			Password = map.get("PASSWORD") + "";
			LoginID = map.get("LOGINID") + "";
			vercode=map.get("IMAGCHECK") + "";
			String isEncrypty = ConfUtil.getParam("LOGIN_ENCRYPT");
			if(Util.isEmpty(LoginID) || Util.isEmpty(Password)){
				request.setAttribute("reason", "账户名和密码不能为空!");
				return TO_INPUT;
			}
			HttpSession session = request.getSession(true);
			// With LOGIN_ENCRYPT set to "1", the password arrives hex-encoded and is decrypted
			// with the DES key kept in the session. A session without that key is reported as an
			// expired page.
			if ("1".equals(isEncrypty)) {
				String mykey = (String)session.getAttribute("des_key");
				if(Util.isEmpty(mykey)){
					request.setAttribute("reason", "页面失效!");
					return TO_INPUT;
				}
				SecurityDes de = new SecurityDes();
				Password = de.des(mykey, de.HexTostring(Password), false);
			}

			String CheckImage = ConfUtil.getParam("CHECKIMAGE_SB");
			if (CheckImage.equals("1")) {
				// The image code is cleared from the session before it is compared, so each code
				// serves one attempt only. The comparison ignores case.
				String checkImageCode=(String)session.getAttribute("CHECKIMAGE_CODE");
				session.setAttribute("CHECKIMAGE_CODE", null);
				if(!vercode.equalsIgnoreCase(checkImageCode) ){
					request.setAttribute("reason","校验码不正确,请重新输入!");
					return TO_INPUT;
				}
			}

			IOperator Operator = this.securitySBService.login(LoginID, Password);
			// Absent values fall back to zero failures and a fixed past timestamp, so the elapsed
			// time is large.
			String loginFail = (Operator.getLoginFail()==null)?"0":Operator.getLoginFail();//已连续登录失败次数
			String maxLogin = ConfUtil.getParam("MAXLOGINFAIL", "0");//0:不检查登录连续失败次数，其它：值为最大连续登录失败次数
			String lastLoginTime = (Operator.getLoginTime()==null)?"20120101000000":Operator.getLoginTime();//上次登录失败时间
			String maxTime = ConfUtil.getParam("MAXLOGINTIME", "99999");//间隔小时数
			String curTime = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();//当前时间
			boolean ifjy = !("0".equals(maxLogin));//0不检验，非0检验

			// jiange is the milliseconds since the last recorded attempt, and maxjg is the window
			// in milliseconds (24 hours gives 86,400,000). sycs is the number of attempts left
			// after this one: with a limit of 5 and 3 failures recorded, 5-3-1=1.
			long jiange = DateUtil.str2Date(curTime,DateUtil.CurDate.YYYYMMDDHHmmss.getPattern()).getTime()-DateUtil.str2Date(lastLoginTime,DateUtil.CurDate.YYYYMMDDHHmmss.getPattern()).getTime();
			double maxjg = Util.mul(Double.parseDouble(maxTime), 60d*60d*1000);
			long sycs = Long.parseLong(maxLogin)-Long.parseLong(loginFail)-1;

			String checkmsg = HTMLEncode.encode((String)Util.nvl(Operator.getCheckMsg()));
			String loginStatusMsg = HTMLEncode.encode((String)Util.nvl(Operator.getLoginStatusMsg()));

			// The lockout is checked before the password result. An operator who has used up every
			// attempt inside the window is refused even with a correct password.
			if(Operator.getOperID()!=null && ifjy && sycs<0 && jiange<maxjg){
				request.setAttribute("reason", ConfUtil.getParam("MAXLOGINMSG","您已连续"+maxLogin+"次登录失败,请在"+maxTime+"小时之后再重新登录!谢谢!"));
				return TO_INPUT;
			}
			if (!Operator.getCheckResult())
			{
				// sycs==0 means this failure reaches the limit, so it is recorded and the lockout
				// text is shown. sycs>=1 records the failure and shows the chances left. Once the
				// window has passed, the count restarts at 1 and the full limit minus one is
				// shown.
				if(Operator.getOperID()!=null && ifjy){
					if(sycs==0 && jiange<maxjg){
						updateLoginFail(Operator.getOperID(),Long.parseLong(loginFail)+1,Long.parseLong(curTime));
						request.setAttribute("reason", ConfUtil.getParam("MAXLOGINMSG","您已连续"+maxLogin+"次登录失败,请在"+maxTime+"小时之后再重新登录!谢谢!"));
						return TO_INPUT;
					}else if(sycs>=1 && jiange<maxjg){
						updateLoginFail(Operator.getOperID(),Long.parseLong(loginFail)+1,Long.parseLong(curTime));
						request.setAttribute("reason", checkmsg+"</br>"+ConfUtil.getParam("ERRLOGINMSG","您还有"+sycs+"次机会!"));
						return TO_INPUT;
					}else if(jiange>=maxjg){
						updateLoginFail(Operator.getOperID(),1,Long.parseLong(curTime));
						request.setAttribute("reason", checkmsg+"</br>"+ConfUtil.getParam("ERRLOGINMSG","您还有"+(Long.parseLong(maxLogin)-1)+"次机会!"));
						return TO_INPUT;
					}
				}
				request.setAttribute("reason", checkmsg);
				return TO_INPUT;
			}
			if (Operator.getCheckResult()) {
				String loginMoreTimes;
				// When the operator reports a login status, login continues only if LOGINMORETIMES
				// is "1" and updateLoginInfo with "3" changes a row. Otherwise the status message
				// is shown, or an AppException is raised.
				if (Operator.getLoginStatus()) {
					loginMoreTimes = ConfUtil.getParam("LOGINMORETIMES");
					if (!loginMoreTimes.equals("1")) {
						request.setAttribute("reason", loginStatusMsg);
						return TO_INPUT;
					}
					rtn = this.securitySBService.updateLoginInfo(Operator
							.getOperID(), "3");
					if (rtn == 0)
					{
						throw new AppException("登录异常,不能强制其他的用户退出!");
					}
				}
				// The counter is cleared only while failure checking is enabled.
				if(ifjy)updateLoginFail(Operator.getOperID(),0,Long.parseLong(curTime));
				SessionID = this.request.getSession().getId();
				// The old session is invalidated so that the following getSession() call creates a
				// new session and the stored SESSIONID is the new one.
				session.invalidate();
				Cookie[] cookies = this.request.getCookies();
				if (cookies != null && cookies.length > 0) {
					cookies[0].setMaxAge(0);
				}
				SessionID = this.request.getSession().getId();
				session = this.request.getSession();
				this.request.getSession().setAttribute("OPERNAME",Operator.getOperName());
				this.request.getSession().setAttribute("OPERID", Operator.getOperID());
				this.request.getSession().setAttribute("OPERATOR", Operator);
				this.request.getSession().setAttribute("LOGINTYPE", "loginsb");
				// Per-session record of AJAX submits, bounded by SCR_AJAX_MAX_REC entries.
				session.setAttribute("MAP_AJAX_SUBMIT_RECORD", new LRUCache(SCR_AJAX_MAX_REC));
				genToken(response, session, true);

				ValidSubmitTokens validSubmitTokens = new ValidSubmitTokens();
				session.setAttribute("VALID_SUBMIT_TOKENS", validSubmitTokens);
		        session.setAttribute("VALID_SUBMIT_TOKENS", validSubmitTokens);

				HashMap<String,Object> paramsMap = new HashMap<String,Object>();
				paramsMap.put("BAE001", Operator.getBAE001());
				paramsMap.put("OPERUNITID", Operator.getOperUnitID());
				// The stored IP keeps the "***source" suffix added by getRemoteAddress.
				paramsMap.put("MACHINEIP", getRemoteAddress(request));
				paramsMap.put("MACHINENAME", "");
				paramsMap.put("MACHINEMAC", "");
				paramsMap.put("BROWSERTYPE", "");
				paramsMap.put("OPERTYPE2", Operator.getOperType2());
				paramsMap.put("SESSIONID", SessionID);
				// A zero result from insertLoginInfo aborts the login, and the catch block below
				// wraps that exception again.
				rtn = this.securitySBService.insertLoginInfo(Operator.getOperID(), paramsMap);
				if (rtn == 0)
				{
					throw new AppException("登录异常,不能保存登录信息!");
				}
				// PWMODIFIED other than "1" forces a password reset. Otherwise a system
				// LOGIN_ENCRYPT of "0" goes straight to the main frame. With any other value,
				// PWENCRYPT must be "1" to reach it.
				if (!Operator.getPWMODIFIED().equals("1"))
				{
					return "pwdrest";
				}else{
					String encrypt = ConfUtil.getSysParam("LOGIN_ENCRYPT", "1");
					if("0".equals(encrypt)){
						return "mainframe";
					}else{
						if (!Operator.getPWENCRYPT().equals("1")){
							return "pwdrest";
						}
					}
					return "mainframe";
				}
			}
		}
		catch (Exception e)
		{
			// Every exception from the try block, including the AppExceptions raised above, is
			// rewrapped with a prefix and keeps the original as its cause.
			throw new AppException("登录出错," + e.getMessage(), e);
		}
		logger.debug("用户验证以及登录平台时间为：" + (System.currentTimeMillis() - start) + " 毫秒！");
		return TO_INPUT;
	}

	// Ends the login through the service by session ID, then removes the three operator
	// attributes. The session itself is not invalidated.
	public String logout() throws Exception
	{
		String SessionID = "";
		try
		{
			SessionID = this.request.getSession().getId();
			this.securitySBService.logout(SessionID);
			this.request.getSession().removeAttribute("OPERNAME");
			this.request.getSession().removeAttribute("OPERID");
			this.request.getSession().removeAttribute("OPERATOR");
			return "banner";
		}
		catch (Exception e)
		{
			throw new AppException("退出异常," + e.getMessage(), e);
		}
	}
}
