/*
 * Tests how the config service manages login pictures and other-system links. Uploads are written
 * as temp files, and the service picks them up through savefilePath and savefileType. Rows go to
 * FW_LOGIN_IMGS and FW_LOGIN_OTHER_SYSTEM, and the stored blobs are read back. The refresh calls
 * write image files into an uploadImags folder derived from the classpath root and reload
 * LoginPictureCache. Each test runs insert, update, refresh and delete in order, because later
 * steps use IDs and files produced by earlier ones.
 */
package cn.draridex.sysmngr.service.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.draridex.DbTestSupport;
import cn.draridex.framework.comm.cache.LoginPictureCache;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IOperator;

import java.io.File;
import java.nio.file.Files;
import java.sql.Blob;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfigServiceTest extends DbTestSupport {

	@Autowired
	private ConfigService configService;

	/**
	 * A path relative to the working directory; after an insert the test looks here for a file
	 * named by the new row ID plus its extension.
	 */
	private static final File UPLOADS = new File("target/uploads");

	/** 上传的文件：页面以 savefilePath、savefileType 交给服务 */
	private static String upload(String content) throws Exception {
		UPLOADS.mkdirs();
		// createTempFile gives every upload a unique name, so several uploads in one test never
		// overwrite each other.
		File file = File.createTempFile("upload", ".tmp", UPLOADS);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file.getPath();
	}

	private static String text(Blob blob) throws Exception {
		// Blob positions start at 1, and the int cast suits the one-letter contents used here.
		return new String(blob.getBytes(1, (int) blob.length()), "UTF-8");
	}

	private static File imageDir(String name) {
		// Turns a classpath root ending in WEB-INF/classes into the sibling uploadImags/name
		// folder; if the root has no such segment, replace changes nothing and the root itself is
		// used.
		File dir = new File(LoginPictureCache.class.getResource("/").getPath().replace("WEB-INF/classes", "/uploadImags/" + name));
		// Created up front so a stale file can be placed in the folder before any refresh runs.
		dir.mkdirs();
		return dir;
	}

	@Test
	public void loginPicturesAreSavedChangedWrittenOutAndDeleted() throws Exception {
		IOperator admin = login("admin", "admin");
		// A start later than the end is refused with this message.
		assertEquals("有效终止时间不能小于有效开始时间！", assertThrows(AppException.class, () -> configService.insertPicture(
				request(admin, "savefilePath", upload("A"), "savefileType", ".png", "ZT", "1", "KSRQ", "2024-02-01", "JSRQ", "2024-01-31")))
				.getMessage());
		configService.insertPicture(request(admin, "savefilePath", upload("A"), "savefileType", ".png", "ZT", "1", "KSRQ", "2024-01-01", "JSRQ", "2099-12-31"));
		// Without KSRQ and JSRQ the picture is stored with no validity range.
		configService.insertPicture(request(admin, "savefilePath", upload("B"), "savefileType", ".gif", "ZT", "1"));
		// The service chooses the IDs itself, so the test finds them by the stored file extension.
		String a = jdbc.queryForObject("select ID from FW_LOGIN_IMGS where IMGNAME like '%.png'", String.class);
		String b = jdbc.queryForObject("select ID from FW_LOGIN_IMGS where IMGNAME like '%.gif'", String.class);
		// The upload is renamed in the upload folder to ID plus extension.
		assertTrue(new File(UPLOADS, a + ".png").exists());
		Map<String, Object> picture = configService.getPictureById(request(admin, "ID", a));
		// KSRQ is given with dashes and read back as eight digits.
		assertEquals("20240101", picture.get("KSRQ"));
		assertEquals(a + ".png", picture.get("IMGNAME"));

		// An ID with no file updates the row, here setting ZT to 0, and keeps the old image, as
		// the read of "A" below shows.
		configService.insertPicture(request(admin, "ID", a, "ZT", "0", "KSRQ", "2024-01-01"));
		// An ID with a new file replaces the image and the extension, so b now holds "C" as a
		// .jpg.
		configService.insertPicture(request(admin, "savefilePath", upload("C"), "savefileType", ".jpg", "ID", b, "ZT", "1"));
		assertEquals("0", configService.getPictureById(request(admin, "ID", a)).get("ZT"));
		assertEquals("A", text(configService.getLoginImg(request(admin, "id", a))));
		assertEquals("C", text(configService.getLoginImg(request(admin, "id", b))));

		File dir = imageDir("fw_login_imgs");
		// A leftover file that matches no row; the refresh must remove it.
		assertTrue(new File(dir, "stale.png").createNewFile());
		configService.refreshLoginPic(request(admin));
		// After the refresh, the folder holds each stored blob under ID plus extension.
		assertEquals("C", new String(Files.readAllBytes(new File(dir, b + ".jpg").toPath()), "UTF-8"));
		assertTrue(new File(dir, a + ".png").exists());
		assertFalse(new File(dir, "stale.png").exists());
		// The folder keeps both files, but the cache holds only one picture; a is the one switched
		// to ZT 0.
		assertEquals(1, LoginPictureCache.getPictures().size());

		configService.deletePicture(request(admin, "ID", a));
		assertNull(configService.getPictureById(request(admin, "ID", a)));
		configService.refreshLoginPic(request(admin));
		// Once the row is deleted, the next refresh removes its file.
		assertFalse(new File(dir, a + ".png").exists());
	}

	@Test
	public void otherSystemsAreSavedChangedWrittenOutAndDeleted() throws Exception {
		IOperator admin = login("admin", "admin");
		configService.insertOtherSys(request(admin, "savefilePath", upload("S"), "savefileType", ".png", "TITLE", "社保", "URL", "http://si"));
		configService.insertOtherSys(request(admin, "savefilePath", upload("M"), "savefileType", ".png", "TITLE", "医保", "URL", "http://mi"));
		String s = jdbc.queryForObject("select ID from FW_LOGIN_OTHER_SYSTEM where TITLE = '社保'", String.class);
		String m = jdbc.queryForObject("select ID from FW_LOGIN_OTHER_SYSTEM where TITLE = '医保'", String.class);
		// An update without a file keeps the stored "S" image, as the file read after the refresh
		// shows.
		configService.insertOtherSys(request(admin, "ID", s, "TITLE", "社会保险", "URL", "http://si2"));
		// A new .gif upload replaces the image, so IMGNAME follows the new extension.
		configService.insertOtherSys(request(admin, "savefilePath", upload("N"), "savefileType", ".gif", "ID", m, "TITLE", "医保", "URL", "http://mi"));
		assertEquals("http://si2", configService.getOthersysById(request(admin, "ID", s)).get("URL"));
		assertEquals(m + ".gif", configService.getOthersysById(request(admin, "ID", m)).get("IMGNAME"));
		assertEquals("N", text(configService.getOtherImg(request(admin, "id", m))));

		File dir = imageDir("fw_login_othersys");
		configService.refreshOtherPic(request(admin));
		assertEquals("S", new String(Files.readAllBytes(new File(dir, s + ".png").toPath()), "UTF-8"));
		// Both other-system rows are cached here, and after the delete and refresh only one is
		// left.
		assertEquals(2, LoginPictureCache.getOtherSystems().size());
		configService.deleteOthersys(request(admin, "ID", s));
		assertNull(configService.getOthersysById(request(admin, "ID", s)));
		configService.refreshOtherPic(request(admin));
		assertFalse(new File(dir, s + ".png").exists());
		assertEquals(1, LoginPictureCache.getOtherSystems().size());
	}
}
