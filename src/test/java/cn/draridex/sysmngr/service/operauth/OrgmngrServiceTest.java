package cn.draridex.sysmngr.service.operauth;

import static cn.draridex.Jobs.lastChange;
import static cn.draridex.Jobs.refused;
import static org.junit.Assert.assertEquals;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.sysmngr.service.operauth.oper.OrgmngrService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class OrgmngrServiceTest extends DbTestSupport {

	@Autowired
	private OrgmngrService orgmngrService;
	@Autowired
	private JdbcTemplate jdbc;

	@Test
	public void orgsGetTheNextCodeAndAreInsertedOnceAndUpdatedWithEvents() throws Exception {
		IOperator admin = login("admin", "admin");
		orgmngrService.insertOrgMsg(request(admin, "BAE001", "0107", "ORGNAME", "七所", "AREACODE", "110", "XZGLY", "1"));
		assertEquals(">0107", lastChange(jdbc, "10", "BAE001"));
		assertEquals("2|七所管理员", jdbc.queryForObject("select concat(OPERTYPE, '|', OPERNAME) from FW_OPERATOR"
				+ " where LOGINID = '0107'", String.class));
		assertEquals("0108", orgmngrService.getBAE001(request(admin, "BAE001N", "01")).get("BAE001"));
		assertEquals("010701", orgmngrService.getBAE001(request(admin, "BAE001N", "0107")).get("BAE001"));
		assertEquals("七所", orgmngrService.getBAE001(request(admin, "BAE001N", "0107")).get("ORGNAME"));

		refused("要插入的系统机构代码已经存在，请重新新增系统机构！",
				() -> orgmngrService.insertOrgMsg(request(admin, "BAE001", "0107", "ORGNAME", "又一个")));
		orgmngrService.updateOrgMsg(request(admin, "BAE001", "0107", "ORGNAME", "第七所", "AREACODE", "110"));
		assertEquals("第七所", jdbc.queryForObject("select ORGNAME from FW_SYSORG where BAE001 = '0107'", String.class));
		assertEquals("七所>第七所", lastChange(jdbc, "11", "ORGNAME"));
	}
}
