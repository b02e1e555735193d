package cn.draridex.sysmngr.service.operauth;

import static cn.draridex.Jobs.lastChange;
import static cn.draridex.Jobs.refused;
import static org.junit.Assert.assertEquals;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.sysmngr.service.operauth.oper.UnitService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class UnitServiceTest extends DbTestSupport {

	@Autowired
	private UnitService unitService;
	@Autowired
	private JdbcTemplate jdbc;
	private IOperator admin;

	@Before
	public void signIn() {
		admin = login("admin", "admin");
	}

	private String insert(String name, String type, String parentId, Object... more) throws Exception {
		Object[] values = { "OPERUNITNAME", name, "OPERUNITTYPE", type, "PARENTID", parentId, "BAE001", "01" };
		Object[] all = new Object[values.length + more.length];
		System.arraycopy(values, 0, all, 0, values.length);
		System.arraycopy(more, 0, all, values.length, more.length);
		unitService.insertUnit(request(admin, all));
		return jdbc.queryForObject("select OPERUNITID from FW_OPERATEUNIT where OPERUNITNAME = ?", String.class, name);
	}

	private String unit(String column, String id) {
		return jdbc.queryForObject("select " + column + " from FW_OPERATEUNIT where OPERUNITID = ?", String.class, id);
	}

	@Test
	public void insertUnitGivesLevelCodesAndTheUnitsAdministrator() throws Exception {
		String top = insert("单位甲", "1", "");
		String first = insert("单位甲一", "1", top);
		String second = insert("单位甲二", "2", top, "XZGLY", "1", "LOGINID", "unit_adm");
		assertEquals("01", unit("LEVELCODE", top));
		assertEquals("0101", unit("LEVELCODE", first));
		assertEquals("0102", unit("LEVELCODE", second));
		assertEquals(">0102", lastChange(jdbc, "06", "LEVELCODE").substring(0, 5));
		assertEquals(second + "|2|单位甲二管理员", jdbc.queryForObject("select concat(OPERUNITID, '|', OPERTYPE, '|', OPERNAME)"
				+ " from FW_OPERATOR where LOGINID = 'unit_adm'", String.class));

		refused("EFW9911", () -> insert("单位甲二一", "1", second));
	}

	@Test
	public void updateUnitRefusesNoChangeAndLogsTheChange() throws Exception {
		String id = insert("单位乙", "1", "");
		refused("未对数据做修改!", () -> unitService.updateUnit(request(admin, "OPERUNITID", id, "OPERUNITNAME", "单位乙",
				"OPERUNITTYPE", "1", "CONTACTNAME", "", "CONTACTPHONE", "", "CONTACTADDR", "")));
		unitService.updateUnit(request(admin, "OPERUNITID", id, "OPERUNITNAME", "单位乙", "OPERUNITTYPE", "1",
				"CONTACTNAME", "张三", "CONTACTPHONE", "", "CONTACTADDR", "", "PARENTID", ""));
		assertEquals("张三", unit("CONTACTNAME", id));
		assertEquals(">张三", lastChange(jdbc, "07", "CONTACTNAME"));
	}

	@Test
	public void updateStateCancelsAnEmptyUnitButNotOneWithOperators() throws Exception {
		String empty = insert("单位丙", "1", "");
		String staffed = insert("单位丁", "1", "", "XZGLY", "1", "LOGINID", "unit_adm2");
		unitService.updateState(request(admin, "OPERUNITID", empty, "AAE100", "1"));
		assertEquals("0", unit("AAE100", empty));
		refused("EFW9902", () -> unitService.updateState(request(admin, "OPERUNITID", staffed, "AAE100", "1")));
		assertEquals("1", unit("AAE100", staffed));
		unitService.updateState(request(admin, "OPERUNITID", empty, "AAE100", "0"));
		assertEquals("1", unit("AAE100", empty));
	}
}
