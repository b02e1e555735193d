/*
 * A base class for operator implementations that adds only Serializable, so a DTO or a session can
 * hold an operator.
 */
package cn.draridex.framework.comm.iface;

import java.io.Serializable;

/**
 * 操作员实现的基类；操作员存放在会话中，故可序列化
 */
public abstract class OperatorAbstract implements IOperator, Serializable {
	private static final long serialVersionUID = 1L;
}
