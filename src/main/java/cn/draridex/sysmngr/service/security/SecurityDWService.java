/*
 * Variant of AbsractSecurityService that declines password login by returning null, and keys
 * logout by operator ID instead of session ID.
 */
package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.CommDAO;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SecurityDWService extends AbsractSecurityService{
    
    /**
     * Its own injected field, hiding the parent's; methods here use this one, while inherited
     * methods use the parent's.
     */
    @Autowired
    CommDAO commDAO;
    
    @Override
    public IOperator login(String OperLoginID, String pw) {
        return null;
    }

    @Override
    public int logout(String OperID) throws Exception {
        SecurityInfo info = new SecurityInfo(commDAO);
        return info.updateLogInfo(OperID,"1");
    }

    @Override
    public int insertLoginInfo(String OperID, Map paramsMap) throws Exception {
        SecurityInfo info = new SecurityInfo(commDAO);
        return info.setLogInfo(OperID, paramsMap);
    }

    @Override
    public int updateLoginInfo(String OperID, String LogoutType) throws Exception {
        SecurityInfo info = new SecurityInfo(commDAO);
        return info.updateLogInfo(OperID, LogoutType);
    }
    
}
