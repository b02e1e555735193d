/*
 * Web action for archive handling that works on the request dto inherited from BaseActionSupport.
 * execute asks DaglService for the archive category and receiving department of the business
 * serial number, stores both in the dto and returns result "i". Every other method stores a
 * category code under "fl" and returns "u", "q" or "m" according to its xgzl_, cx_ or hz_ prefix;
 * the suffix chooses the code.
 */
package cn.draridex.comm.web.dagl;

import cn.draridex.comm.service.dagl.DaglService;
import cn.draridex.framework.comm.dto.DTO;
import cn.draridex.framework.comm.iface.IDTO;
import cn.draridex.framework.util.Util;
import cn.draridex.framework.web.BaseActionSupport;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 档案管理
 * 
 */
public class DaglAction extends BaseActionSupport {
    @Autowired
    private DaglService daglService;

    /**
     * Suffix-to-code mapping used below: gx G1, yl G2, sy G3, gs G4, ylgs G5, jc G7.
     */
    private static final String FL = "fl";
    private static final String FL_G1 = "G1";
    private static final String FL_G2 = "G2";
    private static final String FL_G3 = "G3";
    private static final String FL_G4 = "G4";
    private static final String FL_G5 = "G5";
    private static final String FL_G7 = "G7";

    /**
     * 流程档案贯标接供
     * 
     * @return
     * @throws Exception
     */
    public String execute() throws Exception {
        String ywlsh = (String) dto.getValue("pid");// 业务流水号
        String defId = (String) dto.getValue("DEFID");// 接卷流程ID(如有)
        IDTO dalbDto = new DTO();
        // getDalb reads the serial number under the lower-case key ywlsh; DEFID is passed on
        // exactly as read from the request.
        dalbDto.setValue("ywlsh", ywlsh);
        dalbDto.setValue("DEFID", defId);
        Map<String, Object> dalbMap = daglService.getDalb(dalbDto);
        dto.setValue("DALB", (String) dalbMap.get("DALB"));// 档案类别
        // For example, a null or empty ORGCODE in the result falls back to the user's BAE001,
        // while a value such as "3301" is used as is.
        dto.setValue("ORGCODE",
                Util.isEmpty((String) dalbMap.get("ORGCODE")) ?
                dto.getUserInfo().getBAE001()
                : (String) dalbMap.get("ORGCODE"));// 接卷部门，未返回时取当前用户的BAE001
        return "i";
    }

    public String xgzl_gx() {
        dto.setValue(FL, FL_G1);
        return "u";
    }

    public String cx_gx() {
        dto.setValue(FL, FL_G1);
        return "q";
    }

    public String hz_gx() {
        dto.setValue(FL, FL_G1);
        return "m";
    }

    public String xgzl_yl() {
        dto.setValue(FL, FL_G2);
        return "u";
    }

    public String cx_yl() {
        dto.setValue(FL, FL_G2);
        return "q";
    }

    public String hz_yl() {
        dto.setValue(FL, FL_G2);
        return "m";
    }

    /**
     * gs maps to G4 and ylgs to G5, while sy further down takes G3, so the order of the codes does
     * not follow the order of the methods.
     */
    public String xgzl_gs() {
        dto.setValue(FL, FL_G4);
        return "u";
    }

    public String cx_gs() {
        dto.setValue(FL, FL_G4);
        return "q";
    }

    public String hz_gs() {
        dto.setValue(FL, FL_G4);
        return "m";
    }

    public String xgzl_ylgs() {
        dto.setValue(FL, FL_G5);
        return "u";
    }

    public String cx_ylgs() {
        dto.setValue(FL, FL_G5);
        return "q";
    }

    public String hz_ylgs() {
        dto.setValue(FL, FL_G5);
        return "m";
    }

    public String xgzl_sy() {
        dto.setValue(FL, FL_G3);
        return "u";
    }

    public String cx_sy() {
        dto.setValue(FL, FL_G3);
        return "q";
    }

    public String hz_sy() {
        dto.setValue(FL, FL_G3);
        return "m";
    }

    public String xgzl_jc() {
        dto.setValue(FL, FL_G7);
        return "u";
    }

    public String cx_jc() {
        dto.setValue(FL, FL_G7);
        return "q";
    }

    public String hz_jc() {
        dto.setValue(FL, FL_G7);
        return "m";
    }

}
