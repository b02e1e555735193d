/*
 * Spring service whose timeout method has an empty body and so does nothing.
 */
package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.iface.IDTO;

import org.springframework.stereotype.Service;

@Service
public class SeccuritySession {

public void iftimeout(IDTO dto) throws Exception{
	
	
}
}
