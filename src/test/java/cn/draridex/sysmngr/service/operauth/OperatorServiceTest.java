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

import java.io.File;
import java.nio.file.Files;
import java.sql.Blob;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class OperatorServiceTest extends DbTestSupport {

	@Autowired
	private OperatorService operatorService;
	@Autowired
	private JdbcTemplate jdbc;
	private IOperator admin;

	@Before
	public void signIn() {
		admin = login("admin", "admin");
	}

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
		assertTrue(login("op_clerk", "pw1").getCheckResult());
		assertEquals(">op_sysadm", lastChange(jdbc, "01", "LOGINID"));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(1) from FW_OPERATOR2RIGHT where OPERID = ?",
				Integer.class, clerk));
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(distinct AUTHTYPE) from FW_OPERATOR2RIGHT"
				+ " where OPERID = ? and RIGHTID = '990103'", Integer.class, sysAdmin));

		refused("EFW9913", () -> insert("op_clerk", "pw", "pw", "3", "1"));
		refused("EFW9907", () -> insert("op_other", "pw", "wp", "3", "1"));
	}

	@Test
	public void updateOprAndGetOperatorLogTheChangedFields() throws Exception {
		String id = insert("op_upd", "pw", "pw", "3", "1");
		operatorService.updateOpr(request(admin, "OPERID", id, "LOGINID", "op_upd", "OPERNAME", "改名", "OPERTYPE", "3",
				"BAE001", "01", "OPERUNITNAME", "管理中心", "CONTACTPHONE", "2"));
		Map<String, Object> oper = operatorService.getOperator(request(admin, "OPERID", id));
		assertEquals("改名", oper.get("OPERNAME"));
		assertEquals("1", oper.get("OPERUNITID"));
		assertEquals("管理中心", oper.get("OPERUNITNAME"));
		assertEquals("op_upd>改名", lastChange(jdbc, "02", "OPERNAME"));
		assertEquals("1>2", lastChange(jdbc, "02", "CONTACTPHONE"));

		refused("EFW9913", () -> operatorService.updateOpr(request(admin, "OPERID", id, "LOGINID", "admin",
				"OPERNAME", "改名")));
	}

	@Test
	public void updateOprStateCancelsAndRestores() throws Exception {
		String id = insert("op_state", "pw", "pw", "3", "1");
		operatorService.updateOprState(request(admin, "OPERID", id, "AAE100", "1"));
		assertFalse(login("op_state", "pw").getCheckResult());
		assertEquals("是>否", lastChange(jdbc, "03", "AAE100"));
		operatorService.updateOprState(request(admin, "OPERID", id, "AAE100", "0"));
		assertTrue(login("op_state", "pw").getCheckResult());
	}

	@Test
	public void updatePwdSetsTheNewOrTheDefaultPassword() throws Exception {
		String id = insert("op_pwd", "pw", "pw", "3", "1");
		operatorService.updatePwd(request(admin, "OPERID", id, "PASSWORD", "new1", "NEWPASSWORD", "new1"));
		assertTrue(login("op_pwd", "new1").getCheckResult());
		operatorService.updatePwd(request(admin, "OPERID", id, "PASSWORD", "", "NEWPASSWORD", "", "defaultPassword",
				"123456"));
		assertTrue(login("op_pwd", "123456").getCheckResult());
		assertFalse(login("op_pwd", "new1").getCheckResult());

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
		operatorService.updateOprPhonto(request(admin, "OPERID", other, "savefilePath", ""));
		Blob blob = operatorService.getOprPhonto(request(admin, "OPERID", id));
		assertArrayEquals(bytes, blob.getBytes(1, (int) blob.length()));
		assertEquals(Long.valueOf(1), operatorService.hasPhoto(request(admin, "OPERID", id)));
		assertEquals(Long.valueOf(0), operatorService.hasPhoto(request(admin, "OPERID", other)));
	}
}
