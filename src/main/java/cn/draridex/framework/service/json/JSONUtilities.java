/*
 * Quotes a string as a JSON literal through Jackson. For example, a"b becomes "a\"b", and null
 * gives the text null.
 */
package cn.draridex.framework.service.json;

import cn.draridex.framework.util.JsonAdapter;

public final class JSONUtilities {

	private JSONUtilities() {
	}

	/** 串的 JSON 字面量（带引号） */
	public static String quote(String value) {
		return JsonAdapter.toJson(value);
	}
}
