/*
 * Drives memos through the memo service and checks the notices they produce for operator 1. The
 * notices are read through the operator notice service and through the bulletin service's list. A
 * memo with SFTX 1 and a TXSJ reminder time writes a notice whose CONTENT combines the title, body
 * and work date. Updating a memo rewrites its notice, or adds one if it had none. The steps run in
 * order, because every count depends on the memos and notices created or read before it.
 */
package cn.draridex.sysmngr.service.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IOperator;
import cn.draridex.framework.dao.Page;
import cn.draridex.framework.util.DateUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class MemoServiceTest extends DbTestSupport {

	@Autowired
	private MemoService memoService;
	@Autowired
	private OperatorNoticeService noticeService;
	@Autowired
	private BulletinService bulletinService;

	private static String day(int offset) {
		// Date only, offset days from now; a negative offset goes back, so -1 is yesterday.
		return DateUtil.date2Str(new Date(System.currentTimeMillis() + offset * 86400000L), "yyyy-MM-dd");
	}

	@Test
	public void memosWithRemindersWriteNoticesThatAreListedCountedAndRead() throws Exception {
		IOperator admin = login("admin", "admin");
		String now = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm");
		// Refused; unlike the accepted call that follows, it has no NR and no TXSJ.
		assertThrows(AppException.class, () -> memoService.insertMemo(request(admin, "BT", "会", "GZRQ", day(1), "SFTX", "1")));
		memoService.insertMemo(request(admin, "BT", "开会", "NR", "讨论", "GZRQ", day(2), "SFTX", "1", "TXSJ", now));
		// A past work date with no reminder, so this memo appears only in the history list.
		memoService.insertMemo(request(admin, "BT", "旧事", "NR", "已过", "GZRQ", day(-1), "SFTX", "0"));

		List<Map<String, Object>> current = memoService.getMemoList(request(admin, "OPERID", "1"));
		assertEquals(1, current.size());
		String id = current.get(0).get("ID").toString();
		// TQTS equals the two-day distance between today and GZRQ.
		assertEquals(2, current.get(0).get("TQTS"));
		List<Map<String, Object>> history = memoService.getHistoryMemoList(request(admin, "OPERID", "1"));
		String oldId = history.get(0).get("ID").toString();
		assertEquals("旧事", history.get(0).get("BT"));
		assertEquals(1, memoService.getMemoListByGZRQ(request(admin, "OPERID", "1", "GZRQ", day(2))).size());
		// The count comes back as a string; the one notice comes from the memo with a reminder.
		assertEquals("1", noticeService.getNoticeCount(request(admin, "OPERID", "1")));

		// 已有提醒的改写提醒，没有的新增
		memoService.updateMemo(request(admin, "ID", id, "BT", "开会", "NR", "改期", "GZRQ", day(3), "SFTX", "1", "TXSJ", now));
		// The old memo had no reminder, so this update adds its first notice and brings the total
		// to two.
		memoService.updateMemo(request(admin, "ID", oldId, "BT", "旧事", "NR", "补记", "GZRQ", day(1), "SFTX", "1", "TXSJ", now));
		assertEquals("改期", memoService.getMemo(request(admin, "ID", id)).get("NR"));
		Page page = noticeService.getPageNoticeList(request(admin, "OPERID", "1", "autoCount", "true"));
		assertEquals(2, page.getTotalCount());
		Set<Object> contents = new HashSet<Object>();
		for (Object row : page.getResult()) {
			contents.add(((Map<?, ?>) row).get("CONTENT"));
		}
		// CONTENT is the prefix, then [title], body and [work date], all taken from the updated
		// values.
		assertEquals(new HashSet<Object>(Arrays.asList("工作备忘：[开会]改期[" + day(3) + "]", "工作备忘：[旧事]补记[" + day(1) + "]")),
				contents);
		assertEquals(2, noticeService.getNoticeList(request(admin)).get("total"));
		// The bulletin service's list shows the same two unread notices.
		List<?> bubbles = bulletinService.getBulletinList(request(admin));
		assertEquals(2, bubbles.size());

		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = ((Map<?, ?>) bubbles.get(i)).get("ID").toString();
		}
		// A single ID returns 1 updated row; IDS takes a comma list and returns 2, even though one
		// of the two is already read.
		assertEquals(1, noticeService.updateNoticeZT(request(admin, "ID", ids[0])));
		assertEquals("1", noticeService.getNoticeCount(request(admin, "OPERID", "1")));
		assertEquals(2, noticeService.updateNoticeZT(request(admin, "IDS", ids[0] + "," + ids[1])));
		assertEquals("0", noticeService.getNoticeCount(request(admin, "OPERID", "1")));
		// Read notices drop out of the bulletin service's list.
		assertEquals(0, bulletinService.getBulletinList(request(admin)).size());

		memoService.deleteMemo(request(admin, "ID", id));
		assertNull(memoService.getMemo(request(admin, "ID", id)));
		// One memo is left, because the old memo was moved to tomorrow and now counts as current.
		assertEquals(1, memoService.getMemoList(request(admin, "OPERID", "1")).size());
	}
}
