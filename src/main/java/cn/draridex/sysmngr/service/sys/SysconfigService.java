/*
 * Lists the system settings held by ConfUtil as KEY/VALUE rows for display.
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.util.ConfUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.springframework.stereotype.Service;

/**
 * 系统设置（sysconfig.properties）
 */
@Service
public class SysconfigService {

	/** 每项设置一行：KEY、VALUE，按 KEY 排序 */
	public List<Map<String, String>> getSysConfig(IDTO dto) {
		Properties settings = ConfUtil.getSysParams();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// A TreeSet orders keys by String comparison, so "B" precedes "a" and "A10" precedes "A2".
		// Only entries whose key and value are both strings are listed.
		for (String key : new TreeSet<String>(settings.stringPropertyNames())) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("KEY", key);
			row.put("VALUE", settings.getProperty(key));
			rows.add(row);
		}
		return rows;
	}
}
