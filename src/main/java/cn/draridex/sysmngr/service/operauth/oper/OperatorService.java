/*
 * Manages operator accounts: it creates them, edits their profile, flips their AAE100 value,
 * changes their password, and stores or reads their photo. Most reads and writes go through
 * commDAO, using statement ids that start with N_OPERAUTH. After its write step, each of
 * insertOpr, updateOpr, updateOprState and updatePwd builds an event DTO and hands it to
 * eventService.insertOperEvent. That DTO carries old values (OVALMAP), new values (NVALMAP),
 * per-field codes (DVALMAP), the table name and an event type. Photo storage and lookup use plain
 * JDBC instead, through a JdbcTemplate that is looked up lazily and kept in a field. Callers'
 * request maps are changed in place, so values such as OPERID and PASSWORD differ after a call.
 */
package cn.draridex.sysmngr.service.operauth.oper;

import cn.draridex.framework.comm.Environment;
import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.exception.AppException;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.dao.CommDAO;
import cn.draridex.framework.util.ConfUtil;
import cn.draridex.framework.util.DTOUtil;
import cn.draridex.framework.util.DateUtil;
import cn.draridex.framework.util.Util;
import cn.draridex.sysmngr.comm.ConVar;
import cn.draridex.sysmngr.service.operauth.EventService;
import cn.draridex.sysmngr.service.security.SecurityInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.rowset.serial.SerialBlob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 用户管理service
 * 
 */
@Service
public class OperatorService {
    private static final Logger LOGGER = LoggerFactory.getLogger(OperatorService.class);
    /**
     * Not injected: storePhoto and getOprPhonto each fill it on first use with
     * Util.getBean("jdbcTemplate"), and later calls reuse the cached instance.
     */
    private JdbcTemplate jdbcTemplate;
    /**
     * 命名空间
     */
    public final String N_OPERAUTH = "OPERAUTH.";
    
    /**
     * Runs the mapped statements used here; each statement id is N_OPERAUTH followed by a
     * statement name.
     */
    @Autowired
    private CommDAO commDAO;
    
    /**
     * Receives the change-event DTOs that the write methods build after a successful database
     * change.
     */
    @Autowired
    private EventService eventService;
    /**
     * 新增个人资料
     * @param dto
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public void insertOpr(IDTO dto) throws Exception {
        //生成操作员ID
        String operid = "";
        // The sequence namespace depends on Environment.DBtype: an empty value uses OPERAUTH, and
        // any other value is appended to COMM (for example DBtype "X" gives
        // "COMMX.FW_OPERID_SEQ"). The id is drawn before validation, so a rejected request still
        // uses up a sequence value.
        if("".equals(Environment.DBtype)) {
             operid = commDAO.sequence("OPERAUTH.FW_OPERID_SEQ");
            } else {
                operid = commDAO.sequence("COMM"+Environment.DBtype+".FW_OPERID_SEQ");
        }
        LOGGER.info("新增个人资料");
        Map<String,Object> paramsMap = dto.getData();
        String password =(String) paramsMap.get("PASSWORD");
        String newpassword =(String)paramsMap.get("NEWPASSWORD");
        String oldOperid =(String)paramsMap.get("OPERID");
        String operUnitType =(String)paramsMap.get("OPERUNITTYPE");
        String isCopy =(String)paramsMap.get("ISCOPY");
        // After this, every query and insert below sees the new id rather than the one the caller
        // sent.
        paramsMap.put("OPERID", operid);
        // PASSWORD must match NEWPASSWORD exactly, otherwise EFW9907 is thrown; a null PASSWORD
        // fails here with a NullPointerException.
        if(password.equals(newpassword)) {
                //校验登录ID是否已存在
                Map<String,Object> result = (Map)this.commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_AJAX_LOGINID_Q", paramsMap);
                // Continues only when no operator already has this login id (count "0"); toString
                // lets the count arrive as any numeric type.
                if("0".equals(result.get("LOGINID_COUNT").toString())){
                    String OperUnitID = (String)dto.getValue("OPERUNITID");
                    String opertype = (String)paramsMap.get("OPERTYPE"); 
                    // A unit id is required unless OPERTYPE is "2". The missing-unit case throws
                    // the same EFW9913 code as a duplicate login id.
                    if(Util.isEmpty(OperUnitID) && !"2".equals(opertype)){
                        throw new AppException("EFW9913");
                    }
                    if(!Util.isEmpty(OperUnitID)){
                        // Stored as a Long for the insert; a non-numeric OPERUNITID throws
                        // NumberFormatException before anything is written.
                        paramsMap.put("OPERUNITID", Long.parseLong(OperUnitID));
                    }
                    String unitType = operUnitType;
                    if("2".equals(opertype) && "".equals(unitType)){
                        unitType = ConfUtil.getDict("OPERTYPE2", "1");
                    }
                    paramsMap.put("OLD_OPERID", oldOperid);
                    paramsMap.put("PWENCRYPT", "1");
                    paramsMap.put("PWMODIFIED", "2");
                    paramsMap.put("OPERTYPE2", unitType);
                    paramsMap.put("BAE002", DTOUtil.getUserInfo().getOperID());
                    paramsMap.put("BAE003", DateUtil.CurDate.YYYYMMDDHHmmss.getDate());
                    // Contact address, email and memo are always cleared, whatever the request
                    // carried.
                    paramsMap.put("CONTACTADDR", "");
                    paramsMap.put("EMAIL", "");
                    paramsMap.put("MEMO", "");
                    paramsMap.put("BAE006", DTOUtil.getUserInfo().getBAE001());
    
                    //1.将密码加密存入es_operator字段中
                    SecurityInfo si = new SecurityInfo(commDAO);
                    String encryptedPassword = si.MD5(operid, password);
                    paramsMap.put("PASSWORD", encryptedPassword);
                    String oldOperidCount  = null;
                    // The copy check runs only when ISCOPY is the string "true"; otherwise
                    // oldOperidCount stays null and the copy branch cannot be taken.
                    if("true".equals(isCopy)){
                        Map<String,Object> operidCountMap =  (Map)this.commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPERID_Q", paramsMap);
                        oldOperidCount  = operidCountMap.get("OPERID_COUNT").toString();
                    }
                    //2.新增个人资料
                    if("true".equals(isCopy) && "1".equals(oldOperidCount)){
                        this.commDAO.insert(this.N_OPERAUTH+"FW_OPERATOR_I",paramsMap);
                        this.commDAO.insert(this.N_OPERAUTH+"FW_OPERATOR2RIGHT_I",paramsMap);
                    }else if("2".equals(opertype)){
                        this.commDAO.insert(this.N_OPERAUTH+"FW_OPERATOR_I",paramsMap);
                        // For example, unitType "4" or "5" selects the I2 rights statement, while
                        // "1" or any other value selects I1.
                        if("4".equals(unitType) || "5".equals(unitType)){
                            this.commDAO.insert(N_OPERAUTH+"OPERAUTH_FW_OPERATOR2RIGHT_I2",paramsMap);
                        }else{
                            this.commDAO.insert(N_OPERAUTH+"OPERAUTH_FW_OPERATOR2RIGHT_I1",paramsMap);
                        }
                    }else if("3".equals(opertype)){
                        this.commDAO.insert(this.N_OPERAUTH+"FW_OPERATOR_I",paramsMap);
                    }
                    
                   //添加事件表
                    IDTO eventIdto = new DTO();
                    // A new operator has no earlier values, so the old-value map is left empty.
                    Map<String,String> oValMap = new HashMap<String,String>(1);
                    Map<String,String> nValMap = new HashMap<String,String>();
                    nValMap.put("BAE001",(String)paramsMap.get("BAE001"));
                    nValMap.put("OPERUNITNAME",(String)paramsMap.get("OPERUNITNAME"));
                    nValMap.put("OPERID",(String)paramsMap.get("OPERID"));
                    nValMap.put("LOGINID",(String)paramsMap.get("LOGINID"));
                    nValMap.put("OPERNAME",(String)paramsMap.get("OPERNAME"));
                    nValMap.put("OPERTYPE",(String)paramsMap.get("OPERTYPE"));
                    nValMap.put("CONTACTPHONE",(String)paramsMap.get("CONTACTPHONE"));
                    nValMap.put("PASSWORD",(String)paramsMap.get("PASSWORD"));
                    Map<String,String> dValMap = new HashMap<String,String>();
                    dValMap.put("BAE001", "ORG");
                    eventIdto.setValue("OVALMAP",oValMap);
                    eventIdto.setValue("NVALMAP", nValMap);
                    eventIdto.setValue("DVALMAP", dValMap);
                    eventIdto.setValue("TABLENAME", "FW_OPERATOR");
                    // CJCZY marks this event as an operator creation; updateOpr, updateOprState
                    // and updatePwd each use their own code.
                    eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.CJCZY.code);
                    eventService.insertOperEvent(eventIdto);
                }else{
                    throw new AppException("EFW9913");
                }
        }else{
            throw new AppException("EFW9907");
        }
    }
    
    /**
     * 修改操作员个人资料
     * @param dto
     * @throws Exception 
     */
    @SuppressWarnings("unchecked")
    public void updateOpr(IDTO dto) throws Exception{
        
        LOGGER.info("修改操作员个人资料");
        Map<String,Object> paramsMap = dto.getData();
        Map<String,Object> paraMap = new HashMap<String,Object>();
        //读取修改前数据库值
        paraMap.put("OPERID", paramsMap.get("OPERID"));
        Map<String,Object> beforMap = (Map)commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q", paraMap);
        //修改操作员  此处修改loginID需要做非空校验
        Map<String,Object> loginIdCountMap = (Map)commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_AJAX_LOGINID_Q", paramsMap);
        boolean loginIdChanged = true;
        // The duplicate check below counts the operator's own row too. For example, stored "a" and
        // sent "a" with count 1 passes because the id did not change, while sent "b" with count 1
        // throws EFW9913.
        if(((String)beforMap.get("LOGINID")).equals((String)paramsMap.get("LOGINID"))){
            loginIdChanged = false;
        }
        if(!"0".equals(loginIdCountMap.get("LOGINID_COUNT").toString()) && loginIdChanged){
            throw new AppException("EFW9913");
        }
        // 查询是否有组织关联
        Map<String,Object> unitMap = new HashMap<String,Object>();
        // The unit name is looked up only when the stored row has an OPERUNITID, using the
        // snapshot as parameters; otherwise an empty name is logged as the old value.
        if(beforMap.get("OPERUNITID") == null){
            unitMap.put("OPERUNITNAME", "");
        }else  {
            unitMap = (Map)commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATEUNIT_Q",beforMap);
        }
        
        // The update and the event insert share this try, so a failure in either one, including
        // the event write, comes back as EFW9906 with the cause attached.
        try {
            commDAO.update(this.N_OPERAUTH+"FW_OPERATOR_U1", paramsMap);
            //添加事件表
            IDTO eventIdto = new DTO();
            Map<String,String> oValMap = new HashMap<String,String>();
            oValMap.put("BAE001",(String)beforMap.get("BAE001"));
            oValMap.put("OPERUNITNAME",(String)unitMap.get("OPERUNITNAME"));
            oValMap.put("OPERID",(String)beforMap.get("OPERID"));
            oValMap.put("LOGINID",(String)beforMap.get("LOGINID"));
            oValMap.put("OPERNAME",(String)beforMap.get("OPERNAME"));
            oValMap.put("OPERTYPE",(String)beforMap.get("OPERTYPE"));
            oValMap.put("CONTACTPHONE",(String)beforMap.get("CONTACTPHONE"));
            Map<String,String> nValMap = new HashMap<String,String>();
            nValMap.put("BAE001",(String)paramsMap.get("BAE001"));
            nValMap.put("OPERUNITNAME",(String)paramsMap.get("OPERUNITNAME"));
            nValMap.put("OPERID",(String)paramsMap.get("OPERID"));
            nValMap.put("LOGINID",(String)paramsMap.get("LOGINID"));
            nValMap.put("OPERNAME",(String)paramsMap.get("OPERNAME"));
            nValMap.put("OPERTYPE",(String)paramsMap.get("OPERTYPE"));
            nValMap.put("CONTACTPHONE",(String)paramsMap.get("CONTACTPHONE"));
            Map<String,String> dValMap = new HashMap<String,String>();
            dValMap.put("BAE001", "ORG");
            eventIdto.setValue("OVALMAP",oValMap);
            eventIdto.setValue("NVALMAP", nValMap);
            eventIdto.setValue("DVALMAP", dValMap);
            eventIdto.setValue("TABLENAME", "FW_OPERATOR");
            eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.CZYZLXG.code);
            eventService.insertOperEvent(eventIdto);
            
        } catch (Exception e) {
           e.printStackTrace();
            LOGGER.error("修改操作员出错");
            throw new AppException("EFW9906","对内提示",e);
        }
        
    }
    
    /**
     *上传操作员头像
     * @param dto
     * @throws Exception 
     */
    public void updateOprPhonto(IDTO dto)throws Exception{
        // When savefilePath is set, the photo is committed on its own connection before
        // FW_OPERATOR_U3 runs, so the photo stays saved even if that update then fails.
        LOGGER.info("修改操作员个人头像");
        Map paramsMap = dto.getData();
        String imgpath = (String)paramsMap.get("savefilePath");
        if(!Util.isEmpty(imgpath)){
            storePhoto(imgpath, paramsMap.get("OPERID"));
        }
        try {
            commDAO.update(this.N_OPERAUTH+"FW_OPERATOR_U3", paramsMap);
        } catch (Exception e) {
            throw new AppException("修改基本信息出错，详细:"+e.getLocalizedMessage(), e);
        }
           
    }

    /** 将图片文件存为操作员的头像，出错时回滚 */
    private void storePhoto(String imgpath, Object operid) throws Exception{
        Connection conn = null;
        PreparedStatement ps = null;
        InputStream in = null;
        try {
            if(jdbcTemplate == null){
                jdbcTemplate =(JdbcTemplate)Util.getBean("jdbcTemplate");
            }
            conn = jdbcTemplate.getDataSource().getConnection();
            // Auto-commit is off so that a single commit or rollback below covers the photo
            // update.
            conn.setAutoCommit(false);  
            File img = new File(imgpath); 
            ps = conn.prepareStatement("update fw_operator set photo=? where operid=? ");
            in = new FileInputStream(img);
            // The byte count is taken from available() on the freshly opened file stream.
            ps.setBinaryStream(1, in, in.available()); 
            // operid must be a String; any other type throws ClassCastException, which is rolled
            // back and wrapped below.
            ps.setString(2, (String)operid);
            ps.execute();
            conn.commit();
            // The uploaded file is only scheduled for deletion when the JVM exits, and only after
            // a successful commit.
            img.deleteOnExit();
        } catch (Exception e) {
            // conn is still null if getting the connection failed, and then there is nothing to
            // roll back.
            if (conn != null) {
                conn.rollback();
            }
            throw new AppException("修改头像出错，详细:"+e.getLocalizedMessage(), e);
        } finally {
            // Resources are closed in reverse order of opening; a failure while closing is not
            // caught here and reaches the caller.
            if (in != null) {
                in.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }
    
    /**
     * 注销操作员
     * @param dto
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public void updateOprState(IDTO dto)throws Exception{
        LOGGER.info("注销操作员");
        Map paramsMap = dto.getData();
        Map paraMap = new HashMap();
        paraMap.put("OPERID", paramsMap.get("OPERID"));
        // The local copy drives both branches: "1" is changed to "0" with event CZYZX and error
        // EFW9904, and "0" is changed to "1" with CZYFZX and EFW9912. Any other value, including
        // null, changes nothing.
        String aae100 =(String)paramsMap.get("AAE100");
        //读取修改前数据库值
        Map<String,Object> beforMap = (Map)commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q", paraMap);
        if("1".equals(aae100)){
            paramsMap.put("AAE100", "0");
            try {
                commDAO.update(this.N_OPERAUTH+"FW_OPERATOR_U2",paramsMap);
                //添加事件表
                IDTO eventIdto = new DTO();
                Map<String,String> oValMap = new HashMap<String,String>();
                oValMap.put("AAE100",(String)beforMap.get("AAE100"));
                Map<String,String> nValMap = new HashMap<String,String>();
                nValMap.put("AAE100",(String)paramsMap.get("AAE100"));
                Map<String,String> dValMap = new HashMap<String,String>();
                dValMap.put("AAE100","YESORNO");
                eventIdto.setValue("OVALMAP",oValMap);
                eventIdto.setValue("NVALMAP", nValMap);
                eventIdto.setValue("DVALMAP", dValMap);
                eventIdto.setValue("TABLENAME", "FW_OPERATOR");
                eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.CZYZX.code);
                eventService.insertOperEvent(eventIdto);
            } catch (Exception e) {
                LOGGER.error("注销修改出错", e);
                throw new AppException("EFW9904", e, null);
            }
        }
        // This tests the local aae100, not the map that the first branch just set to "0", so a
        // single call never runs both branches.
        if("0".equals(aae100)) {
            paramsMap.put("AAE100", "1");
            try {
                commDAO.update(this.N_OPERAUTH+"FW_OPERATOR_U2", paramsMap);
                //添加事件表
                IDTO eventIdto = new DTO();
                Map<String,String> oValMap = new HashMap<String,String>();
                oValMap.put("AAE100",(String)beforMap.get("AAE100"));
                Map<String,String> nValMap = new HashMap<String,String>();
                nValMap.put("AAE100",(String)paramsMap.get("AAE100"));
                Map<String,String> dValMap = new HashMap<String,String>();
                dValMap.put("AAE100","YESORNO");
                eventIdto.setValue("OVALMAP",oValMap);
                eventIdto.setValue("NVALMAP", nValMap);
                eventIdto.setValue("DVALMAP", dValMap);
                eventIdto.setValue("TABLENAME", "FW_OPERATOR");
                eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.CZYFZX.code);
                eventService.insertOperEvent(eventIdto);
            } catch (Exception e) {
                LOGGER.error("反注销修改出错", e);
                throw new AppException("EFW9912", e, null);
            }
        }
        
    }
    
    /**
     * 修改密码
     * @param dto 统一的数据包对象
     * @throws Exception 
     */
    @SuppressWarnings("unchecked")
    public void updatePwd(IDTO dto) throws Exception{        
        LOGGER.info("修改密码");
        Map paramsMap = dto.getData();
        String operid=(String) paramsMap.get("OPERID");
        String password= (String) paramsMap.get("PASSWORD");
        String newpassword=(String)paramsMap.get("NEWPASSWORD");
        // When both passwords are empty strings, the request's defaultPassword becomes the new
        // password, and the empty PASSWORD is still passed on as the old one.
        if("".equals((String) paramsMap.get("PASSWORD")) && "".equals((String)paramsMap.get("NEWPASSWORD"))){
            newpassword=(String)paramsMap.get("defaultPassword");//默认密码
        }
        //修改前
        Map paraMap = new HashMap();
        paraMap.put("OPERID", paramsMap.get("OPERID"));
        // Captures the stored password hash before the change so the event can show old and new
        // values.
        Map<String, ?> beforMap = (Map)commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q", paraMap);
        
        SecurityInfo si = new SecurityInfo(commDAO);
        try {
            si.updateOperatorPW(operid, password, newpassword);
            //添加事件表
            IDTO eventIdto = new DTO();
            Map<String,String> oValMap = new HashMap<String,String>();
            oValMap.put("PASSWORD",(String)beforMap.get("PASSWORD"));
            Map<String,String> nValMap = new HashMap<String,String>();
            // The new hash is recomputed with the same MD5(operid, password) call as insertOpr.
            nValMap.put("PASSWORD",si.MD5(operid, newpassword));
            eventIdto.setValue("OVALMAP",oValMap);
            eventIdto.setValue("NVALMAP", nValMap);
            eventIdto.setValue("TABLENAME", "FW_OPERATOR");
            eventIdto.setValue("EVENTTYPE", ConVar.Event4OperType.XGMM.code);
            eventService.insertOperEvent(eventIdto);
        } catch (AppException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error("修改密码出错",e);
            throw new AppException("EFW9909",e);
        }
        
    }
    
    /**
     * 查询操作员照片
     * @param dto
     */
    public Blob getOprPhonto(IDTO dto){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "select photo from fw_operator where operid=? ";
        try {
            if(jdbcTemplate == null){
                jdbcTemplate =(JdbcTemplate)Util.getBean("jdbcTemplate");
            }
            conn = jdbcTemplate.getDataSource().getConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, (String)dto.getData().get("OPERID"));
            rs = pstmt.executeQuery();
            if(rs.next()){
                Blob blob = rs.getBlob(1);
                // A NULL photo column yields null rather than an empty blob.
                return blob == null ? null : new SerialBlob(blob);//连接关闭前读出
            }
        } catch (SQLException e) {
            throw new AppException("查询头像信息出错，详细:"+e.getLocalizedMessage(), e);
        }finally {
            // Unlike storePhoto, failures while closing are logged as warnings and not thrown, so
            // they cannot hide the returned value.
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    LOGGER.warn(e.getLocalizedMessage(),e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    LOGGER.warn(e.getLocalizedMessage(),e);
                }
            }
        }
        return null;
    }
    
    /**
     * 修改操作员头像
     * @param dto
     * @throws Exception 
     */
    public void updateOprPhoto(IDTO dto)throws Exception{
        // Behaves like updateOprPhonto, except that the path comes from FILEPATH and the log entry
        // is written only when a photo is stored.
        Map paramsMap = dto.getData();
        String imgpath = (String)paramsMap.get("FILEPATH");
        if(!Util.isEmpty(imgpath)){
            LOGGER.info("修改操作员个人头像");
            storePhoto(imgpath, paramsMap.get("OPERID"));
        }
        try {
            commDAO.update(this.N_OPERAUTH+"FW_OPERATOR_U3", paramsMap);
        } catch (Exception e) {
            throw new AppException("修改基本信息出错，详细:"+e.getLocalizedMessage(), e);
        }
    }
    
    /**
     * 获取一条数据，用于查询
     * @param dto 查询条件对象
     * @return dto 结果
     */
    @SuppressWarnings({ "unchecked" })
    public Map<String,Object> getOperator(IDTO dto)throws Exception{
        // The whole request map is passed to the same statement that the update methods use for
        // their before-change snapshots.
        return (Map)this.commDAO.selectOne(this.N_OPERAUTH+"FW_OPERATOR_OPER_Q",dto.getData());
    }
    
    /**
     * 判断操作员是否有头像
     * @param dto 查询条件对象
     * @return count 
     */
    public Long hasPhoto(IDTO dto) throws Exception {
        // Returns the count from the FW_OPERATOR_OPER_HASPHOTO statement, run with the request
        // data as parameters.
        return this.commDAO.count(this.N_OPERAUTH+"FW_OPERATOR_OPER_HASPHOTO", dto.getData());
    }
}
