/*
 * Shows the log page and loads log entries only when a log category is supplied. query just routes
 * to "q". query1 reads RZLB from the request data and, if it is non-empty, calls initData with the
 * dto. It then replaces the action data with a map holding the result under "logList".
 */
package cn.draridex.sysmngr.web.sys;

import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;
import cn.draridex.sysmngr.service.sys.SysLogService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SysLogAction extends BaseActionSupport {

	private static final Logger LOGGER = LoggerFactory.getLogger(SysLogAction.class);
	@Autowired
	private SysLogService sysLogService;

	/**
	 * basic跳转查询
	 * 
	 * @return
	 * @throws Exception
	 */
	public String query() throws Exception {
		LOGGER.info("SysLogAction.query()");
		return "q";
	}

	/**
	 * 加载查询内容
	 * 
	 * @return
	 * @throws Exception
	 */
	public String query1() throws Exception {
		LOGGER.info("SysLogAction.query1()");
		Map paramsMap = getData();
		String rzlb = (String) Util.nvl(paramsMap.get("RZLB"));
		// When RZLB resolves to the empty string, no query runs and the page renders with the data
		// it received.
		if (!"".equals(rzlb)) {
			
			List<Map<String,Object>> logList = sysLogService.initData(dto);
			Map<String,Object> data	 = new HashMap<String,Object>();
			
			// The new map holds only logList, so the view must read the entries under that key.
			data.put("logList", logList);
			setData(data);
			
		}
		return "q";
	}
}
