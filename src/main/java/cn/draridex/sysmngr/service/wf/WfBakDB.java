/*
 * When the BAK_DB setting is non-empty, makes sure that database exists with copies of the two
 * workflow table structures. It then registers the WF_INSTANCE_BAK list definition that reads from
 * it. Spring runs this after setting jdbcTemplate.
 */
package cn.draridex.sysmngr.service.wf;

import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.comm.ConVar;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 流程实例备份库（设置 BAK_DB）：启动时在建表之后建立，WfinsService.bak 复制到的表与本库同结构；
 * 备份明细页的列表定义 WF_INSTANCE_BAK 取自这个库
 */
public class WfBakDB implements InitializingBean {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void afterPropertiesSet() {
		String bakDB = ConVar.getBakDB();
		// An empty setting creates and registers nothing.
		if (Util.isEmpty(bakDB)) {
			return;
		}
		jdbcTemplate.execute("CREATE DATABASE IF NOT EXISTS " + bakDB);
		for (String table : new String[] { "WF_PROCESS_INSTANCE", "WF_WORK_ITEM" }) {
			// LIKE copies the structure but no rows, and IF NOT EXISTS leaves an existing table
			// untouched.
			jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS " + bakDB + "." + table + " LIKE " + table);
		}
		// REPLACE rewrites the definition on every start. PID + 0 sorts ids as numbers, so
		// descending order puts "10" before "9".
		jdbcTemplate.update("REPLACE INTO FW_GLT (GLTID, GLTNAME, SQLTEXT, ORDERBY) VALUES ('WF_INSTANCE_BAK', '备份的流程实例', ?, ?)",
				"select CAST(PROCESS_INSTANCE_ID AS CHAR) PID, PROCESS_DEF_NAME, BAE007, STATUS, BAE006, CREATOR, CREATE_TIME, COMPLETE_TIME from "
						+ bakDB + ".WF_PROCESS_INSTANCE", "COMPLETE_TIME desc, PID + 0 desc");
	}
}
