package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.JsonDocument;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a JSON object document in a new model of the given type; empty or broken input gives a
 * model that is not load-complete.
 */
public class JsonDocumentParser<T extends JsonDocument> implements Parser<T> {

	private final Class<T> type;

	public JsonDocumentParser(Class<T> type) {
		this.type = type;
	}

	@Override
	public T parse(String data) {
		T model;
		try {
			// T needs a public no-argument constructor; without one every parse throws
			// IllegalStateException.
			model = type.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Fail to create " + type, e);
		}
		if (!TextUtils.isEmpty(data)) {
			try {
				// Built only to check that the text is a JSON object, then discarded; an array or
				// broken text throws.
				new JSONObject(data);
				model.setJsonData(data);
				model.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(getClass(), "Parser error ", e);
			}
		} else {
			LogFactory.get().e(getClass(), "Parser error: Input data is empty!");
		}
		return model;
	}
}
