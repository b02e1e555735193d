/*
 * Plain holder for one logged-in operator's identity, unit, password flags, login state, menus and
 * rights. AbsractSecurityService.getUserInfo and setUserExInfo fill it, and it is stored in the
 * HTTP session. Most members are simple accessors; setShortCutMenus alone holds logic, filtering a
 * saved shortcut list against the menus already set.
 */
package cn.draridex.sysmngr.service.security;

import cn.draridex.framework.comm.iface.OperatorAbstract;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OperatorService extends OperatorAbstract{
	/**
	 * Menu IDs kept by setShortCutMenus; it stays null until that method receives a non-null
	 * string.
	 */
	private List ShortCutMenus;
	private List Menus;
	private List Rights;
	/**
	 * Backs both getRightsSet/setRightsSet and getRightSet/setRightSet, so either pair reads and
	 * writes the same set.
	 */
	private Set rightsSet;
	private String MessageRemind;
	private String MainPageSort;
	private String InterFaceStyle;
	private String OperID;
	private String LoginID;
	private String OperUnitID;
	private String OperUnitName;
	private String OperType;
	private String OperType2;
	private String OperName;
	private String BAE001;
	private String OrgName;
	private String AAB001;
	private String AAB999;
	private String AAC001;
	private String AAC002;
	private String AAE100;
	/**
	 * Starts false; getUserInfo sets it true only when the operator row is found, and
	 * setUserExInfo loads menus and rights only when it is true.
	 */
	private boolean CHECKRESULT = false;
	private String PWENCRYPT;
	private String PWMODIFIED;
	private String CHECKMSG;
	private String POSITION;
	private boolean LoginStatus;
	private String LoginStatusMsg;
	private String LoginFail;
	private String LoginTime;
	/**
	 * Separate from rightsSet; only its own accessors touch it.
	 */
	private Set actRights;
	
	public Set getRightsSet() {
		return rightsSet;
	}

	public void setRightsSet(Set rightsSet) {
		this.rightsSet = rightsSet;
	}

	public String getLoginFail() {
		return LoginFail;
	}

	public String getLoginTime() {
		return LoginTime;
	}

	public String getOperID() {
		return OperID;
	}

	public String getLoginID() {
		return LoginID;
	}

	public String getOperUnitID() {
		return OperUnitID;
	}
	
	public String getOperUnitName(){
		return OperUnitName;
	}
	
	public String getOperType(){
		return OperType;
	}
	
	public String getOperType2(){
		return OperType2;
	}

	public String getOperName() {
		return OperName;
	}

	public String getBAE001() {
		return BAE001;
	}

	public String getOrgName() {
		return OrgName;
	}

	public String getAAB001() {
		return AAB001;
	}

	public String getAAB999() {
		return AAB999;
	}

	public String getAAC001() {
		return AAC001;
	}

	public String getAAC002() {
		return AAC002;
	}

	public String getAAE100() {
		return AAE100;
	}

	public String getPOSITION() {
		return POSITION;
	}

	public boolean getCheckResult() {
		return CHECKRESULT;
	}

	public String getCheckMsg() {
		return CHECKMSG;
	}

	public List getMenus() {
		return Menus;
	}

	/**
	 * 可能为null
	 * @deprecated
	 */
	@Deprecated
	public List getRights() {
		return Rights;
	}

	public String getInterFaceStyle() {
		return InterFaceStyle;
	}

	public List getShortCutMenus() {
		return ShortCutMenus;
	}
	
	public String getPWENCRYPT() {
		return PWENCRYPT;
	}

	public String getPWMODIFIED() {
		return PWMODIFIED;
	}

	public boolean getLoginStatus() {
		return LoginStatus;
	}
	
	public String getLoginStatusMsg(){
		return LoginStatusMsg;
	}

	public void setMenus(List ms) {
		Menus = ms;
	}

	/**
	 * @deprecated
	 * @param rts
	 */
	@Deprecated
	public void setRights(List rts) {
		Rights = rts;
	}

	public void setInterFaceStyle(String styleID) {
		InterFaceStyle = styleID;
	}

	/**
	 * Requires setMenus to have been called first with RightObject items, since every entry in
	 * Menus is scanned; a null argument returns early and keeps the previous shortcut list.
	 */
	public void setShortCutMenus(String menuIDs) {
		List validIDs = new ArrayList();
		if (menuIDs == null) {
			return;
		}
		// IDs are colon-separated; e.g. "a:b:x" with Menus holding rights b then a gives [b, a],
		// following menu order, with x dropped because no menu has it.
		String[] ids = menuIDs.split(":");

		// 只保留菜单中存在的快捷菜单ID
		for (RightObject ro : (ArrayList<RightObject>) Menus) {
			// An ID repeated in the input is added once per repetition.
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].equals(ro.getRightID())) {
					validIDs.add(ids[i]);
				}
			}
		}
		ShortCutMenus = validIDs;
	}

	public void setOperID(String OperID) {
		this.OperID = OperID;
	}

	public void setLoginID(String LoginID) {
		this.LoginID = LoginID;
	}

	public void setOperUnitID(String UnitID) {
		this.OperUnitID = UnitID;
	}
	
	public void setOperUnitName(String UnitName){
		this.OperUnitName = UnitName;
	}

	public void setOperType(String OperType) {
		this.OperType = OperType;
	}
	
	public void setOperType2(String OperType2){
		this.OperType2 = OperType2;
	}

	public void setOperName(String OperName) {
		this.OperName = OperName;
	}

	public void setBAE001(String BAE001) {
		this.BAE001 = BAE001;
	}

	public void setOrgName(String OrgName) {
		this.OrgName = OrgName;
	}

	public void setAAC001(String AAC001) {
		this.AAC001 = AAC001;
	}

	public void setAAC002(String AAC002) {
		this.AAC002 = AAC002;
	}

	public void setAAB001(String AAB001) {
		this.AAB001 = AAB001;
	}

	public void setAAB999(String AAB999) {
		this.AAB999 = AAB999;
	}

	public void setCheckResult(boolean CHECKRESULT) {
		this.CHECKRESULT = CHECKRESULT;
	}

	public void setCheckMsg(String CHECKMSG) {
		this.CHECKMSG = CHECKMSG;
	}

	public void setAAE100(String AAE100) {
		this.AAE100 = AAE100;
	}

	public void setPWENCRYPT(String PWENCRYPT) {
		this.PWENCRYPT = PWENCRYPT;
	}

	public void setPWMODIFIED(String PWMODIFIED) {
		this.PWMODIFIED = PWMODIFIED;
	}

	public void setPOSITION(String POSITION) {
		this.POSITION = POSITION;
	}
	
	public void setLoginStatus(boolean LoginStatus){
		this.LoginStatus = LoginStatus;
	}
	
	public void setLoginStatusMsg(String LoginStatusMsg){
		this.LoginStatusMsg = LoginStatusMsg;
	}
	
	public void setLoginFail(String LoginFail){
		this.LoginFail = LoginFail;
	}
	
	public void setLoginTime(String LoginTime){
		this.LoginTime = LoginTime;
	}

	public Set getActRights() {
		return actRights;
	}

	public void setActRights(Set rights) {
		this.actRights = rights;
	}

    /**
     * Same field as getRightsSet, with a wildcard type; AbsractSecurityService uses this pair.
     */
    public Set<?> getRightSet(){
        return rightsSet;
    }

    public void  setRightSet(Set<?> rightSet){
        this.rightsSet = rightSet;
    }

	
	public String getMessageRemind() {
		return MessageRemind;
	}

	public String getMainPageSort() {
		return MainPageSort;
	}

	public void setMessageRemind(String messageRemind) {
		MessageRemind = messageRemind;
	}

	public void setMainPageSort(String pageSort) {
		MainPageSort = pageSort;
	}
	
}
