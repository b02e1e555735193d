/*
 * Stores, serves and syncs the images of two tables, FW_LOGIN_IMGS and FW_LOGIN_OTHER_SYSTEM.
 * Inserts and updates use plain JDBC with an uploaded file as the IMG blob, and after commit they
 * rename that file to the IMGNAME written to the row. The refresh methods write each stored blob
 * into a folder under the web root and delete files no row names, then ask cacheMngrService to
 * reload a named cache. Lookups and deletes by id go through commDAO statement keys prefixed with
 * N_SYS. Every JDBC method takes its template from getJdbcTemplate, which caches it in a field
 * shared by all methods of the instance.
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.cache.LoginPictureCache;
import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.serial.SerialBlob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ConfigService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigService.class);
	@Autowired
	private CommDAO commDAO;
	/**
	 * Never injected; getJdbcTemplate fills it on first use, and each JDBC method then assigns it
	 * again.
	 */
	private JdbcTemplate jdbcTemplate;

	/**
	 * Prefix for commDAO statement and sequence keys, so "SYS_LOGINIMG_SEQ" is looked up as
	 * "SYS.SYS_LOGINIMG_SEQ".
	 */
	public final String N_SYS = "SYS.";

	/**
	 * Placeholders are bound by a running counter in insertPicture, so changing the column order
	 * here means reordering those setter calls to match.
	 */
	private final String IMG_SQL_I = "insert into FW_LOGIN_IMGS "
			+ "(ID,ZT,KSRQ,JSRQ,IMGNAME,CREATOR,IMG) values  "
			+ "(?,?,?,?,?,?,?)";// 新增图片sql
	/**
	 * U1 replaces IMGNAME and IMG as well, while U2 leaves both untouched and serves updates that
	 * come without a new file.
	 */
	private final String IMG_SQL_U1 = "UPDATE FW_LOGIN_IMGS SET ZT=?,KSRQ=?,JSRQ=?,IMGNAME=?,IMG=? WHERE ID=?";
	private final String IMG_SQL_U2 = "UPDATE FW_LOGIN_IMGS SET ZT=?,KSRQ=?,JSRQ=? WHERE ID=?";
	private final String IMG_SQL_Q = "select IMG from fw_login_imgs where ID = ? ";
	/**
	 * refreshLoginPic reads these columns by position (1 = ID, 2 = IMGNAME, 3 = IMG), so the order
	 * must stay.
	 */
	private final String SYS_LOGIN_IMGS_QALL = "select ID,IMGNAME,IMG from fw_login_imgs";

	/**
	 * Same positional binding as IMG_SQL_I: ID, TITLE, URL, IMGNAME, CREATOR, IMG.
	 */
	private final String OTHERSYS_SQL_I = "insert into FW_LOGIN_OTHER_SYSTEM (ID,TITLE,URL,IMGNAME,CREATOR,IMG) values  (?, ?, ?, ?,?,?)"; //登录其他系统管理新增sql
	private final String OTHERSYS_SQL_U1= "UPDATE FW_LOGIN_OTHER_SYSTEM SET TITLE=?,URL=?,IMGNAME=?,IMG=? WHERE ID=?";
	private final String OTHERSYS_SQL_U2 = "UPDATE FW_LOGIN_OTHER_SYSTEM SET TITLE=?,URL=? WHERE ID=?";

	private final String OTHERSYS_SQL_Q = "select IMG from FW_LOGIN_OTHER_SYSTEM where ID = ? ";
	/**
	 * Read by position in refreshOtherPic, so ID, IMGNAME, IMG must keep this order.
	 */
	private final String SYS_OTHERSYS_SQL_QALL = "select ID,IMGNAME,IMG from FW_LOGIN_OTHER_SYSTEM";

	//这是登录图片管理的图片

	/** 插入登录图片*/
	public void insertPicture(IDTO dto) throws Exception {
		// An empty ID inserts a row under a new sequence id, and any other ID updates that row. A
		// non-empty savefilePath marks that a new image was uploaded.
		Map paramsMap = dto.getData();
		LOGGER.info("新增业务参数=" + (String) paramsMap.get("ID"));

		String seqid = "";

		String id = (String) Util.nvl(paramsMap.get("ID"));
		String zt = (String) Util.nvl(paramsMap.get("ZT"));
		String sDateString = (String) Util.nvl(paramsMap.get("KSRQ"));
		String eDateString = (String) Util.nvl(paramsMap.get("JSRQ"));
		String imgpath = (String) paramsMap.get("savefilePath");
		String imgtype = (String) paramsMap.get("savefileType");
		boolean hasImg = false;
		File img = null;
		if (!Util.isEmpty(imgpath)) {
			hasImg = true;
			img = new File(imgpath);
		}
		// Dashes are dropped so the value can be compared as an integer, e.g. "3-1" becomes 31.
		if (!"".equals(sDateString)) {
			sDateString = sDateString.replace("-", "");
		}
		if (!"".equals(eDateString)) {
			eDateString = eDateString.replace("-", "");
		}
		// Checked only when both ends are given, so a one-sided range passes. With start "3-1"
		// (31) and end "2-9" (29), 29 < 31 and the call fails before any database work. A value
		// that still holds non-digits makes parseInt throw NumberFormatException, which is not
		// caught here.
		if (!"".equals(sDateString) && !"".equals(eDateString)) {
			int sDateInt = Integer.parseInt(sDateString);
			int eDateInt = Integer.parseInt(eDateString);
			if (eDateInt < sDateInt) {
				throw new AppException("有效终止时间不能小于有效开始时间！");
			}
		}
		Connection conn = null;
		PreparedStatement ps = null;
		InputStream in = null;
		try {
			jdbcTemplate = getJdbcTemplate();
			conn = jdbcTemplate.getDataSource().getConnection();
			// With auto-commit off, the statement takes effect only at the explicit commit below.
			// If execute throws, commit is skipped and the connection is closed without it.
			conn.setAutoCommit(false);//设置是否自动提交sql
			if (Util.isEmpty(id)) {
				// The sequence value is both the new row ID and the base of IMGNAME.
				seqid = commDAO.sequence(N_SYS + "SYS_LOGINIMG_SEQ");
				int i = 1;
				ps = conn.prepareStatement(IMG_SQL_I);
				ps.setString(i++, seqid);
				ps.setString(i++, zt);
				ps.setString(i++, sDateString);
				ps.setString(i++, eDateString);
				// IMGNAME is the id followed by savefileType, e.g. id 15 and type ".jpg" give
				// "15.jpg". The rename after commit uses the same name, and refresh later matches
				// files on it.
				ps.setString(i++, seqid + imgtype);
				// CREATOR is the operator id of the current user as returned by DTOUtil.
				ps.setString(i++, DTOUtil.getUserInfo().getOperID());
				in = new FileInputStream(img);
				ps.setBinaryStream(i++, in, in.available());
			} else {
				int i = 1;
				seqid = id;
				// hasImg chooses U1 (new image and name) or U2 (only ZT, KSRQ and JSRQ).
				if (hasImg) {
					ps = conn.prepareStatement(IMG_SQL_U1);
					ps.setString(i++, zt);
					ps.setString(i++, sDateString);
					ps.setString(i++, eDateString);
					ps.setString(i++, seqid + imgtype);
					in = new FileInputStream(img);
					ps.setBinaryStream(i++, in, in.available());
					ps.setString(i++, id);
				} else {
					ps = conn.prepareStatement(IMG_SQL_U2);
					ps.setString(i++, zt);
					ps.setString(i++, sDateString);
					ps.setString(i++, eDateString);
					ps.setString(i++, id);
				}

			}
			ps.execute();
			conn.commit();
			// The rename runs only after commit, so a failed statement leaves the upload under its
			// first name. A failed rename is printed, not thrown.
			if (img != null) {
				String rootPath = img.getParent();
				File newFile = new File(rootPath + File.separator + seqid + imgtype);

				if (img.renameTo(newFile)) {
					System.out.println("修改成功!" + img.getAbsolutePath());
				} else {
					System.out.println("修改失败");
				}
			}

		} catch (SQLException e) {
			throw new AppException("生成日志记录出错，详细:" + e.getLocalizedMessage(), e);
		} finally {
			// Resources close in the reverse order of opening, and a failure to close is logged so
			// the next close still runs.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close(); //释放连接资源
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
		}

	}

	/** 插入系统*/
	public void insertOtherSys(IDTO dto) throws Exception {
		// Same insert-or-update flow as insertPicture, applied to FW_LOGIN_OTHER_SYSTEM with TITLE
		// and URL and no date check.
		Map paramsMap = dto.getData();
		LOGGER.info("新增业务参数" + (String) paramsMap.get("ID"));

		String seqid = "";

		String id = (String) Util.nvl(paramsMap.get("ID")); //新增的话没有id
		String imgpath = (String) paramsMap.get("savefilePath");
		String imgtype = (String) paramsMap.get("savefileType");
		boolean hasImg = false;
		File img = null;
		if (!Util.isEmpty(imgpath)) {
			hasImg = true;
			img = new File(imgpath);
		}

		Connection conn = null;
		PreparedStatement ps = null;
		InputStream in = null;
		try {
			jdbcTemplate = getJdbcTemplate();
			conn = jdbcTemplate.getDataSource().getConnection();
			conn.setAutoCommit(false);//设置是否自动提交sql
			if (Util.isEmpty(id)) {
				// The new id comes from a separate sequence and also names the image file.
				seqid = commDAO.sequence(N_SYS + "SYS_OTHERSYS_SEQ"); //根据配置的序列获取新的id
				int i = 1;
				ps = conn.prepareStatement(OTHERSYS_SQL_I);
				ps.setString(i++, seqid);
				// TITLE and URL are bound as given; an absent key binds null.
				ps.setString(i++, (String) paramsMap.get("TITLE"));
				ps.setString(i++, (String) paramsMap.get("URL"));
				ps.setString(i++, seqid + imgtype);
				ps.setString(i++, DTOUtil.getUserInfo().getOperID());
				in = new FileInputStream(img);
				ps.setBinaryStream(i++, in, in.available());
			} else {
				int i = 1;
				seqid = id;
				if (hasImg) {
					ps = conn.prepareStatement(OTHERSYS_SQL_U1);
					ps.setString(i++, (String) paramsMap.get("TITLE"));
					ps.setString(i++, (String) paramsMap.get("URL"));
					ps.setString(i++, seqid + imgtype);
					in = new FileInputStream(img);
					ps.setBinaryStream(i++, in, in.available());
					ps.setString(i++, id);
				} else {
					// With no new file, only TITLE and URL change and the stored image and IMGNAME
					// stay.
					ps = conn.prepareStatement(OTHERSYS_SQL_U2);
					ps.setString(i++, (String) paramsMap.get("TITLE"));
					ps.setString(i++, (String) paramsMap.get("URL"));
					ps.setString(i++, id);
				}

			}
			ps.execute();
			conn.commit();
			// As in insertPicture, the file is renamed to id plus type only after commit.
			if (img != null) {
				String rootPath = img.getParent();
				File newFile = new File(rootPath + File.separator + seqid + imgtype);

				if (img.renameTo(newFile)) {
					System.out.println("修改成功!" + img.getAbsolutePath());
				} else {
					System.out.println("修改失败");
				}
			}

		} catch (SQLException e) {
			throw new AppException("生成日志记录出错，详细:" + e.getLocalizedMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close(); //释放连接资源
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
		}

	}

	/** 刷新登录图片*/
	public void refreshLoginPic(IDTO dto) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		File savefile = null;
		String filename = "";
		String fid = "";
		// The target folder comes from the classpath root: "WEB-INF/classes" in that path is
		// replaced, so ".../app/WEB-INF/classes/" becomes ".../app//uploadImags/fw_login_imgs/".
		String path = (LoginPictureCache.class.getResource("/")).getPath();
		path = path.replaceAll("WEB-INF/classes", "/uploadImags/fw_login_imgs");
		File imgDir = new File(path);
		try {
			jdbcTemplate = getJdbcTemplate();
			conn = jdbcTemplate.getDataSource().getConnection();
			//获取blob对象信息
			pstmt = conn.prepareStatement(SYS_LOGIN_IMGS_QALL);
			rs = pstmt.executeQuery();

			// Maps each row ID to its IMGNAME. Only the values are used later, to decide which
			// files to keep.
			HashMap<String, String> map = new HashMap<String, String>();

			while (rs.next()) {

				fid = rs.getString(1);
				filename = rs.getString(2);
				Blob blob = rs.getBlob(3);
				// The name is recorded before the blob check, so a row with a null IMG still keeps
				// a same-named file from being deleted.
				map.put(fid, filename);
				if (blob != null) {
					savefile = new File(imgDir, filename);
					// Files that already exist are left as they are; only missing ones are written
					// from the blob.
					if (!savefile.exists()) {
						System.out.println("path:::" + savefile.getAbsolutePath());
						savefile.createNewFile();
						DataOutputStream dos = new DataOutputStream(new FileOutputStream(savefile));
						InputStream fis = blob.getBinaryStream();
						try {
							// Copies in 100-byte chunks. The finally block closes both streams
							// even if a read fails.
							byte[] outByte = new byte[100];
							int out;
							while ((out = fis.read(outByte)) != -1) {
								dos.write(outByte, 0, out);
							}
						} finally {
							fis.close();
							dos.flush();
							dos.close();
						}
					}

				}
			}

			String[] children = imgDir.list();
			// Deletes every file in the folder whose name no row lists, so rows removed by
			// deletePicture lose their file here.
			for (int i = 0; i < children.length; i++) {
				File img = new File(imgDir, children[i]);
				if (!map.containsValue(img.getName())) {
					System.out.println("delete :" + img.getName());
					img.delete();
				}
			}

			// The cache is refreshed through a bean lookup, with the cache name passed under the
			// "cIds" key.
			CacheMngrService cacheMngrService = (CacheMngrService) Util.getBean("cacheMngrService");
			DTO newdto = new DTO();
			newdto.getData().put("cIds", "LoginPictureCache");
			cacheMngrService.refreshCache(newdto);

		} catch (Exception e) {
			throw new AppException("生成日志记录出错，详细:" + e.getLocalizedMessage(), e);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close(); //释放连接资源
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
		}
	}
	/** 刷新登录系统表*/
	public void refreshOtherPic(IDTO dto) {
		// Mirrors refreshLoginPic for FW_LOGIN_OTHER_SYSTEM, using the fw_login_othersys folder
		// and the LoginOtherSysCache cache.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		File savefile = null;
		String filename = "";
		String fid = "";
		String path = (LoginPictureCache.class.getResource("/")).getPath();
		path = path.replaceAll("WEB-INF/classes", "/uploadImags/fw_login_othersys");
		File imgDir = new File(path);
		try {
			jdbcTemplate = getJdbcTemplate();
			conn = jdbcTemplate.getDataSource().getConnection();
			//获取blob对象信息
			pstmt = conn.prepareStatement(SYS_OTHERSYS_SQL_QALL);
			rs = pstmt.executeQuery();

			// Row IDs map to IMGNAME; the names decide which files survive the cleanup below.
			HashMap<String, String> map = new HashMap<String, String>();

			while (rs.next()) {

				fid = rs.getString(1);
				filename = rs.getString(2);
				Blob blob = rs.getBlob(3);
				map.put(fid, filename);
				if (blob != null) {
					savefile = new File(imgDir, filename);
					// Existing files are kept, and only missing ones are written.
					if (!savefile.exists()) {
						System.out.println("path:::" + savefile.getAbsolutePath());
						savefile.createNewFile();
						DataOutputStream dos = new DataOutputStream(new FileOutputStream(savefile));
						InputStream fis = blob.getBinaryStream();
						try {
							byte[] outByte = new byte[100];
							int out;
							while ((out = fis.read(outByte)) != -1) {
								dos.write(outByte, 0, out);
							}
						} finally {
							fis.close();
							dos.flush();
							dos.close();
						}
					}

				}
			}

			String[] children = imgDir.list();
			// Files not named by any row are deleted.
			for (int i = 0; i < children.length; i++) {
				File img = new File(imgDir, children[i]);
				if (!map.containsValue(img.getName())) {
					System.out.println("delete :" + img.getName());
					img.delete();
				}
			}

			CacheMngrService cacheMngrService = (CacheMngrService) Util.getBean("cacheMngrService");
			DTO newdto = new DTO();
			// Reloads the cache that serves these rows after the folder is synced.
			newdto.getData().put("cIds", "LoginOtherSysCache");
			cacheMngrService.refreshCache(newdto);

		} catch (Exception e) {
			throw new AppException("生成日志记录出错，详细:" + e.getLocalizedMessage(), e);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close(); //释放连接资源
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}

		}
	}
	public Map<String, Object> getPictureById(IDTO dto) throws Exception {
		// Returns the first row of the named select for ID, or null when none matches. Keys of the
		// returned map come from that statement.
		LOGGER.info("新增业务参数");
		Map paramsMap = dto.getData();
		Map<String, String> param = new HashMap<String, String>(1);
		param.put("ID", (String) paramsMap.get("ID"));
		List list = commDAO.select(N_SYS + "SYS_LOGIN_IMGS_Q", param);
		if (list.size() > 0) {
			return (Map) list.get(0);
		} else {
			return null;
		}
	}
	public Map<String, Object> getOthersysById(IDTO dto) throws Exception {
		// Same lookup as getPictureById, using the SYS_LOGIN_OTHERSYS_Q statement.
		LOGGER.info("新增业务参数");
		Map paramsMap = dto.getData();
		Map<String, String> param = new HashMap<String, String>(1);
		param.put("ID", (String) paramsMap.get("ID"));
		List list = commDAO.select(N_SYS + "SYS_LOGIN_OTHERSYS_Q", param);
		if (list.size() > 0) {
			return (Map) list.get(0);
		} else {
			return null;
		}
	}
	/** 删除登录图片*/
	public void deletePicture(IDTO dto) throws Exception {

		// Deletes only the row. Its file stays on disk until the next refreshLoginPic drops it,
		// because its name is no longer listed.
		LOGGER.info("新增业务参数");
		Map paramsMap = dto.getData();
		Map<String, String> param = new HashMap<String, String>(1);
		param.put("ID", (String) paramsMap.get("ID"));
		commDAO.delete(N_SYS + "SYS_LOGINIMG_DEL", param);
	}

	/** 删除登录系统*/
	public void deleteOthersys(IDTO dto) throws Exception {

		// Deletes only the row; refreshOtherPic later removes the file it no longer names.
		LOGGER.info("新增业务参数");
		Map paramsMap = dto.getData();
		Map<String, String> param = new HashMap<String, String>(1);
		param.put("ID", (String) paramsMap.get("ID"));
		commDAO.delete(N_SYS + "SYS_LOGIN_OTHERSYS_DEL", param);
	}
	/** 获取登录图片*/
	public Blob getLoginImg(IDTO dto) {
		// Reads "id" through getValue, unlike the other methods, which read "ID" from getData.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			jdbcTemplate = getJdbcTemplate();
			conn = jdbcTemplate.getDataSource().getConnection(); //获取数据库连接
			pstmt = conn.prepareStatement(IMG_SQL_Q);
			pstmt.setString(1, (String) dto.getValue("id"));
			rs = pstmt.executeQuery();
			if (rs.next()) {
				Blob blob = rs.getBlob(1);
				// Returns null when IMG is null. The SerialBlob holds the bytes in memory, so the
				// caller can read them after the connection is closed.
				return blob == null ? null : new SerialBlob(blob); //连接关闭前读出
			}
		} catch (SQLException e) {
			throw new AppException("查询图片信息出错，详细:" + e.getLocalizedMessage(), e);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close(); //释放连接资源
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
		}
		// Reached when no row matches the id.
		return null;
	}
	/** 获取系统图片*/
	public Blob getOtherImg(IDTO dto) {
		// Same as getLoginImg but reads from FW_LOGIN_OTHER_SYSTEM.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			jdbcTemplate = getJdbcTemplate();
			conn = jdbcTemplate.getDataSource().getConnection(); //获取数据库连接
			pstmt = conn.prepareStatement(OTHERSYS_SQL_Q);
			pstmt.setString(1, (String) dto.getValue("id"));
			rs = pstmt.executeQuery();
			if (rs.next()) {
				Blob blob = rs.getBlob(1);
				// The blob content is copied into a SerialBlob, or null is returned when IMG is
				// null.
				return blob == null ? null : new SerialBlob(blob); //连接关闭前读出
			}
		} catch (SQLException e) {
			throw new AppException("查询图片信息出错，详细:" + e.getLocalizedMessage(), e);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close(); //释放连接资源
				} catch (SQLException e) {
					LOGGER.warn(e.getLocalizedMessage(), e);
				}
			}
		}
		return null;
	}

	protected JdbcTemplate getJdbcTemplate() {
		// On first use, with the field still empty, the template is fetched from the bean
		// registry; later calls return the cached instance.
		if (jdbcTemplate == null) {
			jdbcTemplate = (JdbcTemplate) Util.getBean("jdbcTemplate");
		}
		return jdbcTemplate;
	}

}
