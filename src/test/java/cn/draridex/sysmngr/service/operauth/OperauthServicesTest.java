/*
 * Runs the operator, unit and organisation services against the database. Each test then checks
 * the stored rows, logins and the change log. lastChange(jdbc, code, field) is compared with
 * old>new text for that field, with an empty old side on inserts. refused checks that a call fails
 * with the given code or message. Helpers look up generated ids by unique login id or unit name.
 */
package cn.draridex.sysmngr.service.operauth;

import static cn.draridex.Jobs.lastChange;
import static cn.draridex.Jobs.refused;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.sysmngr.service.operauth.oper.OperatorService;
import cn.draridex.sysmngr.service.operauth.oper.OrgmngrService;
import cn.draridex.sysmngr.service.operauth.oper.UnitService;

import java.io.File;
import java.nio.file.Files;
import java.sql.Blob;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class OperauthServicesTest extends DbTestSupport {

	@Autowired
	private OperatorService operatorService;
	@Autowired
	private UnitService unitService;
	@Autowired
	private OrgmngrService orgmngrService;
	private IOperator admin;

	@Before
	public void signIn() {
		admin = login("admin", "admin");
	}

	/**
	 * OPERID is sent empty and read back afterwards by LOGINID; loginId must be unique, since
	 * queryForObject throws unless exactly one row matches.
	 */
	private String insert(String loginId, String pw, String newPw, String operType, String unitId) throws Exception {
		operatorService.insertOpr(request(admin, "LOGINID", loginId, "PASSWORD", pw, "NEWPASSWORD", newPw, "OPERTYPE",
				operType, "OPERUNITID", unitId, "OPERUNITTYPE", "1", "OPERNAME", loginId, "BAE001", "01", "OPERID", "",
				"CONTACTPHONE", "1"));
		return jdbc.queryForObject("select OPERID from FW_OPERATOR where LOGINID = ?", String.class, loginId);
	}

	@Test
	public void insertOprHashesPasswordGrantsSystemAdminAndRefusesMistakes() throws Exception {
		String clerk = insert("op_clerk", "pw1", "pw1", "3", "1");
		String sysAdmin = insert("op_sysadm", "pw2", "pw2", "2", "");
		// Login with the plain password succeeds, although the row holds a different PASSWORD
		// value (see the password test).
		assertTrue(login("op_clerk", "pw1").getCheckResult());
		assertEquals(">op_sysadm", lastChange(jdbc, "01", "LOGINID"));
		insert("op_sysadm2", "pw", "pw", "2", null); // 系统用户可以不指定经办单位
		// A clerk of type 3 gets no rights; a system operator of type 2 gets right 990103 under
		// two distinct AUTHTYPE values.
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(1) from FW_OPERATOR2RIGHT where OPERID = ?",
				Integer.class, clerk));
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(distinct AUTHTYPE) from FW_OPERATOR2RIGHT"
				+ " where OPERID = ? and RIGHTID = '990103'", Integer.class, sysAdmin));

		// Duplicate LOGINID gives EFW9913; PASSWORD and NEWPASSWORD that differ give EFW9907.
		refused("EFW9913", () -> insert("op_clerk", "pw", "pw", "3", "1"));
		refused("EFW9907", () -> insert("op_other", "pw", "wp", "3", "1"));
	}

	@Test
	public void updateOprAndGetOperatorLogTheChangedFields() throws Exception {
		String id = insert("op_upd", "pw", "pw", "3", "1");
		// The request carries OPERUNITNAME but no OPERUNITID; the stored OPERUNITID stays 1.
		operatorService.updateOpr(request(admin, "OPERID", id, "LOGINID", "op_upd", "OPERNAME", "改名", "OPERTYPE", "3",
				"BAE001", "01", "OPERUNITNAME", "管理中心", "CONTACTPHONE", "2"));
		Map<String, Object> oper = operatorService.getOperator(request(admin, "OPERID", id));
		assertEquals("改名", oper.get("OPERNAME"));
		assertEquals("1", oper.get("OPERUNITID"));
		assertEquals("管理中心", oper.get("OPERUNITNAME"));
		// OPERNAME starts as the login id because insert passes loginId as the name; log code 02
		// records each changed field separately.
		assertEquals("op_upd>改名", lastChange(jdbc, "02", "OPERNAME"));
		assertEquals("1>2", lastChange(jdbc, "02", "CONTACTPHONE"));

		// Renaming to an existing login id is refused with the same code as a duplicate insert.
		refused("EFW9913", () -> operatorService.updateOpr(request(admin, "OPERID", id, "LOGINID", "admin",
				"OPERNAME", "改名")));
	}

	@Test
	public void updateOprStateCancelsAndRestores() throws Exception {
		String id = insert("op_state", "pw", "pw", "3", "1");
		// AAE100 in the request is the current state, not the target: '1' cancels (是>否 in the log)
		// and '0' restores.
		operatorService.updateOprState(request(admin, "OPERID", id, "AAE100", "1"));
		assertFalse(login("op_state", "pw").getCheckResult());
		assertEquals("是>否", lastChange(jdbc, "03", "AAE100"));
		operatorService.updateOprState(request(admin, "OPERID", id, "AAE100", "0"));
		assertTrue(login("op_state", "pw").getCheckResult());
	}

	@Test
	public void updatePwdSetsTheNewOrTheDefaultPassword() throws Exception {
		String id = insert("op_pwd", "pw", "pw", "3", "1");
		String old = jdbc.queryForObject("select PASSWORD from FW_OPERATOR where OPERID = ?", String.class, id);
		operatorService.updatePwd(request(admin, "OPERID", id, "PASSWORD", "new1", "NEWPASSWORD", "new1"));
		assertTrue(login("op_pwd", "new1").getCheckResult());
		// The log holds the stored PASSWORD values, not the plain passwords.
		assertEquals(old + ">" + jdbc.queryForObject("select PASSWORD from FW_OPERATOR where OPERID = ?", String.class, id),
				lastChange(jdbc, "05", "PASSWORD"));
		// With both passwords blank, defaultPassword becomes the new password and the old one
		// stops working.
		operatorService.updatePwd(request(admin, "OPERID", id, "PASSWORD", "", "NEWPASSWORD", "", "defaultPassword",
				"123456"));
		assertTrue(login("op_pwd", "123456").getCheckResult());
		assertFalse(login("op_pwd", "new1").getCheckResult());

		// An unknown OPERID is refused with EFW9909.
		refused("EFW9909", () -> operatorService.updatePwd(request(admin, "OPERID", "none", "PASSWORD", "x",
				"NEWPASSWORD", "x")));
	}

	@Test
	public void photoIsStoredReadAndCounted() throws Exception {
		String id = insert("op_photo", "pw", "pw", "3", "1");
		String other = insert("op_nophoto", "pw", "pw", "3", "1");
		File img = File.createTempFile("photo", ".png");
		byte[] bytes = { 1, 2, 3, 4 };
		Files.write(img.toPath(), bytes);
		operatorService.updateOprPhonto(request(admin, "OPERID", id, "savefilePath", img.getPath(), "savefileName", "p.png"));
		// An empty savefilePath stores no photo, so hasPhoto reports 0 for this operator.
		operatorService.updateOprPhonto(request(admin, "OPERID", other, "savefilePath", ""));
		Blob blob = operatorService.getOprPhonto(request(admin, "OPERID", id));
		// JDBC Blob positions start at 1.
		assertArrayEquals(bytes, blob.getBytes(1, (int) blob.length()));
		assertEquals(Long.valueOf(1), operatorService.hasPhoto(request(admin, "OPERID", id)));
		assertEquals(Long.valueOf(0), operatorService.hasPhoto(request(admin, "OPERID", other)));

		// 上传的文件已不在
		img.delete();
		// The deleted upload path makes both photo methods fail; the message carries the path and
		// the file-not-found text.
		refused("修改头像出错，详细:" + img.getPath() + " (No such file or directory)", () -> operatorService.updateOprPhonto(
				request(admin, "OPERID", other, "savefilePath", img.getPath())));
		refused("修改头像出错，详细:" + img.getPath() + " (No such file or directory)", () -> operatorService.updateOprPhoto(
				request(admin, "OPERID", other, "FILEPATH", img.getPath())));
	}

	/** loginId 不为 null 时同时新增单位的管理员 */
	private String insertUnit(String name, String type, String parentId, String loginId) throws Exception {
		// XZGLY is '1' only when a login id is given; the unit id is then read back by name, so
		// names must be unique.
		unitService.insertUnit(request(admin, "OPERUNITNAME", name, "OPERUNITTYPE", type, "PARENTID", parentId, "BAE001", "01",
				"XZGLY", loginId == null ? "0" : "1", "LOGINID", loginId));
		return jdbc.queryForObject("select OPERUNITID from FW_OPERATEUNIT where OPERUNITNAME = ?", String.class, name);
	}

	/**
	 * The column name is placed into the SQL text; the id is bound as a parameter.
	 */
	private String unit(String column, String id) {
		return jdbc.queryForObject("select " + column + " from FW_OPERATEUNIT where OPERUNITID = ?", String.class, id);
	}

	@Test
	public void insertUnitGivesLevelCodesAndTheUnitsAdministrator() throws Exception {
		String top = insertUnit("单位甲", "1", "", null);
		String first = insertUnit("单位甲一", "1", top, null);
		String second = insertUnit("单位甲二", "2", top, "unit_adm");
		// 种子数据的管理中心已是 01
		assertEquals("02", unit("LEVELCODE", top));
		// Children append two digits to the parent's code in creation order: 02 gives 0201, then
		// 0202.
		assertEquals("0201", unit("LEVELCODE", first));
		assertEquals("0202", unit("LEVELCODE", second));
		// Only the first five characters are compared, which is the insert's >0202 part.
		assertEquals(">0202", lastChange(jdbc, "06", "LEVELCODE").substring(0, 5));
		assertEquals(second + "|2|单位甲二管理员", jdbc.queryForObject("select concat(OPERUNITID, '|', OPERTYPE, '|', OPERNAME)"
				+ " from FW_OPERATOR where LOGINID = 'unit_adm'", String.class));

		// The parent second has type '2'; adding a child under it is refused with EFW9911.
		refused("EFW9911", () -> insertUnit("单位甲二一", "1", second, null));
	}

	@Test
	public void updateUnitRefusesNoChangeAndLogsTheChange() throws Exception {
		String id = insertUnit("单位乙", "1", "", null);
		// Values identical to the stored ones are refused with a no-change message; below, only
		// CONTACTNAME differs.
		refused("未对数据做修改!", () -> unitService.updateUnit(request(admin, "OPERUNITID", id, "OPERUNITNAME", "单位乙",
				"OPERUNITTYPE", "1", "CONTACTNAME", "", "CONTACTPHONE", "", "CONTACTADDR", "")));
		unitService.updateUnit(request(admin, "OPERUNITID", id, "OPERUNITNAME", "单位乙", "OPERUNITTYPE", "1",
				"CONTACTNAME", "张三", "CONTACTPHONE", "", "CONTACTADDR", "", "PARENTID", ""));
		assertEquals("张三", unit("CONTACTNAME", id));
		assertEquals(">张三", lastChange(jdbc, "07", "CONTACTNAME"));
	}

	@Test
	public void updateStateCancelsAnEmptyUnitButNotOneWithOperators() throws Exception {
		String empty = insertUnit("单位丙", "1", "", null);
		// This unit gets an administrator operator; the other stays without operators.
		String staffed = insertUnit("单位丁", "1", "", "unit_adm2");
		// As with operators, AAE100 '1' in the request cancels the unit and '0' restores it.
		unitService.updateState(request(admin, "OPERUNITID", empty, "AAE100", "1"));
		assertEquals("0", unit("AAE100", empty));
		// The unit still has an operator, so cancelling is refused and its state stays 1.
		refused("EFW9902", () -> unitService.updateState(request(admin, "OPERUNITID", staffed, "AAE100", "1")));
		assertEquals("1", unit("AAE100", staffed));
		unitService.updateState(request(admin, "OPERUNITID", empty, "AAE100", "0"));
		assertEquals("1", unit("AAE100", empty));
	}

	@Test
	public void orgsGetTheNextCodeAndAreInsertedOnceAndUpdatedWithEvents() throws Exception {
		// With XZGLY '1', an operator of type 2 named after the org is also created, with the org
		// code as its login id.
		orgmngrService.insertOrgMsg(request(admin, "BAE001", "0107", "ORGNAME", "七所", "AREACODE", "110", "XZGLY", "1"));
		assertEquals(">0107", lastChange(jdbc, "10", "BAE001"));
		assertEquals("2|七所管理员", jdbc.queryForObject("select concat(OPERTYPE, '|', OPERNAME) from FW_OPERATOR"
				+ " where LOGINID = '0107'", String.class));
		// The next code is the highest child plus one: under 01 it is 0108 after 0107, and a
		// parent without children gets 01 appended, 010701.
		assertEquals("0108", orgmngrService.getBAE001(request(admin, "BAE001N", "01")).get("BAE001"));
		assertEquals("010701", orgmngrService.getBAE001(request(admin, "BAE001N", "0107")).get("BAE001"));
		assertEquals("七所", orgmngrService.getBAE001(request(admin, "BAE001N", "0107")).get("ORGNAME"));
		orgmngrService.insertOrgMsg(request(admin, "BAE001", "010799", "ORGNAME", "七所九九"));
		// With 010799 present, the next code is 01079a.
		assertEquals("01079a", orgmngrService.getBAE001(request(admin, "BAE001N", "0107")).get("BAE001"));

		refused("要插入的系统机构代码已经存在，请重新新增系统机构！",
				() -> orgmngrService.insertOrgMsg(request(admin, "BAE001", "0107", "ORGNAME", "又一个")));
		// Updating by BAE001 writes the new name, and log code 11 records old>new.
		orgmngrService.updateOrgMsg(request(admin, "BAE001", "0107", "ORGNAME", "第七所", "AREACODE", "110"));
		assertEquals("第七所", jdbc.queryForObject("select ORGNAME from FW_SYSORG where BAE001 = '0107'", String.class));
		assertEquals("七所>第七所", lastChange(jdbc, "11", "ORGNAME"));
	}
}
