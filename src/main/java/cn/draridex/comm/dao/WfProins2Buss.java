/*
 * Serializable bean holding the fields of one event row; CommFacade passes it whole to the insert
 * statement and as a map to the update statement.
 */
package cn.draridex.comm.dao;

import java.io.Serializable;

public class WfProins2Buss implements Serializable {
    /**
     * Kept fixed so that serialized instances can still be read after class changes, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 42515930086585400L;
    private String BAE007;
    private String BUSSTYPE;
    private String TABLENAME;
    private String COLNAME;
    private String COLVALUE;
    private String AAE100;
    private String BAE006;
    private String BAE002;
    private Long BAE003;

    public String getBAE007() {
        return BAE007;
    }

    public void setBAE007(String BAE007) {
        this.BAE007 = BAE007;
    }

    public String getBUSSTYPE() {
        return BUSSTYPE;
    }

    public void setBUSSTYPE(String BUSSTYPE) {
        this.BUSSTYPE = BUSSTYPE;
    }

    /**
     * TABLENAME, COLNAME and BAE003 have getters but no setters, so code using this class cannot
     * fill them and they stay null on a new instance.
     */
    public String getTABLENAME() {
        return TABLENAME;
    }

    public String getCOLNAME() {
        return COLNAME;
    }

    public String getCOLVALUE() {
        return COLVALUE;
    }

    public void setCOLVALUE(String COLVALUE) {
        this.COLVALUE = COLVALUE;
    }

    public String getAAE100() {
        return AAE100;
    }

    public void setAAE100(String AAE100) {
        this.AAE100 = AAE100;
    }

    public String getBAE006() {
        return BAE006;
    }

    public void setBAE006(String BAE006) {
        this.BAE006 = BAE006;
    }

    public String getBAE002() {
        return BAE002;
    }

    public void setBAE002(String BAE002) {
        this.BAE002 = BAE002;
    }

    public Long getBAE003() {
        return BAE003;
    }

}
