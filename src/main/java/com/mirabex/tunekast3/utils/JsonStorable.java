package com.mirabex.tunekast3.utils;

import android.content.Context;

/**
 * A model that keeps the JSON document it came from, and whether loading it completed.
 */
public interface JsonStorable {

	/**
	 * StorageDAO stores this string under the model's class name.
	 */
	String getJsonData(Context context);

	void setJsonData(String data);

	boolean getLoadComplete();

	void setLoadComplete(boolean loadComplete);
}
