package cn.draridex.sysmngr.comm;

import cn.draridex.framework.util.ConfUtil;

/**
 * 常量
 */
public final class ConVar {

	private ConVar() {
	}

	/**
	 * 是否。放入语句参数时 mybatis 按枚举序号写入（mybatis-config 的 defaultEnumTypeHandler），
	 * 故声明顺序与代码一致：NO 为 0，YES 为 1。
	 */
	public enum YESORNO {
		NO("0"),
		YES("1");

		public final String code;

		YESORNO(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/** 操作员、经办单位、系统机构的事件类型 */
	public enum Event4OperType {
		/** 创建操作员 */
		CJCZY("01"),
		/** 操作员资料修改 */
		CZYZLXG("02"),
		/** 操作员注销 */
		CZYZX("03"),
		/** 操作员反注销 */
		CZYFZX("04"),
		/** 修改密码 */
		XGMM("05"),
		/** 经办单位创建 */
		JBDWCJ("06"),
		/** 经办单位资料修改 */
		JBDWZLXG("07"),
		/** 经办单位注销 */
		JBDWZX("08"),
		/** 经办单位反注销 */
		JBDWFZX("09"),
		/** 系统机构创建 */
		XTJGCJ("10"),
		/** 系统机构资料修改 */
		XTJGZLXG("11");

		public final String code;

		/**
		 * The codes are two-digit strings from 01 to 11, in declaration order.
		 */
		Event4OperType(String code) {
			this.code = code;
		}
	}

	/** 流程实例备份库的库名（设置 BAK_DB） */
	public static String getBakDB() {
		// An empty value means there is no backup database, and WfBakDB then creates nothing.
		return ConfUtil.getSysParam("BAK_DB", "");
	}
}
