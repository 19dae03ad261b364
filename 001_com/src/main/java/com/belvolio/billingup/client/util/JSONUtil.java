/*
 * Turns an object into JSON by reflecting over the fields its own class declares, recursing into
 * nested objects and into arrays. toJSONString wraps this and returns null instead of throwing.
 */
package com.belvolio.billingup.client.util;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	public static String toJSONString(Object bean) {
		String jsonStr = null;
		try {
			jsonStr = (valueOf(bean)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonStr;
	}

	public static JSONObject valueOf(Object bean) throws IllegalArgumentException, IllegalAccessException, JSONException {
		JSONObject obj = new JSONObject();
		JSONArray arr = null;
		String key = null;
		Object value = null;
		Field[] declaredFields = bean.getClass().getDeclaredFields();
		for (Field field : declaredFields) {
			field.setAccessible(true);
			key = field.getName();
			value = field.get(bean);
			// CREATOR is skipped by name because the Parcelable classes declare it as a static
			// field, which getDeclaredFields also returns. Null fields are left out instead of
			// being written as JSON null.
			if (key.equals("CREATOR") || value == null) {
				continue;
			} else if (value instanceof String) {
				obj.put(key, value);
			} else if (value instanceof Object[]) {
				Object[] arrayValue = (Object[]) field.get(bean);
				if (arrayValue != null) {
					arr = new JSONArray();
					for (int i = 0; i < arrayValue.length; i++) {
						if (arrayValue[i] instanceof String) {
							arr.put(arrayValue[i]);
						} else if (arrayValue[i] != null) {
							arr.put(valueOf(arrayValue[i]));
						}
					}

					obj.put(key, arr);
				}
			} else {
				obj.put(key, valueOf(value));
			}
		}

		return obj;
	}
}
