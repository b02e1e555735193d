/*
 * Handles asynchronous login and logout, answering with result "success" and putting the real
 * outcome in a JSON RespDTO whose flag is "-1" for errors, MFW0001 to go home, MFW0002 to change
 * the password, or "1" after logout. execute checks the input, optionally decrypts the password
 * and checks a captcha. It then authenticates through the ISecurityService bean named by
 * FW_LOGIN_SERVICE and enforces a failed-login lockout. Finally it replaces the HTTP session,
 * fills it and records the login. The configuration fields are static, so they are read once when
 * the class loads.
 */
package cn.draridex.sysmngr.web.security;

import cn.draridex.framework.comm.cache.LRUCache;
import cn.draridex.framework.comm.dto.ws.IRespDTO;
import cn.draridex.framework.comm.dto.ws.RespDTO;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.security.ValidSubmitTokens;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.HTMLEncode;
import cn.draridex.framework.util.JsonAdapter;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.security.ISecurityService;
import cn.draridex.sysmngr.service.security.SecurityDes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AsynLoginAction extends BaseActionSupport {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsynLoginAction.class);
    private final boolean isDebugEnabled = LOGGER.isDebugEnabled();

    /**
     * Holds the JSON reply built by the most recent wrapMsg call; getInputStream hands it to the
     * caller.
     */
    private InputStream inputStream;

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Set from the FW_LOGIN_SERVICE bean on each execute and logout call rather than injected.
     */
    private ISecurityService securityService;

    @Autowired
    private CommDAO commDAO;

    private static final String isEncrypty = ConfUtil.getParam("LOGIN_ENCRYPT"); //是否通过加密方式传送用户信息
    private static final String isCheckImage = ConfUtil.getParam("CHECKIMAGE_SB"); //是否启用验证码方式
    private static final String loginService = ConfUtil.getParam("FW_LOGIN_SERVICE");

    /**
     * maxLogin "0" turns the lockout off; maxTime is the window in hours, and both are parsed as
     * numbers during login, so non-numeric values end in the generic error reply from the catch
     * block.
     */
    private static final String maxLogin = ConfUtil.getParam("MAXLOGINFAIL", "0"); //最大登录失败次数,默认为0(不限制)
    private static final String maxTime = ConfUtil.getParam("MAXLOGINTIME", "99999"); //密码登录错误时间段限制(小时为单位) 默认是99999小时
    //超过最大登录失败次数时的提示信息
    private static final String maxLoginMsg = ConfUtil.getParam("MAXLOGINMSG", "您已连续" + maxLogin + "次登录失败,请在" + maxTime + "小时之后再重新登录!谢谢!");
    //是否可以覆盖在线用户登录,为1时可以登录
    private static final String LOGINMORETIMES = ConfUtil.getParam("LOGINMORETIMES");

    //最大的记录数限制，防重复提交
    private static final int SCR_AJAX_MAX_REC = Integer.parseInt(ConfUtil.getParam("SCR_AJAX_MAX_REC", "32"));

    private final static String SYSERROR = "系统内部错误，请联系系统管理员，谢谢!";
    /**
     * Flag values the client reads to decide where to go after a successful login.
     */
    private static final String CODE_HOME = "MFW0001"; //跳转到HOME
    private static final String CODE_CHG_PWD = "MFW0002";//跳转到修改密码

    /**
     * Returns "success" on every path, including the catch block, so callers must read the flag in
     * inputStream to learn what happened.
     */
    public String execute() throws Exception {
        String LoginID = "";//登入帐号
        String Password = "";//登入密码
        String SessionID = "";
        String vercode = "";
        long start = System.currentTimeMillis(); //程序开始时的毫秒时间单位
        try {
        	  int rtn = 0;
            //用户提交的登录信息
            Password = (String) getValue("PASSWORD");
            LoginID = (String) getValue("LOGINID");
            vercode = (String) getValue("IMAGCHECK");
                //判断用户名跟密码是否为空
            if (Util.isEmpty(LoginID) || Util.isEmpty(Password)) {
                wrapMsg("-1", "账户名和密码不能为空!", null);
                return "success";
            }

            HttpSession session = request.getSession(true);

            //密码参数经过加密
            if ("1".equals(isEncrypty)) {
                // With LOGIN_ENCRYPT "1" the password arrives hex-encoded and is decoded with the
                // DES key kept in the session; a missing key is reported as an expired page.
                String mykey = (String) session.getAttribute("des_key"); //des的加密密钥
                if (Util.isEmpty(mykey)) {
                    wrapMsg("-1", "页面失效!", null);
                    return "success";
                }
                SecurityDes de = new SecurityDes();
                Password = de.des(mykey, de.HexTostring(Password), false);
            }

            if (isCheckImage.equals("1")) {
                String checkImageCode = (String) session.getAttribute("CHECKIMAGE_CODE");
                // The stored captcha is cleared before the comparison, so each code can be tried
                // only once; a null IMAGCHECK value throws and ends in the catch reply.
                session.setAttribute("CHECKIMAGE_CODE", null);
                if (!vercode.equalsIgnoreCase(checkImageCode)) {
                    wrapMsg("-1", "校验码不正确,请重新输入!", null);
                    return "success";
                }
            }

            if (Util.isEmpty(loginService)) {
                wrapMsg("-1", SYSERROR, "未指定FW_LOGIN_SERVICE参数!");
                return "success";
            }

            //需实现ISecurityService接口
            securityService = (ISecurityService) Util.getBean(loginService);
            if (securityService == null) {
                wrapMsg("-1", SYSERROR, "参数FW_LOGIN_SERVICE指定的类未找到!");
                return "success";
            }

            //获取数据库数据
            IOperator Operator = securityService.login(LoginID, Password);

            // Missing counters default to zero failures and a fixed past timestamp.
            String loginFail = Operator.getLoginFail() == null ? "0" : Operator.getLoginFail();
            String lastLoginTime = Operator.getLoginTime() == null ? "20120101000000" : Operator.getLoginTime();

            String curTime = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();

            boolean ifjy = !"0".equals(maxLogin);
            //---用户锁定功能check
            long jiange = DateUtil.str2Date(curTime, DateUtil.CurDate.YYYYMMDDHHmmss.getPattern()).getTime() - DateUtil.str2Date(lastLoginTime, DateUtil.CurDate.YYYYMMDDHHmmss.getPattern()).getTime(); // 时间差毫秒
            // The window converts hours to milliseconds: maxTime 24 gives 86,400,000 ms, which is
            // compared with jiange, the time since the stored LOGINTIME.
            double maxjg = Util.mul(Double.parseDouble(maxTime), 3600 * 1000.0);
            // sycs counts the attempts left after this one: with maxLogin 5, loginFail 3 gives 1,
            // loginFail 4 gives 0 and loginFail 5 gives -1.
            long sycs = Long.parseLong(maxLogin) - Long.parseLong(loginFail) - 1;
            String checkmsg = HTMLEncode.encode((String) Util.nvl(Operator.getCheckMsg()));
            String loginStatusMsg = HTMLEncode.encode((String) Util.nvl(Operator.getLoginStatusMsg()));

            // An account at or past the limit inside the window is refused before the password
            // result is checked, so even a correct password is rejected until the window passes.
            if (Operator.getOperID() != null && ifjy && sycs < 0 && jiange < maxjg) {
                wrapMsg("-1", maxLoginMsg, null);
                return "success";
            }

            //登录校验不通过
            if (!Operator.getCheckResult()) {
                //将该用户登录失败次数加1.
                if (Operator.getOperID() != null && ifjy) {
                    // Tracing maxLogin 5: a wrong password at loginFail 3 stores 4 and reports 1
                    // chance left; at loginFail 4 it stores 5 and shows the lockout message; the
                    // next try is then stopped by the check above.
                    if (sycs == 0 && jiange < maxjg) {
                        //将失败次数更新到数据库
                        updateLoginFail(Operator.getOperID(), Long.parseLong(loginFail) + 1, Long.parseLong(curTime));
                        wrapMsg("-1", maxLoginMsg, null);
                        return "success";
                    } else if (sycs >= 1 && jiange < maxjg) {
                        //将失败次数更新到数据库
                        updateLoginFail(Operator.getOperID(), Long.parseLong(loginFail) + 1, Long.parseLong(curTime));
                        wrapMsg("-1", checkmsg + "</br>" + "您还有" + sycs + "次机会!", null);
                        return "success";
                    } else if (jiange >= maxjg) {
                        // Once the window has passed, the counter restarts at 1 and the user is
                        // told that maxLogin - 1 chances remain.
                        updateLoginFail(Operator.getOperID(), 1, Long.parseLong(curTime));
                        wrapMsg("-1", checkmsg + "</br>" + "您还有" + (Long.parseLong(maxLogin) - 1) + "次机会!", null);
                        return "success";
                    }
                }

                // Reached when no operator ID came back or the lockout is off; the failure message
                // is HTML-encoded.
                wrapMsg("-1", checkmsg, null);
                return "success";
            }

            //密码校验正确
            if (Operator.getCheckResult()) {
                //用户已在线
                if (Operator.getLoginStatus()) {
                    //是否同意强制其它用户退出?

                    if (!LOGINMORETIMES.equals("1")) {
                        //不同意退出
                        wrapMsg("-1", loginStatusMsg, null);
                        return "success";
                    }

                    // With LOGINMORETIMES "1" the existing online login is overridden by updating
                    // its login info with status "3"; a zero return aborts this login.
                    rtn = securityService.updateLoginInfo(Operator.getOperID(), "3");

                    if (rtn == 0) {
                        //强制退出失败
                        wrapMsg("-1", "登录异常,不能强制其他的用户退出!", null);
                        return "success";
                    }

                }

                //check通过,登录正常
                //登录用户失败次数 为 0
                if (ifjy) {
                    // A successful login resets the failure counter and stamps LOGINTIME, which
                    // restarts the lockout window.
                    updateLoginFail(Operator.getOperID(), 0, Long.parseLong(curTime));
                }

                SessionID = this.request.getSession().getId();//获取当前用户的SessionID

                // The pre-login session is dropped so that its attributes and ID do not carry over
                // into the authenticated session.
                session.invalidate();//注销当前用户信息

                Cookie[] cookies = this.request.getCookies();
                if (cookies != null && cookies.length > 0) {
                    cookies[0].setMaxAge(0);
                }

                // After invalidate, request.getSession() creates a new session, so SessionID ends
                // up holding the new ID, which is saved as SESSIONID and later used by logout.
                SessionID = this.request.getSession().getId();//获取当前用户的SessionID

                session = this.request.getSession();//创建session
                this.request.getSession().setAttribute("OPERNAME", Operator.getOperName());//登入人姓名
                this.request.getSession().setAttribute("OPERID", Operator.getOperID());//登入者ID,方便预授权提取
                this.request.getSession().setAttribute("OPERATOR", Operator);//全职信息
                this.request.getSession().setAttribute("LOGINTYPE", "loginsb");//标识为js校验
                //列表查询session最大记录数设置
                session.setAttribute("MAP_AJAX_SUBMIT_RECORD", new LRUCache(SCR_AJAX_MAX_REC));

                //生成token
                genToken(response, session, true);

                ValidSubmitTokens validSubmitTokens = new ValidSubmitTokens();
                session.setAttribute("VALID_SUBMIT_TOKENS", validSubmitTokens);

                //标记用户防多次的可提交的token数据
                session.setAttribute("VALID_SUBMIT_TOKENS", validSubmitTokens);

                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("BAE001", Operator.getBAE001()); //登录人所在部门
                paramsMap.put("OPERUNITID", Operator.getOperUnitID()); //登录人所在单位
                paramsMap.put("MACHINEIP", getRemoteAddress(request)); //客户机IP地址
                paramsMap.put("MACHINENAME", "");//客户机名称
                paramsMap.put("MACHINEMAC", ""); //客户机MAC地址
                paramsMap.put("BROWSERTYPE", ""); //客户机浏览器类型
                paramsMap.put("OPERTYPE2", Operator.getOperType2());//登录人类型
                paramsMap.put("SESSIONID", SessionID); //登入当前登入状态id
                // MACHINEIP has the form <address>***<source> built by getRemoteAddress; a zero
                // return stops the login even though the session is already filled.
                rtn = securityService.insertLoginInfo(Operator.getOperID(), paramsMap);
                if (rtn == 0) {
                    //登录异常，不能保存登录信息
                    wrapMsg("-1", SYSERROR, "登录异常,不能保存登录信息!");
                    return "success";
                }

                //判断该密码是否 需要重置
                if (Operator.getPWMODIFIED().equals("1")) {
                    // When PWMODIFIED is "1", the user goes home unless encryption is not "0" and
                    // this login was not encrypted, in which case a password change is demanded;
                    // any other PWMODIFIED value always demands one.
                    if (!"0".equals(isEncrypty)) { //如果用户登陆密码进行加密处理
                        //判断该次登录是否经过加密
                        if (Operator.getPWENCRYPT().equals("1")) {
                            wrapMsg(CODE_HOME, "跳转到HOME", null);
                            return "success";
                        } else { //未加密的密码转发到修改密码的页面
                            wrapMsg(CODE_CHG_PWD, "跳到修改密码", null);
                            return "success";
                        }
                    } else { //不加密走正常登录
                        wrapMsg(CODE_HOME, "跳转到HOME", null);
                        return "success";
                    }
                } else { //密码未修改过,转到修改密码
                    wrapMsg(CODE_CHG_PWD, "跳到修改密码", null);
                    return "success";
                }
            }//check通过,登录正常
            else {
                wrapMsg("-1", Operator.getCheckMsg(), null);
            } //数据校验失败进行消息提示
        } catch (Exception e) {
            // Any exception, number-parsing failures included, becomes a "-1" reply carrying its
            // localized message.
            wrapMsg("-1", "登录出错," + e.getLocalizedMessage(), null);
            return "success";
        }

        if (isDebugEnabled) {
            LOGGER.debug("用户验证以及登录平台时间为：" + (System.currentTimeMillis() - start) + " 毫秒！");
        }

        return "success";
    }

    /**
     * innerError replaces message only in the debug log; the client always receives flag and
     * message serialized to JSON in inputStream, which overwrites any earlier reply.
     */
    private void wrapMsg(String flag, String message, String innerError) {

        if (isDebugEnabled) {
            if (innerError != null) {
                LOGGER.debug(innerError);
            }
           	else {
           		LOGGER.debug(message);
           	}
        }

        IRespDTO respDTO = new RespDTO();
        respDTO.setFlag(flag);

        respDTO.setMessage(message);

        inputStream = new ByteArrayInputStream(JsonAdapter.toJson(respDTO).getBytes());

    }

    /**
     * Tries x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP, the remote address and then the
     * remote host, skipping empty values and "unknown"; a header value is returned as it is, so a
     * forwarded list stays whole.
     */
    private String getRemoteAddress(HttpServletRequest request) {

        String ip = request.getHeader("x-forwarded-for");
        String type = "x-forwarded-for";

        if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
            ip = request.getHeader("Proxy-Client-IP");
            type = "Proxy-Client-IP";
        }

        if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
            ip = request.getHeader("WL-Proxy-Client-IP");
            type = "WL-Proxy-Client-IP";
        }

        if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
            ip = request.getRemoteAddr();
            type = "getRemoteAddr";
        }

        if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
            ip = request.getRemoteHost();
            type = "getRemoteHost";
        }

        // The name of the source that supplied the value follows "***"; for example, a direct
        // client gives its address followed by "***getRemoteAddr".
        return ip + "***" + type;
    }

    /**
     * 注销
     *
     * @return
     * @throws Exception
     */
    public String logout() throws Exception {
        String SessionID = "";
        try {
            HttpSession session = request.getSession();

            // The ID is read before invalidate because it is the key the login record was stored
            // under.
            SessionID = session.getId(); //取出登录时用户的SessionID

            session.removeAttribute("OPERNAME"); //登入人姓名
            session.removeAttribute("OPERID"); //登入者ID
            session.removeAttribute("OPERATOR");//全职信息
            session.invalidate();

            //从数据库里面删除登录信息
            securityService = (ISecurityService) Util.getBean(loginService);
            // The database record is removed only after the session is gone, so a failure here
            // reports an error although the session is already invalidated.
            securityService.logout(SessionID);

        } catch (Exception e) {

            wrapMsg("-1", "注销时出现错误，为了安全起见请关闭浏览器!", "注销时出现错误，详细:" + e.getLocalizedMessage()); //注销不成功
            return "success";
        }
        wrapMsg("1", "注销成功", null);
        return "success";

    }

    /**
     * 修改登录失败次数
     *
     * @param operid    操作员编码
     * @param loginfail 登录错误次数
     * @param curtime   登录时间
     */
    private void updateLoginFail(String operid, long loginfail, long curtime) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("OPERID", operid);
        paramMap.put("LOGINFAIL", loginfail);
        paramMap.put("LOGINTIME", curtime);
        // curtime is the YYYYMMDDHHmmss timestamp as a number and is stored as LOGINTIME, the
        // start point for the lockout window.
        commDAO.update("FW_SECURITY.FW_OPERATOR_u2", paramMap);
    }
}
