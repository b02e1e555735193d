/*
 * Spring service that runs the insert and update statements for event rows through the injected
 * commDAO. Each method returns the DAO's row count and rethrows any exception as an AppException
 * that keeps the original as its cause.
 */
package cn.draridex.comm.service;

import cn.draridex.comm.dao.WfProins2Buss;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDAO;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommEventService {

    @Autowired
    private IDAO commDAO;// 使用commDAO时，语句名前统一加COMM.

    /**
     * Prefixed to each statement ID, e.g. "COMM." + "WF_PROINS2BUSS_U".
     */
    private static final String NS_COMM = "COMM.";

    /**
     * Returns the insert count; a failing insert is thrown as an AppException with its cause.
     */
    public int create(WfProins2Buss wfProins2Buss) throws AppException {
        try {
            return commDAO.insert(NS_COMM + "WF_PROINS2BUSS_I", wfProins2Buss);
        } catch (Exception ex) {
            throw new AppException("生成事件失败，详细：" + ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * @param wfProins2BussMap
     * @return
     * @throws AppException
     */
    public int update(Map<String, Object> wfProins2BussMap) throws AppException {
        try {
            // Receives a map rather than the bean, matching CommFacade.updateEvent.
            return commDAO.update(NS_COMM + "WF_PROINS2BUSS_U", wfProins2BussMap);
        } catch (Exception ex) {
            throw new AppException("更新事件失败，详细：" + ex.getLocalizedMessage(), ex);
        }
    }

}
