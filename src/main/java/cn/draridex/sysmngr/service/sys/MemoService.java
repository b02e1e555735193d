/*
 * Manages memo records through CommDAO statement IDs and, for memos whose SFTX is "1", keeps a
 * linked row in the operator notice table. Lookups pass the DTO's data map straight to named
 * queries, and the two paged lists first store a Page on the DTO under CommDAO.CUSTOM_PAGE.
 * insertMemo and updateMemo add TQTS, operator and timestamp fields to that same data map before
 * writing. They then build a separate notice map that points back to the memo through YWBH, and
 * any failure in either method is rethrown as AppException "EFW9921".
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.dao.Page;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class MemoService {
	private static final Logger LOGGER = LoggerFactory.getLogger(MemoService.class);
	@Autowired
	private CommDAO commDAO;

	private JdbcTemplate jdbcTemplate;
	
	public List getMemoListByGZRQ(IDTO dto) throws Exception {
		Map paramsMap = dto.getData();
		return commDAO.select("SYS.FW_OPERATOR_MEMO_Q", paramsMap);
	}
	
	/**
	 * Returns the first row of SYS.FW_OPERATOR_MEMO_Q1, or null when nothing matches, so callers
	 * must handle a null result.
	 */
	public Map<String, Object> getMemo(IDTO dto) throws Exception {
		Map paramsMap =dto.getData();
		List list = commDAO.select("SYS.FW_OPERATOR_MEMO_Q1", paramsMap);
		if (list.size()>0){
			return (Map)list.get(0);	
		}
		return null;
	}
	
	public List getMemoList(IDTO dto) throws Exception {
		Map paramsMap =dto.getData();
		// pageIndex arrives zero-based and defaults to 0; pageSize defaults to 20. Both are turned
		// into strings and parsed, so a non-numeric value throws NumberFormatException.
		int pageNo = Integer.parseInt((dto.getValue("pageIndex") == null ? "0": dto.getValue("pageIndex")+""));
		int pagesize = Integer.parseInt((dto.getValue("pageSize") == null ? "20" : dto.getValue("pageSize")+"" ));
		// Page numbers are one-based, so a pageIndex of 2 becomes page 3.
		pageNo++;
		Page customPage = new Page(pageNo, pagesize);
	    // The Page is stored on the DTO before the select, while the query call itself receives
	    // only paramsMap.
	    dto.setValue(CommDAO.CUSTOM_PAGE, customPage);
		return commDAO.select("SYS.FW_OPERATOR_MEMO_Q2", paramsMap);
	}
	
	/**
	 * Uses the same paging rules as getMemoList but runs SYS.FW_OPERATOR_MEMO_Q3.
	 */
	public List getHistoryMemoList(IDTO dto) throws Exception {
		Map paramsMap =dto.getData();
		int pageNo = Integer.parseInt((dto.getValue("pageIndex") == null ? "0": dto.getValue("pageIndex")+""));
		int pagesize = Integer.parseInt((dto.getValue("pageSize") == null ? "20" : dto.getValue("pageSize")+"" ));
		pageNo++;
		Page customPage = new Page(pageNo, pagesize);
	    dto.setValue(CommDAO.CUSTOM_PAGE, customPage);
		return commDAO.select("SYS.FW_OPERATOR_MEMO_Q3", paramsMap);
	}
	
	
	public void deleteMemo(IDTO dto) throws Exception {
		Map paramsMap =dto.getData();
		Map<String, String> param = new HashMap<String, String>(1);
		// A one-entry map makes ID the only value the delete statement receives; the cast requires
		// ID to be a String or null.
		param.put("ID", (String) paramsMap.get("ID"));
		commDAO.delete("SYS.FW_OPERATOR_MEMO_DEL", param);
	}
	
	public void insertMemo(IDTO dto) throws AppException{
		try {
			final Map<String, Object> paramsMap = dto.getData();
			// The ID is taken from the sequence first so that the memo row and the notice's YWBH
			// share one value.
			String ywlsh=getMemoId();
			String sftx=(String)paramsMap.get("SFTX");
			if ("1".equals(sftx)){
				String endd=(String)paramsMap.get("GZRQ");
				String startd=(String)paramsMap.get("TXSJ");
				// TXSJ must be non-null, at least 10 characters long and begin with yyyy-MM-dd,
				// and GZRQ must be in yyyy-MM-dd. Otherwise the parse fails and surfaces as
				// AppException EFW9921.
				Date start=DateUtil.str2Date(startd.substring(0,10), "yyyy-MM-dd");
				Date end=DateUtil.str2Date(endd,"yyyy-MM-dd");
				int days = DateUtil.daysBetweenDates(start, end);
				paramsMap.put("TQTS", days);
			} 
			paramsMap.put("ID", ywlsh);
			paramsMap.put("OPERUNITID", Util.nvl(DTOUtil.getUserInfo().getOperUnitID()));
			paramsMap.put("OPERID", Util.nvl(DTOUtil.getUserInfo().getOperID(),""));
			paramsMap.put("BAE001", DTOUtil.getUserInfo().getBAE001());
			paramsMap.put("BAE006", DTOUtil.getUserInfo().getBAE001());
			paramsMap.put("BAE002", DTOUtil.getUserInfo().getOperID());
			paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
			commDAO.insert("SYS.FW_OPERATOR_MEMO_I", paramsMap);   //保存备忘录内容
			// The notice is written only after the memo insert has been issued, and only when SFTX
			// is "1".
			if ("1".equals(sftx)){
				 Map<String,Object> noticeMap= new HashMap<String,Object>();
				 noticeMap.put("YWBH", ywlsh);
				 noticeMap.put("TXSJ",(String)paramsMap.get("TXSJ"));
				 noticeMap.put("OPERID", DTOUtil.getUserInfo().getOperID());
				 noticeMap.put("TYPE", "1");
				 noticeMap.put("ID", getNoticeId());
				 noticeMap.put("CONTENT", "工作备忘：["+paramsMap.get("BT")+"]"+paramsMap.get("NR")+"["+paramsMap.get("GZRQ")+"]" );
				 // CREATETIME is parsed as a Long from the yyyyMMddHHmmss string, so that
				 // timestamp must stay all digits.
				 noticeMap.put("CREATETIME", Long.valueOf(DateUtil.CurDate.YYYYMMDDHHmmss.getDate()));
				 commDAO.insert("FW_CONFIG.FW_OPERATOR_NOTICE_I",noticeMap); //保存气泡提醒内容
			 }
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, parse errors included, is wrapped with its cause under code
			// EFW9921.
			throw new AppException("EFW9921", e);
		}
	}
	
	 /**
	  * Recomputes TQTS and operator fields as insertMemo does, then updates the linked notice if
	  * one exists or inserts one if not.
	  */
	 public void updateMemo(IDTO dto) throws AppException{
		try {
			 Map<String, Object> paramsMap =  dto.getData();
			 String sftx=(String)paramsMap.get("SFTX");
			 if ("1".equals(sftx)){
				 String endd=(String)paramsMap.get("GZRQ");
				 String startd=(String)paramsMap.get("TXSJ");
				 Date start=DateUtil.str2Date(startd.substring(0,10), "yyyy-MM-dd");
				 Date end=DateUtil.str2Date(endd,"yyyy-MM-dd");
				 int days = DateUtil.daysBetweenDates(start, end);
				 paramsMap.put("TQTS", days);
			 } 
			 paramsMap.put("OPERUNITID", Util.nvl(DTOUtil.getUserInfo().getOperUnitID()));
			 paramsMap.put("OPERID", Util.nvl(DTOUtil.getUserInfo().getOperID(),""));
			 paramsMap.put("BAE001", DTOUtil.getUserInfo().getBAE001());
			 paramsMap.put("BAE006", DTOUtil.getUserInfo().getBAE001());
			 paramsMap.put("BAE002", DTOUtil.getUserInfo().getOperID());
			 paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
			 commDAO.update("SYS.FW_OPERATOR_MEMO_U", paramsMap);
			 if ("1".equals(sftx)){
				 Map<String,Object> noticeMap= new HashMap<String,Object>();
				 noticeMap.put("YWBH", paramsMap.get("ID"));
				 noticeMap.put("TXSJ",(String)paramsMap.get("TXSJ"));
				 noticeMap.put("OPERID", DTOUtil.getUserInfo().getOperID());
				 noticeMap.put("TYPE", "1");
				 noticeMap.put("CONTENT", "工作备忘：["+paramsMap.get("BT")+"]"+paramsMap.get("NR")+"["+paramsMap.get("GZRQ")+"]" );
				 noticeMap.put("CREATETIME", Long.valueOf(DateUtil.CurDate.YYYYMMDDHHmmss.getDate()));
				 // YWBH is put on paramsMap because the existence query receives paramsMap, not
				 // noticeMap.
				 paramsMap.put("YWBH",(String)paramsMap.get("ID") );
				 List list =commDAO.select("FW_CONFIG.FW_OPERATOR_NOTICE_Q", paramsMap);
				 // On the update path noticeMap carries no ID; a new notice ID is drawn only on
				 // the insert branch.
				 if (list.size()>0){
					 commDAO.update("FW_CONFIG.FW_OPERATOR_NOTICE_U",noticeMap);
				 }else{
					 noticeMap.put("ID", getNoticeId());
					 commDAO.insert("FW_CONFIG.FW_OPERATOR_NOTICE_I",noticeMap);
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("EFW9921", e);
		}
	 }
	 
	 public String getMemoId(){
		 return commDAO.sequence("SYS.SEQ_FW_OPERATOR_MEMO");
	 }
	 
	 public String getNoticeId(){
		 // Unlike the memo sequence, this sequence name places Environment.DBtype between
		 // FW_CONFIG and the sequence name.
		 return commDAO.sequence("FW_CONFIG"+Environment.DBtype+".SEQ_FW_OPERATOR_NOTICE");
	 }
	 
	 /**
	  * Looks up the "jdbcTemplate" bean on the first call and caches it in the field; later calls
	  * reuse the cached instance.
	  */
	 protected JdbcTemplate getJdbcTemplate() {
	       	if(this.jdbcTemplate == null) {
	       		jdbcTemplate = (JdbcTemplate) Util.getBean("jdbcTemplate");
	       	}
	        return jdbcTemplate;
	    }

}
