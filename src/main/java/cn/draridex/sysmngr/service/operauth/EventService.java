/*
 * Records an operation event: one header row plus one detail row for each changed field.
 * insertOperEvent fills the DTO's data map with a new serial number (BAE007), operator, unit and
 * timestamps. It checks the required inputs, inserts the header, then diffs the old and new value
 * maps with valueCompare and batch-inserts the detail rows. All rows share the same BAE007, which
 * links details to their header. nvl normalises blank and "null" strings, so null-like values
 * compare equal.
 */
package cn.draridex.sysmngr.service.operauth;

import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.util.WfUtil;
import cn.draridex.sysmngr.comm.ConVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventService {
	private static final Logger LOGGER = LoggerFactory.getLogger(EventService.class);
	@Autowired
	private CommDAO commDAO;

	public final String N_OPERAUTH = "OPERAUTH.";
	public final String N_AUTHMNGR = "AUTHMNGR.";
	/**
	 * 操作事件记录
	 * @param dto
	 * @throws AppException
	 */
	public void insertOperEvent(IDTO dto) throws AppException{
		try{
			LOGGER.info("新增操作事件记录");
			// Fields are added to the DTO's own data map in place, and that map becomes the header
			// row.
			Map<String, Object> paramsMap = dto.getData();
			String ywlsh = getYwlsh();
			paramsMap.put("BAE007", ywlsh);
			//操作事件主表数据
			paramsMap.put("OPERUNITID",Util.nvl(DTOUtil.getUserInfo().getOperUnitID()));
			paramsMap.put("OPERID",Util.nvl(DTOUtil.getUserInfo().getOperID(),""));
			paramsMap.put("BAE001",DTOUtil.getUserInfo().getBAE001());
			paramsMap.put("BAE006",DTOUtil.getUserInfo().getBAE001());
			paramsMap.put("BAE002",DTOUtil.getUserInfo().getOperID());//操作员
			paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());//操作时间
			paramsMap.put("BCE326",ConVar.YESORNO.YES.code);//是否处理完毕
			paramsMap.put("EVENTTIME",DateUtil.CurDate.YYYYMMDDHHmmss.getDate());//操作时间
			paramsMap.put("APPROVER",DTOUtil.getUserInfo().getOperID());//审批人
			paramsMap.put("APPROVETIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());//审批时间
			Util.initParams(paramsMap, new String[]{"OPERUNITID"});
			Map<String,Object> oValMap = (Map<String,Object>)dto.getValue("OVALMAP");
			Map<String,Object> nValMap = (Map<String,Object>)dto.getValue("NVALMAP");
			// An empty-string DVALMAP means no field is dictionary-coded.
			Map<String,String> dValMap = "".equals(dto.getValue("DVALMAP"))?null:(Map<String,String>)dto.getValue("DVALMAP"); //字典项代码编码映射（核心字段的字典项）
			List<Map<String, Object>> lVals = new ArrayList<Map<String, Object>>();
			String EVENTTYPE = (String) dto.getValue("EVENTTYPE");

			if(Util.isEmpty(EVENTTYPE)){
	        	throw new AppException("EFW0001",null,new Object[]{"事件类型"});
	        }
	        if(Util.isEmpty((String)dto.getValue("TABLENAME"))){
	        	throw new AppException("EFW0001",null,new Object[]{"数据库表名"});
	        }
	        if(oValMap == null){
	        	throw new AppException("EFW9922");
	        }
	        if(nValMap == null){
	        	throw new AppException("EFW9923");
	        }
			// TABLENAME is put into the old map so valueCompare can copy it into every detail row.
			oValMap.put("TABLENAME", dto.getValue("TABLENAME"));
			// The header row is inserted before the details are built. Any failure here or later
			// is re-thrown below as EFW9921.
			createEvent(paramsMap);
			lVals = valueCompare(ywlsh,oValMap,nValMap,dValMap);
			if (lVals!=null){
				createEventDetail(lVals);
			}
		}catch(Exception e){
			// Every exception, including the validation AppExceptions above, is wrapped as EFW9921
			// with the original as cause.
			throw new AppException("EFW9921",e);
		}
	}
	public void createEvent(Map<String, Object> paramsMap)throws AppException{
		commDAO.insert(N_OPERAUTH+"FW_EVENT4OPER_I",paramsMap);
	}
	public void createEventDetail(List<Map<String, Object>> lVals)throws AppException{
		commDAO.batchInsert(N_OPERAUTH+"FW_EVENT4OPER_DETAIL_I",lVals);
	}

	/**
	 * 比较两个map值，key相同，value不同时的，记录插入事件表detail
	 * @param oValMap  原始值
	 * @param nValMap 新值
	 * @throws Exception
	 */
	public List<Map<String, Object>> valueCompare(String ywlsh,Map<String,Object> oValMap,Map<String,Object> nValMap,Map<String,String> dictKey) throws Exception{
		// Both maps are normalised in place, including nested maps, so the caller's maps change.
		// After this a null, all-blank or "null" value becomes "" in each map.
		nvl(nValMap, "");
		nvl(oValMap, "");
		List<Map<String, Object>> lVals = new ArrayList<Map<String, Object>>();
		// Only keys of the new map are checked. A key present only in the old map produces no row.
		// A key missing from the old map compares against null and is recorded as changed.
		for(Map.Entry<String, Object> nEntry:nValMap.entrySet()){
			if(!nEntry.getValue().equals(oValMap.get(nEntry.getKey()))){
				Map<String, Object> detailRow = new HashMap<String,Object>();
				detailRow.put("BAE007",ywlsh);
				detailRow.put("TABLENAME", (String) oValMap.get("TABLENAME"));//数据库表名
				detailRow.put("AAE122", nEntry.getKey());//值更改的字段
				// Dictionary-coded fields keep the raw codes in OLDDICTCODE and NEWDICTCODE and
				// store the dictionary text in AAE123 and AAE124. Both values must be strings
				// here.
				if(dictKey!=null && dictKey.get(nEntry.getKey())!=null){//包含字段是否为字典项的更新
					detailRow.put("OLDDICTCODE", oValMap.get(nEntry.getKey()));
					detailRow.put("NEWDICTCODE", nEntry.getValue());
					// An empty old code gets "" as its text without a dictionary lookup.
					if(Util.isEmpty((String)oValMap.get(nEntry.getKey()))){
						detailRow.put("AAE123", "");
					}else{
						detailRow.put("AAE123", ConfUtil.getDictZh(dictKey.get(nEntry.getKey()), (String)oValMap.get(nEntry.getKey())));
					}
					detailRow.put("AAE124", ConfUtil.getDictZh(dictKey.get(nEntry.getKey()), (String)nEntry.getValue()));
				}else{
					detailRow.put("AAE123", oValMap.get(nEntry.getKey()));//原始值
					detailRow.put("AAE124", nEntry.getValue());//更新后的值
					detailRow.put("OLDDICTCODE", "");
					detailRow.put("NEWDICTCODE", "");
				}
				// Any null left in the row, such as an old value missing from the map, becomes "".
				// For example, new {"A":"2"} and old {} give AAE123 "" and AAE124 "2".
				nvl(detailRow,"");
				lVals.add(detailRow);
			}
		}
		return lVals;
	}
	/**
	 * 获取业务流水号
	 * 
	 * @return 业务流水号
	 * @throws AppException
	 */
	public String getYwlsh() throws AppException {
		try {
			return WfUtil.getYwlsh();
		} catch (Exception e) {
			// Any failure while obtaining the serial number is re-thrown as an AppException that
			// carries the original message and cause.
			throw new AppException(e.getMessage(),e);
		}
	}
	/**
	 * 全空白串、字符串"null"（不区分大小写）替换为 repStr；Map 则逐项就地替换
	 * @param value 要处理的值
	 * @param repStr 替换为什么字符
	 * @return 处理后的值，value 为 null 时返回空字符串
	 */
	private Object nvl(Object value,String repStr) {
		// A null value yields "" even when repStr is something else.
		if (value == null) return "";
		if (repStr == null) repStr = "";
		Matcher mt = null;
		//全空白串、字符串"null"（不区分大小写）都替换为 repStr
		Pattern pt = Pattern.compile("^\\s+|\\s*null\\s*$",Pattern.CASE_INSENSITIVE);
		if (value instanceof String) {
			 mt = pt.matcher((String)value);
			if (mt.matches()) return repStr;
			else return value;
		}else if (value instanceof Map) {
			// Replacing values of existing keys does not change the map's structure, so the loop
			// over entrySet can keep running.
			for (Map.Entry<String,Object> entry: ((Map<String,Object>)value).entrySet()) {
				if (entry.getValue() instanceof String) {
					String val = (String) entry.getValue();
					if (val == null) {
						((Map<String,Object>)value).put(entry.getKey(), repStr);
						continue;
					}
					mt = pt.matcher(val);
					if (mt.matches()) {
						((Map<String,Object>)value).put(entry.getKey(), repStr);
					}
				}else if (entry.getValue() instanceof Map ) 
					nvl(entry.getValue(),repStr);
					else if(entry.getValue()==null ) {
						((Map<String,Object>)value).put(entry.getKey(), repStr);
					}
			}
		}
		// For a map the same object comes back after its entries are changed. For a string that
		// does not match, the original string comes back.
		return value;
	}
}
