/*
 * Query action whose three methods each store a code under "ks" and return "q": gx gives G1, yl G2
 * and gs G3, whereas in DaglAction gs gives G4.
 */
package cn.draridex.comm.web.yxzl;

import cn.draridex.framework.web.BaseActionSupport;

public class YxzlAction extends BaseActionSupport {

    private static final String KS = "ks";
    private static final String KS_G1 = "G1";
    private static final String KS_G2 = "G2";
    private static final String KS_G3 = "G3";

    public String cx_gx() {
        dto.setValue(KS, KS_G1);
        return "q";
    }

    public String cx_yl() {
        dto.setValue(KS, KS_G2);
        return "q";
    }

    public String cx_gs() {
        dto.setValue(KS, KS_G3);
        return "q";
    }

}
