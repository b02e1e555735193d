/*
 * Changes the state of workflow work items and process instances through named CommDAO statements.
 * retract, retractItem, sleep and activate each read the current work item with
 * WF.WF_CURRENT_WI_ID_Q2 and refuse the call unless its STATE, and for some its OPERID, allows it;
 * they then run their update. sleep and activate also update the process instance given by PID.
 * mngrItem reads the current work item of a process. end sets a process instance's status, and bak
 * copies matching process instances and work items into the configured backup database.
 */
package cn.draridex.sysmngr.service.wf;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.exception.AppMsgException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.comm.ConVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfinsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(WfinsService.class);

    @Autowired
    private CommDAO commDAO;
    public final String N_WF = "WF.";

    /**
     * 环节撤消
     *
     * @param dto
     * @throws Exception
     */
    public void retract(IDTO dto) throws Exception {
        LOGGER.info("环节撤消");
        // Only WORK_ITEM_ID and OPERID are copied out of the request, each cast to String, so the
        // check query and the update see the same two keys.
        Map<String, Object> paramsMap = dto.getData();
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("WORK_ITEM_ID", (String)paramsMap.get("WORK_ITEM_ID"));
        paraMap.put("OPERID", (String)paramsMap.get("OPERID"));
        Map checkMap = (Map) commDAO.selectOne("WF.WF_CURRENT_WI_ID_Q2", paraMap);
        // Only state "0" together with a null OPERID is refused; any other state goes on to the
        // update, including ones that retractItem would refuse.
        if ("0".equals(checkMap.get("STATE").toString()) && checkMap.get("OPERID") == null) {
            throw new AppException("当前环节已撤销，不能再撤销！");
        }
        commDAO.update("WF.WF_WORK_ITE_U2", paraMap);
    }

    /**
     * Looks the item up by WORK_ITEM_ID alone and accepts only states "0" and "2"; it then applies
     * WF_WORK_ITE_U3 instead of the U2 statement that retract uses.
     */
    public void retractItem(IDTO dto) throws Exception {
        Map<String, Object> pMap = new HashMap(1, 1);
        pMap.put("WORK_ITEM_ID", dto.getValue("WORK_ITEM_ID"));
        Map<String, Object> checkMap = (Map) commDAO.selectOne("WF.WF_CURRENT_WI_ID_Q2", pMap);
        String state = checkMap.get("STATE").toString();
        if (!"0".equals(state) && !"2".equals(state)) {
            // The refusal names the state by the AAA103 field of its entry in the WORKITEMSTATE
            // dictionary.
            throw new AppException("当前环节状态是" + ((Map) ConfUtil.getDict("WORKITEMSTATE").get(state)).get("AAA103") + "，不能撤销！");
        }
        // State "0" passed the first check, so a "0" item with no OPERID is refused here as
        // already retracted.
        if ("0".equals(state) && checkMap.get("OPERID") == null) {
            throw new AppException("当前环节已撤销，不能再撤销！");
        }
        commDAO.update("WF.WF_WORK_ITE_U3", pMap);
    }

    /**
     * Stores the current time as YYYYMMDDHHmmss and the logged-in operator ID. The same map is
     * then applied to the work item update U4 and to the process instance update for PID.
     */
    public void sleep(IDTO dto) throws Exception {
        Map<String, Object> pMap = new HashMap();
        pMap.put("WORK_ITEM_ID", dto.getValue("WORK_ITEM_ID"));
        pMap.put("SLEEPTIME", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
        pMap.put("SLEEPOPERID", dto.getUserInfo().getOperID());
        pMap.put("PID", dto.getValue("PID"));
        Map<String, Object> checkMap = (Map) commDAO.selectOne("WF.WF_CURRENT_WI_ID_Q2", pMap);
        String state = checkMap.get("STATE").toString();
        if (!"0".equals(state) && !"2".equals(state)) {
            throw new AppException("当前环节状态是" + ((Map) ConfUtil.getDict("WORKITEMSTATE").get(state)).get("AAA103") + "，不能休眠！");
        }
        if ("6".equals(state)) {
            throw new AppException("当前环节已休眠，不能再休眠！");
        }
        commDAO.update("WF.WF_WORK_ITE_U4", pMap);
        commDAO.update("WF.WF_PROCESS_INSTANCE_SLEEP_U", pMap);
    }

    /**
     * Accepts only an item in state "6". It then updates the work item with U5 and the process
     * instance for PID, in that order, using one map.
     */
    public void activate(IDTO dto) throws Exception {
        Map<String, Object> pMap = new HashMap(1, 1);
        pMap.put("WORK_ITEM_ID", dto.getValue("WORK_ITEM_ID"));
        pMap.put("PID", dto.getValue("PID"));
        Map<String, Object> checkMap = (Map) commDAO.selectOne("WF.WF_CURRENT_WI_ID_Q2", pMap);
        String state = checkMap.get("STATE").toString();
        if (!"6".equals(state)) {
            throw new AppException("当前环节状态是" + ((Map) ConfUtil.getDict("WORKITEMSTATE").get(state)).get("AAA103") + "，不能激活！");
        }
        commDAO.update("WF.WF_WORK_ITE_U5", pMap);
        commDAO.update("WF.WF_PROCESS_INSTANCE_ACTIVATE_U", pMap);
    }

    /**
     * <p>Description: [查询流程当前环节信息]</p>
     *
     * @param dto
     * @return
     * @throws AppException
     */
    public Map<String, Object> mngrItem(IDTO dto) throws AppException {
        Map<String, Object> parasMap = dto.getData();
        // Resolves the process's current work item from the request data; CURRENT_WI_ID must be
        // present, since toString is called on it.
        Map<String, Object> wfItemIdMap =
            (Map<String, Object>) commDAO.selectOne("WF.WF_CURRENT_WI_ID_Q", parasMap);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("WORK_ITEM_ID", wfItemIdMap.get("CURRENT_WI_ID").toString());

        Map<String, Object> rsltMap;
        // An empty Environment.DBtype uses the WF namespace. Otherwise the namespace is COMM plus
        // the type, so a type "T" selects "COMMT.WF_WORK_ITEM_Q".
        if ("".equals(Environment.DBtype)) {
            rsltMap = (Map<String, Object>) commDAO.selectOne("WF.WF_WORK_ITEM_Q", paramsMap);
        } else {
            rsltMap = (Map<String, Object>) commDAO.selectOne("COMM"+Environment.DBtype+".WF_WORK_ITEM_Q", paramsMap);
        }
        return rsltMap;
    }

    /**
     * 流程终止接口，终止当前流程，同时将终止信息存入流程实例中。
     *
     * @param dto
     * @throws Exception
     *
     */
    public void end(IDTO dto) throws Exception {
        LOGGER.info("流程退单");
        Map<String, Object> paramsMap = dto.getData();
        Map<String, String> paraMap = new HashMap<String, String>();
        // Only BAE007 from the request selects the process instance, whose status is set to the
        // fixed value "99".
        paraMap.put("BAE007", (String) paramsMap.get("BAE007"));
        paraMap.put("STATUS", "99");
        commDAO.update("WF.WF_PROCESS_INSTANCE_STATUS_U", paraMap);
        LOGGER.info("调用业务数据相关退单接口进行终止处理......");
    }

    /**
     * <p>Description: [流程实例备份]</p>
     *
     * @param dto
     * @return
     */
    public Map<String,List<String>> bak(IDTO dto) throws Exception {
        LOGGER.info("流程实例备份...");
        // args lists entries separated by "|", each written as "process definition
        // name,organization,completion date" with the date optional. For example, "P1,A|P2,B,D"
        // gives two entries, the first with an empty COMPLETE_TIME.
        String args = (String) dto.getValue("args");
        if (Util.isEmpty(args)) {
            //要备份的流程不能为空
            throw new AppMsgException("EFW0007", null, new Object[]{"要备份的流程"});
        }
        // The backup database name goes into every parameter map as BAK_DB.
        String bakDB = ConVar.getBakDB();
        if (Util.isEmpty(bakDB)) {
            //备份库未配置
            throw new AppMsgException("EFW0008", null, new Object[]{"BAK_DB"});
        }

        String[] condStrs = args.split("\\|");
        List<Map<String, Object>> lParams = new ArrayList<Map<String, Object>>();
        Map<String,List<String>> resp = new HashMap<String,List<String>>();
        List<String> succ = new ArrayList<String>();
        List<String> erro = new ArrayList<String>();
        for (String cond : condStrs) {
            // Each entry needs at least the name and organization fields, since item[1] is read
            // for every entry.
            String[] item = cond.split(",");

            Map<String, Object> paraMap = new HashMap<String, Object>();
            paraMap.put("BAK_DB", bakDB);
            paraMap.put("PROCESS_DEF_NAME", item[0]);
            paraMap.put("BAE006", item[1]);
            String cDate = item.length > 2 ? item[2] : "";
            paraMap.put("COMPLETE_TIME", cDate);
            // Entries already present in the backup are reported in ERRO and left out of the
            // insert list; the others are reported in SUCC.
            long cnt = commDAO.count("WF.WF_PROCESS_INSTANCE_CNT", paraMap);
            if (cnt > 0) {
                erro.add("机构:"+item[1]+",流程定义名称:"+item[0]+",办结日期:"+cDate+" 的数据已备份过");
            } else {
                lParams.add(paraMap);
                succ.add("机构:"+item[1]+",流程定义名称:"+item[0]+",办结日期:"+cDate);
            }
        }
        resp.put("ERRO", erro);
        resp.put("SUCC", succ);
        // Both inserts take the same list of new entries, process instances first and then work
        // items. batchInsert is reached even when every entry was reported in ERRO.
        commDAO.batchInsert("WF.WF_PROCESS_INSTANCE_I", lParams);
        commDAO.batchInsert("WF.WF_WORK_ITEM_I", lParams);
        LOGGER.info("流程实例备份完毕.");
        return resp;
    }
}
