/*
 * Exercises the bulletin service against a test database, signed in as admin. It checks the
 * validation errors on insert, paging with total counts, how the validity date is stored, the
 * popup query of the blank service, and deletion. The single test runs its steps in order, because
 * each count depends on the rows left by the earlier inserts and by the delete.
 */
package cn.draridex.sysmngr.service.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.Page;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.sysmngr.service.blank.BlankService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class BulletinServiceTest extends DbTestSupport {

	@Autowired
	private BulletinService bulletinService;
	@Autowired
	private BlankService blankService;

	@Test
	public void bulletinsAreCheckedPagedShownAndDeleted() throws Exception {
		IOperator admin = login("admin", "admin");
		String today = DateUtil.CurDate.YYYYMMDD_LINE.getDate();
		// Three days ahead, date only, so the validity end falls after the send time; today's date
		// is refused by the check above.
		String later = DateUtil.date2Str(new Date(System.currentTimeMillis() + 3 * 86400000L), "yyyy-MM-dd");
		// DUETIME is a day ahead and carries a time part, so this bulletin is not yet due and
		// stays out of the popup query.
		String tomorrow = DateUtil.date2Str(new Date(System.currentTimeMillis() + 86400000L), "yyyy-MM-dd HH:mm:ss");
		assertEquals("标题不能为空", assertThrows(AppException.class,
				() -> bulletinService.insertBulletin(request(admin, "TITLE", "", "DIGEST", "摘要"))).getMessage());
		assertEquals("公告有效期不能早于公告发送时间", assertThrows(AppException.class, () -> bulletinService
				.insertBulletin(request(admin, "TITLE", "放假", "DIGEST", "摘要", "VALIDTO", today))).getMessage());

		bulletinService.insertBulletin(request(admin, "TITLE", "放假", "DIGEST", "五一", "VALIDTO", later));
		bulletinService.insertBulletin(request(admin, "TITLE", "停机", "DIGEST", "维护", "DUETIME", tomorrow, "VALIDTO", later));
		// With pageSize 1 and autoCount, totalCount still counts both rows while the result holds
		// one row; that row is the second insert.
		Page page = bulletinService.getPagebulletinList(request(admin, "pageSize", "1", "autoCount", "true"));
		assertEquals(2, page.getTotalCount());
		assertEquals("停机", ((Map<?, ?>) page.getResult().get(0)).get("TITLE"));
		// pageIndex 1 returns the other row, the one after the page returned without a pageIndex.
		page = bulletinService.getPagebulletinList(request(admin, "pageIndex", "1", "pageSize", "1"));
		Map<?, ?> first = (Map<?, ?>) page.getResult().get(0);
		assertEquals("放假", first.get("TITLE"));
		// VALIDTO is read back as eight digits with the dashes removed.
		assertEquals(later.replace("-", ""), first.get("VALIDTO"));

		// 未到发送时间的不弹出
		List<Map<String, Object>> popup = blankService.getPopupBulletinData("BAE006 = '01'");
		// Only the bulletin already due matches org '01', and OPERNAME holds the admin's display
		// name.
		assertEquals(1, popup.size());
		assertEquals("系统管理员", popup.get(0).get("OPERNAME"));
		assertEquals(0, blankService.getPopupBulletinData("BAE006 = '02'").size());

		// Deletes the row read from the second page, using its ID.
		bulletinService.deleteBulletinByID(request(admin, "ID", first.get("ID").toString()));
		page = bulletinService.getPagebulletinList(request(admin, "autoCount", "true"));
		assertEquals(1, page.getTotalCount());
		// A null filter still finds nothing, because the one remaining bulletin is not yet due.
		assertEquals(0, blankService.getPopupBulletinData(null).size());
	}
}
