/*
 * Escapes HTML special characters through Spring's HtmlUtils. For example, <b> becomes &lt;b&gt;.
 */
package cn.draridex.framework.util;

import org.springframework.web.util.HtmlUtils;

public final class HTMLEncode {

	private HTMLEncode() {
	}

	/** 转义 HTML 的特殊字符 */
	public static String encode(String value) {
		return HtmlUtils.htmlEscape(value);
	}
}
