/*
 * Returns the next business serial number from sequence FW_CONFIG.SEQ_YWLSH, fetched through the
 * commDAO bean.
 */
package cn.draridex.framework.util;

import cn.draridex.framework.comm.iface.IDAO;

public final class WfUtil {

	private WfUtil() {
	}

	/** 业务流水号：取自序列 SEQ_YWLSH */
	public static String getYwlsh() {
		return ((IDAO) Util.getBean("commDAO")).sequence("FW_CONFIG.SEQ_YWLSH");
	}
}
