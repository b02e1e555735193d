/*
 * Help text is stored per FROM_RIGHTID. Reading a right with no text gives an empty string, a
 * later write replaces an earlier one, and blank content leaves the text unchanged. Editing is
 * allowed for admin but not for operator h1.
 */
package cn.draridex.sysmngr.service.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.iface.IOperator;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class HelpServiceTest extends DbTestSupport {

	@Autowired
	private HelpService helpService;

	@Test
	public void helpIsWrittenReadAndEditableOnlyWithRight990399() {
		IOperator admin = login("admin", "admin");
		assertEquals("", helpService.getContent(request(admin, "FROM_RIGHTID", "990301")));
		helpService.setContent(request(admin, "FROM_RIGHTID", "990301", "CONTENT", "<p>公告</p>"));
		helpService.setContent(request(admin, "FROM_RIGHTID", "990302", "CONTENT", "参数"));
		// Second write for 990301; the read below sees only this text.
		helpService.setContent(request(admin, "FROM_RIGHTID", "990301", "CONTENT", "<p>公告的发布</p>"));
		// 空白内容不写
		helpService.setContent(request(admin, "FROM_RIGHTID", "990302", "CONTENT", "  "));
		assertEquals("<p>公告的发布</p>", helpService.getContent(request(admin, "FROM_RIGHTID", "990301")));
		assertEquals("参数", helpService.getContent(request(admin, "FROM_RIGHTID", "990302")));

		assertTrue(helpService.hasEditRight(request(admin)));
		// Same login result as admin, but with operator id h1, which has no grant of right 990399.
		IOperator other = login("admin", "admin");
		other.setOperID("h1");
		assertFalse(helpService.hasEditRight(request(other)));
	}
}
