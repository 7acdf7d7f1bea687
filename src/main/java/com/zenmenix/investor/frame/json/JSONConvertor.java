package com.zenmenix.investor.frame.json;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns the Data of a reply into models: each JSON key is set on the model field of the same name,
 * ignoring case. Dates come as epoch seconds and booleans as 0/1.
 */
public class JSONConvertor {
	private static Map<Class<?>, ValueConvertor> convertors;
	private static final Map<Class<?>, Map<String, Field>> fieldCache = new HashMap<Class<?>, Map<String, Field>>();
	private static final Gson gson = new Gson();

	/**
	 * Registers the value convertors by field type.
	 */
	public static synchronized void init(Context context) {
		if (convertors != null) {
			return;
		}
		Map<Class<?>, ValueConvertor> map = new HashMap<Class<?>, ValueConvertor>();
		ValueConvertor bool = new BooleanConvertor();
		ValueConvertor number = new DoubleConvertor();
		map.put(boolean.class, bool);
		map.put(Boolean.class, bool);
		map.put(Date.class, new DateConvertor());
		map.put(String.class, new StringConvertor());
		for (Class<?> c : new Class<?>[] { int.class, Integer.class, long.class, Long.class, float.class, Float.class,
				double.class, Double.class, short.class, Short.class }) {
			map.put(c, number);
		}
		convertors = map;
	}

	/**
	 * Converts a JSON array, or a single object, into a list of new instances of clazz.
	 * 
	 * @return the list, empty when the text is no JSON array or object
	 */
	public static <T> List<T> convert(Class<T> clazz, String json) {
		init(null);
		List<T> list = new ArrayList<T>();
		Object value = parse(json);
		JSONArray array;
		if (value instanceof JSONArray) {
			array = (JSONArray) value;
		} else if (value instanceof JSONObject) {
			array = new JSONArray().put(value);
		} else {
			return list;
		}
		Map<String, Field> fields = getFields(clazz);
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object == null) {
				continue;
			}
			try {
				T item = clazz.newInstance();
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Field field = fields.get(key.toLowerCase());
					if (field != null) {
						setField(item, field, object.get(key));
					}
				}
				list.add(item);
			} catch (Exception e) {
				return list;
			}
		}
		return list;
	}

	/**
	 * Reads a count or id: a bare number, or the first value of [{"X":n}].
	 * 
	 * @return the number, 0 when there is none
	 */
	public static int convert(String json) {
		return (int) convertToDouble(json);
	}

	public static double convertToDouble(String json) {
		try {
			return Double.parseDouble(convertTostr(json));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reads a single value as text: a bare value, or the first value of {"X":v} or [{"X":v}].
	 * 
	 * @return the text, "" when there is none
	 */
	public static String convertTostr(String json) {
		Object value = parse(json);
		if (value instanceof JSONArray) {
			value = ((JSONArray) value).opt(0);
		}
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			Iterator<String> keys = object.keys();
			value = keys.hasNext() ? object.opt(keys.next()) : null;
		}
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	private static Object parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONTokener(json.trim()).nextValue();
		} catch (Exception e) {
			return json.trim();
		}
	}

	private static void setField(Object item, Field field, Object value) {
		if (value == null || value == JSONObject.NULL) {
			return;
		}
		Class<?> type = field.getType();
		try {
			Object converted;
			ValueConvertor convertor = convertors.get(type);
			if (value instanceof Boolean && (type == boolean.class || type == Boolean.class)) {
				converted = value;
			} else if (convertor == null) {
				converted = gson.fromJson(value.toString(), field.getGenericType());
			} else {
				converted = convertor.convert(value.toString(), null);
				if (converted instanceof Number) {
					converted = narrow((Number) converted, type);
				}
			}
			if (converted != null) {
				field.set(item, converted);
			}
		} catch (Exception e) {
			// a value of the wrong kind leaves the field at its default
		}
	}

	private static Object narrow(Number number, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return number.intValue();
		} else if (type == long.class || type == Long.class) {
			return number.longValue();
		} else if (type == float.class || type == Float.class) {
			return number.floatValue();
		} else if (type == short.class || type == Short.class) {
			return number.shortValue();
		}
		return number.doubleValue();
	}

	/**
	 * Instance fields of the class and its superclasses, by lower-case name.
	 */
	private static synchronized Map<String, Field> getFields(Class<?> clazz) {
		Map<String, Field> fields = fieldCache.get(clazz);
		if (fields == null) {
			fields = new HashMap<String, Field>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					String name = field.getName().toLowerCase();
					if (!Modifier.isStatic(field.getModifiers()) && !fields.containsKey(name)) {
						field.setAccessible(true);
						fields.put(name, field);
					}
				}
			}
			fieldCache.put(clazz, fields);
		}
		return fields;
	}
}
