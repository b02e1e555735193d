/*
 * Checks operator personalisation: style and message-reminder settings kept per operator ID, a
 * menu list that can be reordered, trimmed and saved, and shortcut menus that are checked for
 * being leaves. Each test signs in as admin and then changes the operator ID, so the settings of
 * different operators stay apart. Results are read back through the same service.
 */
package cn.draridex.sysmngr.service.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.comm.iface.IOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PersonalityServiceTest extends DbTestSupport {

	@Autowired
	private PersonalityService personalityService;

	private static IOperator operator(String operId) {
		// Reuses admin's login and only replaces OperID, so p9 stands for an operator with nothing
		// saved.
		IOperator operator = login("admin", "admin");
		operator.setOperID(operId);
		return operator;
	}

	/**
	 * Joins MENUIDS in list order, so a reordering shows as one string.
	 */
	private static String ids(List<Map<String, String>> menus) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> menu : menus) {
			ids.add(menu.get("MENUIDS"));
		}
		return String.join(",", ids);
	}

	@Test
	public void stylesAndRemindersAreInsertedThenUpdated() throws Exception {
		IOperator p1 = operator("p1");
		personalityService.saveStyle(request(p1, "INTERFACESTYLE", "blue", "MAINPAGESTYLE", "2", "MESSAGEREMIND", "1"));
		// The reminder is saved on its own, and the later style save without MESSAGEREMIND leaves
		// it at 0.
		personalityService.saveMessageRemind(request(p1, "MESSAGEREMIND", "0"));
		personalityService.saveStyle(request(p1, "INTERFACESTYLE", "green", "MAINPAGESTYLE", "1"));
		assertEquals("{INTERFACESTYLE=green, MAINPAGESTYLE=1, MESSAGEREMIND=0}",
				new TreeMap<String, String>(personalityService.getPersonalityStyle(request(p1))).toString());

		IOperator p2 = operator("p2");
		// For p2 the reminder comes first, so the style save follows an existing row, the reverse
		// of p1's order.
		personalityService.saveMessageRemind(request(p2, "MESSAGEREMIND", "1"));
		personalityService.saveStyle(request(p2, "INTERFACESTYLE", "red", "MAINPAGESTYLE", "2"));
		assertEquals("{INTERFACESTYLE=red, MAINPAGESTYLE=2, MESSAGEREMIND=1}",
				new TreeMap<String, String>(personalityService.getPersonalityStyle(request(p2))).toString());
		// An operator with no settings gets null, not an empty map.
		assertNull(personalityService.getPersonalityStyle(request(operator("p9"))));
	}

	@Test
	public void menusMoveSaveComeBackAndAreRemoved() throws Exception {
		IOperator p3 = operator("p3");
		List<Map<String, String>> menus = personalityService.increat(request(p3, "MENUIDS", "990301,990302,990303"));
		// Each assertion starts from the previous order, so up, down and remove change the passed
		// list itself. Starting from 301,302,303, up(303) gives 301,303,302, down(301) gives
		// 303,301,302, and remove(301) gives 303,302.
		assertEquals("990301,990303,990302", ids(personalityService.up(menus, "990303")));
		assertEquals("990303,990301,990302", ids(personalityService.down(menus, "990301")));
		assertEquals("990303,990302", ids(personalityService.remove(menus, "990301")));
		personalityService.menuSave(menus);
		// The saved list reads back equal to the list passed in.
		assertEquals(menus, personalityService.selectData());
		personalityService.menuSave(personalityService.up(menus, "990302"));
		assertEquals("990302,990303", ids(personalityService.selectData()));

		// Removing both ids leaves an empty list, and once it is saved selectData returns null.
		personalityService.menuSave(personalityService.remove(menus, "990302,990303"));
		IDTO dto = request(p3);
		assertNull(personalityService.selectData());
		assertEquals("", dto.getValue("SELECTED"));
	}

	@Test
	public void shortcutsAreCheckedSavedAndSelected() throws Exception {
		IOperator p4 = operator("p4");
		// The non-leaf 9903 is dropped, and the leaves come back quoted and comma-joined under
		// menuids.
		assertEquals("'990301','990302'",
				personalityService.isLeaf(request(p4, "LEAF", "9903,990301,990302")).get(0).get("menuids"));
		// A list with only leaves is accepted; adding one non-leaf makes the call refuse it.
		personalityService.remove(request(p4, "LEAF", "990301,990302"));
		assertEquals("所选菜单中有非末级菜单，不能移除",
				assertThrows(AppException.class, () -> personalityService.remove(request(p4, "LEAF", "990301,9903"))).getMessage());

		// Two ids give two quickModel entries, in the order the service returns them.
		List<?> quick = (List<?>) personalityService.saveMenu(request(p4, "MENUIDS", "990302,990301")).get("quickModel");
		assertEquals("业务参数", ((Map<?, ?>) quick.get(0)).get("RIGHTNAME"));
		assertEquals(2, quick.size());
		// A colon also separates ids, and 990303 now comes first.
		quick = (List<?>) personalityService.saveMenu(request(p4, "MENUIDS", "990303:990301")).get("quickModel");
		assertEquals("业务参数调整历史", ((Map<?, ?>) quick.get(0)).get("RIGHTNAME"));
		IDTO dto = request(p4);
		personalityService.setSelectedMenu(dto);
		// SELECTED keeps the saved order, and SELECTEDARR holds the same ids split into an array.
		assertEquals("990303,990301", dto.getValue("SELECTED"));
		assertArrayEquals(new String[] { "990303", "990301" }, (String[]) dto.getValue("SELECTEDARR"));
		dto = request(operator("p9"));
		personalityService.setSelectedMenu(dto);
		// For an operator with nothing saved, SELECTED is an empty string.
		assertEquals("", dto.getValue("SELECTED"));
	}
}
