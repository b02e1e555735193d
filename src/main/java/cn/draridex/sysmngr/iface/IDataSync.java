package cn.draridex.sysmngr.iface;

import cn.draridex.sysmngr.dao.OperateUnit;

/**
 * Unit sync contract; the unit arrives as a mutable bean.
 */
public interface IDataSync {
	
	/**
	 * 操作单位同步
	 * @param unit 操作单位
	 */
	public void unitSync(OperateUnit unit);
}
