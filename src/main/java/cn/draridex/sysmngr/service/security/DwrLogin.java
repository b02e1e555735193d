/*
 * Web-service entry points for other servers. login pushes a kickout call to every page on this
 * server that is tagged with an operator ID, and total reports the size of the online-user map
 * held by MySessionAttributeListener.
 */
package cn.draridex.sysmngr.service.security;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis2.context.MessageContext;
import org.apache.axis2.transport.http.HTTPConstants;
import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ServerContext;
import org.directwebremoting.ServerContextFactory;

public class DwrLogin {
    public String login(String operid, String opername, String ip) {
        String kicked = "false";
        // The servlet request comes from the Axis2 message context, so this only works inside a
        // web-service call.
        MessageContext mc = MessageContext.getCurrentMessageContext();
        HttpServletRequest request =(HttpServletRequest) mc.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        //Get a ServerContext from a ServletContext context 
        ServerContext sctx =ServerContextFactory.get(request.getSession().getServletContext());
        // Get information about which pages are open 
        Collection<ScriptSession> pages = sctx.getAllScriptSessions();
        ScriptBuffer scriptBuffer = new ScriptBuffer();
        scriptBuffer.appendScript("kickout(").appendData(opername).appendScript(",").appendData(ip).appendScript(")");
        for (ScriptSession session:pages) {
            // Pages are matched by the OPERID that ManageUser.activeUser stores on each script
            // session; the result is the string "true" if any matched, since the caller parses it
            // with Boolean.parseBoolean.
            if(operid.equals(session.getAttribute("OPERID"))){
                kicked = "true";
                session.addScript(scriptBuffer);
            }
        }
        return kicked;
    }
    
    public String total(String operid){
    	Map onlineUsers = MySessionAttributeListener.getOnlineUsers();
    	if(onlineUsers.containsValue(operid)){
    		onlineUsers.remove(operid);
    	}
        return String.valueOf(onlineUsers.size());
    }
}
