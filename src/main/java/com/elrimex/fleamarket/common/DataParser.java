/*
 * Fills plain data objects from JSON by reflection, matching each instance field to the JSON key
 * of the same name. getFields collects the fields up the class chain and parseJSONObject sets
 * them. parseValue converts each value to the field's type and recurses into parseJSONObject for
 * nested objects and for the elements of List fields.
 */
package com.elrimex.fleamarket.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class DataParser {
	/**
	 * clazz及其父类中声明的实例字段，到stopClass为止(不含stopClass)
	 */
	public static List<Field> getFields(Class<?> clazz, Class<?> stopClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != stopClass; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Skipping synthetic fields leaves out the hidden outer reference of inner
				// classes.
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * 按字段名把JSON的值填入data，嵌套对象和列表按字段的类型创建
	 */
	public static void parseJSONObject(JSONObject json, Object data) throws Exception {
		for (Field field : getFields(data.getClass(), Object.class)) {
			String name = field.getName();
			// An absent key or a JSON null leaves the field at its current value.
			if (!json.has(name) || json.isNull(name)) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (List.class.isAssignableFrom(type)) {
				// The type argument must be a plain class, as in List<Foo>; a wildcard or nested
				// generic fails this cast.
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				JSONArray array = json.getJSONArray(name);
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					list.add(parseValue(array.get(i), itemType, data));
				}
				field.set(data, list);
			} else {
				field.set(data, parseValue(json.get(name), type, data));
			}
		}
	}

	private static Object parseValue(Object value, Class<?> type, Object outer) throws Exception {
		if (type == String.class) {
			return String.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			return number(value).intValue();
		} else if (type == long.class || type == Long.class) {
			return number(value).longValue();
		} else if (type == double.class || type == Double.class) {
			return number(value).doubleValue();
		} else if (type == boolean.class || type == Boolean.class) {
			// Only "true" or "1" give true; any other value, such as "yes" or 0, gives false.
			return Boolean.valueOf("true".equals(String.valueOf(value)) || "1".equals(String.valueOf(value)));
		}
		Object item;
		// A non-static inner class needs its outer instance, and the object being filled is
		// passed, so that object must be an instance of the enclosing class.
		if (type.getEnclosingClass() != null && !Modifier.isStatic(type.getModifiers())) {
			item = type.getDeclaredConstructor(type.getEnclosingClass()).newInstance(outer);
		} else {
			item = type.getDeclaredConstructor().newInstance();
		}
		// A value that is not a JSON object, such as a bare string for an object field, throws
		// ClassCastException out of the parse.
		parseJSONObject((JSONObject) value, item);
		return item;
	}

	private static Number number(Object value) {
		// Strings are parsed as double first, so "12" gives 12.0, and "3.7" read into an int field
		// gives 3.
		return value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
	}
}
