/*
 * Reads values out of org.json objects by key name and fills plain objects by reflection; every
 * member is static and no state is kept. extractValue, also reached through parseField for raw
 * JSON text and through the getValue, get and optValue aliases, finds the key by recursive search,
 * converts it with convertNumber when a Number type is asked for, gives false for a missing
 * Boolean, and turns any failure into null. populateFromJson goes the other way, walking the
 * target's declared fields and copying same-named keys into them.
 */
package com.calnonia.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public abstract class JsonReflector {

	/**
	 * Depth-first search in key iteration order: a key holding a non-object value, or the wanted
	 * name itself, triggers a direct lookup of extractedName at this level, while a nested object
	 * under any other key is searched recursively. The first non-null result ends the loop, so
	 * which match wins depends on key order; null input or no match gives null.
	 */
	private static Object getTopLevelExtractedValue(JSONObject jsonObject, String extractedName) {
		if (jsonObject == null) {
			return null;
		}
		Object value = null;
		Iterator<String> cIt = jsonObject.keys();
		while (cIt.hasNext() && value == null) {
			String k = cIt.next();
			if (!(jsonObject.opt(k) instanceof JSONObject) || k.equals(extractedName)) {
				value = jsonObject.opt(extractedName);
			} else {
				JSONObject jsonObject2 = jsonObject.optJSONObject(k);
				if (jsonObject2 != null) {
					value = getTopLevelExtractedValue(jsonObject2, extractedName);
				}
			}
		}
		return value;
	}

	/**
	 * Only fields declared on the object's own class are visited, and only String, int, long,
	 * boolean and double ones. The opt getters return defaults for absent keys (empty string, 0,
	 * false, NaN), so a missing key overwrites the field; they also coerce, e.g. "5" becomes int
	 * 5. A failing field is logged and skipped.
	 */
	public static void populateFromJson(JSONObject jsonObject, Object object2) {
		Field[] fields;
		int length;
		int i = 0;
		try {
			fields = object2.getClass().getDeclaredFields();
			length = fields.length;
		} catch (Exception e) {
			Log.e("JSON", e.getLocalizedMessage());
			return;
		}
		try {
			while (i < length) {
				Field field = fields[i];
				if (field.getType() == String.class) {
					try {
						String obj = jsonObject.optString(field.getName());
						field.setAccessible(true);
						field.set(object2, obj);
					} catch (Exception e2) {
						Log.e("JSON", "no " + field.getName());
					}
				} else if (field.getType() == Integer.TYPE) {
					try {
						int w = jsonObject.optInt(field.getName());
						field.setAccessible(true);
						field.set(object2, Integer.valueOf(w));
					} catch (Exception e3) {
						Log.e("JSON", "no " + field.getName());
					}
				} else if (field.getType() == Long.TYPE) {
					try {
						long x = jsonObject.optLong(field.getName());
						field.setAccessible(true);
						field.set(object2, Long.valueOf(x));
					} catch (Exception e4) {
						Log.e("JSON", "no " + field.getName());
					}
				} else if (field.getType() == Boolean.TYPE) {
					try {
						boolean y = jsonObject.optBoolean(field.getName());
						field.setAccessible(true);
						field.set(object2, Boolean.valueOf(y));
					} catch (Exception e5) {
						Log.e("JSON", "no " + field.getName());
					}
				} else if (field.getType() == Double.TYPE) {
					try {
						double z = jsonObject.optDouble(field.getName());
						field.setAccessible(true);
						field.set(object2, Double.valueOf(z));
					} catch (Exception e6) {
						Log.e("JSON", "no " + field.getName());
					}
				}
				i++;
			}
		} catch (Exception e) {
			Log.e("JSON", e.getLocalizedMessage());
		}
	}

	/**
	 * Null here means aClass is not a Number type and the caller keeps the raw value. A null value
	 * becomes 0; other text goes through BigDecimal so exponent forms parse fully, e.g. "1E+3"
	 * becomes "1000". Non-numeric text makes parse throw, which extractValue turns into null.
	 */
	private static Object convertNumber(Object aObject, Class aClass) throws ParseException {
		Number obj = null;
		if (Number.class.isAssignableFrom(aClass)) {
			if (aObject == null) {
				obj = NumberFormat.getInstance().parse("0");
			} else {
				// Values are parsed with the root locale, so the decimal separator is always a
				// point.
				String text = String.valueOf(aObject);
				try {
					text = new BigDecimal(text).toPlainString();
				} catch (NumberFormatException e) {
					// keep the text as it is
				}
				obj = NumberFormat.getInstance(Locale.ROOT).parse(text);
			}
			// parse yields a Long or Double, so these four targets are narrowed, e.g. "2.7" for
			// Integer gives 2; any other Number class gets the parsed object as is.
			if (aClass.getName().equals(Integer.class.getName())) {
				return new Integer(obj.intValue());
			}
			if (aClass.getName().equals(Short.class.getName())) {
				return new Short(obj.shortValue());
			}
			if (aClass.getName().equals(Byte.class.getName())) {
				return new Byte(obj.byteValue());
			}
			if (aClass.getName().equals(Float.class.getName())) {
				return new Float(obj.floatValue());
			}
			return obj;
		}
		return null;
	}

	public static <T> T parseField(String jsonString, String extractedName, Class<T> aClass) {
		try {
			return extractValue(new JSONObject(jsonString), extractedName, aClass);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T extractValue(JSONObject jsonObject, String extractedName, Class<T> aClass) {
		try {
			Object value = getTopLevelExtractedValue(jsonObject, extractedName);
			Object convertedNumber = convertNumber(value, aClass);
			if (convertedNumber != null) {
				return (T) convertedNumber;
			}
			if (value != null || !aClass.getName().equals(Boolean.class.getName())) {
				return (T) value;
			}
			return (T) Boolean.valueOf(false);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T getValue(JSONObject jsonObject, String extractedName, Class<T> aClass) {
		return extractValue(jsonObject, extractedName, aClass);
	}

	public static <T> T getValue(String jsonString, String extractedName, Class<T> aClass) {
		return parseField(jsonString, extractedName, aClass);
	}

	public static <T> T get(JSONObject jsonObject, String extractedName, Class<T> aClass) {
		return extractValue(jsonObject, extractedName, aClass);
	}

	public static <T> T optValue(JSONObject jsonObject, String extractedName, Class<T> aClass) {
		return extractValue(jsonObject, extractedName, aClass);
	}
}
