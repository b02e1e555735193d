/*
 * Has no fields of its own. It is Serializable so that an instance can be held in a session.
 */
package cn.draridex.framework.security;

import java.io.Serializable;

/**
 * 会话中登记可提交的令牌
 */
public class ValidSubmitTokens implements Serializable {
	private static final long serialVersionUID = 1L;
}
