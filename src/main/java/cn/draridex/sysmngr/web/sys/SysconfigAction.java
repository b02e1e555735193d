/*
 * Fetches system configuration rows from the injected service for the request's dto. It publishes
 * them under "KEY_CONFIG" before returning result "q", so the page receives the data already
 * loaded.
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.sys.SysconfigService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SysconfigAction extends BaseActionSupport {
	private static final Logger LOGGER = LoggerFactory.getLogger(SysconfigAction.class);
	@Autowired
	private SysconfigService sysconfigService;
	
	public String query(){
		LOGGER.info("系统配置管理页面");
		List<Map<String,String>>config = sysconfigService.getSysConfig(dto);
		setValue("KEY_CONFIG", config);		
		return "q";
	}
}
