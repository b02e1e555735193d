/*
 * Tests event creation and update, the GD action attribute lookup and unit synchronisation against
 * the seeded test database. Results are checked with direct SQL through the inherited
 * JdbcTemplate.
 */
package cn.draridex.comm;

import static cn.draridex.Jobs.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.draridex.DbTestSupport;
import cn.draridex.Jobs;
import cn.draridex.comm.dao.WfProins2Buss;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.sysmngr.dao.OperateUnit;
import cn.draridex.sysmngr.service.comm.DataSyncService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class CommServicesTest extends DbTestSupport {

	@Autowired
	private DataSyncService dataSyncService;

	/**
	 * Builds a business event with the fixed type DA and BAE002 "1"; only the key BAE007 and
	 * COLVALUE vary.
	 */
	private static WfProins2Buss event(String bae007, String colValue) {
		WfProins2Buss event = new WfProins2Buss();
		event.setBAE007(bae007);
		event.setBUSSTYPE("DA");
		event.setCOLVALUE(colValue);
		event.setBAE002("1");
		return event;
	}

	@Test
	public void eventsAreCreatedOnceAndUpdated() throws Exception {
		CommFacade.createEvent(event("Y4601", "A1"));
		CommFacade.createEvent(event("Y4602", "A2"));
		// A second create for Y4601 must fail, and the final check shows that the first value A1
		// survives it.
		failsWith("生成事件失败，详细：", () -> CommFacade.createEvent(event("Y4601", "A3")));
		assertEquals(1, CommFacade.updateEvent(event("Y4602", "B2")));
		// Updating a key that has no event returns 0 rather than failing.
		assertEquals(0, CommFacade.updateEvent(event("Y4609", "B9")));
		// 超出列宽的值
		failsWith("更新事件失败，详细：", () -> CommFacade.updateEvent(event("Y4602", String.format("%101d", 0))));
		// Expected rows are COLVALUE|BUSSTYPE|AAE100 in key order, joined with commas.
		assertEquals("A1|DA|1,B2|DA|1", jdbc.queryForObject("select group_concat(concat_ws('|', COLVALUE, BUSSTYPE, AAE100)"
				+ " order by BAE007) from WF_PROINS2BUSS where BAE007 like 'Y46%'", String.class));
	}

	private static void failsWith(String message, Jobs.Job job) throws Exception {
		try {
			job.run();
			// fail throws AssertionError, which the catch below does not take, so a call that does
			// not throw fails the test.
			fail();
		} catch (AppException e) {
			// Only the prefix is compared because the message continues with failure detail.
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void isGDReadsTheSeededActionAttributes() throws Exception {
		assertTrue(CommFacade.isGD("FW_DAJJ", "GD"));
		assertFalse(CommFacade.isGD("FW_DAJJ", "SL"));
		assertFalse(CommFacade.isGD("FW_DAJJ", "SH"));
		failsWith("未找到流程定义信息:key=FW_DAJJ|XX,", () -> CommFacade.isGD("FW_DAJJ", "XX"));
	}

	private static OperateUnit unit(Long aab001, Long parent, String name) {
		OperateUnit unit = new OperateUnit();
		unit.setAab001(aab001);
		unit.setParentAab001(parent);
		unit.setOperunitname(name);
		unit.setOperunittype("2");
		unit.setBae001("01");
		return unit;
	}

	/**
	 * Returns name|AAE100|parent's AAB001 for a unit; concat_ws skips a null parent.
	 */
	private String synced(long aab001) {
		return jdbc.queryForObject("select concat_ws('|', u.OPERUNITNAME, u.AAE100, p.AAB001) from FW_OPERATEUNIT u"
				+ " left join FW_OPERATEUNIT p on p.OPERUNITID = u.PARENTID where u.AAB001 = ?", String.class, aab001);
	}

	@Test
	public void unitSyncInsertsThenUpdatesByAab001() throws Exception {
		dataSyncService.unitSync(unit(4700L, null, "同步上级"));
		dataSyncService.unitSync(unit(4701L, 4700L, "同步单位"));
		assertEquals("同步单位|1|4700", synced(4701));
		// Re-syncing with no parent keeps the stored parent 4700 and changes only the name. The
		// count below shows that no second row was added.
		dataSyncService.unitSync(unit(4701L, null, "同步单位改"));
		assertEquals("同步单位改|1|4700", synced(4701));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(1) from FW_OPERATEUNIT where AAB001 = 4701",
				Integer.class));
		// A unit without AAB001 must be refused with this message.
		refused("未指定经办单位顺序号AAB001", () -> dataSyncService.unitSync(unit(null, null, "无号")));
	}
}
