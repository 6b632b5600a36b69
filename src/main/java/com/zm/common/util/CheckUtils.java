/*
 * Static null and emptiness checks over loosely typed values. ifNull turns null into a default
 * string. isEmpty treats each known type by its own rule and falls back to an empty toString for
 * other types.
 */
package com.zm.common.util;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 数据检查
 */
public class CheckUtils {

	public static String ifNull(Object value) {
		return ifNull(value, "");
	}

	/**
	 * Returns def for null, otherwise value.toString(). ifNull(null) gives "", and ifNull(5) gives
	 * "5".
	 */
	public static String ifNull(Object value, String def) {
		if (isNull(value)) {
			return def;
		}
		return value.toString();
	}

	public static boolean isNull(Object value) {
		return value == null;
	}

	public static boolean isNotNull(Object value) {
		return !isNull(value);
	}

	/**
	 * A whitespace-only string like " " is not empty here. Numeric 0 is not empty either; only the
	 * MIN_VALUE sentinels are.
	 */
	public static boolean isEmpty(Object value) {
		if (isNull(value)) {
			return true;
		}

		if (value instanceof String) {
			return ((String) value).equals("");
		}
		else if (value instanceof Date) {
			// A Date at epoch millisecond 0 counts as empty.
			return ((Date) value).getTime() == 0;
		}
		else if (value instanceof Long) {
			return ((Long) value).longValue() == Long.MIN_VALUE;
		}
		else if (value instanceof Integer) {
			return ((Integer) value).intValue() == Integer.MIN_VALUE;
		}
		else if (value.getClass().isArray()) {
			// Works for arrays of any component type, primitive ones included, through reflection.
			return (java.lang.reflect.Array.getLength(value) == 0);
		}
		else if (value instanceof Collection) {
			return (((Collection) value).size() == 0);
		}
		else if (value instanceof Map) {
			return (((Map<?, ?>) value).size() == 0);
		}
		else if (value instanceof JSONObject) {
			JSONObject json = (JSONObject) value;
			// A JSONObject counts as empty when it has no keys.
			return !json.keys().hasNext();
		}
		// Any other type is empty only when its toString() returns "".
		return value.toString().equals("");
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

}
