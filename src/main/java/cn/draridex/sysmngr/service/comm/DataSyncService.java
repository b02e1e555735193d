/*
 * Upserts one operating unit, keyed by its AAB001 number. unitSync first turns the parent's AAB001
 * into a parent OPERUNITID. It then uses the same FW_OPERATEUNIT_Q2 lookup to choose between an
 * insert and an update. A row without OPERUNITID counts as no unit.
 */
package cn.draridex.sysmngr.service.comm;

import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.dao.OperateUnit;
import cn.draridex.sysmngr.iface.IDataSync;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataSyncService implements IDataSync {

	@Autowired
	private IDAO commDAO;
	private final String N_OPERAUTH = "OPERAUTH.";

	@Override
	public void unitSync(OperateUnit operateUnit) throws AppException {
		if (operateUnit.getAab001()==null) throw new AppException("未指定经办单位顺序号AAB001");
		if (operateUnit.getParentAab001()!=null) {
			String parentUnitID = getOperUnitID(operateUnit.getParentAab001());
			// A parent AAB001 that matches no unit leaves parentid null rather than failing.
			operateUnit.setParentid(Util.isEmpty(parentUnitID)?null:Long.parseLong(parentUnitID));
		}
		// The update path casts the injected IDAO to CommDAO to reach its session template, so the
		// bean must be a CommDAO.
		if (!isExistsUnit(operateUnit.getAab001()))
			commDAO.insert(N_OPERAUTH+"FW_OPERATEUNIT_I2",operateUnit);
		else
			((CommDAO)commDAO).getSqlSessionTemplate().update(N_OPERAUTH+"FW_OPERATEUNIT_U4",operateUnit);
	}
	private boolean isExistsUnit(Long aab001) {
		String operUnitID = getOperUnitID(aab001);
		if(!Util.isEmpty(operUnitID)) return true;
		return false;
	}
	private String getOperUnitID(Long aab001) {
		Map<String,Long> param = new HashMap<>(1);
		param.put("AAB001", aab001);
		Map<String, Object>  unit = (Map<String, Object>)commDAO.selectOne(N_OPERAUTH+"FW_OPERATEUNIT_Q2",param);
		if(unit == null || unit.isEmpty() || unit.get("OPERUNITID")==null) return null;
		return ((Number)unit.get("OPERUNITID")).toString();
	}
}
