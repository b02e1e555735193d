/*
 * Creates business parameter rows in AA01 and supplies AA01 sequence values. insert checks that
 * VALIDTO is not before VALIDFROM and that AAZ499 is not already taken. It then stores the
 * dashless dates along with the operator and timestamp fields.
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.service.operauth.EventService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ParamsService {
	private static final Logger LOGGER = LoggerFactory.getLogger(ParamsService.class);
	@Autowired
	private CommDAO commDAO;
	@Autowired
	private EventService eventService;
	public final String N_SYS = "SYS.";
	
	public void insert(IDTO dto) throws Exception {
		LOGGER.info("新增业务参数");
		Map paramsMap = dto.getData();
		// Dashes are stripped so that a yyyy-MM-dd date becomes an eight-digit yyyyMMdd number
		// that compares correctly as an int.
		String sDateString = (String)Util.nvl ((String)paramsMap.get("VALIDFROM"));
		String eDateString = (String)Util.nvl ((String)paramsMap.get("VALIDTO"));
		if (!"".equals(sDateString)){
			sDateString = sDateString.replace("-", "");
		}
		if (!"".equals(eDateString)){
			eDateString = eDateString.replace("-", "");
		}
		// The range check runs only when both dates are present, and equal dates pass.
		if (!"".equals(sDateString)&&!"".equals(eDateString)){
			int sDateInt = Integer.parseInt(sDateString);
			int eDateInt = Integer.parseInt(eDateString);
			if (eDateInt < sDateInt){
				throw new AppException("有效终止时间不能小于有效开始时间！");
			}
		}
		String paramID=(String)paramsMap.get("AAZ499");
		//判断参数名字是否已经存在
		Map<String, String> sltparaMap = new HashMap<String, String>();
		sltparaMap.put("AAZ499", paramID);
		// Any existing row with this AAZ499 rejects the insert with EFW9915, which carries the ID.
		Map<String, ?> existingParamMap = (Map) commDAO.selectOne("SYS.AA01_AAZ499_Q", sltparaMap);
		if (existingParamMap != null) {
			throw new AppException("EFW9915", null, new Object[] { paramID });
		}
		// The stored dates are written in their dashless form, or as empty strings.
		paramsMap.put("VALIDFROM", sDateString); 
		paramsMap.put("VALIDTO", eDateString); 
		
		paramsMap.put("BAE006", DTOUtil.getUserInfo().getBAE001());
		paramsMap.put("BAE002", DTOUtil.getUserInfo().getOperID());
		paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
		commDAO.insert("SYS.AA01_I", paramsMap);
	}
	/**
	 * 获取AA01序列
	 */
	public String getAA01Seq(IDTO dto){
		 String seqId = "";
		// An empty DBtype uses the SYS. namespace; otherwise DBtype is appended to COMM to pick
		// the namespace.
		if ("".equals(Environment.DBtype)){
			seqId = commDAO.sequence("SYS.SYS_AA01_SEQ");
		}else{
			seqId = commDAO.sequence("COMM"+Environment.DBtype+".SYS_AA01_SEQ");
		}
		return seqId;
	}
}
