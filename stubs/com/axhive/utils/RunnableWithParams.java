/*
 * Replacement for the com.axhive utils library, which can't be had: a Runnable that is handed a
 * value before it runs.
 */
package com.axhive.utils;

public abstract class RunnableWithParams<T> implements Runnable {

	private T param;

	public T getParam() {
		return param;
	}

	public void setParam(T param) {
		this.param = param;
	}
}
