/*
 * Checks that parameters, dictionaries and menus come from the seeded database. It also checks
 * that the parameter cache shows a database change only after CacheMngrService refreshes it.
 */
package cn.draridex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.sysmngr.service.sys.CacheMngrService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfUtilTest extends DbTestSupport {


	@Autowired
	private CacheMngrService cacheMngrService;

	@Test
	public void paramsDictsAndMenusComeFromTheDatabase() {
		assertEquals("securitySBService", ConfUtil.getParam("FW_LOGIN_SERVICE"));
		// A missing parameter reads as an empty string, or as the given default.
		assertEquals("", ConfUtil.getParam("NO_SUCH_PARAM"));
		assertEquals("9", ConfUtil.getParam("NO_SUCH_PARAM", "9"));
		assertEquals("default", ConfUtil.getSysParam("app.styleVersion", "x"));
		// MAXLOGINFAIL is expected as 5 from getSysParam but falls back to 0 from getSysParamOnly,
		// so the two methods read from different sources.
		assertEquals("5", ConfUtil.getSysParam("MAXLOGINFAIL", "0"));
		assertEquals("0", ConfUtil.getSysParamOnly("MAXLOGINFAIL", "0"));

		assertEquals("休眠", ConfUtil.getDict("WORKITEMSTATE").get("6").get("AAA103"));
		// getDict with a code returns the code itself when it exists and null otherwise.
		assertEquals("2", ConfUtil.getDict("OPERTYPE", "2"));
		assertNull(ConfUtil.getDict("OPERTYPE", "9"));
		assertEquals("业务经办人员", ConfUtil.getDictZh("OPERTYPE", "3"));

		assertEquals("/sysmngr/web/sys/cache_mngr!query.do", ConfUtil.getMenus().get("990305").get("URL"));
		assertEquals("系统管理", ConfUtil.getMenus().get("99").get("RIGHTNAME"));
	}

	@Test
	public void refreshingTheParamCacheShowsAChangedParameter() {
		assertEquals("32", ConfUtil.getParam("SCR_AJAX_MAX_REC"));
		jdbc.update("update AA01 set AAA005 = '64' where AAA001 = 'SCR_AJAX_MAX_REC'");
		// Still 32, because the update is not seen until the cache is refreshed.
		assertEquals("32", ConfUtil.getParam("SCR_AJAX_MAX_REC"));
		DTO dto = new DTO();
		dto.setValue("cIds", "paramcache");
		cacheMngrService.refreshCache(dto);
		assertEquals("64", ConfUtil.getParam("SCR_AJAX_MAX_REC"));

		dto.setValue("cIds", "NoSuchCache");
		// An unknown cache id gives the generic internal error message.
		try {
			cacheMngrService.refreshCache(dto);
			fail();
		} catch (AppException e) {
			assertEquals("系统内部错误，请联系系统管理员", e.getMessage());
		}
		// Restoring 32 and refreshing all caches leaves the value that the first assertion
		// expects.
		jdbc.update("update AA01 set AAA005 = '32' where AAA001 = 'SCR_AJAX_MAX_REC'");
		cacheMngrService.refreshAllCache(dto);
		assertEquals("32", ConfUtil.getParam("SCR_AJAX_MAX_REC"));
	}
}
