/*
 * An unchecked exception whose message is resolved once, at construction, from a message code. The
 * codes come from appmsg.properties, which is loaded once when the class initializes. Every
 * constructor ends in the (code, cause, args) constructor.
 */
package cn.draridex.framework.comm.exception;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * 业务异常。以消息代码（如 EFW0001）构造时，消息取自 appmsg.properties，{0}… 由参数填充；
 * 其它文字原样作为消息。
 */
public class AppException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private static final Properties MESSAGES = new Properties();

	static {
		// getResourceAsStream returns null when the file is missing. Creating the reader then
		// fails, so class initialization throws ExceptionInInitializerError and no AppException
		// can be built.
		try (Reader in = new InputStreamReader(AppException.class.getResourceAsStream("/appmsg.properties"),
				StandardCharsets.UTF_8)) {
			MESSAGES.load(in);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public AppException(String msg) {
		// The cast selects the (String, Throwable, Object[]) constructor. A bare null would match
		// two constructors, and the call would not compile.
		this(msg, (Throwable) null, null);
	}

	public AppException(String msg, Throwable cause) {
		this(msg, cause, null);
	}

	public AppException(String code, String innerMsg, Throwable cause) {
		this(code, cause, null);
	}

	public AppException(String code, Throwable cause, Object[] args) {
		super(resolve(code, args), cause);
	}

	private static String resolve(String code, Object[] args) {
		String pattern = code == null ? null : MESSAGES.getProperty(code);
		if (pattern == null) {
			// A null, or text that is not a known code, becomes the message unchanged.
			return code;
		}
		// For example, a pattern "{0} 未找到" with args {"X"} gives "X 未找到". MessageFormat treats
		// single quotes as quoting, so a literal quote in a pattern must be written twice.
		return MessageFormat.format(pattern, args == null ? new Object[0] : args);
	}
}
