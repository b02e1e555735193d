/*
 * Parameter bean for the archive calls in CommFacade, which turns it into a map with
 * Util.beanToMap. The upper-case property names, such as YWLSH, become the map keys that
 * DaglService reads.
 */
package cn.draridex.comm.service.dagl;

/**
 * 接卷贯标参数
 * 
 */
public class DadjParams {

    /** 业务流水号 */
    private String YWLSH;
    /**
     * SCBH, DAYS, DABZ, JBRID and JBSJ are only carried through to DaglService; this class neither
     * checks nor converts them, and all start as null.
     */
    private String SCBH;
    private String DAYS;
    private String DABZ;
    /** 档案接卷流程ID */
    private String DEFID;
    /** 档案类别 */
    private String DALB;
    private String JBRID;
    private String JBSJ;
    /** 接卷部门 */
    private String ORGCODE;
    /**
     * CommFacade.dj sets DADJ_BACK to "1" on the DTO after loading this map, while qxDazl and
     * hqdalb pass on whatever this field holds.
     */
    private String DADJ_BACK;

    public String getJBSJ() {
        return JBSJ;
    }

    public void setJBSJ(String jBSJ) {
        JBSJ = jBSJ;
    }

    public String getDADJ_BACK() {
        return DADJ_BACK;
    }

    public void setDADJ_BACK(String dADJ_BACK) {
        DADJ_BACK = dADJ_BACK;
    }

    public String getYWLSH() {
        return YWLSH;
    }

    public void setYWLSH(String yWLSH) {
        YWLSH = yWLSH;
    }

    public String getSCBH() {
        return SCBH;
    }

    public void setSCBH(String sCBH) {
        SCBH = sCBH;
    }

    public String getDAYS() {
        return DAYS;
    }

    public void setDAYS(String dAYS) {
        DAYS = dAYS;
    }

    public String getDABZ() {
        return DABZ;
    }

    public void setDABZ(String dABZ) {
        DABZ = dABZ;
    }

    public String getDALB() {
        return DALB;
    }

    public void setDALB(String dALB) {
        DALB = dALB;
    }

    public String getJBRID() {
        return JBRID;
    }

    public void setJBRID(String jBRID) {
        JBRID = jBRID;
    }

    public String getORGCODE() {
        return ORGCODE;
    }

    public void setORGCODE(String oRGCODE) {
        ORGCODE = oRGCODE;
    }

    public String getDEFID() {
        return DEFID;
    }

    public void setDEFID(String dEFID) {
        DEFID = dEFID;
    }

}
