/*
 * Builds a history-query URL from per-process-definition configuration. getYwjkInit loads the
 * configuration row for the request's PDID, and its HTYPE chooses where the query parameters come
 * from. They come from a configured SQL query, a bean method called by reflection, or a stored
 * procedure whose packed output splitParams unpacks; otherwise they are simply BAE007 under three
 * keys. checkOutParams then requires the OPARAMS fields, and paramsMap2String plus the encoded
 * TITLE are appended to the configured URL.
 */
package cn.draridex.sysmngr.service.wf;

import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class WorkflowHistoryService {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkflowHistoryService.class);

    /**
     * splitParams splits the procedure output on these two control characters.
     */
    public static final char PARAM_SEPERATOR = 26;  //参数分隔符
    public static final char FIELD_SEPERATOR = 5;   //字段分隔符

    private static final String BAE007 = "BAE007";
    private static final String PDID = "PDID";  //流程定义ID

    private static final String N_WF = "WF.";

    @Autowired
    private CommDAO commDAO;

	/**
     *
     * <p>Description: [业务历史查询获取查询参数]</p>
     * @param dto
     * @return
     */
    public String getYwcxParams(IDTO dto) throws UnsupportedEncodingException {
        // A missing BAE007 or PDID becomes the string "null" through String.valueOf rather than
        // failing here.
        String bae007 = String.valueOf(dto.getValue(BAE007));
        String pdid = String.valueOf(dto.getValue(PDID));
        Map<String, Object> ywjkInitMap = this.getYwjkInit(pdid);
        /**执行方式 1、SQL 2、接口 3、存储过程*/
        int hType = Integer.parseInt((String) ywjkInitMap.get("HTYPE"));
        /**接口返回的参数字段*/
        String outParamStr = (String) Util.nvl(ywjkInitMap.get("OPARAMS"));
        // Required output fields are listed with "|", e.g. "A|B" gives ["A","B"]; none when empty.
        String[] outParamFileds = outParamStr.isEmpty() ? new String[0] : outParamStr.split("\\|");
        /**接口标识、存储过程名、SQL语句*/
        String handle = (String) ywjkInitMap.get("HANDLE");

        String title = (String) Util.nvl(ywjkInitMap.get("TITLE"));

        Map<String, Object> paramsMap = null;
        // HTYPE is stored as text and parsed above. Types 1 to 3 fetch parameters and check them
        // against OPARAMS, while 4 and any other value skip the check and send BAE007 as pid,
        // BAE007 and YWLSH.
        switch (hType) {
            case 1: /**SQL语句*/
                paramsMap = this.getParamsBySQL(handle, dto.getData());
                this.checkOutParams(paramsMap, outParamFileds);
                break;
            case 2: /**服务接口*/
                paramsMap = this.getParamsByService(handle, dto.getData());
                this.checkOutParams(paramsMap, outParamFileds);
                break;
            case 3: /**存储过程*/
                paramsMap = this.getParamsByProc(handle, dto.getData());
                this.checkOutParams(paramsMap, outParamFileds);
                break;
            case 4: /**无*/
            default:
                paramsMap = new HashMap<String, Object>(3);
                paramsMap.put("pid", bae007);
                paramsMap.put("BAE007", bae007);
                paramsMap.put("YWLSH", bae007);
        }


        String url = String.valueOf(ywjkInitMap.get("URL"));
        // The parameter string already starts with "&". The title and the values are URL-encoded;
        // keys are appended as they are.
        String params = this.paramsMap2String(paramsMap) + "&title=" + URLEncoder.encode(title, "UTF-8");
        // A "?" after the first character means the URL already has a query, so the parameters are
        // appended. Otherwise "?" is added, giving "/p?&pid=1&title=T" for "/p" and
        // "/p?a=1&pid=1&title=T" for "/p?a=1".
        if (url.indexOf("?") > 0){
            url += params;
        } else {
            url += "?" + params;
        }
        return url;
    }


    /**
     * <p>Description: [把参数Map的键值参数串成字符串]</p>
     * @param paramsMap
     * @return
     */
    protected String paramsMap2String(Map<String, Object> paramsMap) throws UnsupportedEncodingException {
        if (paramsMap == null){
            return "";
        }
        StringBuffer parmaStr = new StringBuffer("");
        // Entries follow the map's iteration order, and a null value gives "key=" with nothing
        // after it. For example, {a="x y"} gives "&a=x+y".
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            parmaStr.append("&").append(entry.getKey()).append("=")
                    .append(entry.getValue() != null ? URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") : "");
        }
        return parmaStr.toString();
    }

    /**
     *
     * <p>Description: [获取历史信息查询初始化信息]</p>
     * @param pdid
     */
    protected Map<String, Object> getYwjkInit(String pdid) throws AppException {
        Map<String, String> paramMap = new HashMap<String, String>(3);
        paramMap.put(PDID, pdid);
        // A null or empty configuration row raises an error naming the PDID, so callers always get
        // a non-empty map.
        Map<String, Object> initMap = (Map<String, Object>) this.commDAO.selectOne(N_WF+"FW_YWLSCXJK_Q", paramMap);
        if (initMap != null && !initMap.isEmpty()) {
            return initMap;
        }else{
            throw new AppException("经办历史查询接口配置未找到"+pdid);
        }
    }

    /**
     *
     * <p>Description: [根据存储过程获取参数]</p>
     * @param procedureName
     * @param inPramsMap
     * @return
     */
    protected Map<String, Object> getParamsByProc(String procedureName, Map<String, Object> inPramsMap) throws AppException {
        try {
            // The BAE007 value is also placed under PI_BAE007; both keys are written into the map
            // passed in.
            inPramsMap.put(BAE007, inPramsMap.get(BAE007));
            /**调用存储过程*/
            inPramsMap.put("PI_" + BAE007, inPramsMap.get(BAE007));

            // Util.doProcedure is given the whole map. Its result is read for PO_XXC (the packed
            // parameters), PO_FHZ (the status) and PO_MSG (the message).
            Map<String, Object> outParams = Util.doProcedure(procedureName, inPramsMap, null);

            String outParamStr = (String) outParams.get("PO_XXC");
            String fhz = (String) outParams.get("PO_FHZ");
            String msg = (String) outParams.get("PO_MSG");
            // Any PO_FHZ other than "1", null included, raises PO_MSG as the error; a "1" result
            // is unpacked by splitParams.
            if (!("1").equals(fhz)) {
                throw new AppException(msg);
            } else {
                return splitParams(outParamStr);
            }
        } catch (AppException e){
            throw e;
        } catch (Exception e) {
            throw new AppException(procedureName + "调用出错，详细：" + e.getLocalizedMessage(), e);
        }
    }

    /**
     *
     * <p>Description: [调用服务获取参数]</p>
     * @param serviceName
     * @param inPramsMap
     * @return
     */
    protected Map<String, Object> getParamsByService(String serviceName, Map<String, Object> inPramsMap) throws AppException {
        // Only a name containing "Service" after its first character is called, and it must be
        // exactly "bean.method". For example, "orderService.list" calls list(IDTO) on bean
        // orderService. Any other name returns an immutable empty map, which checkOutParams
        // rejects when OPARAMS lists fields.
        if (serviceName.lastIndexOf("Service") > 0) {
            String exec = "";
            String[] exeMsg = serviceName.split("\\.");
            if (exeMsg.length != 2) {
                //didn't support service name
                throw new AppException("EFW9808", null, new Object[]{serviceName});
            }
            Object service = Util.getBean(exeMsg[0]);
            Class<?> cls = service.getClass();
            exec = exeMsg[0] + "." + exeMsg[1];
            LOGGER.debug("执行任务：service:" + exec + "(IDTO)");
            try {
                Method method = cls.getMethod(exeMsg[1], IDTO.class);
                IDTO dto = new DTO();
                dto.setData(inPramsMap);
                Object respO = method.invoke(service, dto);
                if (respO instanceof Map) {
                    return (Map<String, Object>) respO;
                }
                throw new AppException(exec + "返回值类型不是Map,请确认!");
            }catch (AppException e) {
                throw e;
            } catch (Exception e) {
                throw new AppException(exec + "调用出错，详细：" + e.getLocalizedMessage(), e);
            }
        }
        return Collections.EMPTY_MAP;
    }

    /**
     *
     * <p>Description: [根据SQL语句获取参数]</p>
     * @param sql
     * @param inPramsMap
     * @return
     */
    public Map<String, Object> getParamsBySQL(String sql, Map<String, Object> inPramsMap) {
        // A new JdbcTemplate on the DAO's data source runs the configured SQL with BAE007 as its
        // single bind value. queryForMap needs exactly one row and keys the result by column
        // label.
        JdbcTemplate jdbcTemplate = new JdbcTemplate(commDAO.getDataSource());
        String bae007 = String.valueOf(inPramsMap.get(BAE007));
        return jdbcTemplate.queryForMap(sql, bae007);
    }

    /**
     * <p>Description: [检查返回的字段是否全部都在]</p>
     * @param outParamMap
     * @param outParamFileds
     * @return
     */
    protected boolean checkOutParams(Map<String, Object> outParamMap, String[] outParamFileds) {
        // A null or empty result fails only when fields are required, and the error lists them all
        // comma-joined. Otherwise the first required key absent from the map fails, while a key
        // present with a null value passes.
        if (outParamMap == null || outParamMap.isEmpty()) {
            if (outParamFileds != null && outParamFileds.length > 0) {
                throw new AppException("没有返回要求的参数"+Util.join(",", outParamFileds));
            }
        } else {
            for (String key : outParamFileds) {
                if (!outParamMap.containsKey(key)) {
                    throw new AppException("未获到取"+key+"参数值!");
                }
            }
        }
        return true;
    }

    /**
     *
     * <p>Description: [反向分解参数字符串，解析为Map返回值]</p>
     * @param outParams
     * @return
     */
    protected static Map<String, Object> splitParams(String outParams) {
        if (outParams == null) {
            return Collections.EMPTY_MAP;
        }
        // Neither separator is a regex metacharacter, so split matches them literally.
        String[] outs = outParams.split(Character.toString(FIELD_SEPERATOR));
        Map<String, Object> outMap = new HashMap<String, Object>(outs.length);
        for (String field : outs) {
            // Appending a separator and a space guarantees that attr[1] exists. "K" alone maps to
            // " ", and "K<sep>V" maps to "V". Any text after a second separator is dropped, and a
            // repeated key keeps its last value.
            field = field + Character.toString(PARAM_SEPERATOR) + " ";
            String[] attr = field.split(Character.toString(PARAM_SEPERATOR));
            outMap.put(attr[0], attr[1]);
        }
        return outMap;
    }
}
