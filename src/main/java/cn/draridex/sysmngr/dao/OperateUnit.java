/*
 * Mutable holder for one operating unit's data, and the parameter type of IDataSync.unitSync; each
 * private field has a matching getter and setter and the class has no other logic, so no field is
 * validated, defaulted or kept consistent with another.
 */
package cn.draridex.sysmngr.dao;

public class OperateUnit {
	/**
	 * Held as a String, unlike the Long aab001 and operunitid; the class stores whatever value is
	 * set, including null.
	 */
	private String bae001;
	/** 操作单位ID */
	private Long operunitid;
	private Long aab001;
	/**
	 * Stored independently of aab001 and of parentid; nothing here checks that the parent values
	 * agree or that a unit is not its own parent.
	 */
	private Long parentAab001;
	private String aab999;
	/** 操作单位名称 */
	private String operunitname;
	/** 操作单位类型 */
	private String operunittype;
	/** 上级业务单位ID */
	private Long parentid;
	/** 层次编号 */
	private String levelcode;
	/** 联系人名称 */
	private String contactname;
	/** 联系人电话 */
	private String contactphone;
	/** 联系人地址 */
	private String contactaddr;
	/**
	 * No set of allowed values is enforced; any String, including null or empty, is accepted.
	 */
	private String aae100;
	
	/**
	 * Separate from bae001 and bae002; this class never derives one from another.
	 */
	private String bae006;
	/** 操作用户 */
	private String bae002;
	/** 操作时间 */
	private Long bae003;
	
	public String getBae001() {
		return bae001;
	}

	public void setBae001(String bae001) {
		this.bae001 = bae001;
	}

	/**
	 * The boxed Long ids stay null until set, so callers that unbox them must check for null
	 * first.
	 */
	public void setOperunitid(Long operunitid) {
		this.operunitid = operunitid;
	}

	public Long getOperunitid() {
		return operunitid;
	}
	
	public Long getAab001() {
		return aab001;
	}

	public void setAab001(Long aab001) {
		this.aab001 = aab001;
	}

	public Long getParentAab001() {
		return parentAab001;
	}

	public void setParentAab001(Long parentAab001) {
		this.parentAab001 = parentAab001;
	}

	public String getAab999() {
		return aab999;
	}

	public void setAab999(String aab999) {
		this.aab999 = aab999;
	}

	public String getOperunitname() {
		return operunitname;
	}

	public void setOperunitname(String operunitname) {
		this.operunitname = operunitname;
	}

	public String getOperunittype() {
		return operunittype;
	}

	public void setOperunittype(String operunittype) {
		this.operunittype = operunittype;
	}

	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

	public String getLevelcode() {
		return levelcode;
	}

	public void setLevelcode(String levelcode) {
		this.levelcode = levelcode;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getContactphone() {
		return contactphone;
	}

	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}

	public String getContactaddr() {
		return contactaddr;
	}

	public void setContactaddr(String contactaddr) {
		this.contactaddr = contactaddr;
	}

	public String getAae100() {
		return aae100;
	}

	public void setAae100(String aae100) {
		this.aae100 = aae100;
	}

	public String getBae006() {
		return bae006;
	}

	public void setBae006(String bae006) {
		this.bae006 = bae006;
	}

	public String getBae002() {
		return bae002;
	}

	public void setBae002(String bae002) {
		this.bae002 = bae002;
	}

	public Long getBae003() {
		return bae003;
	}

	public void setBae003(Long bae003) {
		this.bae003 = bae003;
	}
}
