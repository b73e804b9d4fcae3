package com.bravanor.homeplus.sq.common.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON to beans and back; unknown fields are ignored.
 */
public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** The bean, or null when the text is empty or not such JSON. */
	public static <T> T toObject(String json, Class<T> clazz) {
		if (StringUtil.isNullOrEmpty(json)) {
			return null;
		}
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			LogUtil.error("JacksonUtil", e.toString());
			return null;
		}
	}

	public static String toJson(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
