/*
 * Reacts to the HTTP session lifecycle. Creation is only logged, while destruction writes a logout
 * record with type "2" and drops the session ID from both maps kept by MySessionAttributeListener.
 */
package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.util.Util;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class MySessionListener implements HttpSessionListener{
    private static final Logger logger = Logger
    .getLogger(MySessionAttributeListener.class);
    public void sessionCreated(HttpSessionEvent se) {
        logger.debug("sessionCreated:"+new Date());
        Map onlineUsers = MySessionAttributeListener.getOnlineUsers();
        HttpSession session = se.getSession();
        String sid = session.getId();
        // Returns early, skipping the log lines below, when the session is already listed or
        // carries no OPERATOR attribute.
        if (onlineUsers.containsKey(sid)) {
            return;
        }else{
            if(session.getAttribute("OPERATOR")==null){
                //没有登录用户时OPERATOR属性为空，直接返回
                 return;
            }
        }
        logger.debug("session创建"+" toString="+se.toString());
        logger.debug("session创建"+" SessionId="+se.getSession().getId());
    }
    
    public void sessionDestroyed(HttpSessionEvent se) {
        Map onlineUsers = MySessionAttributeListener.getOnlineUsers();
        HttpSession session = se.getSession();
        String sid = session.getId();
        if (sid != null) {
            // The DAO is looked up from the servlet context by bean name rather than injected.
            IDAO commDAO =(IDAO) Util.getBean(se.getSession().getServletContext(), "commDAO");
            SecurityInfo info = new SecurityInfo(commDAO);
            // Type "2" marks an ended session, as against "1" from AbsractSecurityService.logout.
            info.updateLogOutInfo(sid , "2");
        }
        if (onlineUsers.containsKey(sid)) {
            onlineUsers.remove(sid);
        }
        Map reportKeys = MySessionAttributeListener.getReportKeys();
        if (reportKeys.containsKey(sid)) {
            reportKeys.remove(sid);
        }
        logger.debug("session 销毁:"+new Date());// write log
        logger.debug("session 销毁"+" SessionId="+se.getSession().getId());
    }
}
