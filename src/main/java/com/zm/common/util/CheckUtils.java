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
	 * Returns def only for null; any other value, even empty, goes through toString.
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
	 * Treats null, "", epoch Date, MIN_VALUE Long or Integer, and empty arrays, collections, maps
	 * or JSONObjects as empty; other objects are empty when toString gives "".
	 */
	public static boolean isEmpty(Object value) {
		if (isNull(value)) {
			return true;
		}

		Object t = value;
		if (t instanceof String) {
			return ((String) t).equals("");
		}
		else if (t instanceof Date) {
			return ((Date) t).getTime() == 0;
		}
		else if (t instanceof Long) {
			return ((Long) t).longValue() == Long.MIN_VALUE;
		}
		else if (t instanceof Integer) {
			return ((Integer) t).intValue() == Integer.MIN_VALUE;
		}
		else if (t.getClass().isArray()) {
			return (java.lang.reflect.Array.getLength(t) == 0);
		}
		else if (t instanceof Collection) {
			return (((Collection) t).size() == 0);
		}
		else if (t instanceof Map) {
			return (((Map<?, ?>) t).size() == 0);
		}
		else if (t instanceof JSONObject) {
			JSONObject json = (JSONObject) t;
			return !json.keys().hasNext();
		}
		return t.toString().equals("");
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

}
