package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.CommDAO;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SecurityDWService extends AbsractSecurityService{
    
    @Autowired
    CommDAO commDAO;
    
    @Override
    public IOperator login(String pw, String OperLoginID) {
        return null;
    }

    @Override
    public int logout(String OperID) throws Exception {
        SecurityInfo info = new SecurityInfo(commDAO);
        int rtn = info.updateLogInfo(OperID,"1");
        return rtn;
    }

    @Override
    public int insertLoginInfo(String OperID, Map paramsMap) throws Exception {
        SecurityInfo info = new SecurityInfo(commDAO);
        int rtn = info.setLogInfo(OperID, paramsMap);
        return rtn;
    }

    @Override
    public int updateLoginInfo(String OperID, String LogoutType) throws Exception {
        SecurityInfo info = new SecurityInfo(commDAO);
        int rtn = info.updateLogInfo(OperID, LogoutType);
        return rtn;
    }
    
}
