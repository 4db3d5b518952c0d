/*
 * Base class for models that keep the raw JSON text they came from together with a load-complete
 * flag, exposed through JsonStorable; both values are serialized with the object.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;

/**
 * A model kept as the JSON document it was parsed from.
 */
public class JsonDocument implements Serializable, JsonStorable {
	private static final long serialVersionUID = 2961358013360841473L;

	private String jsonData;

	/**
	 * False until setLoadComplete(true) is called.
	 */
	private boolean isLoadComplete;

	@Override
	public String getJsonData(Context context) {
		return jsonData;
	}

	@Override
	public void setJsonData(String data) {
		jsonData = data;
	}

	@Override
	public boolean getLoadComplete() {
		return isLoadComplete;
	}

	@Override
	public void setLoadComplete(boolean loadComplete) {
		isLoadComplete = loadComplete;
	}
}
