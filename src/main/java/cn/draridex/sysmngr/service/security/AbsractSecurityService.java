/*
 * Builds operator objects for login and records logins and logouts through SecurityInfo and
 * commDAO. An operator comes either from a password check (login) or from a lookup by login ID
 * (getUserInfo). setUserExInfo then adds menus, rights, log and personality data, but only when
 * the operator's check result is true. savaUser2Session puts the operator in the HTTP session and
 * then writes a login record unless SSO is enabled.
 */
package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbsractSecurityService implements ISecurityService{
    
    @Autowired
    protected CommDAO commDAO;

    public IOperator login(String OperLoginID, String pw) {
        SecurityInfo info = new SecurityInfo(commDAO);
        IOperator operator = info.getOperatorByLoginID(OperLoginID, pw);//验证密码
        // Passes the same SecurityInfo on, so setUserExInfo does not build a second one.
        setUserExInfo(info, operator);
        return operator;
    }
    
    
    public int logout (String SessionID) throws Exception {
        // With SSO on, this reports 1 without touching the database; otherwise the session's login
        // row is closed with logout type "1".
        if (Environment.isSsoEnable()) {
            return 1;
        }
        SecurityInfo info = new SecurityInfo(commDAO);
        return info.updateLogOutInfo(SessionID, "1");
    }
    
    public int insertLoginInfo(String OperID, Map paramsMap) throws Exception {
        SecurityInfo info = new SecurityInfo(commDAO);
        // Overwrites LOGINTYPE in the caller's own map with "3" before it is stored, so any type
        // the caller set is lost.
        paramsMap.put("LOGINTYPE", "3");
        return info.setLogInfo(OperID, paramsMap);
    }
    
    public int updateLoginInfo(String OperID, String LogoutType) throws Exception {
        SecurityInfo info = new SecurityInfo(commDAO);
        return info.updateLogInfo(OperID, LogoutType);
    }
    
    public void savaUser2Session(HttpServletRequest request, String loginId) throws Exception {
        // No DTO is passed, so the password column is not read out; an unknown login ID yields an
        // operator whose check result is false, and setUserExInfo then loads nothing.
        IOperator user = getUserInfo(loginId, null);//获取操作信息
        setUserExInfo(null, user);
        HttpSession session = request.getSession(true);
        savaUser2Session(session, user, Util.getRemoteAddress(request));
    }
    
    public void savaUser2Session(HttpSession session, IOperator user, String ip) throws Exception {
        try {            
            String sessionID = session.getId();
            // Attributes are set before the SSO check, so SSO logins still get a populated
            // session; OPERATOR is the attribute MySessionAttributeListener watches to record the
            // online user under this session ID.
            session.setAttribute("OPERNAME", user.getOperName());
            session.setAttribute("OPERID", user.getOperID());
            session.setAttribute("OPERATOR", user);
            session.setAttribute("LOGINTYPE", "loginsb");
            if (Environment.isSsoEnable()) {
                return;
            }
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("BAE001", user.getBAE001());
            paramsMap.put("OPERUNITID", user.getOperUnitID());
            paramsMap.put("MACHINEIP", ip);
            paramsMap.put("MACHINENAME", "");
            paramsMap.put("MACHINEMAC", "");
            paramsMap.put("BROWSERTYPE", "");
            paramsMap.put("OPERTYPE2", user.getOperType2());
            paramsMap.put("SESSIONID", sessionID);
            int rtn = insertLoginInfo(user.getOperID(),paramsMap);
            if (rtn == 0) {
                throw new AppException("登录异常,保存登录信息失败!");
            }
        } catch(AppException e){
            throw e;
        } catch (Exception e) {
            throw new AppException("登录异常,不能保存登录信息!", e);
        }
        
    }
    /**
     * Loads extra operator data only for a checked operator; a given SecurityInfo is reused,
     * otherwise one is built from commDAO.
     */
    void setUserExInfo(SecurityInfo securityInfo, IOperator user) {
        if(user.getCheckResult()){
            SecurityInfo info = securityInfo;
            if (info == null) {
                info = new SecurityInfo(commDAO);
            }
            user.setMenus(info.getMenus(user.getOperID()));
            Set<?> rightSet = info.getRightSet(info.getRights(user.getOperID()));
            user.setRightSet(rightSet);
            info.getLogInfo(user.getOperID(), user);
            info.getPersonality(user.getOperID(), user);
        }
    }
    
    public IOperator getUserInfo(String loginId, IDTO dto) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("OperLoginID", loginId);
        Map<String, Object> rstMap;
        // An empty DBtype selects the FW_SECURITY statement; otherwise the namespace is COMM plus
        // the type, e.g. DBtype "X" gives "COMMX.FW_OPERATOR_q".
        if("".equals(Environment.DBtype)){
            rstMap = (Map<String, Object>) commDAO.selectOne("FW_SECURITY.FW_OPERATOR_q", paramsMap);
        } else {
            rstMap = (Map<String, Object>) commDAO.selectOne("COMM"+Environment.DBtype+".FW_OPERATOR_q", paramsMap);
        }
        IOperator operator = new OperatorService();
        // No matching row returns a blank operator whose check result stays false, which makes
        // setUserExInfo a no-op.
        if (rstMap == null || rstMap.isEmpty()) {
            return operator;
        }
        operator.setOperID((String) rstMap.get("OPERID"));
        operator.setLoginID((String) rstMap.get("LOGINID"));
        // Numeric columns come back as Number and are kept as their toString form, e.g. 1001
        // becomes "1001"; a null column stays null.
        operator.setOperUnitID(rstMap.get("OPERUNITID") == null ? null : ((Number)rstMap.get("OPERUNITID")).toString());
        operator.setOperType((String) rstMap.get("OPERTYPE"));
        operator.setOperType2((String) rstMap.get("OPERTYPE2"));
        operator.setOperName((String) Util.nvl(rstMap.get("OPERNAME")));
        operator.setBAE001((String) rstMap.get("BAE001"));
        operator.setAAE100((String) rstMap.get("AAE100"));
        operator.setPWENCRYPT((String) rstMap.get("PWENCRYPT"));
        operator.setPWMODIFIED((String) rstMap.get("PWMODIFIED"));
        operator.setAAB001(rstMap.get("AAB001") == null ? null : ((Number)rstMap.get("AAB001")).toString());
        operator.setAAB999((String) Util.nvl(rstMap.get("AAB999")));
        operator.setPOSITION((String) Util.nvl(rstMap.get("POSITION")));
        operator.setLoginFail(rstMap.get("LOGINFAIL") == null ? null : ((Number)rstMap.get("LOGINFAIL")).toString());
        operator.setLoginTime(rstMap.get("LOGINTIME") == null ? null : ((Number)rstMap.get("LOGINTIME")).toString());
        operator.setLoginStatus(false);
        operator.setCheckResult(true);
        operator.setOperUnitName((String) Util.nvl(rstMap.get("OPERUNITNAME")));
        operator.setOrgName((String) Util.nvl(rstMap.get("ORGNAME")));
        operator.setAAE100((String) rstMap.get("AAE100"));
        // The password is handed back only through the DTO and is never stored on the operator.
        if(dto != null){
            dto.setValue("PASSWORD", (String) rstMap.get("PASSWORD"));
        }
        return operator;
    }

    /**
     * Overload taking a login-info map; its body is empty, so it does nothing.
     */
    public void savaUser2Session(HttpServletRequest request, Map loginInfoMap) throws Exception {
    }
}
