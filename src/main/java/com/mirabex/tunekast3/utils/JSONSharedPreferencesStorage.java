/*
 * Saves an object by reflection: put copies every non-static declared field into a JSONObject and
 * stores its text under the key, and get makes a new instance through the no-argument constructor
 * and fills the fields back in. Only the class's own fields are used, not those of its
 * superclasses.
 */
package com.mirabex.tunekast3.utils;

import android.content.SharedPreferences;

import com.axhive.logging.LogFactory;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Keeps a plain object in SharedPreferences as a JSON object of its String and number fields.
 */
public class JSONSharedPreferencesStorage {

	public static void put(String key, Object value, SharedPreferences preferences) {
		String json = null;
		// A null value, or one whose fields fail to serialize, leaves json null; putting a null
		// string removes the key, so a later get returns null.
		if (value != null) {
			try {
				JSONObject object = new JSONObject();
				for (Field field : value.getClass().getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						object.put(field.getName(), field.get(value));
					}
				}
				json = object.toString();
			} catch (Exception e) {
				LogFactory.get().e(JSONSharedPreferencesStorage.class, "Fail to store " + key, e);
			}
		}
		preferences.edit().putString(key, json).commit();
	}

	/**
	 * Returns null when nothing is stored under the key or it can't be read back.
	 */
	public static Object get(String key, Class<?> type, SharedPreferences preferences) {
		String json = preferences.getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			Object result = type.newInstance();
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && object.has(field.getName())) {
					field.setAccessible(true);
					Class<?> fieldType = field.getType();
					if (fieldType == long.class) {
						field.setLong(result, object.getLong(field.getName()));
					} else if (fieldType == int.class) {
						field.setInt(result, object.getInt(field.getName()));
					} else {
						field.set(result, object.getString(field.getName()));
					}
				}
			}
			return result;
		} catch (Exception e) {
			LogFactory.get().e(JSONSharedPreferencesStorage.class, "Fail to read " + key, e);
			return null;
		}
	}
}
