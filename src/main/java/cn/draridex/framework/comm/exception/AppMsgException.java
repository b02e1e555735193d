/*
 * A subclass that marks its messages as meant for the operator; its message is resolved exactly as
 * in the parent.
 */
package cn.draridex.framework.comm.exception;

/**
 * 提示类业务异常：直接显示给操作员的消息
 */
public class AppMsgException extends AppException {
	private static final long serialVersionUID = 1L;

	public AppMsgException(String code, Throwable cause, Object[] args) {
		super(code, cause, args);
	}
}
