/*
 * Manages archive records for business flows. dadj creates a record and can also assign an archive
 * number, while bscbh and bscDazl fill in a missing record or number later. Both numbering paths
 * read a per-organisation, per-category counter with DA_DALB_XXH_Q, build
 * "fonds-year-category-counter", then write the counter back with DA_DALB_XXH_U. The archive
 * category and filing details come from getDaxx, which runs whichever interface is configured for
 * the process definition: a stored procedure, or a Spring bean method called by reflection. Record
 * edits are logged as change events with per-field old and new values, and summarising,
 * un-summarising and transfer are delegated to stored procedures.
 */
package cn.draridex.comm.service.dagl;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDAO;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring creates one instance by default, so the public non-final TASK_SPLIT and PROC_PATTERN
 * fields are shared by every caller of this bean.
 */
@Service
public class DaglService{
    /**
     * Used only by getDaxx, to log each reflective service call at debug level.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(DaglService.class);
    
    /**
     * Every query, insert, update and sequence fetch in this class goes through this injected DAO.
     */
    @Autowired
    private IDAO commDAO;
    /**
     * 正式表名前缀
     */
    private static final String N_COMM = "COMM.";
    /**
     * Joins the four parts of an archive number; dadj and bscbh both use it, so numbers from
     * either path have the same shape.
     */
    private static final String BH_SPLIT = "-";
    /**
     * 数据类型-新增
     */
    public static final String SJLX_XZ = "1";
    /**
     * 数据类型-修改
     */
    public static final String SJLX_XG = "2";
    /**
     * 传参参数分隔符
     */
    public static final char PARAM_SEPERATOR = (char) 0x1A;
    /**
     * 传参字段分隔符
     */
    public static final char FIELD_SEPERATOR = (char) 0x5;

    /**
     * 获取档案信息方式:档案类别
     */
     public static final String HQLX_DALB = "1";
     /**
      * 获取档案信息方式:基础信息
      */
      public static final String HQLX_JDXX = "2";
     /**
      * 多任务标识
      */
    public String TASK_SPLIT = ",";

    /**
     * 存储过程名检测标准
     */
    public String PROC_PATTERN = "^pkg_\\w+\\.\\w+$";

    /** 档案建档服务
     * @param dto      DEFID:流程定义id
     *                  DALB:档案类别
     *                  JBRID:该字段为经办人id
     *                  ORGCODE:所属机构代码
     *                  DAYS:该字段为保管期限
     *                  DADJ_BACK:为1时经办人、机构等取自传入参数
      * @return 生成的档案编号,不生成编号时返回空串
     * @throws AppException*/
    public String dadj(IDTO dto) throws AppException {
        // AppException is rethrown unchanged, and any other exception is wrapped with its
        // localized message and kept as the cause.
        try {
            String orgCode = "", jbr = "";
            String dalb = (String) Util.nvl(dto.getValue("DALB")), fl = "";
            // scbh set to "1" means an archive number is generated along with the record; any
            // other value creates the record without one.
            String ywlsh = (String) dto.getValue(""), scbh = (String) dto.getValue("");
            String days = (String) Util.nvl(dto.getValue("DAYS")), dabz = (String) Util.nvl(dto.getValue(""));
            String defId = (String) dto.getValue("DEFID");
            StringBuffer dabh = new StringBuffer("");
            String jbsj = DateUtil.CurDate.YYYYMMDDHHmmss.getDate();
            // The year part of the archive number comes from the first four characters of the
            // current timestamp.
            String nd = jbsj.substring(0, 4);
            String xxh = "";
            // Stays 0 unless a number is generated; it then holds the counter value read before
            // incrementing.
            Long oXxh = 0L;
            // Set only when scbh is "1". It controls whether a number is built, whether the
            // counter is written back and whether a change event is logged.
            boolean xxhFlag = false;
             //根据业务流水号获取建档信息
            IDTO jdxxDto = new DTO();
            jdxxDto.setValue("DEFID",defId);
            jdxxDto.setValue("",HQLX_JDXX);
            jdxxDto.setValue("",ywlsh);
            Map<String,Object> jdxx = getDaxx(jdxxDto);
            // getDaxx returns null when the configured interface is neither a matching procedure
            // nor a "Service" name, or when the service returns a non-Map.
            if (jdxx == null) {
                    throw new AppException("未获取到建档信息!");
            }
            Util.nvl(jdxx);

            // 重新归档标识
            String dadjBack = (String) dto.getValue("DADJ_BACK");
            // DADJ_BACK "1" is the path bscDazl uses: the handler, organisation and handling time
            // come from the dto instead of the lookup result.
            if ("1".equals(dadjBack)) {
                jbr = (String) dto.getValue("JBRID");
                orgCode = (String) dto.getValue("ORGCODE");
                // With no DALB supplied, the category is resolved through getDalb, which throws
                // rather than return a missing category.
                if (Util.isEmpty(dalb)) {
                    IDTO dalbDto = new DTO();
                    dalbDto.setValue("DEFID", defId);
                    dalbDto.setValue("", ywlsh);
                    dalb = (String) getDalb(dalbDto).get("DALB");
                    // fl is the category text before its first dot, so "A.01" gives "A"; a
                    // category with no dot is used whole.
                    fl = dalb.split("\\.")[0];
                } else {
                    fl = dalb.split("\\.")[0];
                }
                // Keeps the current timestamp unless the dto carries its own handling time.
                jbsj = Util.isEmpty((String) dto.getValue("")) ? jbsj
                        : (String) dto.getValue("");
            } else {
                orgCode = (String) jdxx.get("");
                jbr = (String) jdxx.get("");
                // Organisation and handler fall back to the logged-in user's org code and operator
                // id when the lookup leaves them empty.
                orgCode = Util.isEmpty(orgCode) ? dto.getUserInfo().getBAE001()
                        : orgCode;
                jbr = Util.isEmpty(jbr) ? dto.getUserInfo().getOperID() : jbr;
                jbsj = Util.isEmpty((String) jdxx.get("")) ? jbsj
                        : (String) jdxx.get("");
                fl = dalb.split("\\.")[0];
            }
            
            // Only the first six characters identify the organisation. A shorter code throws here,
            // and the outer catch turns that into an AppException.
            orgCode = orgCode.substring(0, 6);
            Map<String, String> orgParaMap = new HashMap<String, String>(1);
            orgParaMap.put("", orgCode);
            @SuppressWarnings("unchecked")
            Map<String, Object> orgMap = (Map<String, Object>) commDAO.selectOne("",
                    orgParaMap);
            String orgName = (String) orgMap.get("");
            // qzh is the fonds number that starts the archive number; orgName is stored on the
            // record.
            String qzh = (String) orgMap.get("");
            // 如果为1 则生成档案编号,否则不生成
            if ("1".equals(scbh)) {
                // 获取当前档案类别的信息号
                xxhFlag = true;
                Map<String, String> params = new HashMap<String, String>(1);
                params.put("ORGCODE", orgCode);
                params.put("DALB", dalb);
                @SuppressWarnings("unchecked")
                Map<String, Object> dalbMap = (Map<String, Object>) commDAO
                        .selectOne(N_COMM + "DA_DALB_XXH_Q", params);
                if ((dalbMap == null)||dalbMap.isEmpty()){
                    throw new AppException("未找到档案类别" + dalb);
                }
                // The next number is the stored counter plus one, left-padded to eight digits: a
                // stored 41 becomes "00000042".
                oXxh = ((Number) (dalbMap.get(""))).longValue();
                xxh = String.valueOf(oXxh + 1);
                xxh = Util.lpad(xxh, 8, "0", false);
                // From here on, the category is the value stored on the counter row.
                dalb = (String) dalbMap.get("DALB");
                // 档案编号由全宗号-年度-档案类别-信息号组成
                dabh.append(qzh).append(BH_SPLIT).append(nd).append(BH_SPLIT)
                        .append(dalb).append(BH_SPLIT).append(xxh);
            }
            // 获得一个主键
            String zlid = commDAO.sequence("COMM"
                    + Environment.DBtype + ".DA_DAZL_ZLID_SEQ");
            Map<String, Object> params = new HashMap<String, Object>(12);
            params.put("ZLID", zlid);
            params.put("", fl);
            params.put("", nd);
            params.put("", orgCode);
            params.put("", qzh);
            params.put("", orgName);
            // 档案编号序号
            params.put("", xxhFlag ? (oXxh + 1) : "");
            params.put("", Util.nvl((String) jdxx.get("")));
            params.put("", Util.nvl((String) jdxx.get("")));
            params.put("", dalb);
            params.put("", dabh.toString());
            params.put("", days);
            params.put("HH", "");
            params.put("", dabz);
            params.put("", ywlsh);
            params.put("", Util.nvl((String) jdxx.get("")));
            params.put("", Util.nvl((String) jdxx.get("")));
            params.put("", jbsj);
            params.put("", jbr);
            params.put("", "");
            int n = commDAO.insert("", params);
            // A zero insert count is treated as failure, so the counter is never advanced without
            // a record.
            if (n <= 0) {
                throw new AppException("");
            }
            // 不需要生成档案编号返回空
            if (!xxhFlag) {
                return "";
            }
            // 更新档案类别的信息号
            params.put("ORGCODE", orgCode);
            params.put("DALB", dalb);
            params.put("",oXxh);
            n = commDAO.update("COMM.DA_DALB_XXH_U", params);
            if (n <= 0) {
                throw new AppException("");
            }
            // 生成档案资料新增事件
            daxgsjsc(zlid, SJLX_XZ, jbr , params);
            return dabh.toString();
        } catch (AppException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AppException("" + ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * 服务-补生成编号
     * 
     * @param dto
     *            DAYS:保管期限
     * @return 补生成的档案编号提示
     * @throws AppException
     *             生成档案编号错误
     */
    public String bscbh(IDTO dto) throws AppException {
        try {
            // String.valueOf turns a missing value into the text "null", so the check below also
            // rejects that literal.
            String ywlsh = String.valueOf(dto.getValue(""));
            String days = (String) dto.getValue("DAYS");
            if (Util.isEmpty(ywlsh) || "null".equals(ywlsh)){
                throw new AppException("请指定要生成资料的流水号!");
            }
            Map<String, Object> params = new HashMap<String, Object>(1);
            params.put("", ywlsh);
            @SuppressWarnings("unchecked")
            Map<String, Object> dazlMap = (Map<String, Object>) commDAO.selectOne(
                    "", params);
            if ((dazlMap == null) || dazlMap.isEmpty()){
                throw new AppException("" + ywlsh);
            }
            StringBuffer dabh = new StringBuffer("");
            // Org, category, fonds and year are read from the existing record, so the late number
            // keeps the record's own year rather than the current one.
            String orgCode = (String) dazlMap.get("");
            String dalb = (String) dazlMap.get("");
            String qzh = (String) dazlMap.get("");
            String nd = String.valueOf(dazlMap.get(""));
            Number zlid = (Number) dazlMap.get("ZLID");
            params.put("ORGCODE", orgCode);
            params.put("DALB", dalb);
            @SuppressWarnings("unchecked")
            Map<String, Object> dalbMap = (Map<String, Object>) commDAO.selectOne("COMM.DA_DALB_XXH_Q", params);
            if ((dalbMap == null)||dalbMap.isEmpty()){
                throw new AppException("未找到档案类别" + dalb);
            }
            // Cleared so the record update below carries only the keys set for it.
            params.clear();
            // Same numbering rule as dadj: stored counter plus one, padded to eight digits.
            Long oXxh = ((Number) (dalbMap.get(""))).longValue();
            String xxh = String.valueOf(oXxh + 1);
            xxh = Util.lpad(xxh, 8, "0", false);
            dabh.append(qzh).append(BH_SPLIT).append(nd).append(BH_SPLIT)
                    .append(dalb).append(BH_SPLIT).append(xxh);
            params.put("ZLID", dazlMap.get("ZLID"));
            params.put("DABH", dabh.toString());
            params.put("",oXxh + 1);
            params.put("",days);
            params.put("", "");
            // If no record row is updated, the call fails before the counter is touched.
            int n = commDAO.update("", params);
            if (n <= 0) {
                throw new AppException("补生成编号失败! ID=" + zlid);
            }
            params.clear();
            // 更新档案类别的信息号
            params.put("ZLID", zlid);
            params.put("ORGCODE",orgCode);
            params.put("DALB",dalb);
            params.put("",oXxh+1);
            params.put("",oXxh);
            n = commDAO.update("COMM.DA_DALB_XXH_U", params);
            if (n <= 0) {
                throw new AppException("" + zlid);
            }
            return "【补生成的编号为：" + dabh + "";
        } catch (AppException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AppException("补生成编号失败，详细：" + ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * 服务-获取档案类别
     * 
     * @param dto
     *            DEFID:流程定义id,业务流水号
     * @return 含档案类别(DALB)的信息
     * @throws AppException
     *             未获取到档案类别
     */
    public Map<String,Object> getDalb(IDTO dto)  {
        try {
            // These values are written back into the caller's dto in HQLX_DALB mode, so the dto
            // passed in is changed; bscDazl keeps using the same dto for dadj.
            String ywlsh = (String) dto.getValue("");
            String defId = (String) dto.getValue("DEFID");
            dto.setValue("",HQLX_DALB);
            dto.setValue("",ywlsh);
            dto.setValue("",defId);
            Map<String,Object> dalbMap = getDaxx(dto);
            // A result with no DALB counts as not found. AppException needs no throws clause here
            // because it is unchecked.
            if((dalbMap == null) || (dalbMap.get("DALB")==null)){
                throw new AppException("未获取到档案类别");
            }
            return dalbMap;
        } catch (AppException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AppException("" + ex.getLocalizedMessage(),
                    ex);
        }
    }
    /**
     * Finds the interface configured for the dto's DEFID and dispatches on its form: a procedure
     * name, a bean.method name, or anything else, which yields null.
     */
    private Map<String,Object> getDaxx(IDTO dto) throws AppException{
        try {
            String defId = (String) dto.getValue("DEFID");
            Map<String, String> params = new HashMap<String, String>(1);
            params.put("", defId);
            @SuppressWarnings("unchecked")
            Map<String, Object> jkMap = (Map<String, Object>) commDAO.selectOne(
                    "", params);
            // A process definition with no configured interface is an error, not a null result.
            if ((jkMap == null) || jkMap.isEmpty()) {
                throw new AppException("" + defId
                        + "");
            }
            String jk = (String) jkMap.get("");
              // 若为存储过程则直接调用
            if (Util.isMatches(jk, PROC_PATTERN)){
                // The whole dto data map becomes the procedure's input, including the mode key set
                // by the caller.
                Map<String, Object> outParams = Util.doProcedure(jk, dto.getData(), null);
                String fhz = (String) outParams.get("");
                String msg = (String) outParams.get("PO_MSG");
                // A status of "1" is success: PO_MSG then carries the result fields, which
                // splitParams turns into a map. Any other status throws PO_MSG as the message.
                if ("1".equals(fhz)) {
                	outParams=splitParams(msg);
                	return outParams;
                } else {
                    throw new AppException(msg
                            );
                }
            }else if (jk.lastIndexOf("Service") <= 0) {
                return null;
            } else {
            	// 按 服务名.方法名 反射调用服务
                String[] exeMsg = jk.split("\\.");
                // Exactly one dot is allowed, splitting the name into bean name and method name.
                if (exeMsg.length != 2) {
                    throw new AppException(jk + "");
                }
                Object service = Util.getBean(exeMsg[0]);
                @SuppressWarnings("unchecked")
                Class<Object> cls = (Class<Object>) service.getClass();
                String exec = exeMsg[0] + "." + exeMsg[1];
                LOGGER.debug("" + exec
                        + "(IDTO)");
                // The method must be public and take exactly one IDTO. A missing method throws
                // NoSuchMethodException, which the catch below wraps.
                Method method = cls.getMethod(exeMsg[1], IDTO.class);
                Object respO = method.invoke(service, dto);
                // Null results and non-Map results both give null, which callers treat as not
                // found.
                if(!(respO instanceof Map<?, ?>)){
                    return null;
                }
                return (Map<String,Object>)respO;
            }
    } catch (AppException ex) {
        throw ex;
    } catch (Exception ex) {
        throw new AppException("" + ex.getLocalizedMessage(), ex);
    }
    }
    /**
     * Parses "key<P>value" pairs joined by <F>, where <P> is PARAM_SEPERATOR and <F> is
     * FIELD_SEPERATOR. A null input gives an empty map.
     */
    private static  Map<String,Object> splitParams(String outParams) {
        if (outParams == null){
            return new HashMap<String,Object>(1);
        }
        String[] outs = outParams.split(Character.toString(FIELD_SEPERATOR));
        Map<String,Object> outMap = new HashMap<String,Object>(outs.length);
        for (String field : outs) {
            // 追加参数分隔符和空格,保证切割后总有值部分
            field = field + Character.toString(PARAM_SEPERATOR) + " ";
            String[] attr = field.split(Character.toString(PARAM_SEPERATOR));
            // [0] - 字段, [1] - 值
            outMap.put(attr[0], attr[1]);
        }
        return outMap;
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        String dd = "";
        splitParams(dd);
        System.out.println(1);

    }
    
    /**
     * 生成档案资料变更事件及变更明细
     * @param zlid
     * @param sjlx
     * @param jbr
     * @param newValMap
     */
    private void daxgsjsc(String zlid, String sjlx, String jbr, Map<String, ?> newValMap ){
        // Writes one event row, then one detail row for each field configured for this event type.
        try{
            String id = commDAO.sequence("COMM"+Environment.DBtype+"");
            Map<String,Object> sjMap = new HashMap<String,Object>(5);
            sjMap.put("", id);
            sjMap.put("ZLID", zlid);
            sjMap.put("", sjlx);
            sjMap.put("","");
            sjMap.put("", jbr);
            commDAO.insert("", sjMap);
            
            sjMap.clear();
            sjMap.put("TNAME", "");
            sjMap.put("", sjlx);
            @SuppressWarnings("unchecked")
            List<Map<String,Object>> bgzdList = (List<Map<String,Object>>)(List<?>)commDAO.select("", sjMap);
            Map<String,Object> oldValMap = new HashMap<String,Object>(5);
            // For anything other than an insert, the current record is read as the old values;
            // daxg calls this before its update, so they are the values from before the change.
            if (!SJLX_XZ.equals(sjlx)){
                sjMap.clear();
                sjMap.put("ZLID", zlid);
                @SuppressWarnings("unchecked")
                Map<String,Object> oldZlMap = (Map<String,Object>)commDAO.selectOne("", sjMap);

                oldValMap = oldZlMap;
            }
            List<Map<String,Object>> bgmxList = new ArrayList<Map<String,Object>>(6);
            for (Map<String,Object> bgzdMap : bgzdList){
                Map<String,Object> mxMap = new HashMap<String,Object>(4);
                String fname = (String) bgzdMap.get("FNAME");
                mxMap.put("", id);
                mxMap.put("", fname);
                Object newVal = newValMap.get(fname);
                // Numbers are formatted with Util.number2String; other values go through Util.nvl
                // and must be Strings.
                if (newVal instanceof Number && newVal != null) {
                    mxMap.put("", Util.number2String((Number)newValMap
                            .get(fname)));
                } else {
                    mxMap.put("", (String)Util.nvl(newValMap.get(fname)));
                }
                if (!SJLX_XZ.equals(sjlx)){
                    Object oldVal = oldValMap.get(fname);
                    if (oldVal instanceof Number && oldVal != null) {
                        mxMap.put("", Util.number2String((Number)oldValMap
                                .get(fname)));
                    } else {
                        mxMap.put("", (String)Util.nvl(oldValMap.get(fname)));
                    }
                }else{
                    // Inserts have no previous state, so the old value is left empty.
                    mxMap.put("", "");
                }
                bgmxList.add(mxMap);
            }
            // All detail rows are written in a single batch insert.
            commDAO.batchInsert("", bgmxList);
        } catch(Exception ex){
            // Every failure, AppException included, is wrapped again with the event-logging prefix
            // and kept as the cause.
            throw new AppException("生成档案资料变更事件出错,详细:"+ex.getLocalizedMessage(), ex);
        }
    }
    
    /**
     * 服务-修改档案信息
     * 
     * @param dto
     *            main param - ZLID
     * @return "档案修改成功!"
     * @throws AppException
     *             保存错误
     */
    public String daxg(IDTO dto) {
        String zlid = (String) dto.getValue("ZLID");
        String ys = (String) dto.getValue("");
        String bz = (String) dto.getValue("");
        String jbr = dto.getUserInfo().getOperID();
        // A missing ZLID is rejected before anything is written.
        if (Util.isEmpty(zlid)){
            throw new AppException("");
        }

        try {
            Map<String, Object> uMap = new HashMap<String, Object>(3);
            uMap.put("ZLID", zlid);
            // A non-numeric value makes Long.parseLong throw, and the catch below wraps that into
            // an AppException.
            uMap.put("", !Util.isEmpty(ys) ? Long
                    .parseLong(ys) : "");
            uMap.put("", Util.nvl(bz));

            // 生成档案资料的变更明细
            daxgsjsc(zlid, SJLX_XG, jbr, uMap);
            // The update count is not checked, so zero matched rows still returns success.
            commDAO.update("", uMap);
            return "档案修改成功!";
        } catch (AppException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AppException("" + ex.getLocalizedMessage(),
                    ex);
        }
    }

    /**
     * 服务-根据资料编号获取档案类别，若无则抛出异常
     * 
     * @param ywbh
     * @return 档案类别
     */
    public String getDalbByYwbh(String ywbh) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("", ywbh);
        @SuppressWarnings("unchecked")
         Map<String, Object> dalbMap = (Map<String, Object>) commDAO
                .selectOne("COMM.DA_DALB_Q", params);
         // A record with no category is an error, so callers always get a category back.
         if ((dalbMap == null) || dalbMap.isEmpty()) {
                throw new AppException("" + ywbh
                        + "对应的档案类别!");
         }
        return (String) dalbMap.get("DALB");
    }
    /** 档案汇总
     * @param dto
     * @return 存储过程返回的消息
     * @throws AppException  
     */
    public String hz(IDTO dto) {
        try{
            // Uses the first six characters of the user's org code, as dadj does.
            String orgCode = dto.getUserInfo().getBAE001().substring(0, 6);
            String ks = (String) dto.getValue("");
            // The key is lowercase "dalb", unlike the "DALB" key used elsewhere in this class.
            String dalb = (String) dto.getValue("dalb");
            String jh = (String) dto.getValue("");
            String jbr = dto.getUserInfo().getOperID();
            Map<String, Object> inParamMap = new HashMap<String, Object>(3);
            inParamMap.put("PI_ORGCODE", orgCode);
            inParamMap.put("", ks);
            inParamMap.put("PI_DALB", dalb);
            inParamMap.put("", jh);
            inParamMap.put("", jbr);
            Map<String, Object> outParamMap = Util.doProcedure("PKG_COMM_DAGL.DAHZ", inParamMap, null);
            // A PO_STATUS-style flag of "1" is success; the AppException thrown otherwise is also
            // caught below and wrapped again.
            if (!"1".equals(outParamMap.get(""))){
                throw new AppException("" + outParamMap.get("PO_MSG"));
            }
            return (String) outParamMap.get("PO_MSG");
        } catch (Exception ex) {
          throw new AppException("" + ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * 服务-取消汇总--通过批号取消档案汇总
     * 
     * @param dto
     * @return 存储过程返回的消息
     * @throws AppException
     *             取消档案汇总失败!
     */
    public String qxhz(IDTO dto) {
        try {
            String phs = (String) dto.getValue("");
            Map<String, Object> inParamMap = new HashMap<String, Object>(3);
            inParamMap.put("", phs);
            Map<String,Object> outParamMap = Util.doProcedure("", inParamMap, null);
            // Same success check as hz; PO_MSG is returned on success and used as the error text
            // otherwise.
            if (!"1".equals(outParamMap.get(""))){
                throw new AppException("" + outParamMap.get("PO_MSG"));
            }
            return (String) outParamMap.get("PO_MSG");
        } catch (Exception ex) {
            throw new AppException("" + ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * service,移交档案
     * 
     * @param dto
     *            ITEM
     * @throws AppException
     *             移交档案失败
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> yj(IDTO dto){
        // Reads the lowercase "orgCode" key, not "ORGCODE".
        String orgCode = (String) dto.getValue("orgCode");
        String fl = (String) dto.getValue("");
        String phs = (String) dto.getValue("");
        String jbr = dto.getUserInfo().getOperID();
        try {
            Map<String, Object> inParamMap = new HashMap<String, Object>(3);
            inParamMap.put("PI_ORGCODE", orgCode);
            inParamMap.put("", phs);
            inParamMap.put("", fl);
            inParamMap.put("", jbr);
            Map<String,Object> outParamMap = Util.doProcedure("PKG_COMM_DAGL.DAYJ", inParamMap, null);
            if (!"1".equals(outParamMap.get(""))){
                throw new AppException("" + outParamMap.get("PO_MSG"));
            }
            // Returns the whole procedure output map rather than just the message.
            return outParamMap;
        } catch (Exception ex) {
            // orgCode and fl are passed as message arguments to the wrapping exception.
            throw new AppException("" + ex.getLocalizedMessage(), ex,
                    new Object[] { orgCode, fl });
        }
    }
    /**
     * 补生成档案资料或档案编号
     * @param dto 业务流水号、DAYS
     * @throws AppException 调用档案建档错误
     */
    @SuppressWarnings("unchecked")
    public void bscDazl(IDTO dto) {
        String ywlsh = (String) dto.getValue("");
        String days = (String) dto.getValue("DAYS");
        
        Map<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("",ywlsh);
        Map<String, Object> dazlMap = (Map<String,Object>) commDAO.selectOne("",paramMap);
        // An existing record with no archive number gets one through bscbh; a record that already
        // has a number is refused.
        if(dazlMap!=null){
            if(Util.isEmpty((String)dazlMap.get(""))){//资料编号为空则补生成
                IDTO bscbhDto = new DTO();
                bscbhDto.setValue("",ywlsh);
                bscbhDto.setValue("DAYS",days);
                this.bscbh(bscbhDto);
            }else{//资料编号已存在
                throw new AppException("该业务流水号的档案资料编号为"+(String)dazlMap.get("")+"，无需补生成!");
            }
        }else{
            // With no record at all, the flow must exist and have status "5" before a record is
            // created.
            Map<String,Object> wfins = (Map<String,Object>) commDAO.selectOne("COMM.WF_PROCESS_INSTANCE_Q1",paramMap);
            if(wfins==null){
                throw new AppException("没有找到与业务流水号相关的流程信息,请核实！");
            }
            String status = (String) Util.nvl(wfins.get("STATUS"));
            if(!"5".equals(status)){
                throw new AppException("该业务流水号相关流程属于非正常结束状态不能补生成档案资料,请核实！");
            }
            IDTO djDto = new DTO();
            djDto.setValue("",ywlsh);
            djDto.setValue("DEFID",(String)Util.nvl(wfins.get("PROCESS_DEF_ID")));
            // getDalb throws if no category can be resolved, which stops the rebuild here.
            String dalb = (String)this.getDalb(djDto).get("DALB");
            
            djDto.setValue("",ywlsh);
            djDto.setValue("DALB",dalb);
            // The work item supplies handler, completion time and organisation; dadj takes these
            // because DADJ_BACK is "1".
            Map<String,Object> jbxx = (Map<String,Object>) commDAO.selectOne("COMM.WF_WORK_ITEM_Q2", paramMap);
            djDto.setValue("JBRID",(String)jbxx.get("OPERID"));
            // toString fails if COMPLETE_TIME is missing.
            djDto.setValue("",jbxx.get("COMPLETE_TIME").toString());
            djDto.setValue("ORGCODE",(String)jbxx.get(""));
            djDto.setValue("","1");
            djDto.setValue("DAYS",days);
            djDto.setValue("DADJ_BACK","1");
            djDto.setValue("","资料补丁 生成");
            djDto.setUserInfo(dto.getUserInfo());
            // dadj creates the record and a number in one call, since the generate flag is set to
            // "1" above.
            this.dadj(djDto);
        }
    }

    /**
     * 服务-取消档案资料
     * 
     * @param dto
     * @return 取消成功返回true
     */
    public boolean qxDazl(IDTO dto) {
        String ywlsh = (String) dto.getValue("");
        if (Util.isEmpty(ywlsh)) {
            throw new AppException("");
        }
        Map<String,String> paramsMap = new HashMap<String,String>(3);
        paramsMap.put("","");
        // The status value comes from the configuration dictionary, with "0" passed as the default
        // argument.
        paramsMap.put("",ConfUtil.getDict("", "0", true));
        paramsMap.put("", ywlsh);
        // Exactly one row must change; zero rows, or more than one, raise the failure message.
        if(commDAO.update("", paramsMap)!=1){
            throw new AppException("取消业务流水号为"+ywlsh+"档案资料失败。\r\n可能原因：1.资料不存在；2.资料已经汇总!");
        }
        return true;
    }
}
