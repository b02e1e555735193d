/*
 * DWR-called methods that keep one page per operator. activeUser tags the calling page with the
 * operator ID and queues a kickout script to every other page of that operator on this server. If
 * there is none, it asks the other servers in the DWR_SERVER_URL dictionary to do the same through
 * their web-service login method. deleteUser drops the calling page's script session.
 */
package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.util.Util;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.webservice.CallWebService;

import java.util.Collection;
import java.util.Map;

import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ServerContext;
import org.directwebremoting.ServerContextFactory;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;

public class ManageUser {
    public String activeUser(String operid, String opername, String ip) throws Exception {
        boolean onlyThisPage = true;
        WebContext wtx =  WebContextFactory.get();
        if (!operid.equals(wtx.getSession().getAttribute("OPERID"))) {//只登记本会话登录的操作员
            throw new AppException("不是本会话登录的操作员!");
        }
        ScriptSession currentPage = wtx.getScriptSession();//获取当前ScriptSession 
        currentPage.setAttribute("OPERID",operid);
        ScriptBuffer scriptBuffer = new ScriptBuffer();//设置调用脚本
        scriptBuffer.appendScript("kickout(").appendData(opername).appendScript(",").appendData(ip).appendScript(")");
        ServerContext sctx = ServerContextFactory.get(wtx.getServletContext());
        Collection <ScriptSession> pages = sctx.getAllScriptSessions();//读取所有ScriptSession 
        for (ScriptSession session:pages) {
            // The current page is excluded, so the newest login survives and older pages are
            // kicked.
            if(!session.getId().equals(currentPage.getId()) && operid.equals(session.getAttribute("OPERID"))){//当前SESSIONID与待踢人的session不同
                onlyThisPage = false;
                session.addScript(scriptBuffer);//踢人
            }
        }
        // Remote servers are asked only when no other local page was found.
        if(onlyThisPage){
            String namespace = ConfUtil.getParam("DWR_NAMESPACE_LOGIN", "http://security.service.sysmngr.draridex.cn");
            String method = ConfUtil.getParam("DWR_METHOD_LOGIN","login");
            String localaddress = ConfUtil.getSysParamOnly("dwr.url.local", "");
            Map<String,Map<String,String>> dwrSysUrls = ConfUtil.getDict("DWR_SERVER_URL");
            boolean kicked;
            String appUrl;
            if(dwrSysUrls != null){
                for(Map.Entry<String,Map<String,String>> dwrSysUrl : dwrSysUrls.entrySet()){
                    appUrl = dwrSysUrl.getValue().get("AAA103");
                    if(Util.isEmpty(appUrl)){
                        continue;
                    }
                    // A blank dwr.url.local means no entry is skipped as local.
                    if(!Util.isEmpty(localaddress)&&appUrl.equals(localaddress)){
                        continue;
                    }
                    try {
                        CallWebService ws = new CallWebService(appUrl, namespace);
                        String[] params = new String[]{operid, opername, ip};
                        // The remote reply is parsed as a boolean; the loop stops at the first
                        // server that kicked a page, and a failing server is logged and the next
                        // one tried.
                        kicked = Boolean.parseBoolean(ws.doAction(method, params));
                        if(kicked){
                            break;
                        }
                    } catch (Exception e) {
                        //调用DWR异常
                        e.printStackTrace();
                    } 
                }
            }
        }
        // The operator ID is returned whether or not any page was kicked.
        return operid;
    }
    
    public void deleteUser(){
        WebContext wtx = WebContextFactory.get();
        ScriptSession currentPage = wtx.getScriptSession();//获取当前ScriptSession 
        currentPage.invalidate();
    }
}
