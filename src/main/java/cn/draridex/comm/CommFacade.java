/*
 * Static helpers that look up a Spring bean by name through Util.getBean on every call and
 * delegate to it; isGD instead reads workflow configuration directly. The event methods pass a
 * WfProins2Buss to CommEventService. The archive methods turn DadjParams into a map, load it into
 * a new DTO and call the matching DaglService method. Nothing is cached between calls.
 */
package cn.draridex.comm;

import cn.draridex.comm.dao.WfProins2Buss;
import cn.draridex.comm.service.CommEventService;
import cn.draridex.comm.service.dagl.DadjParams;
import cn.draridex.comm.service.dagl.DaglService;
import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.workflow.WfActionDef;
import cn.draridex.framework.service.workflow.IWorkflow;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.Util;

import java.util.Map;

/**
 * 公共处理
 */
public class CommFacade {

    /**
     * 生成事件
     * 
     * @param wfProins2Buss
     */
    public static void createEvent(WfProins2Buss wfProins2Buss) throws AppException {
        CommEventService commEventService = Util.getBean("commEventService",
                CommEventService.class);
        int resp = commEventService.create(wfProins2Buss);
        // create throws when its insert fails; a count of 0 is refused here as well.
        if (resp == 0) {
            throw new AppException("生成事件失败!");
        }
    }

    /**
     * 更新事件
     * 
     * @param wfProins2Buss
     * @return
     */
    public static int updateEvent(WfProins2Buss wfProins2Buss) throws AppException {
        CommEventService commEventService = Util.getBean("commEventService",
                CommEventService.class);
        // Unlike createEvent, the update is given a map built from the bean rather than the bean
        // itself.
        Map<String, Object> wfProins2BussMap = Util.beanToMap(wfProins2Buss);
        // This returns the service's count unchanged: 0 when no event has this BAE007. A failed
        // update throws.
        return commEventService.update(wfProins2BussMap);
    }

    /**
     * 档案接卷
     * 
     * @param params
     * @return
     * @throws AppException
     */
    public static String dj(DadjParams params) throws AppException {
        DaglService daglService = Util.getBean("daglService", DaglService.class);
        Map<String, Object> paramsMap = Util.beanToMap(params);
        IDTO dto = new DTO();
        dto.setData(paramsMap);
        // Set after setData, so this flag is added on top of the params map; qxDazl below sends no
        // such flag.
        dto.setValue("DADJ_BACK", "1");
        return daglService.dadj(dto);
    }

    /**
     * 撤销档案接卷
     * 
     * @param params
     * @return
     * @throws AppException
     */
    public static boolean qxDazl(DadjParams params) throws AppException {
        DaglService daglService = Util.getBean("daglService", DaglService.class);
        Map<String, Object> paramsMap = Util.beanToMap(params);
        IDTO dto = new DTO();
        dto.setData(paramsMap);
        return daglService.qxDazl(dto);
    }

    /**
     * 生成档案编号
     * 
     * @param id
     * @return
     * @throws AppException
     */
    public static String bscbh(String id) throws AppException {
        DaglService daglService = Util.getBean("daglService", DaglService.class);
        IDTO dto = new DTO();
        // Only the ID goes to bscbh; no params map is loaded into this DTO.
        dto.setValue("ID", id);
        return daglService.bscbh(dto);
    }

    /**
     * 获取档案类别
     * 
     * @param params
     * @return
     */
    public static String hqdalb(DadjParams params) throws AppException {
        DaglService daglService = Util.getBean("daglService", DaglService.class);
        Map<String, Object> paramsMap = Util.beanToMap(params);
        paramsMap.put("ywlsh", paramsMap.get("YWLSH"));// getDalb 按小写 ywlsh 取业务流水号
        IDTO dto = new DTO();
        dto.setData(paramsMap);
        // If the returned map has no DALB key, Map.get gives null, and so does this method.
        return (String) daglService.getDalb(dto).get("DALB");
    }

    /**
     * 读取流程定义中 GD 属性的标志
     * 
     * @param wfDefId
     * @param itemId
     * @return
     */
    public static Boolean isGD(String wfDefId, String itemId) {
        // Definitions are keyed by the definition and item IDs joined with a pipe, e.g. "WF1" and
        // "A3" give "WF1|A3".
        String key = wfDefId + "|" + itemId;
        try {
            WfActionDef def = ConfUtil.getWfConf(key);
            String gdbz = (String) Util.nvl(Util.searchByKey(IWorkflow.Attr.GD.toString(), def.getATTR()));
            if (!Util.isEmpty(gdbz)) {
                // Values are compared ignoring case: "TRUE" and "ptrue" give true, while "false"
                // and "pflase" give false; an empty value or any other text, such as "yes", falls
                // through to false.
                if ("true".equalsIgnoreCase(gdbz) || "false".equalsIgnoreCase(gdbz)) {
                    return Boolean.parseBoolean(gdbz);
                }
                else if ("pflase".equalsIgnoreCase(gdbz)) {
                    return false;
                }
                else if ("ptrue".equalsIgnoreCase(gdbz)) {
                    return true;
                }
            }
            return false;
        } catch (NullPointerException e) {
            throw new AppException("未找到流程定义信息:key=" + key + "," + e.getLocalizedMessage(), e);
        }
    }

}
