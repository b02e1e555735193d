/*
 * Serializes any value to JSON with one shared Jackson ObjectMapper, which is thread-safe once
 * configured. Serialization failures become an unchecked IllegalArgumentException.
 */
package cn.draridex.framework.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class JsonAdapter {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JsonAdapter() {
	}

	public static String toJson(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
