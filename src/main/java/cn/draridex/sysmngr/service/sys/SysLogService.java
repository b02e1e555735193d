/*
 * Passes the request's data map unchanged as parameters to SYS.SYS_LOG_Q and returns its rows as
 * they come.
 */
package cn.draridex.sysmngr.service.sys;

import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 系统日志：按日志类别 RZLB（1 登录、2 操作员事件、3 授权事件）查询，新的在前
 */
@Service
public class SysLogService {

	@Autowired
	private CommDAO commDAO;

	public List<Map<String, Object>> initData(IDTO dto) {
		return commDAO.select("SYS.SYS_LOG_Q", dto.getData());
	}
}
