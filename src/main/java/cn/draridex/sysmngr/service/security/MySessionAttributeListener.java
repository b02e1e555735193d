/*
 * Tracks, per HTTP session ID, the operator bound as OPERATOR and the value bound as
 * REPORT_DES_KEY, in two static maps shared by the whole web application. Session attribute events
 * fill and clear the maps, and MySessionListener and DwrLogin read and change them through the
 * static getters.
 */
package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.iface.IOperator;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import org.apache.log4j.Logger;

public class MySessionAttributeListener implements HttpSessionAttributeListener {
    private static final Logger logger = Logger
            .getLogger(MySessionAttributeListener.class);
    /**
     * Keyed by session ID with the IOperator as value; a ConcurrentHashMap, as events for
     * different sessions may arrive on different threads.
     */
    private static Map onlineUsers = new ConcurrentHashMap();
    private static Map reportKeys = new ConcurrentHashMap();
 
    public void attributeAdded(HttpSessionBindingEvent se) {
        if ("OPERATOR".equals(se.getName())) {
            IOperator user = (IOperator) se.getValue();
            onlineUsers.put(se.getSession().getId(), user);
            logger.debug("*****SAL 添加, session ID="+se.getSession().getId());
            logger.debug("*****SAL 添加, OPERATOR ="+user.getOperName());
        }
        if ("REPORT_DES_KEY".equals(se.getName())) {
            reportKeys.put(se.getSession().getId(), se.getValue());
            logger.debug("*****key put, session ID="+se.getSession().getId());
        }
    }
 
    public void attributeRemoved(HttpSessionBindingEvent se) {
        if ("OPERATOR".equals(se.getName())) {
            onlineUsers.remove(se.getSession().getId());
            logger.debug("*****SAL 删除, session ID="+se.getSession().getId());
            logger.debug("*****SAL 删除, OPERATOR="+se.getValue());
        }
        if ("REPORT_DES_KEY".equals(se.getName())) {
            reportKeys.remove(se.getSession().getId());
            logger.debug("*****key remove, session ID="+se.getSession().getId());
        }
    }
    
    /**
     * Only OPERATOR is handled on replace, so a new login in the same session refreshes the stored
     * operator.
     */
    public void attributeReplaced(HttpSessionBindingEvent se) {
        if ("OPERATOR".equals(se.getName())) {
            IOperator user = (IOperator) se.getValue();
            onlineUsers.put(se.getSession().getId(), user);
            logger.debug("SessionAttributeListener替换" + new Date());
            logger.debug("*****SAL 替换, session ID="+se.getSession().getId());
            logger.debug("*****SAL 替换, OPERATOR="+se.getValue());
        }
    }
 
    /**
     * Returns the live map itself, so callers' removals change the shared state.
     */
    public static Map getOnlineUsers() {
        return onlineUsers;
    }

    public static Map getReportKeys() {
        return reportKeys;
    }
}
