package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirabex.tunekast3.parsers.ParserFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Keeps a model's JSON, one per model class, so that a recreated screen or process gets it back
 * through the model's parser.
 */
@Singleton
public class StorageDAO {

	private final Context context;

	private final SharedPreferences storage;

	@Inject
	private ParserFactory parserFactory;

	@Inject
	public StorageDAO(Context context) {
		// The application context is kept so this singleton holds no screen's context.
		this.context = context.getApplicationContext();
		storage = context.getSharedPreferences("storage_dao", Context.MODE_PRIVATE);
	}

	/**
	 * A null model stores nothing, so a later restore is empty.
	 */
	public void backupData(Class<?> type, JsonStorable model) {
		// Keyed by the class's full name; a null JSON string removes the key.
		storage.edit().putString(type.getName(), model == null ? null : model.getJsonData(context)).commit();
	}

	/**
	 * Returns null when nothing is stored for the class.
	 */
	public Object restoreData(Class<?> type) {
		// The stored JSON is read back with the parser for the type, so it must be what that
		// parser accepts.
		return hasEmptyRestore(type) ? null : parserFactory.getParser(type).parse(storage.getString(type.getName(), null));
	}

	public boolean hasEmptyRestore(Class<?> type) {
		// A missing key and an empty string both count as empty.
		return TextUtils.isEmpty(storage.getString(type.getName(), null));
	}
}
