/*
 * Validates and stores a new bulletin, deletes one by ID, pages through bulletins scoped to the
 * current user's unit, and lists the current operator's unseen reminders from a recent time
 * window. Dates arrive in dashed form and are rewritten into compact strings before storage and
 * comparison. Each method reads the current user through DTOUtil and calls the shared CommDAO with
 * statement ids that mostly carry the "SYS." prefix.
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.exception.AppMsgException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.dao.Page;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.comm.ConVar;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName: BulletinService
 * @Description: 发布添加公告
 *
 */
@Service
public class BulletinService {
	
	private static final Logger LOGGER=LoggerFactory.getLogger(OperatorNoticeService.class);
	
	@Autowired
	private CommDAO commDAO;
	
	/**
	 * Prefix joined to statement ids for commDAO calls.
	 */
	private final String N_SYS = "SYS.";

	/**
	 * 
	 * <B>说 明：</B>录入公告信息
	 * @param dto
	 * @throws AppException
	 */
	public void insertBulletin(IDTO dto) throws AppException {
		// The DTO's own data map is edited in place and passed whole to the insert, so callers see
		// the normalised dates and audit fields afterwards.
		Map<String, Object> paramsMap = dto.getData();
		String title = (String) Util.nvl(paramsMap.get("TITLE"));
		String digest = (String) Util.nvl(paramsMap.get("DIGEST"));
		if(Util.isEmpty(title)){
			throw new AppMsgException("EFW0001",null,new Object[]{"标题"});
		}
		if(Util.isEmpty(digest)){
			throw new AppMsgException("EFW0001",null,new Object[]{"摘要"});
		}
		
		// DUETIME comes in the dashed datetime pattern and is re-emitted in the compact one; when
		// absent, the current compact timestamp is used.
		String duetime = (String)paramsMap.get("DUETIME");
		String curDate = DateUtil.CurDate.YYYYMMDD.getDate();
		String curDateTime = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
		if(!Util.isEmpty(duetime)){
			duetime = DateUtil.date2Str(DateUtil.str2Date(duetime, DateUtil.CurDate.YYYYMMDDHHmmss_LINE.getPattern()),
					DateUtil.CurDate.YYYYMMDDHHmmss.getPattern());
			// Both values are compact datetime strings here; a send time that fails
			// yearMonthGreatEq against now is rejected.
			if(!DateUtil.yearMonthGreatEq(duetime,curDateTime)){
				throw new AppMsgException("EFW9917",null,new Object[]{"公告发送时间","当前时间"});
			}
		}else{
			duetime = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
		}
		
		String validto = (String)paramsMap.get("VALIDTO");
		// VALIDTO is optional; when given it is converted from the dashed date pattern to the
		// compact one and checked against today's date.
		if(!Util.isEmpty(validto)){
			validto = DateUtil.date2Str(DateUtil.str2Date(validto, DateUtil.CurDate.YYYYMMDD_LINE.getPattern()), 
					DateUtil.CurDate.YYYYMMDD.getPattern());
			if(!DateUtil.yearMonthGreatEq(validto,curDate)){
				throw new AppMsgException("EFW9917",null,new Object[]{"公告有效期","当前日期"});
			}
			if(!Util.isEmpty(duetime)){
				// The send time is reduced to a date by re-inserting separators, parsing with the
				// dashed date pattern and formatting compactly, so it can be compared with
				// VALIDTO.
				String dueDate = DateUtil.date2Str(
						DateUtil.str2Date(DateUtil.getStrHaveAcross(duetime), DateUtil.CurDate.YYYYMMDD_LINE.getPattern()), 
						DateUtil.CurDate.YYYYMMDD.getPattern());
				//有效期必须晚于发送日期
				if(DateUtil.yearMonthGreatEq(dueDate,validto)){
					throw new AppMsgException("EFW9917",null,new Object[]{"公告有效期","公告发送时间"});
				}
			}
		}
		
		// VALIDTO is written back even when empty, so the insert receives the raw missing or blank
		// value.
		paramsMap.put("VALIDTO",validto);
		paramsMap.put("DUETIME",duetime);

		// Audit columns: active flag, the user's BAE001, operator id and creation timestamp.
		paramsMap.put("AAE100", ConVar.YESORNO.YES);
		paramsMap.put("BAE006", DTOUtil.getUserInfo().getBAE001());
		paramsMap.put("BAE002", DTOUtil.getUserInfo().getOperID());
		paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		// Any DAO failure is rethrown as an AppException carrying the cause.
		try {
			commDAO.insert(N_SYS + "FW_BULLETIN_I", paramsMap);
		} catch (Exception e) {
			throw new AppException("EFW0003",e,new Object[]{"公告"});
		}
	}
	
	/**
	 * 
	 * @Description 根据ID删除公告
	 * @param dto
	 */
	public void deleteBulletinByID(IDTO dto) throws AppException{
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("ID", dto.getValue("ID"));
		commDAO.delete("SYS.FW_SYS_BULLETIN_D", paramsMap);
	}
	
	//查询当前操作员未看过的提醒（todoMsgTipTime分钟内的），为0时不提示
	public List getBulletinList(IDTO dto) throws Exception{
		Date now = new Date();
		// Converts the configured minutes to milliseconds, e.g. 30 gives 1,800,000; a non-numeric
		// setting throws NumberFormatException.
		long time = Long.parseLong(Environment.todoMsgTipTime) * 60L * 1000L;
		if(time==0){
			LOGGER.debug("配置属性 todoMsgTipTime=0，冒泡提醒不提示。");
			// Returns null rather than an empty list, so callers must handle null.
			return null;
		}
		Date beforeDate = new Date(now.getTime()-time);//XX分钟前
		// Two start formats are needed because CREATETIME is compared in compact form and TXSJ in
		// dashed form.
		String starttime = DateUtil.date2Str(beforeDate,"yyyyMMddHHmm");
		String starttime2 = DateUtil.date2Str(beforeDate, "yyyy-MM-dd HH:mm");
		String endtime= DateUtil.date2Str(now,"yyyy-MM-dd HH:mm");
		
		String sql="select ID,OPERID,TYPE,CONTENT,CREATETIME,ZT,TXSJ,YWBH from FW_OPERATOR_NOTICE WHERE ";
		StringBuffer whereCls = new StringBuffer(sql);
		String OperID = DTOUtil.getUserInfo().getOperID();
		// Only rows for this operator with ZT '0' qualify; within those, TYPE '1' rows whose TXSJ
		// falls in the window, or any row created since the window start, are returned newest
		// first.
		whereCls.append(" OPERID='").append(OperID).append("' and ZT='0' ");//未看
		whereCls.append(" and(");
		whereCls.append("  ( TYPE='1'");//固定时间提示
		whereCls.append(" AND TXSJ >='").append(starttime2).append("' ");
		whereCls.append(" AND TXSJ <='").append(endtime).append("' )");
		whereCls.append(" or (CREATETIME >='").append(starttime).append("') )");
		whereCls.append(" ORDER BY CREATETIME DESC ");
		LOGGER.debug("BubblingSQL："+whereCls.toString());
        return commDAO.querySQL(whereCls.toString());
    }
	
	/**
	 * 
	 * <B>说 明：</B>公告表分页查询
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public Page getPagebulletinList(IDTO dto) throws Exception{
		// pageIndex defaults to 0 and pageSize to 20; the index is incremented below, so pageIndex
		// 0 becomes page 1.
		int pageNo = Integer.parseInt(dto.getValue("pageIndex") == null ? "0" : dto.getValue("pageIndex") + "");
		int pagesize = Integer.parseInt(dto.getValue("pageSize") == null ? "20": dto.getValue("pageSize") + "");
		Boolean autoCount = Boolean.parseBoolean(dto.getValue("autoCount") == null ? "false": dto.getValue("autoCount") + "");
		pageNo++;
		Page customPage = new Page(pageNo, pagesize);
		customPage.setAutoCount(autoCount);
        // The Page is stored in the DTO under CommDAO.CUSTOM_PAGE before the select, and the
        // results are then attached to the same Page.
        dto.setValue(CommDAO.CUSTOM_PAGE,customPage);
        
        Map paramsMap = dto.getData();
        // Adds the user's BAE001, unit id and operator type to the query parameters.
        paramsMap.put("BAE001", DTOUtil.getUserInfo().getBAE001());
		paramsMap.put("OPERUNITID", DTOUtil.getUserInfo().getOperUnitID());
		paramsMap.put("OPERUNITTYPE", DTOUtil.getUserInfo().getOperType());
		List list = commDAO.select(N_SYS+"FW_BULLETIN_Q2", paramsMap);
        customPage.setResult(list);
        return customPage;
	}
		
	
	
}
