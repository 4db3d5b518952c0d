package com.mirabex.tunekast3.polling;

/**
 * A polled model; a model flagged for refresh compares unequal, so its views are rebuilt.
 */
public interface MetadataDrivenModel {

	/**
	 * The flag has effect only if the model's equals takes it into account.
	 */
	void setNeedRefresh(boolean isNeed);
}
