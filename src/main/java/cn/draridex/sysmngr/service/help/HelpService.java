/*
 * Reads and writes the help text (a CLOB in FW_HELP) for one resource, taking the resource id from
 * the DTO's FROM_RIGHTID. It also checks whether the current operator may edit help text. The
 * framework DAO runs the right check, while plain JdbcTemplate calls read and write the CLOB as
 * character data.
 */
package cn.draridex.sysmngr.service.help;

import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;

import java.io.StringReader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Service;

/**
 * 帮助信息查看/填写
 */
@Service
public class HelpService {
	
	@Autowired
	CommDAO commDAO;
	
	@Autowired
	JdbcTemplate jdbcTemplate;

	/**
	 * 判斷是否有配置信息填寫權限 990399
	 */
	public Boolean hasEditRight(final IDTO dto) {
		final String OPERID = dto.getUserInfo().getOperID();
		// The anonymous HashMap subclass fills the query parameters in its instance initializer:
		// the operator, right 990399, and AAE100 and AUTHTYPE both set to "1".
		HashMap<?, ?> countMap = ((HashMap<?, ?>) commDAO.selectOne("SYS.SYS_RIGHT_Q", new HashMap<String, Object>() {//資源查詢
			{
				put("OPERID", OPERID); // 傳入當前操作人員(既登錄人員)
				put("RIGHTID", "990399");// 憑據990399判斷是否有配置信息添寫權限
				put("AAE100", "1"); //有效
				put("AUTHTYPE", "1");
			}
		}));
		// The query must return a row with a COUNT column. Any non-zero count grants the right.
		long count=Long.parseLong(countMap.get("COUNT").toString());
		if(count==0){ //操作人員-990399資源 無關聯
			return false;
		}else{//操作人員-990399資源 有關聯
			return true;
		}
	}

	/*
	 * 按資源編號讀取幫助內容（CLOB），無記錄時返回空串
	 */
	public String getContent(final IDTO dto) {
		final String RIGHTID=(String)dto.getValue("FROM_RIGHTID");	
		// Only the first matching row is read. With no row the caller gets an empty string, not
		// null.
		return jdbcTemplate.query("select CONTENT from FW_HELP where RIGHTID = ?", new PreparedStatementSetter(){
		public void setValues(PreparedStatement ps) throws SQLException{
			ps.setString(1, RIGHTID);
		}}, new ResultSetExtractor<String>(){
		public String extractData(ResultSet rs) throws SQLException {
			if (rs.next()) {
				Clob clob = rs.getClob(1);
				// CLOB positions start at 1, so this reads the whole value. For example, a
				// 500-character CLOB gives getSubString(1, 500).
				return clob.getSubString(1l, (int) clob.length());
			} else {
				return "";
			}
		}});
	}
	
	public void setContent(final IDTO dto){
		final String RIGHTID=(String)dto.getValue("FROM_RIGHTID");	
		final String CONTENT=(String)dto.getValue("CONTENT");
		// Null or all-blank content skips the whole write, so the stored help text stays
		// unchanged.
		if(null!=CONTENT && !"".equals(CONTENT.trim())){ //判断本次提交内容是否超出规定大小10M
			// The limit counts characters, not bytes: 10485760 is 10 × 1024 × 1024.
			if(CONTENT.length()>10485760){
				throw new AppException("内容不能超过10M"); //设置帮助文档时，文件超10M
			}
			delUsedImage(CONTENT);
			long count=jdbcTemplate.queryForLong("select count(1) from FW_HELP where RIGHTID=?", new Object[]{RIGHTID});
			// An update happens only when exactly one row exists for the resource. Otherwise a new
			// row is inserted.
			if(1l==count){
				//修改
				jdbcTemplate.update("update FW_HELP set CONTENT=? where RIGHTID=?", new PreparedStatementSetter(){
				public void setValues(PreparedStatement ps) throws SQLException{
					// The text is passed as a character stream with its character length, so large
					// content can reach the CLOB without a plain string bind.
					ps.setCharacterStream(1, new StringReader(CONTENT),CONTENT.length());
					ps.setString(2, RIGHTID);
				}
				});
			}else{
				jdbcTemplate.update("insert into FW_HELP (RIGHTID,CONTENT) values (?,?)",new PreparedStatementSetter(){
				public void setValues(PreparedStatement ps) throws SQLException{//把流传给PreparedStatement
					ps.setString(1,RIGHTID);
					ps.setCharacterStream(2, new StringReader(CONTENT),CONTENT.length());
				}
				});
			}
		}
	}
	
	//预留：删除无效图片，暂未实现
	private void delUsedImage(String content){
	}
}
