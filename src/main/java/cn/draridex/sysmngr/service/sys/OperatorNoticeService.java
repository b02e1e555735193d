/*
 * Serves an operator's notices: a paged listing, a list of recent notices for popup display,
 * status updates and an unread count. The paged list and the count go through CommDAO statement
 * IDs. The recent list builds its SQL directly from a time window and the current operator's ID.
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.dao.Page;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OperatorNoticeService {
	private static final Logger LOGGER = LoggerFactory.getLogger(OperatorNoticeService.class);
	@Autowired
	private CommDAO commDAO;

	/**
	 * pageIndex is zero-based and gets one added, and autoCount defaults to false. The query rows
	 * are placed into the returned Page.
	 */
	public Page getPageNoticeList(IDTO dto) throws Exception {
		int pageNo = Integer.parseInt((dto.getValue("pageIndex") == null ? "0": dto.getValue("pageIndex")+""));
		int pagesize = Integer.parseInt((dto.getValue("pageSize") == null ? "20" : dto.getValue("pageSize")+"" ));
		Boolean autoCount = Boolean.parseBoolean((dto.getValue("autoCount") == null ? "false"
						: dto.getValue("autoCount")+"" ));
		pageNo++;
		Page customPage = new Page(pageNo, pagesize);
		customPage.setAutoCount(autoCount);
	    dto.setValue(CommDAO.CUSTOM_PAGE, customPage);
		
	    Map paramsMap =  dto.getData();
	    
		List list = commDAO.select("SYS.FW_OPERATOR_NOTICE_Q", paramsMap);
		customPage.setResult(list);
		return customPage;
	}

	public Map<String, Object> getNoticeList(IDTO dto) throws Exception {
		
		Date now = new Date();
		long time = 60 * 1000 * Long.parseLong(Environment.todoMsgTipTime);
		Date beforeDate = new Date(now.getTime() - time);
		// Two formats are needed because the query compares CREATETIME against the compact form
		// and TXSJ against the dashed form.
		String starttime = DateUtil.date2Str(beforeDate, "yyyyMMddHHmm");
		String starttime2 = DateUtil.date2Str(beforeDate, "yyyy-MM-dd HH:mm");
		String endtime = DateUtil.date2Str(now, "yyyy-MM-dd HH:mm");

		String sql = "select ID,OPERID,TYPE,CONTENT,CREATETIME,ZT,TXSJ,YWBH from FW_OPERATOR_NOTICE WHERE ";
		StringBuffer whereCls = new StringBuffer(sql);
		String OperID = DTOUtil.getUserInfo().getOperID();
		// A row matches when it belongs to the current operator and ZT is '0', and either it is
		// TYPE '1' with TXSJ inside the window, or its CREATETIME is at or after the window start.
		whereCls.append(" OPERID='").append(OperID).append("' and ZT='0' ")
			   .append(" and(  ( TYPE='1' AND TXSJ >='").append(starttime2).append("'  AND TXSJ <='").append(endtime).append("' )")
			   .append(" or (CREATETIME >='").append(starttime).append("') )");
		whereCls.append(" ORDER BY CREATETIME DESC ");
		LOGGER.debug("BubblingSQL："+whereCls.toString());
		Map<String, Object> datas = new HashMap<String, Object>();
		
		List list = commDAO.querySQL(whereCls.toString());
		
		LOGGER.debug("BubblingSQL total："+list.size());
		
		datas.put("rows", list);
		// total is the size of the fetched list, not a separate count query.
		datas.put("total", list.size());
		
		return datas;
	}
	
	public int updateNoticeZT(IDTO dto) throws Exception {
		Map<String,Object> paramsMap =  dto.getData();
		// When IDS is present, statement U2 is used for a multi-row update; otherwise statement U
		// is used.
		if (paramsMap.get("IDS")!=null){
			return commDAO.update("SYS.FW_OPERATOR_NOTICE_U2", paramsMap);
		}else{
			return commDAO.update("SYS.FW_OPERATOR_NOTICE_U", paramsMap);
		}
		
	}

	public String getNoticeCount(IDTO dto) throws Exception {
		Map<String,Object> paramsMap =  dto.getData();
		Map<String,Object> result = (Map<String, Object>) commDAO.selectOne("SYS.FW_OPERATOR_NOTICE_COUNT", paramsMap);
		// Expects the count statement to return a row with a COUNT key; otherwise this line throws
		// NullPointerException.
		return result.get("COUNT").toString();
	}
	
}
