/*
 * Tests for the system maintenance and personal settings pages. The data helper runs an action and
 * hands back the data map it filled, and menuList reads the shortcut ids held in the session's
 * menuList. The personality test follows one shortcut list through building, moving, removing,
 * saving to FW_SYS_PERSONALITY and reloading it from the database. The other tests cover the
 * cache, config and log lists, the key pair download, and a login picture from multipart upload
 * through the cache refresh to its deletion.
 */
package cn.draridex.sysmngr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.draridex.framework.comm.cache.Cache;
import cn.draridex.framework.comm.cache.LoginPictureCache;
import cn.draridex.framework.web.BaseActionSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

/**
 * 系统维护与个人设置页面的 action 与 JSON 调用。
 */
public class SysPagesTest extends WebTestSupport {

	/** 执行 action，返回页面读的 data */
	private Map<String, Object> data(String uri, String... params) throws Exception {
		// A null URI only builds a fresh request with the parameters in the same session. The
		// proxy is then created here so that its action object is still at hand after execute for
		// getData.
		run(null, params);
		ActionProxy proxy = getActionProxy(uri);
		proxy.execute();
		return ((BaseActionSupport) proxy.getAction()).getData();
	}

	@SuppressWarnings("unchecked")
	private List<String> menuList() {
		List<String> ids = new ArrayList<String>();
		// The session holds a list of maps; if menuList is not set, the loop throws a
		// NullPointerException, so call this only after an action has built the list.
		for (Map<String, String> item : (List<Map<String, String>>) request.getSession().getAttribute("menuList")) {
			ids.add(item.get("MENUIDS"));
		}
		return ids;
	}

	@Test
	public void personalityMenuIsBuiltMovedRemovedSavedAndLoadedInTheSession() throws Exception {
		operator("v1", "views1", "pw");
		signIn("views1", "pw");
		assertEquals("q", run("/sysmngr/web/sys/personality!query.do"));
		// For an operator with nothing saved, query leaves menuList unset in the session.
		assertNull(request.getSession().getAttribute("menuList"));
		// The repeated MENUIDS parameter is multi-valued and gives three shortcuts in this order.
		run("/sysmngr/web/sys/personality!query1.do", "MENUIDS", "990301", "MENUIDS", "990302", "MENUIDS", "990303");
		// Moving 990303 turns [990301, 990302, 990303] into [990301, 990303, 990302], which the
		// next line checks.
		run("/sysmngr/web/sys/personality!query2.do", "menuVals", "990303");
		assertEquals("[990301, 990303, 990302]", menuList().toString());
		// Together, query3 on 990301 and query4 on 990302 turn [990301, 990303, 990302] into
		// [990303, 990301].
		run("/sysmngr/web/sys/personality!query3.do", "menuVals", "990301");
		run("/sysmngr/web/sys/personality!query4.do", "menuVals", "990302");
		assertEquals("[990303, 990301]", menuList().toString());
		run("/sysmngr/web/sys/personality!query5.do");
		// query5 saves the ids in the session order, joined with a colon.
		assertEquals("990303:990301", jdbc.queryForObject("select MENUIDS from FW_SYS_PERSONALITY where OPERID = 'v1'", String.class));
		// Dropping the session list makes query rebuild it from the saved row, which proves that
		// the save loads back in the same order.
		request.getSession().removeAttribute("menuList");
		run("/sysmngr/web/sys/personality!query.do");
		assertEquals("[990303, 990301]", menuList().toString());
	}

	@Test
	public void removingTheLastShortcutSavesAnEmptySet() throws Exception {
		operator("v2", "views2", "pw");
		signIn("views2", "pw");
		// Saving one id gives a quickModel with one entry.
		assertEquals(1, ((List<?>) call("personalityService.saveMenu", "{\"MENUIDS\": \"990301\"}").get("quickModel")).size());
		call("personalityService.remove", "{\"LEAF\": \"990301\"}");
		// Once the only shortcut is removed, saving an empty MENUIDS returns no quickModel, and
		// the shortcut HTML for the operator becomes an empty string.
		assertNull(call("personalityService.saveMenu", "{\"MENUIDS\": \"\"}").get("quickModel"));
		assertEquals("", call("blankService.getShortcutHtml", "{\"OPERID\": \"v2\", \"CONTEXTPATH\": \"\"}").get("shortcutHtml"));
	}

	@Test
	public void pagesGetTheRowsTheirActionsSet() throws Exception {
		run("/framework/security/loginsb!login.do", "LOGINID", "admin", "PASSWORD", des("admin"));
		// The cache page lists one entry for each element of Cache.values().
		assertEquals(Cache.values().length, ((List<?>) data("/sysmngr/web/sys/cache_mngr!query.do").get("KEY_LCACHE")).size());
		assertTrue(((List<?>) data("/sysmngr/web/sys/sysconfig!query.do").get("KEY_CONFIG")).toString().contains("KEY=todoMsgTipTime"));

		List<?> logins = (List<?>) data("/sysmngr/web/sys/sys_log!query1.do", "RZLB", "1").get("logList");
		assertTrue(((Map<?, ?>) logins.get(0)).containsKey("LOGINTIME"));
		// With an empty RZLB no logList is put in the data, but RZLB itself is still echoed back
		// as an empty string.
		Map<String, Object> none = data("/sysmngr/web/sys/sys_log!query1.do", "RZLB", "");
		assertFalse(none.containsKey("logList"));
		assertEquals("", none.get("RZLB"));
	}

	@Test
	public void keyPairIsDownloadedAsPropertiesNamedAfterItsSystem() throws Exception {
		signIn("admin", "admin");
		// A null result name means the action wrote the response itself; its body is properties
		// text, which is parsed back here and compared with key pair 1.
		assertNull(run("/sysmngr/web/sys/config!downloadPubKey.do", "KEYLSH", "1"));
		assertEquals("attachment;filename=SYSMNGR.properties", response.getHeader("Content-Disposition"));
		Properties keys = new Properties();
		keys.load(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertEquals(jdbc.queryForObject("select PUBLICKEY from FW_SECRETKEY where KEYLSH = '1'", String.class), keys.getProperty("PUBLICKEY"));
		assertEquals(jdbc.queryForObject("select PRIVATEKEY from FW_SECRETKEY where KEYLSH = '1'", String.class), keys.getProperty("PRIVATEKEY"));
	}

	@Test
	public void uploadedLoginPictureIsShownOnTheSignInPageAfterRefreshUntilDeleted() throws Exception {
		signIn("admin", "admin");
		// With a null URI, only the service name and the picture fields are set as parameters; the
		// multipart body is then added to this same request.
		run(null, "service", "configService.insertPicture", "ZT", "1", "KSRQ", "2024-01-01");
		request.setMethod("POST");
		request.setContentType("multipart/form-data; boundary=b");
		// Boundary b wraps one file part named savefile, with v.bmp as the file name and
		// views-upload as the content.
		request.setContent(("--b\r\nContent-Disposition: form-data; name=\"savefile\"; filename=\"v.bmp\"\r\nContent-Type: image/bmp\r\n\r\nviews-upload\r\n--b--\r\n")
				.getBytes(StandardCharsets.UTF_8));
		ActionProxy proxy = getActionProxy("/framework/web/json.do");
		// The request goes through the Struts dispatcher's wrapRequest, which prepares multipart
		// requests so the action can reach the uploaded file.
		ServletActionContext.setRequest(dispatcher.wrapRequest(request));
		proxy.execute();
		assertEquals("null", response.getContentAsString());
		String id = jdbc.queryForObject("select ID from FW_LOGIN_IMGS where IMG = 'views-upload'", String.class);
		// The stored name is the new ID plus the extension of the uploaded file name, so v.bmp
		// gives ID + ".bmp".
		assertEquals(id + ".bmp", jdbc.queryForObject("select IMGNAME from FW_LOGIN_IMGS where ID = ?", String.class, id));

		// This makes sure the fw_login_imgs folder exists, at the path derived from the classpath
		// root, before the picture cache is refreshed.
		new File(LoginPictureCache.class.getResource("/").getPath().replace("WEB-INF/classes", "/uploadImags/fw_login_imgs")).mkdirs();
		call("configService.refreshLoginPic", "{}");
		assertTrue(LoginPictureCache.getPictures().stream().anyMatch(picture -> id.equals(picture.get("ID"))));
		run("/sysmngr/web/blank/blank!showLoginImg.do", "id", id);
		assertEquals("views-upload", response.getContentAsString());
		// A deleted picture leaves LoginPictureCache only after another refresh, which the last
		// assertion checks.
		call("configService.deletePicture", "{\"ID\": \"" + id + "\"}");
		call("configService.refreshLoginPic", "{}");
		assertTrue(LoginPictureCache.getPictures().stream().noneMatch(picture -> id.equals(picture.get("ID"))));
	}
}
